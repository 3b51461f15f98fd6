/*
 * Shows one WebSite tile in the bookmark grid and handles its taps. bind fills the title, a
 * first-letter badge or icon, a background color from WebSite.getWebColor and a description.
 * Remote icons load through ImageLoader with this holder as listener, and the load callbacks post
 * ShowIconImageRunnable or ShowIconTextRunnable through the adapter to swap between image and
 * letter. A delete tap asks for confirmation and DeleteConfirmListener does the removal; any other
 * tap opens WebActivity.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.AutoBookmarkAdapter;
import com.brinedor.videoDownloadSimple.WebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public class BookmarkViewHolder extends BaseViewHolder implements ImageLoadingListener, View.OnClickListener {
	final AutoBookmarkAdapter adapter;
	
	protected TextView titleView;
	protected TextView descView;
	protected TextView iconTextView;
	protected ImageView iconView;
	protected View containerView;
	private ImageButton deleteButton = null;
	/**
	 * Set by bind and read by onClick and DeleteConfirmListener; null until the first bind.
	 */
	WebSite bookmark = null;
	
	public BookmarkViewHolder(AutoBookmarkAdapter adapter, View itemView) {
		super(adapter, itemView);
		this.adapter = adapter;
		titleView = (TextView) itemView.findViewById(R.id.item_bm_title);
		descView = (TextView) itemView.findViewById(R.id.item_bm_desc);
		iconTextView = (TextView) itemView.findViewById(R.id.item_bm_icon_text);
		iconView = (ImageView) itemView.findViewById(R.id.item_bm_icon);
		deleteButton = (ImageButton) itemView.findViewById(R.id.item_bm_del);
		containerView = itemView.findViewById(R.id.item_bm_container);
		// Both listeners point at this holder, and onClick tells them apart by view id.
		deleteButton.setOnClickListener(this);
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_bm_del) {
			if (bookmark != null) {
				// The ok label sits on the negative button, which runs DeleteConfirmListener; the
				// positive button carries the cancel label and only closes the dialog.
				new AlertDialog.Builder(AutoBookmarkAdapter.getContext(adapter))
				.setTitle(R.string.tip)
				.setMessage(R.string.tip_confirm_delete_bookmark)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.ok, new DeleteConfirmListener(BookmarkViewHolder.this)).show();
				
			}
		} else {
			
			
			// Passes the custom URL as "web_url" when it is non-empty, else the hostname.
			Intent intent = new Intent(AutoBookmarkAdapter.getContext(adapter), WebActivity.class);
			String url = bookmark.getCustomUrl();
			intent.putExtra("web_url", (TextUtils.isEmpty(url) ? bookmark.getHostname() : url));
			AutoBookmarkAdapter.getContext(adapter).startActivity(intent);
		}
	}

	public void bind(final WebSite bookmark) {
		// A null site leaves the holder showing whatever it last bound.
		if (bookmark == null) return;
		this.bookmark = bookmark;
		
		String title = bookmark.getTitle();
		int count = bookmark.getBookmarkCount();
		int iconRes = bookmark.getIconRes();
		String iconUrl = bookmark.getIconUrl();
		
		titleView.setText(title);
		
		// Falls back to 'A' for an empty title; a title "Music" shows "M".
		Character firstLetter = 'A';
		if (title.length() > 0) {
			firstLetter = title.charAt(0);
		}
		
		iconTextView.setText(Character.toString(firstLetter.charValue()));
		
		// A bundled drawable wins over a URL; with only a URL the letter stays visible and the
		// image callbacks decide which view remains.
		if (iconRes > 0) {
			iconTextView.setVisibility(View.INVISIBLE);
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(iconRes);
		} else if (!TextUtils.isEmpty(iconUrl)) {
			iconTextView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.INVISIBLE);
			
			// This holder is the loading listener, so onLoadingComplete and onLoadingFailed can
			// toggle visibility after the load.
			ImageLoader.getInstance().displayImage(iconUrl, iconView, new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.icon_music)
				.cacheInMemory(true)
				.build(), this);
		} else {
			iconTextView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.INVISIBLE);
		}
		
		containerView.setBackgroundColor(WebSite.getWebColor(bookmark.getHostname()));
		
		// Recommended sites lose the delete button; others show the formatted bookmark count, or
		// the built-in label when the count is zero or less.
		if (bookmark.isRecommended()) {
			descView.setText(R.string.recommend_bookmark);
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			if (count > 0) {
				descView.setText(String.format(AutoBookmarkAdapter.getContext(adapter).getString(R.string.bookmark_count), count));
			} else {
				descView.setText(R.string.inner_bookmark);
			}
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Falls back to the letter badge when the icon cannot load.
		AutoBookmarkAdapter.postToUi(adapter, new ShowIconTextRunnable(this));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Shows the loaded image and hides the letter badge.
		AutoBookmarkAdapter.postToUi(adapter, new ShowIconImageRunnable(this));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
