/*
 * Concrete binding for the seek-control layout: it finds its nine views once and binds no data.
 * The constructor maps the view tree, hands the views to the abstract binding and marks everything
 * dirty. executeBindings just clears that flag, so hasPendingBindings is true only until the first
 * scheduled bind.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class LayoutMainControlSeekBindingImpl extends LayoutMainControlSeekBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns child view ids slots 1 to 8. Slot 0 is the MediaSeekBar root, so mapBindings is
     * given nine slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mediaRewindButton, 1);
        sViewsWithIds.put(R.id.mediaSeekLoopPositionAImageView, 2);
        sViewsWithIds.put(R.id.mediaSeekLoopPositionBImageView, 3);
        sViewsWithIds.put(R.id.mediaSeekBar, 4);
        sViewsWithIds.put(R.id.playTimeTextView, 5);
        sViewsWithIds.put(R.id.endTimeTextView, 6);
        sViewsWithIds.put(R.id.mediaSeekRateTextView, 7);
        sViewsWithIds.put(R.id.mediaForwardButton, 8);
    }

    public LayoutMainControlSeekBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and fills the nine slots. sIncludes is null because
        // nothing is included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutMainControlSeekBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in constructor order, not slot order: endTimeTextView comes from slot 6,
        // mediaForwardButton from 8 and mediaRewindButton from 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.SeekBar) bindings[4]
            , (com.selmenia.android.medoly.presentation.ui.main.view.MediaSeekBar) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Slot 0 is the root, whose layout tag is cleared before setRootTag stores this binding on
        // it.
        this.mediaSeekBarLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value, which was set after super() returned, with 1.
                // requestRebind then schedules executeBindings.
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
        // Returns false because no fields are observed, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so this only resets the flag, and hasPendingBindings then
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
