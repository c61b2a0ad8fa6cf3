/*
 * View binding for a native ad layout. bind checks that eleven required child views exist under
 * the given view, looking them up by id in a fixed order, and wraps the root cast to NativeAdView.
 * The lookups form a nested chain, so the first missing view stops the search and ends in one
 * shared throw whose message names the resource of the last id tried.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.fensatec.proxy.application.R;

public final class NativeAdBinding implements ViewBinding {
    @NonNull
    public final NativeAdView root;

    /**
     * bind passes the same object as both rootView and nativeAdView.
     */
    public NativeAdBinding(@NonNull NativeAdView rootView,
                            @NonNull TextView adNotificationView,
                            @NonNull ConstraintLayout background,
                            @NonNull TextView body,
                            @NonNull ConstraintLayout content,
                            @NonNull Button cta,
                            @NonNull ImageView icon,
                            @NonNull ConstraintLayout middle,
                            @NonNull NativeAdView nativeAdView,
                            @NonNull TextView primary,
                            @NonNull RatingBar ratingBar,
                            @NonNull LinearLayout rowTwo,
                            @NonNull TextView secondary) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public NativeAdView getRoot() {
        return root;
    }

    @NonNull
    public static NativeAdBinding bind(@NonNull View view) {
        // id is reassigned before every lookup, so after any failure it holds the id that was
        // missing, and the final exception reports that one.
        int id = R.id.ad_notification_view;
        TextView adNotificationView = ViewBindings.findChildViewById(view, id);
        if (adNotificationView != null) {
            id = R.id.background;
            ConstraintLayout background = ViewBindings.findChildViewById(view, id);
            if (background != null) {
                id = R.id.body;
                TextView body = ViewBindings.findChildViewById(view, id);
                if (body != null) {
                    id = R.id.content;
                    ConstraintLayout content = ViewBindings.findChildViewById(view, id);
                    if (content != null) {
                        id = com.fensatec.proxy.application.R.id.cta;
                        Button cta = ViewBindings.findChildViewById(view, id);
                        if (cta != null) {
                            id = R.id.icon;
                            ImageView icon = ViewBindings.findChildViewById(view, id);
                            if (icon != null) {
                                id = com.google.android.material.R.id.middle;
                                ConstraintLayout middle = ViewBindings.findChildViewById(view, id);
                                if (middle != null) {
                                    // The cast runs only after seven lookups have succeeded. A
                                    // view of another type that has those children therefore fails
                                    // here with ClassCastException rather than with the
                                    // missing-view error.
                                    NativeAdView nativeAdView = (NativeAdView) view;
                                    id = com.fensatec.proxy.application.R.id.primary;
                                    TextView primary = ViewBindings.findChildViewById(view, id);
                                    if (primary != null) {
                                        id = com.fensatec.proxy.application.R.id.rating_bar;
                                        RatingBar ratingBar = ViewBindings.findChildViewById(view, id);
                                        if (ratingBar != null) {
                                            id = com.fensatec.proxy.application.R.id.row_two;
                                            LinearLayout rowTwo = ViewBindings.findChildViewById(view, id);
                                            if (rowTwo != null) {
                                                id = com.fensatec.proxy.application.R.id.secondary;
                                                TextView secondary = ViewBindings.findChildViewById(view, id);
                                                if (secondary != null) {
                                                    return new NativeAdBinding(nativeAdView, adNotificationView, background, body, content, cta, icon, middle, nativeAdView, primary, ratingBar, rowTwo, secondary);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the resource name for id is resolved
        // through the view's own resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
