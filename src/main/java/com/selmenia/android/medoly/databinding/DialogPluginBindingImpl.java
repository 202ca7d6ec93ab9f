/*
 * Concrete binding for dialog_plugin that resolves all thirteen identified views in one walk over
 * the tree and passes them to DialogPluginBinding. The root is a RelativeLayout held privately in
 * mboundView0. Because the layout declares no variables or observed fields, the only state is a
 * dirty flag that invalidateAll sets and executeBindings clears, with hasPendingBindings reporting
 * whether a pass is still due.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class DialogPluginBindingImpl extends DialogPluginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for mapBindings; 1 to 13 go to identified views and 0 to the root, which is why
     * the array size is 14.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pluginDialogScrollView, 1);
        sViewsWithIds.put(R.id.pluginDialogLayout, 2);
        sViewsWithIds.put(R.id.pluginDescriptionTextView, 3);
        sViewsWithIds.put(R.id.pluginExecuteLayout, 4);
        sViewsWithIds.put(R.id.pluginClassDivider1, 5);
        sViewsWithIds.put(R.id.pluginExecuteTextView, 6);
        sViewsWithIds.put(R.id.pluginEventLayout, 7);
        sViewsWithIds.put(R.id.pluginEventTextView, 8);
        sViewsWithIds.put(R.id.pluginEventEnableCheckBox, 9);
        sViewsWithIds.put(R.id.pluginOpenLayout, 10);
        sViewsWithIds.put(R.id.pluginLaunchAppButton, 11);
        sViewsWithIds.put(R.id.pluginLaunchInfoButton, 12);
        sViewsWithIds.put(R.id.pluginLaunchStoreButton, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogPluginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds the array first so the private constructor can pass typed views to super, which
        // must be its first call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogPluginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order, not slot order: pluginClassDivider1 is the
        // first argument and comes from bindings[5], while pluginDialogScrollView, slot 1, is the
        // fourth.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag, then stores this binding on root so lookups by view return this
        // instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so hasPendingBindings is true right after
        // construction until executeBindings runs.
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id without storing it, since the layout has none.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags under the lock; there are no expressions to apply to the views.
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
