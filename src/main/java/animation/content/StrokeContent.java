/*
 * Strokes a shape with an animated color and an optional color filter. Cap, join, width, dash and
 * opacity handling are passed to the StrokeBase superclass. The color animation is registered with
 * the layer and reports its changes back here. draw reads the current color, applies any filter
 * and then lets the base class draw. Value callbacks either replace the color animation's source
 * or install a color filter animation.
 */
package animation.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.vpn.config.Property;
import app.vpn.config.AnimatedDrawable;

import animation.keyframe.ColorKeyframeAnimation;
import animation.keyframe.ValueCallbackKeyframeAnimation;
import animation.layer.BaseLayer;
import animation.model.StrokeModel;
import animation.value.ValueCallback;

import enums.StateCategory;

public final class StrokeContent extends StrokeBase {
    public final BaseLayer layer;
    public final String name;
    public final boolean hidden;
    public final ColorKeyframeAnimation colorAnimation;
    /**
     * Null until a COLOR_FILTER callback is added.
     */
    public ValueCallbackKeyframeAnimation colorFilterAnimation;

    public StrokeContent(AnimatedDrawable drawable, BaseLayer layer, StrokeModel strokeModel) {
        super(drawable, layer, toCap(strokeModel.capType), toJoin(strokeModel.joinType), strokeModel.miterLimit, strokeModel.opacity, strokeModel.width, strokeModel.dashPattern, strokeModel.dashOffset);
        this.layer = layer;
        this.name = strokeModel.name;
        this.hidden = strokeModel.hidden;
        colorAnimation = (ColorKeyframeAnimation) strokeModel.color.createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);
    }

    private static Paint.Cap toCap(int cap) {
        // For example, an ordinal of 1 gives ROUND, and any ordinal above 1 gives SQUARE.
        final int i = StateCategory.ordinal(cap);
        switch (i) {
            case 0:
                return Paint.Cap.BUTT;
            case 1:
                return Paint.Cap.ROUND;
            default:
                return Paint.Cap.SQUARE;
        }
    }

    private static Paint.Join toJoin(int join) {
        // Ordinals 0 to 2 map to MITER, ROUND and BEVEL. Any other ordinal yields null, which is
        // passed to the base constructor.
        final int i = StateCategory.ordinal(join);
        switch (i) {
            case 0:
                return Paint.Join.MITER;
            case 1:
                return Paint.Join.ROUND;
            case 2:
                return Paint.Join.BEVEL;
            default:
                return null;
        }
    }

    @Override
    public final void addValueCallback(ValueCallback callback, Object property) {
        // The base class handles its own properties first, then this method checks the color and
        // color filter keys.
        super.addValueCallback(callback, property);
        // numeric property key, compared by identity
        Integer colorProperty = 2;

        if (property == colorProperty) {
            this.colorAnimation.setValueCallback(callback);
            return;
        }

        if (property == Property.COLOR_FILTER) {
            // Only one filter animation is driven at a time, so the old one is detached from the
            // layer before the new one replaces it.
            if (colorFilterAnimation != null) {
                this.layer.removeAnimation(colorFilterAnimation);
            }

            this.colorFilterAnimation = new ValueCallbackKeyframeAnimation(callback, null);
            this.colorFilterAnimation.addUpdateListener(this);
            this.layer.addAnimation(colorFilterAnimation);
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix parentAnimationMatrix, int parentAnimationAlpha) {
        if (hidden) {
            return;
        }

        // The color is interpolated from the current keyframe at the color animation's
        // interpolated progress.
        int color = colorAnimation.getIntValue(colorAnimation.keyframes.getCurrentKeyframe(), colorAnimation.getInterpolatedProgress());
        paint.setColor(color);
        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentAnimationMatrix, parentAnimationAlpha);
    }

    @Override
    public final String getName() {
        return name;
    }
}
