/*
 * Tests the menu screen, MainActivity, under Robolectric. launch finds the launcher activity
 * through the package manager, and the tests click the level and setting buttons, press back, and
 * advance the main looper so delayed work can run. Sounds records the MediaPlayers that are
 * created, so music and clip playback can be checked. Preferences is cleared before each test so
 * the sound flag starts at 0.
 */
package com.elnedor.numberjumping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Sounds.install();
        Preferences.getInstance(context).clearPref();
    }

    /** Starts the manifest's launcher activity as Android starts it. */
    static Activity launch(Context context) throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the first test also
        // checks that the manifest launches MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void launchShowsMenuRunsSpringAndPlaysMusicUnlessMuted() throws Exception {
        Activity main = launch(context);

        assertTrue(main instanceof MainActivity);
        for (int id : new int[]{R.id.id_button_easy, R.id.id_button_medium, R.id.id_button_hard, R.id.id_button_setting}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // The spring image's frame animation must already be running after setup.
        assertTrue(((AnimationDrawable) main.findViewById(R.id.iv_spring).getBackground()).isRunning());
        assertTrue(Sounds.played(R.raw.bg));

        Preferences.getInstance(context).setSoundBG(1);
        // Clearing the recorded players keeps the first launch's music from counting. With the
        // flag at 1, the second launch must start none.
        Sounds.players.clear();
        launch(context);
        assertFalse(Sounds.played(R.raw.bg));
    }

    @Test
    public void levelButtonPlaysItsJumpThenOpensDirectionScreen() throws Exception {
        Activity main = launch(context);

        main.findViewById(R.id.id_button_medium).performClick();
        // After one level tap the other buttons stop taking clicks, and nothing is started until
        // the level's clip has played.
        assertFalse(main.findViewById(R.id.id_button_easy).isClickable());
        assertTrue(Sounds.played(R.raw.jump_medium));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Waiting CLIP_MS + 100 ms (600 ms) lets the 500 ms clip finish, after which the direction
        // screen opens with int type 2 for medium and the menu finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sounds.CLIP_MS + 100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectJumpingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void returningRestartsMusicAndLeavingReleasesEveryPlayer() {
        // The activity is built without the launcher intent here, because only its lifecycle and
        // the release of its players are checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        assertFalse(Sounds.played(R.raw.bg));
        controller.restart().resume();
        assertTrue(Sounds.played(R.raw.bg));

        controller.get().findViewById(R.id.id_button_easy).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Sounds.CLIP_MS + 100));
        controller.pause().stop().destroy();
        assertTrue(Sounds.allReleased());
    }

    @Test
    public void settingDialogOpensLinksAndShares() throws Exception {
        Activity main = launch(context);

        main.findViewById(R.id.id_button_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Rate us, meet and more apps each start an ACTION_VIEW intent, and the dialog stays open.
        // Rate us points at the store page for this package.
        dialog.findViewById(R.id.id_main_dialog_rateus).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elnedor.numberjumping", rate.getDataString());
        dialog.findViewById(R.id.id_main_dialog_meet).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        dialog.findViewById(R.id.id_main_dialog_more_app).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());

        // Share starts a chooser that wraps a text/plain ACTION_SEND and closes the dialog.
        dialog.findViewById(R.id.id_main_dialog_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        Activity main = launch(context);

        // A first press only shows the toast and does not finish the activity.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2000 ms the next press counts as a first press again. A second press right after
        // it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
