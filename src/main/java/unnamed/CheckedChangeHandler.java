package unnamed;

import android.widget.CompoundButton;

import com.brinedor.videoDownloadSimple.WebActivity;

public class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final WebActivity activity;

    public CheckedChangeHandler(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Passes the new checked state straight to AdManager's Wi-Fi-only download setting on
        // every toggle.
        AdManager.setWifiDownloadOnly(this.activity, z);
    }
}
