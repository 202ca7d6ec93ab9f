/*
 * Maps the queue item layout's twelve tagged views onto the fields of its abstract binding. Twelve
 * ids take slots 1 to 12, and mapBindings fills a thirteen-slot array whose slot 0 is the root
 * ConstraintLayout. The private constructor casts the slots in the superclass's alphabetical
 * parameter order. No data is bound, so the flag word only says whether a pass is pending:
 * invalidateAll raises it and requests a rebind, and executeBindings clears it.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

public class LayoutQueueItemBindingImpl extends LayoutQueueItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1, 7, 8, 9, 10, 11 and 12 are cast to TextView, and slots 2 to 6 are cast to
        // ImageView; any change here must be matched in the private constructor.
        sViewsWithIds.put(R.id.queueItemNo, 1);
        sViewsWithIds.put(R.id.queueItemCurrentImageView, 2);
        sViewsWithIds.put(R.id.queueItemNextImageView, 3);
        sViewsWithIds.put(R.id.queueItemImage, 4);
        sViewsWithIds.put(R.id.queueItemNosaveImageView, 5);
        sViewsWithIds.put(R.id.queueItemBrokenImageView, 6);
        sViewsWithIds.put(R.id.queueItemTitle, 7);
        sViewsWithIds.put(R.id.queueItemAlbum, 8);
        sViewsWithIds.put(R.id.queueItemTrack, 9);
        sViewsWithIds.put(R.id.queueItemArtist, 10);
        sViewsWithIds.put(R.id.queueItemYear, 11);
        sViewsWithIds.put(R.id.queueItemTime, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutQueueItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LayoutQueueItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes queueItemAlbum first, so slot 8 leads the list. queueItemArtist
        // follows with slot 10, and the list ends with queueItemYear in slot 11.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the marker tag that mapBindings read from the root; setRootTag then attaches
        // this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags from all ones to 0x1 and schedules the first executeBindings pass.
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
            // Reports a pending pass until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id without storing the value.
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
            // Clears the flags only; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
