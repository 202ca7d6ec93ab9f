/*
 * Connects the insert-action dialog layout to typed view fields. The public constructor has
 * mapBindings walk the root view and fill a 16-slot array. The private constructor hands those
 * views to the parent class and marks the binding dirty. The rebind it requests runs
 * executeBindings, which only clears the flag because no variables or expressions are bound.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

public class DialogInsertActionBindingImpl extends DialogInsertActionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root layout,
        // so the 15 ids fill slots 1 to 15 and the size passed to mapBindings is 16.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.insertActionDialogActionTextView, 1);
        sViewsWithIds.put(R.id.insertActionDialogShowCheckBox, 2);
        sViewsWithIds.put(R.id.insertActionDialogRadioGroup, 3);
        sViewsWithIds.put(R.id.insertActionDialogConfirmRadioButton, 4);
        sViewsWithIds.put(R.id.insertActionDialogAddRadioButton, 5);
        sViewsWithIds.put(R.id.insertActionDialogRenewRadioButton, 6);
        sViewsWithIds.put(R.id.insertActionDialogTextView, 7);
        sViewsWithIds.put(R.id.insertActionDialogExcludeOverlapCheckBox, 8);
        sViewsWithIds.put(R.id.insertActionDialogSortCheckBox, 9);
        sViewsWithIds.put(R.id.insertActionDialogPlayCheckBox, 10);
        sViewsWithIds.put(R.id.insertActionDialogReturnMainCheckBox, 11);
        sViewsWithIds.put(R.id.insertActionDialogSaveSettingsTextView, 12);
        sViewsWithIds.put(R.id.insertActionDialogSaveSettingsCheckBox, 13);
        sViewsWithIds.put(R.id.insertActionDialogCaptionTextView, 14);
        sViewsWithIds.put(R.id.insertActionDialogCaptionEditText, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogInsertActionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DialogInsertActionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array is in slot order but the parent takes views in field-name order, e.g.
        // bindings[15], the caption EditText, is the third view argument; 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.RadioGroup) bindings[3]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root; setRootTag then stores this binding on
        // root so a later bind on that view returns it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending, and bit 1 is the only bit this binding
                // uses.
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
        // No variables are declared, so the value is dropped and true comes back for every id.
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
            // Reset under the lock so hasPendingBindings reports false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
