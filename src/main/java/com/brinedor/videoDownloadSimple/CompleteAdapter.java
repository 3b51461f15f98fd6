/*
 * Fills a list with the downloads MusicDatabase reports as finished. Each row comes from
 * item_download with a title, size, status text and icon. A tap on either side of a row calls
 * open, which builds a viewer intent for the local file through a FileProvider and offers it,
 * together with a convert choice, in a dialog handled by OpenActionListener. The row menu asks for
 * confirmation, has DownloadManager remove the download, then reloads. reload, statusText and open
 * are the hooks a subclass overrides to show another list, as the downloads screen does for
 * unfinished items.
 */
package com.brinedor.videoDownloadSimple;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

import unnamed.DownloadManager;
import unnamed.FileScanner;
import unnamed.MusicDatabase;
import unnamed.MusicListAdapter;
import unnamed.OpenActionListener;
import unnamed.ViewHolder;

/**
 * The completed downloads: a tap opens the open-choice dialog, the row's menu deletes the
 * download after a confirm.
 */
public class CompleteAdapter extends MusicListAdapter {
	/**
	 * Filled by reload and handed to MusicListAdapter through getMusicList; a subclass may fill it
	 * from another source.
	 */
	protected List<MusicModel> list;

	public CompleteAdapter(Context context) {
		super(context);
		// Called from the constructor, so an overriding reload in a subclass runs before that
		// subclass's own field initialisers.
		reload();
	}

	public void reload() {
		list = MusicDatabase.getInstance(getContext()).getDownloadedList();
		notifyDataSetChanged();
	}

	@Override
	public List<MusicModel> getMusicList() {
		return list;
	}

	/**
	 * Every finished row shows the same text; the downloads screen overrides this to show status
	 * and percent.
	 */
	protected String statusText(MusicModel model) {
		return getContext().getString(R.string.downloaded);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row's views are inflated and cached in a ViewHolder stored as the tag;
		// recycled rows reuse that holder.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_download, parent, false);
			holder = new ViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.download_item_icon);
			holder.mTitleView = (TextView) view.findViewById(R.id.download_item_title);
			holder.sizeView = (TextView) view.findViewById(R.id.download_item_size);
			holder.statusView = (TextView) view.findViewById(R.id.download_item_status);
			holder.leftLayout = (LinearLayout) view.findViewById(R.id.download_item_left);
			holder.rightLayout = (LinearLayout) view.findViewById(R.id.download_item_right);
			holder.menuLayout = (RelativeLayout) view.findViewById(R.id.download_item_menu);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// final so the listeners made below can capture it. They are set again on each bind, so a
		// recycled row never keeps an older model's actions.
		final MusicModel model = (MusicModel) getItem(position);
		holder.mTitleView.setText(model.getTitle());
		holder.sizeView.setText(model.getSize());
		holder.statusView.setText(statusText(model));
		// A bt mime type picks the bt icon first. Otherwise FileScanner's check of the title picks
		// the video or the music icon.
		int icon = model.isBTDownload() ? R.drawable.bt_default
				: FileScanner.isVideoFile(model.getTitle()) ? R.drawable.icon_video : R.drawable.icon_music;
		displayImageView(holder.iconView, model.getIconUrl(), icon);
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(model);
			}
		};
		holder.leftLayout.setOnClickListener(open);
		holder.rightLayout.setOnClickListener(open);
		holder.menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext())
						.setTitle(R.string.tip)
						.setMessage(R.string.tip_confirm_delete_download)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes through DownloadManager, then rereads the database, so
								// the row disappears at once.
								DownloadManager.getInstance(getContext()).removeDownload(model);
								reload();
							}
						}).show();
			}
		});
		return view;
	}

	/** The open-choice dialog: open the file with a viewer, or convert it. */
	protected void open(MusicModel model) {
		// The path stored on the model; the extension, and from it the mime type, come from the
		// file's URI.
		File file = new File(model.getNativeFileUrl());
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".files", file),
				type == null ? "*/*" : type);
		// Lets the chosen viewer read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		View choice = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_choice, null);
		OpenActionListener listener = new OpenActionListener(this, getContext(),
				Intent.createChooser(intent, getContext().getString(R.string.choose_open_way)), file.getAbsolutePath());
		choice.findViewById(R.id.choose_open_way).setOnClickListener(listener);
		choice.findViewById(R.id.open_convert).setOnClickListener(listener);
		// The dialog is shown only after both buttons are wired, and the shown dialog is then
		// handed to the listener.
		listener.setDialog(new AlertDialog.Builder(getContext()).setView(choice).show());
	}
}
