/*
 * Drives a FloatingActionButton's vertical offset from the position of an AppBarLayout in the same
 * CoordinatorLayout. layoutDependsOn registers the app bar, and each time it moves,
 * onDependentViewChanged recomputes the offset from its y position and the toolbar height cached
 * at construction.
 */
package com.evvozo.a8rent.CustomLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Moves the FAB off screen in proportion to how far the app bar has scrolled
public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    /**
     * Read once from Utils when the behavior is inflated, then used as the divisor of the ratio.
     */
    private int toolbarHeight;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toolbarHeight = Utils.getToolbarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // Float divided by int gives a float ratio, e.g. y -28 over a height of 56 is -0.5;
            // with a 56 px FAB and a 16 px margin, distanceToScroll is 72 and the translation is
            // -72 * -0.5 = 36, pushing the FAB down.
            float ratio = dependency.getY()/toolbarHeight;
            child.setTranslationY(-distanceToScroll * ratio);
        }
        // Returns true for any dependency, telling CoordinatorLayout that the child's position
        // changed.
        return true;
    }

}
