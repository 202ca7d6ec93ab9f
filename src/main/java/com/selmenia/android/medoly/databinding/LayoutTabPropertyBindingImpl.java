/*
 * Builds the property tab binding. mapBindings walks the root once and fills two slots: the
 * PropertyTabView root at 0 and the list view at 1. These are passed to LayoutTabPropertyBinding.
 * Nothing is bound to either view, so the work is limited to mDirtyFlags: invalidateAll sets it,
 * executeBindings clears it and hasPendingBindings reads it, all under a lock on the binding.
 */
package com.selmenia.android.medoly.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class LayoutTabPropertyBindingImpl extends LayoutTabPropertyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 1 for the list view. Slot 0 is the root, and the cast in the private constructor
    // depends on this index.
    sViewsWithIds.put(R.id.propertyListView, 1);
  }

  public LayoutTabPropertyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 is the array size: the root plus the single id in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private LayoutTabPropertyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.selmenia.android.medoly.presentation.ui.main.view.PropertyTabView) bindings[0]
        , (se.emilsjolander.stickylistheaders.StickyListHeadersListView) bindings[1]
        );
    // Clears the root's plain tag before setRootTag attaches this binding to the view.
    this.propertyLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag. It keeps hasPendingBindings true until the next executeBindings.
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
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Resetting to 0 is the whole pass, because no view in this layout takes bound values.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
