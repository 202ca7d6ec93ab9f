/*
 * Builds the face tab binding. The constructor maps 17 slots in one pass over the tree, including
 * the included play-control binding at slot 2, and registers that binding with
 * setContainedBinding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each also act on the nested binding, so the two move together. mDirtyFlags uses two bits: 0x1 is
 * set when onFieldChange reports a change in the nested binding, and 0x2 is set by invalidateAll.
 * executeBindings clears both bits and runs the nested binding's pending work; it writes no view
 * of this layout directly.
 */
package com.selmenia.android.medoly.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.selmenia.android.medoly.BR;
import com.selmenia.android.medoly.R;

public class LayoutTabFaceBindingImpl extends LayoutTabFaceBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  static {
    // 17 slots are the root at 0, the LinearLayout at 1 that holds the include, the include at 2,
    // and views 3 to 16. setIncludes(1, ...) records that the view at index 1 contains
    // layout_main_control_play and that its binding goes into index 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(17);
    sIncludes.setIncludes(1, 
            new String[] {"layout_main_control_play"},
            new int[] {2},
            new int[] {R.layout.layout_main_control_play});
  }

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Indices 3 to 16 must match the casts in the private constructor. Slots 0 to 2 come from the
    // root and the include, not from this table.
    sViewsWithIds.put(R.id.albumArtViewPager, 3);
    sViewsWithIds.put(R.id.lyricsScrollView, 4);
    sViewsWithIds.put(R.id.lyricsLayout, 5);
    sViewsWithIds.put(R.id.faceControlLayout, 6);
    sViewsWithIds.put(R.id.lyricsOffsetTextView, 7);
    sViewsWithIds.put(R.id.lyricsBackwardButton, 8);
    sViewsWithIds.put(R.id.lyricsForwardButton, 9);
    sViewsWithIds.put(R.id.lyricsSyncToggleButton, 10);
    sViewsWithIds.put(R.id.lyricsTextDecreaseButton, 11);
    sViewsWithIds.put(R.id.lyricsTextIncreaseButton, 12);
    sViewsWithIds.put(R.id.lyricsSizeTextView, 13);
    sViewsWithIds.put(R.id.viewStyleImageButton, 14);
    sViewsWithIds.put(R.id.albumArtShowToggleButton, 15);
    sViewsWithIds.put(R.id.lyricsShowToggleButton, 16);
  }

  public LayoutTabFaceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 must equal the size given to IncludedLayouts, or the include at index 2 would have no
    // slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private LayoutTabFaceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the local field count. The nested binding is the one observed field, with local id
    // 0, which onFieldChange handles.
    super(bindingComponent, root, 1
        , (android.widget.ToggleButton) bindings[15]
        , (com.selmenia.android.medoly.presentation.ui.main.HackyVerticalViewPager) bindings[3]
        , (android.widget.RelativeLayout) bindings[6]
        , (com.selmenia.android.medoly.presentation.ui.main.view.FaceTabView) bindings[0]
        , (com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding) bindings[2]
        , (android.widget.ImageButton) bindings[8]
        , (android.widget.ImageButton) bindings[9]
        , (android.widget.LinearLayout) bindings[5]
        , (com.selmenia.android.medoly.presentation.ui.main.view.OutlineTextView) bindings[7]
        , (android.widget.ScrollView) bindings[4]
        , (android.widget.ToggleButton) bindings[16]
        , (com.selmenia.android.medoly.presentation.ui.main.view.OutlineTextView) bindings[13]
        , (android.widget.ToggleButton) bindings[10]
        , (android.widget.ImageButton) bindings[11]
        , (android.widget.ImageButton) bindings[12]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.ImageButton) bindings[14]
        );
    this.faceLayout.setTag(null);
    // Records this binding as the container of the included play-control binding.
    setContainedBinding(this.faceMediaPlayControlLayout);
    this.mediaControlLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is flag 1 in the mapping below. Invalidating the nested binding too makes sure both
        // layouts rebind, not only the outer one.
        mDirtyFlags = 0x2L;
    }
    faceMediaPlayControlLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Even when the outer flags are 0, the outer binding still reports pending work while the
    // included binding has changes it has not yet executed.
    if (faceMediaPlayControlLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the same owner on so the included binding follows the same lifecycle as the outer
    // one.
    faceMediaPlayControlLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Local id 0 is faceMediaPlayControlLayout. Any other id is not observed and falls
            // through to false.
            return onChangeFaceMediaPlayControlLayout((com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeFaceMediaPlayControlLayout(LayoutMainControlPlayBinding FaceMediaPlayControlLayout, int fieldId) {
    switch (fieldId) {
      // Only BR._all sets a bit. For example, if the flags are 0 and BR._all arrives, they become
      // 0x1, hasPendingBindings returns true, and returning true tells the base class a rebind is
      // needed. Other field ids leave the flags alone and return false.
      case BR._all: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // The flags are cleared before the nested binding runs, so a change reported during that call
    // sets a fresh bit instead of being wiped out afterwards.
    executeBindingsOn(faceMediaPlayControlLayout);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): faceMediaPlayControlLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
