/*
 * Dialog button listener that closes the dialog and then asks for permission to read and write
 * external storage.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.brinedor.videoDownloadSimple.WebActivity;

public class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    public PermissionRequestClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Request code 1 is the value the activity's permission-result callback receives for this
        // request.
        ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
