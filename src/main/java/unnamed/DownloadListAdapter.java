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

/**
 * Lists parsed MusicModel entries in the popup. Tapping a row starts that entry's download.
 */
public class DownloadListAdapter extends BaseListAdapter {
    final WebActivity activity;

    public DownloadListAdapter(WebActivity webActivity) {
        super(webActivity, null);
        this.activity = webActivity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        DownloadItemHolder downloadItemHolder;
        // Rows are inflated once and then reused. The holder stored as the tag saves repeated
        // findViewById calls.
        if (view == null) {
            inflate = LayoutInflater.from(getContext()).inflate(R.layout.to_download_list_item, null);
            downloadItemHolder = new DownloadItemHolder(this);
            downloadItemHolder.icon = (ImageView) inflate.findViewById(R.id.to_download_icon);
            downloadItemHolder.title = (TextView) inflate.findViewById(R.id.to_download_textview_title);
            downloadItemHolder.desc = (TextView) inflate.findViewById(R.id.to_download_textview_desc);
            inflate.setTag(downloadItemHolder);
        } else {
            inflate = view;
            downloadItemHolder = (DownloadItemHolder) view.getTag();
        }
        MusicModel obj = (MusicModel) getItem(i);
        if (obj != null) {
            obj.getMusicMimeType();
            downloadItemHolder.title.setText(obj.getTitle());
            String musicExtension = obj.getMusicExtension();
            // The description joins extension and size with " | ", or shows whichever one is set.
            // For example, "mp4" with size "4 MB" gives "mp4 | 4 MB".
            if (TextUtils.isEmpty(musicExtension)) {
                musicExtension = obj.getSize();
            } else if (!TextUtils.isEmpty(obj.getSize())) {
                musicExtension = musicExtension + " | " + obj.getSize();
            }
            downloadItemHolder.desc.setText(musicExtension);
            // The BT check comes before the video check on the title. Anything else gets the music
            // icon.
            if (obj.isBTDownload()) {
                downloadItemHolder.icon.setImageResource(R.drawable.bt_default);
            } else if (FileScanner.isVideoFile(obj.getTitle())) {
                downloadItemHolder.icon.setImageResource(R.drawable.icon_video);
            } else {
                downloadItemHolder.icon.setImageResource(R.drawable.icon_music);
            }
            inflate.setOnClickListener(new DownloadItemClickListener(this, obj));
        }
        return inflate;
    }
}
