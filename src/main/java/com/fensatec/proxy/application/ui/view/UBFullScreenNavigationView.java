/*
 * Widens a navigation drawer to the full screen width. Each constructor registers a global layout
 * listener. After every layout pass of the tree, it compares the drawer's width with
 * ScreenUtils.getScreenWidth and rewrites the layout params when they differ.
 */
package com.fensatec.proxy.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import unnamed.ScreenUtils;

public class UBFullScreenNavigationView extends NavigationView {

    public UBFullScreenNavigationView(Context context) {
        super(context);
        registerLayoutListener(context);
    }

    public UBFullScreenNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener(context);
    }

    public UBFullScreenNavigationView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLayoutListener(context);
    }

    public final void registerLayoutListener(final Context context) {
        // The listener is never removed, so the width is checked again on every layout pass of the
        // tree.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setFullScreenWidth(context);
                    }
                });
    }

    public void setFullScreenWidth(Context context) {
        // The cast requires the view's parent to be a DrawerLayout; other layout params throw
        // ClassCastException.
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Setting the params requests another layout, whose listener call would set them again
        // without end; they are set only when the width is not yet the screen width.
        if (layoutParams.width != screenWidth) {
            layoutParams.width = screenWidth;
            setLayoutParams(layoutParams);
        }
    }
}
