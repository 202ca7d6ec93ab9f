/*
 * Wires the queue popup's twelve views into PopupTabQueueBinding. The static table gives each id
 * an index, mapBindings fills a 13-slot array from the root, and the private constructor casts the
 * slots into the superclass order before scheduling a pass. With no variables or observed fields,
 * executeBindings only resets the dirty flag, which invalidateAll and hasPendingBindings read
 * under the same lock.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class PopupTabQueueBindingImpl extends PopupTabQueueBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Indices 1 to 12 cover the views with ids and slot 0 the root LinearLayout, hence the 13
        // in the constructor; both must change together.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.popupMenuScrollView, 1);
        sViewsWithIds.put(R.id.tabQueueRecentlyPlayedTextView, 2);
        sViewsWithIds.put(R.id.tabQueueControlPlaylistTextView, 3);
        sViewsWithIds.put(R.id.tabQueueSavePlaylistTextView, 4);
        sViewsWithIds.put(R.id.tabQueueSortTextView, 5);
        sViewsWithIds.put(R.id.tabQueueEditModeLayout, 6);
        sViewsWithIds.put(R.id.tabQueueEditModeCheckBox, 7);
        sViewsWithIds.put(R.id.tabQueueEditModeTextView, 8);
        sViewsWithIds.put(R.id.tabQueueChangeStateTextView, 9);
        sViewsWithIds.put(R.id.tabQueueRemoveTextView, 10);
        sViewsWithIds.put(R.id.popupMenuBalloon, 11);
        sViewsWithIds.put(R.id.popupMenuBalloonImageView, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PopupTabQueueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PopupTabQueueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass constructor, not the indices: slot 9, the change-state
        // view, is the fourth argument, and the check box comes from slot 7.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag records this binding against root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks bit 0x1 dirty and requests a rebind, so the first pass runs even though nothing is
        // bound.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
