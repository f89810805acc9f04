package com.elnedor.numberjumping.activity;

import com.elnedor.numberjumping.BuildConfig;
import com.elnedor.numberjumping.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every res/raw clip 500 ms of media info, the looping music a minute, and records the
 * players the app creates.
 */
final class Sounds {
    static final int CLIP_MS = 500;
    private static final DataSource MUSIC =
            DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + R.raw.bg);
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    static void install() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MUSIC.equals(source) ? 60_000 : CLIP_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** True when a player of that clip was started and is playing or has played to its end. */
    static boolean played(int rawId) {
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == rawId && (p.getState() == ShadowMediaPlayer.State.STARTED
                    || p.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)) {
                return true;
            }
        }
        return false;
    }

    /** True when every player the app created has been released. */
    static boolean allReleased() {
        for (ShadowMediaPlayer p : players) {
            if (p.getState() != ShadowMediaPlayer.State.END) {
                return false;
            }
        }
        return true;
    }

    /** True when any player of that clip was created. */
    static boolean created(int rawId) {
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == rawId) {
                return true;
            }
        }
        return false;
    }
}
