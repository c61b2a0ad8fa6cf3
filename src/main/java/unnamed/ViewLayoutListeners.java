/*
 * Static helpers that wrap a view and a global-layout or scroll-changed listener in
 * ViewLayoutListener or ViewScrollListener and call register on that wrapper; no reference to the
 * wrapper is kept here.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewLayoutListeners {
    public static final void addGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        new ViewLayoutListener(view, onGlobalLayoutListener).register();
    }

    public static final void addScrollListener(View view, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        new ViewScrollListener(view, onScrollChangedListener).register();
    }
}
