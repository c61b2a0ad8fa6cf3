/*
 * Pairs a view with a global-layout listener. register() attaches the listener to the
 * ViewTreeObserver the view returns at that moment, so it fires on later layout passes of that
 * tree.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A global layout listener of a view's tree.
 */
public final class ViewLayoutListener {
    private final View view;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    public ViewLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void register() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
}
