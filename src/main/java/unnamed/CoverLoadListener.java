/*
 * Image-load callback that MusicListAdapter.displayImageView attaches to each cover load it
 * starts; only a failed load does anything.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

class CoverLoadListener implements ImageLoadingListener {
	final MusicListAdapter adapter;

	CoverLoadListener(MusicListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Clearing the tag means displayImageView finds no stored URL on its next call, so it
		// retries the same URL instead of treating the image as already shown.
		view.setTag(R.id.image_loader_url,null);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
