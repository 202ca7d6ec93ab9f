/*
 * Concrete binding for dialog_exit that maps each inflated view to its slot and passes the views
 * to DialogExitBinding. A static table pairs view ids with array slots, mapBindings fills a
 * 17-slot array from the root, and the private constructor hands the slots to the superclass in
 * its parameter order. The layout has no variables or expressions, so rebinding only clears the
 * dirty flags, guarded by this object's lock.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class DialogExitBindingImpl extends DialogExitBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its index in the array that mapBindings fills; slot 0 is not listed
     * because the root takes it.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, exitScrollView gets slot 1, and the private constructor then casts
        // bindings[1] to ScrollView for the exitScrollView parameter.
        sViewsWithIds.put(R.id.exitScrollView, 1);
        sViewsWithIds.put(R.id.exitCompleteQueueRadioButton, 2);
        sViewsWithIds.put(R.id.exitCompleteQueueBack, 3);
        sViewsWithIds.put(R.id.exitCountQueueRadioButton, 4);
        sViewsWithIds.put(R.id.exitCountQueueEditText, 5);
        sViewsWithIds.put(R.id.exitCountQueueBack, 6);
        sViewsWithIds.put(R.id.exitCountLoopRadioButton, 7);
        sViewsWithIds.put(R.id.exitCountLoopEditText, 8);
        sViewsWithIds.put(R.id.exitCountLoopBack, 9);
        sViewsWithIds.put(R.id.exitRemainRadioButton, 10);
        sViewsWithIds.put(R.id.exitRemainBack, 11);
        sViewsWithIds.put(R.id.exitEndTimeRadioButton, 12);
        sViewsWithIds.put(R.id.exitEndTimeBack, 13);
        sViewsWithIds.put(R.id.exitTimePicker, 14);
        sViewsWithIds.put(R.id.exitBack, 15);
        sViewsWithIds.put(R.id.exitDisableDialogCheckBox, 16);
    }

    public DialogExitBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots means the root in slot 0 plus the sixteen id entries numbered 1 to 16 above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DialogExitBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass parameters, not the slot numbers: exitBack is
        // first but reads slot 15, and exitRadioGroup reads slot 0, the root.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.view.View) bindings[9]
            , (android.widget.EditText) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.CheckBox) bindings[16]
            , (android.view.View) bindings[13]
            , (android.widget.RadioButton) bindings[12]
            , (org.maripo.android.widget.DeepRadioGroup) bindings[0]
            , (android.view.View) bindings[11]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TimePicker) bindings[14]
            );
        // Clears the layout tag on the root view once mapping has read it.
        this.exitRadioGroup.setTag(null);
        // Records this binding on the root so a later bind on the same view returns this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules a first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag field starts with all bits set, so hasPendingBindings reports true
                // until the first executeBindings; this resets it to the single bit 1 before a
                // rebind is requested.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings take, so
            // a change from another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is declared for this layout; every id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change notification never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to apply to the views; clearing the flags is the whole binding pass and
            // makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
