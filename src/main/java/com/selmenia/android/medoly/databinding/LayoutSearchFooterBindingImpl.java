/*
 * Builds the search footer binding from an already inflated root. The static table maps eight view
 * ids to slots 1 to 8, the public constructor has mapBindings fill a nine-slot array, and the
 * private constructor hands those slots to the superclass in its alphabetical parameter order. The
 * layout declares no variables, so the only state is a dirty flag: invalidateAll sets it and
 * requests a rebind, hasPendingBindings reads it, and executeBindings clears it.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binds the search footer with no variables. It only keeps view references and a dirty flag.
 */
public class LayoutSearchFooterBindingImpl extends LayoutSearchFooterBinding  {

    /**
     * Null means the layout has no included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is kept for the root, so the ids take slots 1 to 8.
        sViewsWithIds.put(R.id.searchUpDirectoryImageButton, 1);
        sViewsWithIds.put(R.id.searchHomeImageButton, 2);
        sViewsWithIds.put(R.id.searchFooterCheckLayout, 3);
        sViewsWithIds.put(R.id.searchAllItemCheckImageButton, 4);
        sViewsWithIds.put(R.id.searchAllItemUncheckImageButton, 5);
        sViewsWithIds.put(R.id.searchCheckedItemImageButton, 6);
        sViewsWithIds.put(R.id.searchCheckedItemTextView, 7);
        sViewsWithIds.put(R.id.searchCountTotalItemTextView, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public LayoutSearchFooterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the root plus eight views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutSearchFooterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: searchAllItemCheckImageButton sits in slot 4 but is the first view argument,
        // while searchUpDirectoryImageButton in slot 1 comes last; a mismatched index would assign
        // the wrong view or throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is cleared before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that a first rebind pass is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags locks on this, as in hasPendingBindings and
        // executeBindings.
        synchronized(this) {
                // There are no variables, so a single bit is enough to mark a pending rebind.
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
        // With zero local fields, no observable change can arrive, so false is returned and no
        // rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so this only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
