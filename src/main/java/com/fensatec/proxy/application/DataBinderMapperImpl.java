/*
 * Data binding mapper that turns the main_fragment layout into a MainFragmentBinding and
 * translates binding ids and layout tags. A layout resource id is first mapped to an internal
 * constant through LAYOUT_ID_MAP; getDataBinder then checks the root view's tag before building
 * the binding. Through collectDependencies it chains to the base adapters mapper.
 */
package com.fensatec.proxy.application;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.MainFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_MAINFRAGMENT = 1;
    /**
     * Maps a layout resource id to an internal constant; ids not in it read as 0, which the
     * binders treat as unknown.
     */
    public static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(1);

    public static class InnerBrLookup {
        /**
         * Binding id to property name; ids 0 to 2 only.
         */
        public static final SparseArray<String> sKeys = new SparseArray<>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "activity");
            sKeys.put(2, "model");
        }
    }

    public static class InnerLayoutIdLookup {
        /**
         * Layout tag string to layout resource id, used by getLayoutId.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<>(1);

        static {
            sKeys.put("layout/main_fragment_0", R.layout.main_fragment);
        }
    }

    static {
        LAYOUT_ID_MAP.put(R.layout.main_fragment, LAYOUT_MAINFRAGMENT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so a layout not in the map skips to the
        // null return.
        int id = LAYOUT_ID_MAP.get(layoutId);
        if (id > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // A known layout with no root tag is an error rather than a null result.
                throw new RuntimeException("view must have a tag");
            }
            switch (id) {
                case LAYOUT_MAINFRAGMENT:
                    // The tag must equal "layout/main_fragment_0" exactly; any other tag for this
                    // layout throws.
                    if ("layout/main_fragment_0".equals(tag)) {
                        return new MainFragmentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for main_fragment is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This overload never builds a binding: it returns null for a null or empty array, an
        // unknown layout or a tagged first view, and throws only when a known layout's first view
        // has no tag.
        if (views == null || views.length == 0 || LAYOUT_ID_MAP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            // Null and unknown tags both give 0.
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id outside 0 to 2.
        return InnerBrLookup.sKeys.get(localId);
    }
}
