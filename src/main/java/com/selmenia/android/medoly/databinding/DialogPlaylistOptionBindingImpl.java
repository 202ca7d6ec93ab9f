/*
 * Concrete binding for dialog_playlist_option that walks the inflated tree once, collects the root
 * ScrollView and twelve identified views into an array, and hands them to the parent constructor
 * as typed fields. The layout binds no variables and observes no fields, so the dirty flag only
 * records whether a pass was requested: invalidateAll sets it and calls requestRebind, which
 * schedules executeBindings, and executeBindings just clears it.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class DialogPlaylistOptionBindingImpl extends DialogPlaylistOptionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings; slot 0 is kept for the
     * root, so the ids start at 1 and the array size passed below is 13.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialogPlaylistOptionNameTextView, 1);
        sViewsWithIds.put(R.id.dialogPlaylistOptionNameEditText, 2);
        sViewsWithIds.put(R.id.dialogPlaylistOptionDataTypeTextView, 3);
        sViewsWithIds.put(R.id.dialogPlaylistOptionDataTypeRadioGroup, 4);
        sViewsWithIds.put(R.id.dialogPlaylistOptionDataTypeM3uRadioButton, 5);
        sViewsWithIds.put(R.id.dialogPlaylistOptionDataTypeDefaultRadioButton, 6);
        sViewsWithIds.put(R.id.dialogPlaylistOptionPathTypeTextView, 7);
        sViewsWithIds.put(R.id.dialogPlaylistOptionPathTypeRadioGroup, 8);
        sViewsWithIds.put(R.id.dialogPlaylistOptionPathTypeRelativeRadioButton, 9);
        sViewsWithIds.put(R.id.dialogPlaylistOptionPathTypeAbsoluteRadioButton, 10);
        sViewsWithIds.put(R.id.dialogPlaylistOptionNoteNosaveTextView, 11);
        sViewsWithIds.put(R.id.dialogPlaylistOptionNoteStorageTextView, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public DialogPlaylistOptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[13]: index 0 holds the root, and indices 1 to 12 hold the
        // views whose ids appear in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DialogPlaylistOptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots in the parent's parameter order; for example the first argument is
        // bindings[6], the default data-type radio button, while bindings[1], the name label, is
        // the sixth. The 0 is the local field count.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioGroup) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioGroup) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        // Java runs the mDirtyFlags initializer after super returns, so the all-ones start value
        // is set before this body runs; invalidateAll below then narrows it to 0x1.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag on the root ScrollView, then setRootTag stores this binding on root so
        // DataBindingUtil can find the binding from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens under the lock on this
        // binding.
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
        // The layout has no variables, so nothing is stored and any id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply; the pass only marks the state clean, after which
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
