/*
 * Runnable that opens LaunchFullAdActivity only when AdManager already holds a full ad, tagging
 * the intent with WebActivity and the on-resume placement.
 */
package unnamed;

import android.content.Intent;

import com.brinedor.videoDownloadSimple.LaunchFullAdActivity;
import com.brinedor.videoDownloadSimple.WebActivity;

public class ShowFullAdRunnable implements Runnable {
    final WebActivity activity;

    public ShowFullAdRunnable(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void run() {
        if (AdManager.getInstance().getFullAd() != null) {
            Intent intent = new Intent(this.activity, LaunchFullAdActivity.class);
            intent.putExtra("EXTRA_FULL_AD_FROM_SOURCE", "WebActivity");
            intent.putExtra("EXTRA_FULL_AD_INFO", "WEBACTIVITY_ONRESUME_SHOW_FULL_AD");
            this.activity.startActivity(intent);
            // Clearing shouldRefresh records on the activity that a full ad was just shown; when
            // no ad is ready, nothing changes.
            this.activity.shouldRefresh = false;
        }
    }
}
