/*
 * Runnable that, when run, asks the shared AdManager instance to refresh its full-screen ad; the
 * stored activity is not read.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.WebActivity;

public class AdRefreshRunnable implements Runnable {
    final WebActivity activity;

    public AdRefreshRunnable(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void run() {
        AdManager.getInstance().refreshFullAd();
    }
}
