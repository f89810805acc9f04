/*
 * Tests the direction screen, SelectJumpingActivity, where forward or backward is chosen after a
 * level. openForLevel reaches it the way the app does: it launches the menu, taps a level button,
 * lets the clip finish, then builds the screen from the intent the menu started. The tests check
 * the round it opens, its sound toggle, the music across pause and resume, the release of its
 * players and its back button.
 */
package com.elnedor.numberjumping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elnedor.numberjumping.Preferences;
import com.elnedor.numberjumping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectJumpingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Sounds.install();
        Preferences.getInstance(context).clearPref();
    }

    /** Opens the direction screen the way MainActivity's level buttons open it. */
    private Activity openForLevel(int level) throws Exception {
        Activity main = MainActivityTest.launch(context);
        main.findViewById(level == 1 ? R.id.id_button_easy : level == 2 ? R.id.id_button_medium : R.id.id_button_hard)
                .performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sounds.CLIP_MS + 100));
        // Dropping the menu's players leaves only this screen's players for the sound checks that
        // follow.
        Sounds.players.clear();
        // The menu's started intent carries the level as its int type extra, so this screen
        // receives exactly what the menu sent.
        return Robolectric.buildActivity(SelectJumpingActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    static int drawableId(View view) {
        // Returns the resource id the view's background drawable was created from.
        // EasyActivityTest uses it as well.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void directionPlaysItsJumpThenOpensRoundAndIgnoresLaterTaps() throws Exception {
        Activity select = openForLevel(3);

        // The first direction tap plays its clip. A later tap is ignored completely, so not even a
        // jump_backward player is created.
        select.findViewById(R.id.iv_forward).performClick();
        assertTrue(Sounds.played(R.raw.jump_forward));
        select.findViewById(R.id.iv_backward).performClick();
        assertFalse(Sounds.created(R.raw.jump_backward));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sounds.CLIP_MS + 100));
        Intent round = shadowOf(select).getNextStartedActivity();
        assertEquals(EasyActivity.class.getName(), round.getComponent().getClassName());
        // Level 3 and the forward tap reach the round as the string extras "forward" and "hard",
        // and this screen finishes.
        assertEquals("forward", round.getStringExtra("type"));
        assertEquals("hard", round.getStringExtra("screenType"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void withoutLevelADirectionTapOpensNothing() {
        // Built without a type extra, the screen opens nothing on a direction tap, even after the
        // clip time has passed.
        Activity select = Robolectric.buildActivity(SelectJumpingActivity.class).setup().get();

        select.findViewById(R.id.iv_backward).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sounds.CLIP_MS + 100));
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void soundButtonFlipsStoredFlagIconAndMusic() throws Exception {
        Preferences preferences = Preferences.getInstance(context);
        Activity select = openForLevel(1);
        View sound = select.findViewById(R.id.id_button_sound);
        assertTrue(Sounds.played(R.raw.bg));

        // Each tap flips the stored flag: 0 to 1 shows the mute icon and stops the music, and 1 to
        // 0 shows the sound icon and starts it again.
        sound.performClick();
        assertEquals(1, preferences.getSoundBG());
        assertEquals(R.drawable.ic_mute, drawableId(sound));
        assertFalse(Sounds.played(R.raw.bg));

        sound.performClick();
        assertEquals(0, preferences.getSoundBG());
        assertEquals(R.drawable.ic_sound, drawableId(sound));
        assertTrue(Sounds.played(R.raw.bg));

        preferences.setSoundBG(1);
        // A fresh screen reads the stored flag of 1, so it opens muted, with no music.
        Activity next = openForLevel(1);
        assertEquals(R.drawable.ic_mute, drawableId(next.findViewById(R.id.id_button_sound)));
        assertFalse(Sounds.played(R.raw.bg));
    }

    @Test
    public void returningRestartsMusicAndLeavingReleasesEveryPlayer() {
        ActivityController<SelectJumpingActivity> controller = Robolectric.buildActivity(SelectJumpingActivity.class,
                new Intent(context, SelectJumpingActivity.class).putExtra("type", 1)).setup();
        View sound = controller.get().findViewById(R.id.id_button_sound);
        // Muting and then unmuting leaves the flag at 0, so music is expected again after the
        // resume below.
        sound.performClick();
        sound.performClick();
        controller.pause().stop();
        assertFalse(Sounds.played(R.raw.bg));
        controller.restart().resume();
        assertTrue(Sounds.played(R.raw.bg));

        controller.get().findViewById(R.id.iv_forward).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sounds.CLIP_MS + 100));
        // Destroying the screen must release every player, including the forward clip.
        controller.pause().stop().destroy();
        assertTrue(Sounds.allReleased());
    }

    @Test
    public void backButtonReturnsToMenu() throws Exception {
        Activity select = openForLevel(2);

        // The back button returns to the menu and finishes this screen.
        select.findViewById(R.id.id_button_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }
}
