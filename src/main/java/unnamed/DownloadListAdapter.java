/*
 * List adapter for the download popup. Each row shows a MusicModel's title, a description built
 * from its extension and size, and an icon chosen by download kind, and it gets a
 * DownloadItemClickListener bound to that model. Rows are recycled through DownloadItemHolder
 * tags.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.WebActivity;
import com.brinedor.videoDownloadSimple.fragment.BaseListAdapter;

import mp3.soundcloud.pandroa.spotify.music.download.musically.R;

public class DownloadListAdapter extends BaseListAdapter {
    final WebActivity activity;

    public DownloadListAdapter(WebActivity webActivity) {
        super(webActivity, null);
        this.activity = webActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        DownloadItemHolder downloadItemHolder;
        // A new row is inflated and its views are cached in a holder stored as the tag; a recycled
        // row reuses that holder, so every row this adapter returns carries one.
        if (convertView == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.to_download_list_item, null);
            downloadItemHolder = new DownloadItemHolder(this);
            downloadItemHolder.icon = (ImageView) row.findViewById(R.id.to_download_icon);
            downloadItemHolder.title = (TextView) row.findViewById(R.id.to_download_textview_title);
            downloadItemHolder.desc = (TextView) row.findViewById(R.id.to_download_textview_desc);
            row.setTag(downloadItemHolder);
        } else {
            row = convertView;
            downloadItemHolder = (DownloadItemHolder) convertView.getTag();
        }
        MusicModel model = (MusicModel) getItem(position);
        // A null item leaves a recycled row's old text, icon and listener in place.
        if (model != null) {
            downloadItemHolder.title.setText(model.getTitle());
            String musicExtension = model.getMusicExtension();
            // Example: extension mp3 and size 3.2 MB give "mp3 | 3.2 MB"; an empty extension shows
            // just the size, and an empty size shows just the extension.
            if (TextUtils.isEmpty(musicExtension)) {
                musicExtension = model.getSize();
            } else if (!TextUtils.isEmpty(model.getSize())) {
                musicExtension = musicExtension + " | " + model.getSize();
            }
            downloadItemHolder.desc.setText(musicExtension);
            // Torrent downloads get the BT icon first; otherwise FileScanner decides from the
            // title whether the item is a video, and music is the fallback.
            if (model.isBTDownload()) {
                downloadItemHolder.icon.setImageResource(R.drawable.bt_default);
            } else if (FileScanner.isVideoFile(model.getTitle())) {
                downloadItemHolder.icon.setImageResource(R.drawable.icon_video);
            } else {
                downloadItemHolder.icon.setImageResource(R.drawable.icon_music);
            }
            // A new listener is set on each bind, replacing the one left by the row's previous
            // model.
            row.setOnClickListener(new DownloadItemClickListener(this, model));
        }
        return row;
    }
}
