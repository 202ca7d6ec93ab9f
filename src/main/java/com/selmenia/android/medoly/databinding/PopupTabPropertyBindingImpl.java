/*
 * Finds the property popup's views in a root view and hands them to the superclass fields.
 * mapBindings fills a 9-slot array using the id-to-index table built in the static block, the
 * private constructor casts each slot into the superclass constructor, and invalidateAll then
 * schedules one pass. No variables or observable fields are bound, so that pass only clears the
 * dirty flag.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class PopupTabPropertyBindingImpl extends PopupTabPropertyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Indices 1 to 8 go to views with ids and slot 0 holds the root LinearLayout, which is why
        // mapBindings is told 9; a new id needs the next index and a larger count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.popupMenuScrollView, 1);
        sViewsWithIds.put(R.id.tabPropertyParamTextView, 2);
        sViewsWithIds.put(R.id.tabPropertySearchTextView, 3);
        sViewsWithIds.put(R.id.tabPropertyWebTextView, 4);
        sViewsWithIds.put(R.id.tabPropertyShareTextView, 5);
        sViewsWithIds.put(R.id.tabPropertyViewTextView, 6);
        sViewsWithIds.put(R.id.popupMenuBalloon, 7);
        sViewsWithIds.put(R.id.popupMenuBalloonImageView, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PopupTabPropertyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PopupTabPropertyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots reach the superclass in its parameter order, not index order: the text views go in
        // as 2, 3, 5, 6, 4, so slot 4 is passed last.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flag with bit 0x1 and requests a rebind, so
        // hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so clearing the flag under the same lock that invalidateAll uses
            // is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
