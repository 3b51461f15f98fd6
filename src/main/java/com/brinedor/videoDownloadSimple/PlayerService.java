/*
 * Plays one remote audio stream at a time in a background service, driven by start intents that
 * carry an id, an operation code and, for play, a URL. onStartCommand routes codes 0 to 3 to
 * handlePlay, pause, stop and release; handlePlay either resumes the current player or builds a
 * new one through playUrl, which prepares it asynchronously. The flags preparing, autoPlay and
 * stopped are shared with the MediaPlayer callbacks: start and pause only record a wish until
 * onPrepared, and a stopped player is rebuilt on the next play. Buffering and state changes go out
 * as broadcasts tagged with currentMusicId, and the static helpers build the command intents
 * callers send.
 */
package com.brinedor.videoDownloadSimple;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class PlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Null before the first play and after release or onError; after stop or completion it stays
     * set but stopped is true.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Set once prepareAsync has returned and cleared by onPrepared or onError; while it is true,
     * start and pause only change autoPlay.
     */
    private boolean preparing = false;
    /**
     * Read in onPrepared to decide whether playback begins by itself; pause during preparation
     * clears it.
     */
    private boolean autoPlay = true;
    /** True from stop until the next player is made: a stopped player can't start or pause. */
    private boolean stopped = false;
    /**
     * Set in handlePlay before loading, so a failure broadcast already carries the new id; every
     * broadcast sends it under player_music_id.
     */
    private String currentMusicId = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only driven through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("PlayerService", "onCreate: play service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PlayerService", "onStartCommand: play service");
        // A restarted sticky service can receive a null intent, which carries no command.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        String musicId = intent.getStringExtra("player_music_id");
        // An intent without an id, such as the plain start sent from SearchActivity, only keeps
        // the service running.
        if (! TextUtils.isEmpty(musicId)) {
            // A missing code gives -1, which matches no case, so nothing is done.
            int operate = intent.getIntExtra("player_operate", -1);
            switch (operate) {
                case 0:
                    // The URL travels in the extra named player_buff_percent, the same key
                    // startPlay writes it under.
                    String url = intent.getStringExtra("player_buff_percent");
                    handlePlay(musicId, url);
                    break;

                case 1:
                    pause();
                    break;

                case 2:
                    stop();
                    break;

                case 3:
                    release();
                    break;

            } // end switch
        }

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // Releasing here unhooks the listeners so no player callback reaches a destroyed service.
        release();
        super.onDestroy();
        Log.i("PlayerService", "play service destroyed");
    }

    ///////////////////////////////////////////////////////////
    // 播放控制
    ///////////////////////////////////////////////////////////

    // 播放音乐
    private void handlePlay(String musicId, String url) {
        // A repeated play of the current id reuses the existing player instead of loading the URL
        // again, unless that player was stopped. The id comparison ignores case.
        if (mediaPlayer != null && ! stopped && this.currentMusicId.equalsIgnoreCase(musicId)) { // 正在播放的歌曲，已经缓存了
            start();
        } else if (TextUtils.isEmpty(url)) {
            broadcastState("PlayerService_play_failed");
        } else {
            this.currentMusicId = musicId;
            playUrl(url);
        }
    }

    /**
     * 播放内容
     *
     * @param url
     * @return
     */
    public boolean playUrl(String url) {

        // Reset so that every fresh load plays once prepared, even if an earlier pause cleared the
        // flag.
        this.autoPlay = true;
        try {

            // Any previous player is freed first, so at most one player exists at a time.
            release();
            mediaPlayer = new MediaPlayer();
            stopped = false;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync(); // 异步准备
            preparing = true;

            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when setting up the player threw an exception. That player is dropped, so
        // that a retry loads the URL again.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        broadcastState("PlayerService_play_failed");
        return false;
    }

    public void start() {

        // During preparation the call only asks onPrepared to start; onPrepared clears preparing
        // before calling start, so that call reaches the player.
        if (preparing) {
            this.autoPlay = true;
        } else {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (preparing) {
            this.autoPlay = false;
        } else if (null != mediaPlayer && ! stopped) {
            mediaPlayer.pause();
        }
    }

    /**
     * The player is kept rather than freed; stopped makes pause skip it and makes handlePlay build
     * a new one.
     */
    private void stop() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            stopped = true;
        }
    }

    public void release() {
        if (null != mediaPlayer) {
            // Listeners are cleared before stop and release so that no callback runs for a player
            // the service has dropped.
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // percent 缓冲百分比
        Log.i("PlayerService", "onBufferingUpdate: percent=" + percent);
        // The percent goes out as an int extra under player_buff_percent, beside the current id.
        broadcastBuffer("PlayerServic_buff", percent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        preparing = false;
        broadcastState("PlayerService_prepared");
        if (autoPlay) {
            start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // A failed load or stream is reported as such, and its player, which can only be
        // released, is dropped so that the next play of the id loads the URL again.
        preparing = false;
        mp.release();
        mediaPlayer = null;
        broadcastState("PlayerService_play_failed");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // The player is stopped but kept, so mediaPlayer stays non-null after completion. A
        // later play of the same id loads the URL again.
        stop();
        broadcastState("PlayerService_complete");
    }

    ////////////////////////////////////////////////////////////
    // 通知广播
    ///////////////////////////////////////////////////////////

    private void broadcastBuffer(String serviceAction, int percent) {
        Log.i("PlayerService", "play service sendBroadcast: " + serviceAction);
        // Implicit broadcast by action string, so any receiver registered for that action gets it.
        Intent intent = new Intent(serviceAction);
        intent.putExtra("player_music_id", currentMusicId);
        intent.putExtra("player_buff_percent", percent);
        sendBroadcast(intent);
    }

    private void broadcastState(String serviceAction) {
        Log.i("PlayerService", "play service sendBroadcast: " + serviceAction);

        Intent intent = new Intent(serviceAction);
        intent.putExtra("player_music_id", currentMusicId);
        sendBroadcast(intent);
    }


    ///////////////////////////////////////////////////////////
    // 发起播放服务
    ///////////////////////////////////////////////////////////

    public static void startPlay(Context context, String musicId, String url) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("PlayerService");
        intent.putExtra("player_music_id", musicId);
        intent.putExtra("player_buff_percent", url);
        intent.putExtra("player_operate", 0);
        context.startService(intent);
    }

    /**
     * Sends operation 1; no URL is needed, and a player still preparing only records that it
     * should not auto-start.
     */
    public static void sendPause(Context context, String musicId) {

        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("PlayerService");
        intent.putExtra("player_music_id", musicId);
        intent.putExtra("player_operate", 1);
        context.startService(intent);
    }


    /**
     * Sends operation 3, which frees the player but leaves the service running.
     */
    public static void sendRelease(Context context, String musicId) {

        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction("PlayerService");
        intent.putExtra("player_music_id", musicId);
        intent.putExtra("player_operate", 3);
        context.startService(intent);
    }
}
