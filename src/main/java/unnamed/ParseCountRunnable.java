package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.brinedor.videoDownloadSimple.WebActivity;

/**
 * Updates the download-count badge. It touches views, so it must run on the UI thread.
 */
public class ParseCountRunnable implements Runnable {
    final WebActivity activity;
    final int count;

    public ParseCountRunnable(WebActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void run() {
        // Counts of zero or less hide the badge.
        if (this.count > 0) {
            // Pulse the badge only when the number changes
            if (!String.valueOf(this.count).equals(WebActivity.getDownloadCountText(this.activity).getText())) {
                // Scales to 1.5x around the view's own centre over 300 ms.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                WebActivity.getDownloadCountText(this.activity).startAnimation(scaleAnimation);
            }
            WebActivity.getDownloadCountText(this.activity).setText(String.valueOf(this.count));
            WebActivity.getDownloadCountText(this.activity).setVisibility(View.VISIBLE);
            return;
        }
        WebActivity.getDownloadCountText(this.activity).setVisibility(View.INVISIBLE);
    }
}
