package unnamed;

import android.widget.CompoundButton;

import android.content.Context;

public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final Context activity;

    public CheckedChangeHandler(Context activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Passes the new checked state straight to AdManager's Wi-Fi-only download setting on
        // every toggle.
        AdManager.setWifiDownloadOnly(this.activity, z);
    }
}
