/*
 * Holds the animated start, end and offset of a trim operation and passes any change in them on to
 * registered listeners. The constructor registers all three animations with the layer before
 * listening to them. Shape contents such as ShapeFill add themselves through addListener, so a
 * trim change invalidates their paths.
 */
package animation.content;

import java.util.ArrayList;
import java.util.List;

import animation.keyframe.AnimationListener;
import animation.keyframe.FloatKeyframeAnimation;
import animation.keyframe.KeyframeAnimation;
import animation.layer.BaseLayer;
import animation.model.TrimPathModel;

public final class TrimPathContent implements Content, AnimationListener {
    public final boolean merge;
    /**
     * ShapeFill picks up only trims whose type is 1.
     */
    public final int type;
    public final FloatKeyframeAnimation start;
    public final FloatKeyframeAnimation end;
    public final FloatKeyframeAnimation offset;
    public final ArrayList listeners;

    public TrimPathContent(BaseLayer layer, TrimPathModel trimModel) {
        this.listeners = new ArrayList();
        this.merge = trimModel.merge;
        this.type = trimModel.type;
        KeyframeAnimation startAnimation = trimModel.start.createAnimation();
        this.start = (FloatKeyframeAnimation) startAnimation;
        final KeyframeAnimation endAnimation = trimModel.end.createAnimation();
        this.end = (FloatKeyframeAnimation) endAnimation;
        final KeyframeAnimation offsetAnimation = trimModel.offset.createAnimation();
        this.offset = (FloatKeyframeAnimation) offsetAnimation;

        layer.addAnimation(startAnimation);
        layer.addAnimation(endAnimation);
        layer.addAnimation(offsetAnimation);
        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }

    @Override
    public final void setContents(List contentsBefore, List contentsAfter) {}

    @Override
    public final void onValueChanged() {
        // Each listener is called in the order it was added. A listener added twice is called once
        // per registration.
        int i = 0;

        while (i < listeners.size()) {
            ((AnimationListener) listeners.get(i)).onValueChanged();
            i++;
        }
    }

    public final void addListener(AnimationListener listener) {
        listeners.add(listener);
    }
}
