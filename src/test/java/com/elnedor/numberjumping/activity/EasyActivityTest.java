/*
 * Drives a jumping round in EasyActivity under Robolectric. Each test builds the activity with the
 * type and screenType extras, clicks its number buttons and controls, and advances the main looper
 * so jumps, shakes and sounds can run. Sounds records every MediaPlayer the activity creates, so
 * the sound checks inspect those players. Views are found by resource names such as number_N and
 * w_number_N, built from the target the round displays.
 */
package com.elnedor.numberjumping.activity;

import static com.elnedor.numberjumping.activity.SelectJumpingActivityTest.drawableId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnedor.numberjumping.ArcTranslateAnimation;
import com.elnedor.numberjumping.Preferences;
import com.elnedor.numberjumping.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class EasyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // This runs before any activity is built, so the create listener records that test's
        // players and the list from the previous test is emptied.
        Sounds.install();
        // Frames then come in step with the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // Clearing leaves the sound flag at 0, which the screens treat as music on.
        Preferences.getInstance(context).clearPref();
    }

    /** Opens a round with the two extras that SelectJumpingActivity passes. */
    private static ActivityController<EasyActivity> round(String type, String screenType) {
        // The controller is returned before setup so that a test can replace fields, such as rand,
        // before the activity is created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyActivity.class)
                .putExtra("type", type).putExtra("screenType", screenType);
        return Robolectric.buildActivity(EasyActivity.class, intent);
    }

    private static EasyActivity start(String type, String screenType) {
        return round(type, screenType).setup().get();
    }

    private static int target(EasyActivity round) {
        // The target is the number the round displays. Parsing fails if the text is not a whole
        // number.
        return Integer.parseInt(((TextView) round.findViewById(R.id.txt_number)).getText().toString());
    }

    private static View view(EasyActivity round, String name) {
        return round.findViewById(round.getResources().getIdentifier(name, "id", round.getPackageName()));
    }

    private static int px(Context context, int dp) {
        // The value is truncated to int so that it compares directly with the integer margins and
        // widths in the layout params.
        return (int) EasyActivity.pxFromDp(context, dp);
    }

    private static FrameLayout.LayoutParams figure(EasyActivity round) {
        return (FrameLayout.LayoutParams) round.findViewById(R.id.iv_image).getLayoutParams();
    }

    /** Lets the clock run frame by frame, as on a device: each jump waits for its next frame. */
    private static void idle(long millis) {
        // The clock advances in steps of 10 ms, with a shorter last step: 25 ms runs as 10, 10 and
        // 5.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, millis - t)));
        }
    }

    @Test
    public void roundShowsLevelTargetPromptAndFigureAtStart() {
        EasyActivity round = start("forward", "hard");

        assertEquals(R.drawable.hard_bg, drawableId(round.findViewById(R.id.rl_bg)));
        int number = target(round);
        assertTrue(number >= 6 && number <= 10);
        TextView direction = round.findViewById(R.id.txt_text_type1);
        assertEquals("forward", direction.getText().toString());
        assertNotNull(direction.getTypeface());
        assertFalse(Typeface.DEFAULT.equals(direction.getTypeface()));
        // On a default screen the figure starts 50 dp from the left and is 40 dp wide.
        assertEquals(px(round, 50), figure(round).leftMargin);
        assertEquals(px(round, 40), figure(round).width);
        // On start the round plays the clip jump_forwardN for its target N.
        assertTrue(Sounds.played(round.getResources().getIdentifier("jump_forward" + number, "raw", round.getPackageName())));
    }

    @Test
    public void eachLevelHasItsBackgroundAndTargetRange() {
        String[] levels = {"easy", "medium", "hard"};
        int[] backgrounds = {R.drawable.easy_bg, R.drawable.medium_bg, R.drawable.hard_bg};
        int[][] ranges = {{1, 2}, {3, 5}, {6, 10}};
        for (int i = 0; i < levels.length; i++) {
            for (final boolean highest : new boolean[]{false, true}) {
                ActivityController<EasyActivity> controller = round("backward", levels[i]);
                // Replacing rand before setup makes the target chosen during creation come from
                // this generator. nextInt returns 0 or bound - 1, which pins the target to the
                // lowest or highest value of the level's range, for example 6 and 10 for hard.
                controller.get().rand = new Random() {
                    @Override
                    public int nextInt(int bound) {
                        return highest ? bound - 1 : 0;
                    }
                };
                EasyActivity round = controller.setup().get();
                assertEquals(levels[i], backgrounds[i], drawableId(round.findViewById(R.id.rl_bg)));
                assertEquals(levels[i], ranges[i][highest ? 1 : 0], target(round));
            }
        }
    }

    @Test
    public void rightForwardAnswerJumpsToTheSlotShowsFinishAndLocksTheRound() {
        EasyActivity round = start("forward", "medium");
        int number = target(round);
        // For a forward round the right answer is number_(N + 2), so a target of 4 is answered by
        // number_6.
        View answer = view(round, "number_" + (number + 2));

        answer.performClick();
        assertTrue(Sounds.played(R.raw.right_click));
        assertNotNull(answer.getAnimation());
        // Once a frame has passed, the figure should carry the arc animation of its first jump.
        idle(50);
        assertTrue(round.findViewById(R.id.iv_image).getAnimation() instanceof ArcTranslateAnimation);
        // A forward jump takes 800 ms, and the 50 ms already idled are counted against the total.
        assertLandsAfterJumps(round, answer, number, 800, 50);

        // After the finish shows, the round is locked: a number tap creates no wrong-click player,
        // and the home button starts no activity.
        view(round, "number_1").performClick();
        round.findViewById(R.id.id_button_home).performClick();
        assertFalse(Sounds.created(R.raw.wrong_click));
        assertNull(shadowOf(round).getNextStartedActivity());

        round.findViewById(R.id.image_view).performClick();
        // Tapping the finish image reopens the direction screen with int type 2, the same value
        // that MainActivity's medium button passes.
        Intent next = shadowOf(round).getNextStartedActivity();
        assertEquals(SelectJumpingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void rightBackwardAnswerJumpsBackToTheSlot() {
        EasyActivity round = start("backward", "hard");
        int number = target(round);
        // For a backward round the right answer is number_(13 - N), so a hard target of 6 is
        // answered by number_7. Each backward jump takes 900 ms.
        View answer = view(round, "number_" + (13 - number));

        answer.performClick();
        assertLandsAfterJumps(round, answer, number, 900, 0);
    }

    /** The finish shows once all jumps of stepMs each are done, not before, with the figure on the answer. */
    private static void assertLandsAfterJumps(EasyActivity round, View answer, int jumps, long stepMs, long elapsed) {
        // The clock stops 100 ms before the last jump ends. For a medium target of 4 this is 800 *
        // 4 - 100 - 50 = 3050 ms, and the finish must still be hidden at that point.
        idle(stepMs * jumps - 100 - elapsed);
        assertEquals(View.INVISIBLE, round.findViewById(R.id.image_view).getVisibility());
        idle(stepMs);
        assertEquals(View.VISIBLE, round.findViewById(R.id.image_view).getVisibility());
        assertTrue(Sounds.played(R.raw.good_job));
        assertStandsOn(round, answer);
    }

    /** The figure lies within the answered slot of the number line. */
    private static void assertStandsOn(EasyActivity round, View answer) {
        View slot = (View) answer.getParent();
        // The slot's left edge is converted into the figure's frame by adding the left of the
        // slot's parent.
        int slotLeft = ((View) slot.getParent()).getLeft() + slot.getLeft();
        FrameLayout.LayoutParams lp = figure(round);
        // A zero width would mean the slot was never laid out, and the range check below would
        // then prove nothing.
        assertTrue(slot.getWidth() > 0);
        assertTrue(lp.leftMargin + " in slot at " + slotLeft,
                lp.leftMargin >= slotLeft && lp.leftMargin + lp.width <= slotLeft + slot.getWidth());
    }

    @Test
    public void wrongAnswerShakesTheRedButtonVibratesThenRestores() {
        EasyActivity round = start("forward", "medium");
        // Forward rounds are answered by N + 2, so N + 3 is always a wrong answer.
        int wrong = target(round) + 3;
        View number = view(round, "number_" + wrong);
        View red = view(round, "w_number_" + wrong);

        number.performClick();
        // A wrong tap hides the number, shows its red w_number copy with an animation, plays the
        // wrong sound and vibrates for 500 ms.
        assertEquals(View.GONE, number.getVisibility());
        assertEquals(View.VISIBLE, red.getVisibility());
        assertNotNull(red.getAnimation());
        assertTrue(Sounds.played(R.raw.wrong_click));
        Vibrator vibrator = (Vibrator) round.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // After 500 ms the red copy hides again and the number returns.
        idle(500);
        assertEquals(View.INVISIBLE, red.getVisibility());
        assertEquals(View.VISIBLE, number.getVisibility());
    }

    @Test
    public void backReturnsToDirectionScreenAndHomeToMenu() {
        EasyActivity round = start("backward", "easy");
        round.findViewById(R.id.id_button_back).performClick();
        Intent next = shadowOf(round).getNextStartedActivity();
        assertEquals(SelectJumpingActivity.class.getName(), next.getComponent().getClassName());
        // The back button reopens the direction screen with int type 1 for easy and finishes the
        // round.
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(round.isFinishing());

        EasyActivity other = start("forward", "hard");
        other.findViewById(R.id.id_button_home).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void returningRestartsMusicAndLeavingReleasesEveryPlayer() {
        ActivityController<EasyActivity> controller = round("forward", "easy").setup();
        EasyActivity round = controller.get();
        int number = target(round);
        // While stopped, no music player is playing. Resuming must start the music again.
        controller.pause().stop();
        assertFalse(Sounds.played(R.raw.bg));
        controller.restart().resume();
        assertTrue(Sounds.played(R.raw.bg));

        // A wrong answer and then the right one. The idle covers all N jumps of 800 ms plus 500 ms
        // for the shake, after which the finish image can be tapped.
        view(round, "number_" + (number + 3)).performClick();
        view(round, "number_" + (number + 2)).performClick();
        idle(800 * number + 500);
        round.findViewById(R.id.image_view).performClick();
        controller.pause().stop().destroy();
        // Destroying the round must release every player it created, including the clips from the
        // jumps and taps.
        assertTrue(Sounds.allReleased());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenTakesTheLargeSizeSet() {
        EasyActivity round = start("backward", "easy");
        // The main looper runs for a short while before the figure's layout params are read.
        idle(100);

        // On a large screen a backward round places the figure 11 * 66 dp + 78 dp from the left,
        // under number_13, and makes it 60 dp wide.
        assertEquals(px(round, 66) * 11 + px(round, 78), figure(round).leftMargin);
        assertEquals(px(round, 60), figure(round).width);
        assertStandsOn(round, view(round, "number_13"));
    }

    @Test
    public void soundButtonHonoursAndFlipsTheStoredFlag() {
        // A stored flag of 1 means muted, so the round shows the mute icon and starts no music.
        Preferences.getInstance(context).setSoundBG(1);
        EasyActivity round = start("forward", "easy");
        View sound = round.findViewById(R.id.id_button_sound);
        assertEquals(R.drawable.ic_mute, drawableId(sound));
        assertFalse(Sounds.played(R.raw.bg));

        // One tap flips the flag to 0, switches to the sound icon and starts the music.
        sound.performClick();
        assertEquals(0, Preferences.getInstance(context).getSoundBG());
        assertEquals(R.drawable.ic_sound, drawableId(sound));
        assertTrue(Sounds.played(R.raw.bg));
    }
}
