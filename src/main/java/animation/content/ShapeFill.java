/*
 * Builds a fill shape's outline from an animated path and hands it to callers as an android Path.
 * The constructor registers the path animation with the layer and listens to it, so any change
 * clears the cached path and asks the drawable to redraw. setContents sorts the earlier sibling
 * contents. Trim modifiers also notify this object when they change. Other path contents are
 * handed to the animation as shape modifiers. getPath rebuilds the path lazily from the current
 * animated value and then applies the trim modifiers.
 */
package animation.content;

import android.graphics.Path;

import androidx.core.app.c0_2;

import app.vpn.config.Property;
import app.vpn.config.AnimatedDrawable;

import animation.keyframe.AnimationListener;
import animation.keyframe.ShapeKeyframeAnimation;
import animation.layer.BaseLayer;
import animation.model.FillModel;
import animation.keypath.KeyPath;
import animation.utils.KeyPathResolver;
import animation.util.ModifierList;
import animation.value.ValueCallback;

import java.util.ArrayList;
import java.util.List;

public final class ShapeFill implements PathProvider, AnimationListener, KeyPathElement {
    public final Path path;
    public final ShapeKeyframeAnimation animation;
    public final String name;
    public final boolean hidden;
    public final AnimatedDrawable drawable;
    public final ModifierList modifiers;
    /**
     * True while path matches the current animation value. onValueChanged clears it and getPath
     * sets it again.
     */
    public boolean pathValid;

    public ShapeFill(AnimatedDrawable drawable, BaseLayer layer, FillModel model) {
        path = new Path();
        this.modifiers = new ModifierList(5);
        this.name = model.name;
        this.hidden = model.hidden;
        this.drawable = drawable;
        c0_2 animatable = model.shape;
        this.animation = new ShapeKeyframeAnimation((List) animatable.j_2);

        layer.addAnimation(animation);

        animation.addUpdateListener(this);
    }

    @Override
    public final void onValueChanged() {
        this.pathValid = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public final void setContents(List contentsBefore, List contentsAfter) {
        ArrayList list = null;

        for (int i = 0; i < contentsBefore.size(); i++) {
            final Content content = (Content) contentsBefore.get(i);
            // This fill applies only type 1 trims. Subscribing to them means a trim change also
            // invalidates the cached path.
            if (content instanceof TrimPathContent && ((TrimPathContent) content).type == 1) {
                ((ArrayList) modifiers.items).add((TrimPathContent) content);
                ((TrimPathContent) content).addListener(this);
            } else if (content instanceof PathContent) {
                if (list == null) {
                    list = new ArrayList();
                }
                list.add((PathContent) content);
            }
        }

        // Stays null when no path content precedes this fill.
        animation.shapeModifiers = list;
    }

    @Override
    public final void addValueCallback(ValueCallback callback, Object property) {
        if (property == Property.SHAPE_PATH) {
            animation.setValueCallback(callback);
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath) {
        KeyPathResolver.resolve(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final Path getPath() {
        // A value callback can return a new path on any frame, so the cache is bypassed whenever
        // one is set.
        if (this.pathValid && this.animation.valueCallback == null)
            return this.path;

        this.path.reset();
        if (this.hidden) {
            this.pathValid = true;
            return this.path;
        }

        final Path pathX = (Path) animation.getValue();
        // Returns the empty, reset path without marking it valid, so the next call tries again.
        if (pathX == null) {
            return this.path;
        }

        path.set(pathX);
        // The fill type is forced to even-odd, so overlapping sub-paths cut holes instead of
        // adding up.
        path.setFillType(Path.FillType.EVEN_ODD);
        modifiers.apply(path);
        pathValid = true;
        return path;
    }
}
