/*
 * Stores each field of an item, with defaults of empty strings, zero, false and WAITING, and the
 * setters keep values as given. The adapters and search pages read these fields through the
 * getters. The BT check is derived from the mime type.
 */
package com.brinedor.videoDownloadSimple;

/**
 * One music or video item: a search result, a parsed link or a download. The mime type and the
 * status are never null.
 */
public class MusicModel {

    /**
     * The states a download passes through; a new model starts at WAITING.
     */
    public enum MusicDownloadStatus {
        WAITING, DOWNLOADING, PAUSED, FAILED, SUCCESS
    }

    /**
     * Public, so other classes set it directly without a setter; it stays 0 until they do.
     */
    public long downloadId = 0;
    private String mid = "";
    private String title = "";
    private String playUrl = "";
    private String iconUrl = "";
    private String downloadUrl = "";
    private String nativeFileUrl = "";
    private String sourceUrl = "";
    private String size = "";
    private String singer = "";
    private String source = "";
    private String uploader = "";
    /**
     * Empty by default, but setMusicMimeType can still store null, which the getter hides.
     */
    private String musicMimeType = "";
    private String musicExtension = "";
    private int length = 0;
    private boolean needRedirect = false;
    private MusicDownloadStatus status = MusicDownloadStatus.WAITING;

    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getNativeFileUrl() { return nativeFileUrl; }
    public void setNativeFileUrl(String nativeFileUrl) { this.nativeFileUrl = nativeFileUrl; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = singer; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getUploader() { return uploader; }
    public void setUploader(String uploader) { this.uploader = uploader; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public boolean isNeedRedirect() { return needRedirect; }
    public void setNeedRedirect(boolean needRedirect) { this.needRedirect = needRedirect; }
    public String getMusicExtension() { return musicExtension; }
    public void setMusicExtension(String musicExtension) { this.musicExtension = musicExtension; }

    public String getMusicMimeType() {
        // Null maps to an empty string, so callers can compare without a null check.
        return musicMimeType == null ? "" : musicMimeType;
    }

    public void setMusicMimeType(String musicMimeType) {
        this.musicMimeType = musicMimeType;
    }

    public MusicDownloadStatus getStatus() {
        // A null passed to setStatus reads back as WAITING.
        return status == null ? MusicDownloadStatus.WAITING : status;
    }

    public void setStatus(MusicDownloadStatus status) {
        this.status = status;
    }

    public boolean isBTDownload() {
        // Case-insensitive, so bt, BT and Bt all count; a null or empty mime type gives false.
        return "bt".equalsIgnoreCase(getMusicMimeType());
    }
}
