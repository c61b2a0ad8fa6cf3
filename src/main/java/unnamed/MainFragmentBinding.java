/*
 * Data binding class for a layout with two variables and no expressions. Each setter stores its
 * value, notifies listeners for its BR id and requests a rebind; setVariable routes ids 1 and 2 to
 * those setters with a cast and returns false for any other id. Because executeBindings does
 * nothing and hasPendingBindings always answers false, a rebind changes no view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout main_fragment (root tagged "layout/main_fragment_0") with the variables
 * activity (BR 1) and model (BR 2). The layout holds no binding expressions; the fragment looks its
 * views up by id.
 */
public class MainFragmentBinding extends ViewDataBinding {
    private static final int BR_ACTIVITY = 1;
    private static final int BR_MODEL = 2;

    @Nullable
    private Activity mActivity;
    @Nullable
    private ConnectViewModel mModel;

    public MainFragmentBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Tags the root view so the data binding library can find this binding from it.
        setRootTag(root);
        invalidateAll();
    }

    public void setActivity(@Nullable Activity activity) {
        this.mActivity = activity;
        notifyPropertyChanged(BR_ACTIVITY);
        requestRebind();
    }

    @Nullable
    public Activity getActivity() {
        return mActivity;
    }

    public void setModel(@Nullable ConnectViewModel model) {
        this.mModel = model;
        notifyPropertyChanged(BR_MODEL);
        requestRebind();
    }

    @Nullable
    public ConnectViewModel getModel() {
        return mModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR_ACTIVITY) {
            // A value of the wrong type throws ClassCastException here rather than making the
            // method return false.
            setActivity((Activity) variable);
        } else if (variableId == BR_MODEL) {
            setModel((ConnectViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
