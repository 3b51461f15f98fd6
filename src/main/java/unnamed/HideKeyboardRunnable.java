/*
 * Runnable that takes the address field out of editing and hides the soft keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.brinedor.videoDownloadSimple.WebActivity;

public class HideKeyboardRunnable implements Runnable {
    final WebActivity activity;

    public HideKeyboardRunnable(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void run() {
        // Focus and the cursor go first, then the keyboard tied to the field's window token is
        // hidden with no extra flags, and finally WebActivity updates the clear button to match.
        WebActivity.getAddressEdit(this.activity).clearFocus();
        WebActivity.getAddressEdit(this.activity).setCursorVisible(false);
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(WebActivity.getAddressEdit(this.activity).getWindowToken(), 0);
        WebActivity.updateClearButtonFor(this.activity);
    }
}
