/*
 * Concrete binding for R.layout.popup_loop. The public constructor has mapBindings collect the
 * root and the nine id-bearing views into a ten-slot array, and the private constructor casts each
 * slot to the field type PopupLoopBinding expects. The class keeps no variables and watches no
 * fields, so the rebind cycle only moves a dirty flag: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package com.selmenia.android.medoly.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class PopupLoopBindingImpl extends PopupLoopBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array; slot 0 is left for the
        // root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.popupLoopContentLayout, 1);
        sViewsWithIds.put(R.id.popupLoopBackLargeButton, 2);
        sViewsWithIds.put(R.id.popupLoopBackSmallButton, 3);
        sViewsWithIds.put(R.id.popupLoopPositionEditText, 4);
        sViewsWithIds.put(R.id.popupLoopPositionUnitTextView, 5);
        sViewsWithIds.put(R.id.popupLoopForwardSmallButton, 6);
        sViewsWithIds.put(R.id.popupLoopForwardLargeButton, 7);
        sViewsWithIds.put(R.id.popupMenuBalloon, 8);
        sViewsWithIds.put(R.id.popupMenuBalloonImageView, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with every bit set, so the binding counts as pending from construction; after that
     * only bit 0x1 is used.
     */
    private long mDirtyFlags = -1L;

    public PopupLoopBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PopupLoopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers follow the map above, not the parameter order. For example, the forward
        // small button comes from slot 6 and the forward large button from slot 7.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag lets the library find this binding
        // from the root view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
