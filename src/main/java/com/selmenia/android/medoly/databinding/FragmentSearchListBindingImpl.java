/*
 * Binds the search list layout, whose two included layouts, a header and a footer, get their own
 * bindings from mapBindings and are kept as children. Invalidation, pending checks, lifecycle
 * owners and rebinds all pass from this binding down to both children. A change reported by a
 * child sets a dirty bit here. mDirtyFlags uses 0x1 for the header, 0x2 for the footer and 0x4 for
 * a full invalidation, all guarded by the instance lock.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class FragmentSearchListBindingImpl extends FragmentSearchListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size of 9 matches the bindings array. setIncludes attaches both includes under the
        // root at slot 0, pairing each include tag string with its layout, and puts the header
        // binding in slot 1 and the footer in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0
            , new String[] {"layout_search_header", "layout_search_footer"}
            , new int[] {1, 2}
            , new int[] {R.layout.layout_search_header,
                R.layout.layout_search_footer});
        // Plain views take slots 3 to 8, after the two include slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.searchListView, 3);
        sViewsWithIds.put(R.id.searchLoadingLayout, 4);
        sViewsWithIds.put(R.id.searchLoadingProgressBar, 5);
        sViewsWithIds.put(R.id.searchLoadingTextView, 6);
        sViewsWithIds.put(R.id.searchNoFileLayout, 7);
        sViewsWithIds.put(R.id.searchNoFileTextView, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentSearchListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSearchListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 registers the header and footer as observed fields 0 and 1,
        // which the cases in onFieldChange match. The footer (slot 2) is passed before the header
        // (slot 1) to follow the base constructor's order.
        super(bindingComponent, root, 2
            , (com.selmenia.android.medoly.databinding.LayoutSearchFooterBinding) bindings[2]
            , (com.selmenia.android.medoly.databinding.LayoutSearchHeaderBinding) bindings[1]
            , (android.widget.ListView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes each child binding treat this one as its container, so a child's rebind request is
        // handled through this binding.
        setContainedBinding(this.searchFooterView);
        setContainedBinding(this.searchHeaderView);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidation bit 0x4, then invalidates both children so each
                // also rebinds its own views.
                mDirtyFlags = 0x4L;
        }
        searchHeaderView.invalidateAll();
        searchFooterView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change pending in either child also counts. With local flags at 0 and only the footer
        // dirty, this still returns true through the footer check.
        if (searchHeaderView.hasPendingBindings()) {
            return true;
        }
        if (searchFooterView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Hands the same lifecycle owner to both children, so observers inside them follow the
        // same lifecycle as this binding.
        searchHeaderView.setLifecycleOwner(lifecycleOwner);
        searchFooterView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the header and 1 is the footer, as registered by the count of 2 in the
        // constructor. Any other id returns false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSearchHeaderView((com.selmenia.android.medoly.databinding.LayoutSearchHeaderBinding) object, fieldId);
            case 1 :
                return onChangeSearchFooterView((com.selmenia.android.medoly.databinding.LayoutSearchFooterBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchHeaderView(com.selmenia.android.medoly.databinding.LayoutSearchHeaderBinding SearchHeaderView, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the whole child changed. ORing in 0x1 turns flags of 0x0 into 0x1,
            // so hasPendingBindings becomes true. Other field ids are ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeSearchFooterView(com.selmenia.android.medoly.databinding.LayoutSearchFooterBinding SearchFooterView, int fieldId) {
        switch (fieldId) {
            // Works like the header case but uses bit 0x2, so header and footer changes stay
            // distinguishable.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run, so a change reported during their
            // bindings sets a fresh bit instead of being wiped.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings right away, header first, then
        // footer.
        executeBindingsOn(searchHeaderView);
        executeBindingsOn(searchFooterView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchHeaderView
        flag 1 (0x2L): searchFooterView
        flag 2 (0x4L): null
    flag mapping end*/
}
