// Replacement for AnyLayer's DialogLayer: shows the content layout centred over a coloured
// background in a real android.app.Dialog, hands clicks on the given ids to their listeners and
// dismisses on demand, on a touch outside the content or on the back key as configured.
package per.goweii.anylayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DialogLayer {
    public interface OnClickListener {
        void onClick(DialogLayer layer, View view);
    }

    public interface OutsideTouchedListener {
        void outsideTouched();
    }

    private final Context context;
    private final List<OnClickListener> clickListeners = new ArrayList<>();
    private final List<int[]> clickIds = new ArrayList<>();
    private int contentLayout;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private int backgroundColorRes;
    private OutsideTouchedListener outsideTouchListener;
    private Dialog dialog;

    public DialogLayer(Context context) {
        this.context = context;
    }

    public DialogLayer contentView(int layout) {
        this.contentLayout = layout;
        return this;
    }

    /** Cancelable on a touch outside the content. */
    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    /** Cancelable with the back key. */
    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    /** Background colour (a colour resource). */
    public DialogLayer backgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /** Listener for a touch outside the content. */
    public DialogLayer outsideTouched(OutsideTouchedListener listener) {
        this.outsideTouchListener = listener;
        return this;
    }

    /** Listener for clicks on the views with the given ids. */
    public DialogLayer onClick(OnClickListener listener, int... ids) {
        clickListeners.add(listener);
        clickIds.add(ids);
        return this;
    }

    /** Shows the layer. */
    public void show() {
        FrameLayout background = new FrameLayout(context);
        if (backgroundColorRes != 0) background.setBackgroundColor(context.getResources().getColor(backgroundColorRes, context.getTheme()));
        View content = LayoutInflater.from(context).inflate(contentLayout, background, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) params.gravity = Gravity.CENTER;
        content.setClickable(true);
        background.addView(content);
        background.setOnClickListener(v -> {
            if (outsideTouchListener != null) outsideTouchListener.outsideTouched();
            if (cancelableOnTouchOutside) dismiss();
        });
        for (int i = 0; i < clickListeners.size(); i++) {
            final OnClickListener listener = clickListeners.get(i);
            for (int id : clickIds.get(i)) {
                View view = content.findViewById(id);
                if (view != null) view.setOnClickListener(v -> listener.onClick(this, v));
            }
        }
        // This stub shows the layer in an android.app.Dialog, while AnyLayer adds its layers to
        // the activity's decor view.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(background, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelableOnClickKeyBack);
        dialog.show();
    }

    /** Dismisses the layer. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
