/*
 * Positive-button handler for the install prompt that OpenActionListener shows; a click opens the
 * store page for the converter package, using the parent listener's context.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class GoInstallListener implements OnClickListener {
	final OpenActionListener parent;

	GoInstallListener(OpenActionListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AdManager.openStore(parent.context, "mp3.converter.video.tubemate.youtube.soundcloud.music.download");
	}
}
