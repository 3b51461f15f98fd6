/*
 * Click handler for the open options of a completed download. Each click first dismisses the
 * dialog passed to setDialog. It then either starts the prepared open intent or hands the video
 * path to the converter package. When that package is not installed, it shows a prompt whose
 * install button, GoInstallListener, reads this listener's context field.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.brinedor.videoDownloadSimple.CompleteAdapter;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public class OpenActionListener implements OnClickListener{
	final CompleteAdapter adapter;
	private AlertDialog dialog = null;
	Context context = null;
	private Intent intent = null;
	private String videoPath = null;
	
	public OpenActionListener(CompleteAdapter adapter,Context context,Intent intent,String videoPath){
		this.adapter = adapter;
		this.context = context;
		this.intent = intent;
		this.videoPath = videoPath;
	}

	@Override
	public void onClick(View view) {
		// The dismiss runs for every clicked id, including ids the switch ignores.
		if (dialog != null)dialog.dismiss();
		switch (view.getId()) {
		case R.id.choose_open_way:
			if (context != null && intent != null)context.startActivity(intent);
			break;
		case R.id.open_convert:
			if(PackageUtils.isAppInstalled(context, "mp3.converter.video.tubemate.youtube.soundcloud.music.download")){
				PackageManager packageManager = context.getPackageManager();
				Intent intent = packageManager.getLaunchIntentForPackage("mp3.converter.video.tubemate.youtube.soundcloud.music.download");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// The converter receives the file path in the extra local_video_path.
				// FLAG_ACTIVITY_NEW_TASK lets the launch work when context is not an Activity.
				intent.putExtra("local_video_path", videoPath);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}else{
				new AlertDialog.Builder(context)
				        .setTitle(R.string.tip)
				        .setMessage(R.string.tip_convert_to_mp3)
				        .setPositiveButton(R.string.go_install, new GoInstallListener(this))
				        .setNegativeButton(R.string.cancel, null)
				        .show();
			}
			
			break;

		default:
			break;
		}
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

}
