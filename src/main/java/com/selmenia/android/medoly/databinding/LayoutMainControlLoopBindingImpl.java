/*
 * Concrete binding for the loop-control layout: it finds its views once and has no variables or
 * expressions to update. The constructor walks the view tree, hands the found views to the
 * abstract binding and then marks itself dirty. executeBindings only clears that mark, so
 * hasPendingBindings stays true from construction until the first scheduled bind runs.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class LayoutMainControlLoopBindingImpl extends LayoutMainControlLoopBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to a slot in the bindings array. Slot 0 is kept for the root, so the
     * ids take slots 1 to 5 of six.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mediaLoopPositionAButton, 1);
        sViewsWithIds.put(R.id.mediaLoopPositionASetImageButton, 2);
        sViewsWithIds.put(R.id.mediaLoopPositionSpacerView, 3);
        sViewsWithIds.put(R.id.mediaLoopPositionBSetImageButton, 4);
        sViewsWithIds.put(R.id.mediaLoopPositionBButton, 5);
    }

    public LayoutMainControlLoopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and fills a six-slot array using sViewsWithIds.
        // sIncludes is null because no layout is included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutMainControlLoopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in constructor parameter order, not slot order. For example,
        // mediaLoopPositionBButton takes slot 5 and its set button slot 4, while the spacer from
        // slot 3 goes last.
        super(bindingComponent, root, 0
            , (com.selmenia.android.medoly.presentation.ui.main.view.MediaLoopBar) bindings[0]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (android.view.View) bindings[3]
            );
        // Slot 0 is the root itself. Its layout tag is cleared, and then setRootTag records this
        // binding on the root view.
        this.mediaLoopBarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Field initialisers run after super() returns, so the all-ones starting value is
                // replaced by 1 here during construction. requestRebind schedules executeBindings
                // rather than running it at once.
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
        // Returns false because no fields are observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so running the bindings only clears the dirty mark and
            // makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
