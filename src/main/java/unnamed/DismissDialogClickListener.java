/*
 * View click listener that dismisses the popup window WebActivity exposes through its static
 * getPopupWindow accessor, for the activity given at construction.
 */
package unnamed;

import android.view.View;

import com.brinedor.videoDownloadSimple.WebActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    final WebActivity activity;

    public DismissDialogClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onClick(View view) {
        WebActivity.getPopupWindow(this.activity).dismiss();
    }
}
