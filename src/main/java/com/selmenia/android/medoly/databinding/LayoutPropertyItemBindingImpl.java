/*
 * Links the property item layout's views to the typed fields of its abstract binding. A static
 * table places eight view ids in slots 1 to 8, and mapBindings fills a nine-slot array whose slot
 * 0 is the root RelativeLayout. The private constructor casts the slots in the order of the
 * superclass parameters. Nothing is observed, so the flag word only marks a pending pass:
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

public class LayoutPropertyItemBindingImpl extends LayoutPropertyItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 and 2 are cast to TextView in the constructor, and slots 3 to 8 are cast to
        // ImageView.
        sViewsWithIds.put(R.id.propertyKey, 1);
        sViewsWithIds.put(R.id.propertyValue, 2);
        sViewsWithIds.put(R.id.propertyChangeImageView, 3);
        sViewsWithIds.put(R.id.propertyViewImageView, 4);
        sViewsWithIds.put(R.id.propertyShareImageView, 5);
        sViewsWithIds.put(R.id.propertyWebImageView, 6);
        sViewsWithIds.put(R.id.propertySearchImageView, 7);
        sViewsWithIds.put(R.id.propertyCopyImageView, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public LayoutPropertyItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root in slot 0 and the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutPropertyItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order. So bindings[3]
        // becomes propertyChangeImageView and bindings[8] becomes propertyCopyImageView, then
        // bindings[1] becomes propertyKey.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the marker tag on the root that mapBindings used; setRootTag then records this
        // binding there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Moves the flags from all ones to 0x1 and requests the first rebind.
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
            // True from construction until an executeBindings pass zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id is reported as set; the argument is ignored.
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
            // The pass only zeroes the flags and writes nothing to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
