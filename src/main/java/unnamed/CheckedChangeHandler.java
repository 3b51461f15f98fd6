/*
 * Checked-state listener that passes each new checked value, together with the stored context, to
 * AdManager.setWifiDownloadOnly.
 */
package unnamed;

import android.widget.CompoundButton;

import android.content.Context;

public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final Context context;

    public CheckedChangeHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AdManager.setWifiDownloadOnly(this.context, isChecked);
    }
}
