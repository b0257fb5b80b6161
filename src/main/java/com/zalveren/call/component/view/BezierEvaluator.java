/*
 * Animator evaluator that turns an animation fraction into a point on a cubic Bezier curve. The
 * start and end points come from the animation, and the two inner control points are fixed when
 * the evaluator is built.
 */
package com.zalveren.call.component.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔
 */

public class BezierEvaluator implements TypeEvaluator {

    private PointF pointF1;
    private PointF pointF2;

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        // Both values must be PointF instances, or the casts throw ClassCastException.
        return interpolate(t, (PointF) startValue, (PointF) endValue);
    }

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * The weights follow the cubic order from, pointF1, pointF2, to. At t = 0.5, each end point
     * weighs 0.125 and each control point weighs 0.375. A new PointF is returned on every call.
     */
    public PointF interpolate(float t, PointF from, PointF to) {
        float t1 = 1.0f - t;
        PointF point = new PointF();

        point.x = to.x * t * t * t
                + (3 * pointF2.x * t * t * t1)
                + (3 * pointF1.x * t * t1 * t1)
                + from.x * t1 * t1 * t1;

        point.y = to.y * t * t * t
                + (3 * pointF2.y * t * t * t1)
                + (3 * pointF1.y * t * t1 * t1)
                + from.y * t1 * t1 * t1;
        return point;
    }
}
