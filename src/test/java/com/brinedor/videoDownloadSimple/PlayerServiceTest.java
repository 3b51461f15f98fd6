/*
 * Checks PlayerService by calling its static command helpers and then handing the captured Intent
 * to onStartCommand by hand, since under Robolectric a started service is only recorded, not run.
 * Media info registered per URL on ShadowMediaPlayer decides whether a load prepares, fails later
 * or throws at once. Idling the main looper lets the prepare callbacks run. Outcomes are read from
 * the broadcasts the application recorded and from the service's private mediaPlayer, reached by
 * reflection.
 */
package com.brinedor.videoDownloadSimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

public class PlayerServiceTest extends AppTestBase {

    PlayerService service;

    /**
     * Clears the recorded started services first, so the Intent returned is the one this runnable
     * sent and not one left from an earlier command; it is null when the runnable starts nothing.
     */
    Intent command(Runnable send) {
        shadowOf(service.getApplication()).clearStartedServices();
        send.run();
        return shadowOf(service.getApplication()).getNextStartedService();
    }

    List<Intent> broadcasts() {
        return shadowOf(service.getApplication()).getBroadcastIntents();
    }

    /**
     * Reads the private field on every call, so it reflects the service's current player, which is
     * null after a release.
     */
    MediaPlayer player() throws Exception {
        Field field = PlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    @Test
    public void playsPausesAndReleasesByCommand() throws Exception {
        service = Robolectric.buildService(PlayerService.class).create().get();
        String url = "http://127.0.0.1/song.mp3";
        // MediaInfo(1000, 0) gives a 1000 ms track that prepares with no delay, so one idle of the
        // main looper is enough for the prepared callback to run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        service.onStartCommand(command(() -> PlayerService.startPlay(service, "m1", url)), 0, 1);
        // The prepare result is posted to the main looper; without this idle no broadcast exists
        // yet and get(0) would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PlayerService_prepared", broadcasts().get(0).getAction());
        assertEquals("m1", broadcasts().get(0).getStringExtra("player_music_id"));
        assertTrue(player().isPlaying());

        // The start ids 1, 2, 3 grow with each command, as they would when the system delivers
        // them.
        service.onStartCommand(command(() -> PlayerService.sendPause(service, "m1")), 0, 2);
        assertFalse(player().isPlaying());
        service.onStartCommand(command(() -> PlayerService.sendRelease(service, "m1")), 0, 3);
        assertEquals(null, player());
    }

    @Test
    public void playsAgainAfterCompletionOrAFailedLoad() throws Exception {
        service = Robolectric.buildService(PlayerService.class).create().get();
        String url = "http://127.0.0.1/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        service.onStartCommand(command(() -> PlayerService.startPlay(service, "m1", url)), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // From here the shadow acts like a real MediaPlayer when it is called in a state that does
        // not allow the call, so replaying after completion has to go through a valid sequence of
        // calls to reach playing.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Fires the end of the track, leaving the player completed before the same id is asked to
        // play again.
        shadowOf(player()).invokeCompletionListener();
        service.onStartCommand(command(() -> PlayerService.startPlay(service, "m1", url)), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().isPlaying());

        String lost = "http://127.0.0.1/lost.mp3";
        // A negative preparation delay keeps this load from preparing on its own, so the test
        // raises the error by hand two lines down.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lost), new ShadowMediaPlayer.MediaInfo(1000, -1));
        service.onStartCommand(command(() -> PlayerService.startPlay(service, "m2", lost)), 0, 3);
        // An unknown error with an I/O extra stands for a load that failed partway; the last
        // broadcast is checked, not the first, because earlier broadcasts from this test are still
        // recorded.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("PlayerService_play_failed", broadcasts().get(broadcasts().size() - 1).getAction());
        // Registering the URL again with no delay lets the retry of m2 prepare, which shows that a
        // failed load does not block a later play of the same id.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lost), new ShadowMediaPlayer.MediaInfo(1000, 0));
        service.onStartCommand(command(() -> PlayerService.startPlay(service, "m2", lost)), 0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player().isPlaying());

        String bad = "http://127.0.0.1/bad.mp3";
        // The shadow now throws this IOException when the URL is set as the data source, so the
        // failure comes at once, with no looper idle needed.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new java.io.IOException("unreadable"));
        // Runs twice and clears the broadcasts each time, so index 0 is this round's broadcast and
        // a failure must be reported on every attempt, not only the first.
        for (int i = 0; i < 2; i++) {
            broadcasts().clear();
            service.onStartCommand(command(() -> PlayerService.startPlay(service, "m3", bad)), 0, 5 + i);
            assertEquals("PlayerService_play_failed", broadcasts().get(0).getAction());
        }
    }

    @Test
    public void emptyUrlBroadcastsPlayFailed() {
        service = Robolectric.buildService(PlayerService.class).create().get();
        // A hand-built Intent with play code 0 and URL "x" but no music id must broadcast nothing;
        // the extra named player_buff_percent carries the URL, as SearchTest shows.
        service.onStartCommand(new Intent().putExtra("player_operate", 0).putExtra("player_buff_percent", "x"), 0, 1);
        assertTrue(broadcasts().isEmpty());
        // An empty URL sent through startPlay is reported as play_failed rather than being
        // ignored.
        service.onStartCommand(command(() -> PlayerService.startPlay(service, "m2", "")), 0, 2);
        assertEquals("PlayerService_play_failed", broadcasts().get(0).getAction());
    }
}
