package unnamed;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.brinedor.videoDownloadSimple.WebActivity;

public class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    public PermissionRequestClickListener(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // Request code 1 identifies this request in onRequestPermissionsResult. The dialog is
        // cancelled before the request is made.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
    }
}
