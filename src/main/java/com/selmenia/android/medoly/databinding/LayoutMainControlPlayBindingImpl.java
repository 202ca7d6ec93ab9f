/*
 * Concrete binding for the play-control layout: it holds eleven views and has no data expressions.
 * Its constructor maps the view tree into slots, passes the views to the abstract binding and then
 * requests a rebind. That rebind only clears the dirty flag, so pending bindings exist only
 * between construction and the first executeBindings.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class LayoutMainControlPlayBindingImpl extends LayoutMainControlPlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives child view ids slots 1 to 10. Slot 0 is the root MediaPlayBar, so mapBindings needs
     * eleven slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sequenceButtonLayout, 1);
        sViewsWithIds.put(R.id.sequenceButton, 2);
        sViewsWithIds.put(R.id.sequenceOrderImageView, 3);
        sViewsWithIds.put(R.id.sequencePlayedImageView, 4);
        sViewsWithIds.put(R.id.sequenceCompletedImageView, 5);
        sViewsWithIds.put(R.id.sequenceLoopImageView, 6);
        sViewsWithIds.put(R.id.prevButton, 7);
        sViewsWithIds.put(R.id.playPauseButton, 8);
        sViewsWithIds.put(R.id.nextButton, 9);
        sViewsWithIds.put(R.id.searchButton, 10);
    }

    public LayoutMainControlPlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the eleven-slot array from the root's tree. No layouts are included,
        // so sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LayoutMainControlPlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots follow the constructor's alphabetical order, not slot order. For example,
        // nextButton comes from slot 9, playPauseButton from 8 and prevButton from 7, so the
        // second argument is slot 9.
        super(bindingComponent, root, 0
            , (com.selmenia.android.medoly.presentation.ui.main.view.MediaPlayBar) bindings[0]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // Clears the layout tag on the root (slot 0) before setRootTag attaches this binding to
        // it.
        this.mediaPlayBarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value, which was set after super() returned,
                // with 1, then schedules executeBindings.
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
        // Returns false because no fields are observed, so nothing here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing bound, this step only resets the flag, after which hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
