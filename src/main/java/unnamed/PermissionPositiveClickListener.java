/*
 * Handles the confirm button of a dialog by closing it and asking the system for read and write
 * external storage permissions for SearchActivity under request code 1, the code the activity's
 * result callback receives.
 */
package unnamed;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.brinedor.videoDownloadSimple.SearchActivity;

/** OK of SearchActivity's rationale dialog: asks for the two storage permissions (request 1). */
public class PermissionPositiveClickListener implements DialogInterface.OnClickListener {
	final SearchActivity activity;

	public PermissionPositiveClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}
}
