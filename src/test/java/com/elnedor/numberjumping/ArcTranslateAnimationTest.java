/*
 * Checks the arc that ArcTranslateAnimation gives one jump. translationAt feeds a chosen
 * interpolated time straight into applyTransformation, so no animation clock runs, and reads the
 * translation back from the resulting matrix. The jump is checked at its start, its midpoint and
 * its end.
 */
package com.elnedor.numberjumping;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcTranslateAnimationTest {

    private static float[] translationAt(ArcTranslateAnimation jump, float time) {
        Transformation t = new Transformation();
        jump.applyTransformation(time, t);
        float[] values = new float[9];
        // getValues fills all nine matrix entries, and MTRANS_X and MTRANS_Y pick out the
        // horizontal and vertical translation.
        t.getMatrix().getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void jumpRisesThenCrossesAlongAnArc() {
        ArcTranslateAnimation jump = new ArcTranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 84.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -50.0f);
        // With ABSOLUTE types the sizes passed here do not matter, but initialize must still run
        // first because it resolves the pixel end points that applyTransformation reads.
        jump.initialize(80, 240, 1280, 720);

        float[] start = translationAt(jump, 0.0f);
        assertEquals(0.0f, start[0], 0.001f);
        assertEquals(0.0f, start[1], 0.001f);
        // Halfway it has risen three quarters of the way but crossed only a quarter: the straight
        // line would be at (42, -25).
        float[] middle = translationAt(jump, 0.5f);
        // At time 0.5, u is 0.5. x = (0.25 + 0.5) * 0 + 0.25 * 84 = 21, since the control point
        // shares fromX. y = 0.25 * 0 + (0.5 + 0.25) * -50 = -37.5.
        assertEquals(21.0f, middle[0], 0.001f);
        assertEquals(-37.5f, middle[1], 0.001f);
        float[] end = translationAt(jump, 1.0f);
        assertEquals(84.0f, end[0], 0.001f);
        assertEquals(-50.0f, end[1], 0.001f);
    }
}
