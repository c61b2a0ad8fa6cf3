/*
 * Pairs a view with a scroll-changed listener. register() attaches the listener to the
 * ViewTreeObserver the view returns at that moment, so scrolls in that tree reach it.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A scroll listener of a view's tree.
 */
public final class ViewScrollListener {
    private final View view;
    private final ViewTreeObserver.OnScrollChangedListener listener;

    public ViewScrollListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void register() {
        view.getViewTreeObserver().addOnScrollChangedListener(listener);
    }
}
