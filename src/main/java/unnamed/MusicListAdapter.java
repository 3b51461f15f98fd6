/*
 * Base adapter for swipeable music lists. Subclasses supply the backing list through getMusicList,
 * which getCount and getItem read again on every call, and notifyDataSetChanged shows or hides an
 * optional empty-state view. displayImageView loads covers with the shared ImageLoader and keeps
 * the requested URL in a view tag, so rebinding a recycled row to the same URL does not restart
 * its load. CoverLoadListener clears that tag when a load fails.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.commonlibrary.swipemenulistview.BaseSwipListAdapter;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public abstract class MusicListAdapter extends BaseSwipListAdapter {
	/**
	 * Optional empty-state view; after each notify it is VISIBLE when the list is empty and
	 * INVISIBLE otherwise, so it still takes its layout space.
	 */
	private View noDataView = null;
	private Context context = null;

	public MusicListAdapter(Context context) {
		super();
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}
	
	public abstract List<MusicModel> getMusicList();

	public void setNoDataView(View noDataView) {
		this.noDataView = noDataView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (noDataView != null) {
			if (getCount() == 0) {
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return getMusicList() != null ? getMusicList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		return getMusicList() != null && position >= 0 && position < getMusicList().size() ? getMusicList().get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Sets defaultPic at once, unless the view's URL tag is imageUrl already: the view then shows or
	 * is loading that image. A new load starts only when the tag is absent or differs from
	 * imageUrl. A null or empty imageUrl leaves the default and clears the tag.
	 */
	public void displayImageView(ImageView imageView, String imageUrl, int defaultPic) {
		if (imageView != null) {
			if (imageUrl == null || imageUrl.length() == 0) {
				ImageLoader.getInstance().cancelDisplayTask(imageView);
				imageView.setTag(R.id.image_loader_url, null);
			}
			if (imageUrl == null || !imageUrl.equals(imageView.getTag(R.id.image_loader_url))) {
				imageView.setImageResource(defaultPic);
			}
			if(imageUrl != null && imageUrl.length() > 0) {
				Object cacheUrl = imageView.getTag(R.id.image_loader_url);
				if(cacheUrl != null) {
					if(!cacheUrl.equals(imageUrl)) {
						ImageLoader.getInstance().cancelDisplayTask(imageView);
						imageView.setTag(R.id.image_loader_url,imageUrl);
						imageView.setImageResource(defaultPic);
						ImageLoader.getInstance().displayImage(imageUrl, imageView,new CoverLoadListener(this));
					}
				} else {
					ImageLoader.getInstance().cancelDisplayTask(imageView);
					imageView.setTag(R.id.image_loader_url,imageUrl);
					imageView.setImageResource(defaultPic);
					ImageLoader.getInstance().displayImage(imageUrl, imageView,new CoverLoadListener(this));
				}
			}
		}
		
	}

}
