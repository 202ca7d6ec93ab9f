/*
 * Binds the playing-time dialog layout, whose root view is the RadioGroup itself. mapBindings
 * fills a 10-slot array in which the RadioGroup takes slot 0, and the views go to the parent in
 * field-name order. The dirty flag then drives a single rebind that does nothing, since the layout
 * binds no expressions.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

public class DialogPlayingTimeBindingImpl extends DialogPlayingTimeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The nine ids take slots 1 to 9 and the root takes slot 0, which gives the array size of
        // 10 below.
        sViewsWithIds.put(R.id.playingTimeDialogFixRadioButton, 1);
        sViewsWithIds.put(R.id.playingTimeDialogFixEditText, 2);
        sViewsWithIds.put(R.id.playingTimeDialogFixTextView, 3);
        sViewsWithIds.put(R.id.playingTimeDialogRateRadioButton, 4);
        sViewsWithIds.put(R.id.playingTimeDialogRateLowerTextView, 5);
        sViewsWithIds.put(R.id.playingTimeDialogRateValueTextView, 6);
        sViewsWithIds.put(R.id.playingTimeDialogRateUpperTextView, 7);
        sViewsWithIds.put(R.id.playingTimeDialogRateSeekBar, 8);
        sViewsWithIds.put(R.id.playingTimeDialogAtEndCheckBox, 9);
    }

    public DialogPlayingTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogPlayingTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // E.g. bindings[9], the at-end CheckBox, is the first view argument, and bindings[0] fills
        // the RadioGroup field because that group is the root.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.EditText) bindings[2]
            , (android.widget.RadioButton) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RadioGroup) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // The RadioGroup field is the root, so its tag is cleared through that field, with no
        // separate root field needed.
        this.playingTimeDialogRadioGroup.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the only flag in use; any nonzero value reports pending bindings.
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
        // No variables exist, so the value is ignored and true is returned for any id.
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
            // Clearing under the lock makes hasPendingBindings false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
