package com.elnedor.numberjumping;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A jump: moves the view along a quadratic Bezier arc from (fromX, fromY) to (toX, toY) whose
 * control point is (fromX, toY), so the view first rises and then moves across. Each type/value
 * pair is resolved to pixels as TranslateAnimation resolves it.
 */
public class ArcTranslateAnimation extends Animation {
    private final int fromXType, toXType, fromYType, toYType;
    private final float fromXValue, toXValue, fromYValue, toYValue;
    private float fromX, toX, fromY, toY;

    public ArcTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue,
                                 int fromYType, float fromYValue, int toYType, float toYValue) {
        this.fromXType = fromXType;
        this.fromXValue = fromXValue;
        this.toXType = toXType;
        this.toXValue = toXValue;
        this.fromYType = fromYType;
        this.fromYValue = fromYValue;
        this.toYType = toYType;
        this.toYValue = toYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
        toX = resolveSize(toXType, toXValue, width, parentWidth);
        fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
        toY = resolveSize(toYType, toYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float u = 1.0f - interpolatedTime;
        // B(t) = u^2 * start + 2ut * control + t^2 * end, with control = (fromX, toY)
        float dx = (u * u + 2 * u * interpolatedTime) * fromX + interpolatedTime * interpolatedTime * toX;
        float dy = u * u * fromY + (2 * u * interpolatedTime + interpolatedTime * interpolatedTime) * toY;
        t.getMatrix().setTranslate(dx, dy);
    }
}
