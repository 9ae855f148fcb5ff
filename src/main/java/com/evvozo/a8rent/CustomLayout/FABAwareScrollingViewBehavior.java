/*
 * Extends the app bar's scrolling-view behavior so the scrolling content also drives any
 * FloatingActionButton in the same CoordinatorLayout. Declaring FABs as dependencies in
 * layoutDependsOn is what lets onNestedPreScroll find them later through getDependencies.
 * Accepting vertical nested scrolls makes sure those pre-scroll callbacks arrive, and each
 * callback hides or shows the FABs by the sign of dy.
 */
package com.evvozo.a8rent.CustomLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class FABAwareScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * The two-argument constructor lets CoordinatorLayout create this behavior when a layout names
     * it as an attribute.
     */
    public FABAwareScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Keeps the parent's app bar dependency and adds FABs; without the FAB clause,
        // getDependencies below would never return them.
        return super.layoutDependsOn(parent, child, dependency) || (dependency instanceof FloatingActionButton);
    }
    // Accept vertical scrolls so that onNestedPreScroll gets invoked.
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes == ViewCompat.SCROLL_AXIS_VERTICAL) || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }



    // Hides the FAB on scroll down and shows it again on scroll up.
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // The parent runs first so the usual app bar handling of the scroll is kept; the FAB
        // toggling below never writes to consumed.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // A dy of zero matches neither branch, so the FABs keep whatever state they had.
        if (dy > 0) {
            List<View> dependencies = coordinatorLayout.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton) {
                    FloatingActionButton fab = (FloatingActionButton) view;
                    fab.hide();
                }
            }
        } else if (dy < 0) {
            List<View> dependencies = coordinatorLayout.getDependencies(child);
            for (View view : dependencies) {
                if (view instanceof FloatingActionButton) {
                    FloatingActionButton fab = (FloatingActionButton) view;
                    fab.show();
                }
            }
        }
    }

}
