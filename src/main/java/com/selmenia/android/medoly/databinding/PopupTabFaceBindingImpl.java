/*
 * Concrete binding for the tab-face popup layout. It resolves 24 slots through the resource-id
 * table in its static block and passes slots 1 to 23 to PopupTabFaceBinding as typed fields. The
 * root LinearLayout in slot 0 is kept locally. Nothing is bound beyond view lookup: one dirty flag
 * set by invalidateAll and cleared by executeBindings is the only state.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

public class PopupTabFaceBindingImpl extends PopupTabFaceBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 23 are assigned here and slot 0 belongs to the root, so any added view needs
        // a new slot and a larger size in the constructor's mapBindings call.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.popupMenuScrollView, 1);
        sViewsWithIds.put(R.id.tabFaceViewStyleTextView, 2);
        sViewsWithIds.put(R.id.tabFaceAlbumArtShowLayout, 3);
        sViewsWithIds.put(R.id.tabFaceAlbumArtShowCheckBox, 4);
        sViewsWithIds.put(R.id.tabFaceAlbumArtShowTextView, 5);
        sViewsWithIds.put(R.id.tabFaceLyricsShowLayout, 6);
        sViewsWithIds.put(R.id.tabFaceLyricsShowCheckBox, 7);
        sViewsWithIds.put(R.id.tabFaceLyricsShowTextView, 8);
        sViewsWithIds.put(R.id.tabFaceLyricsSizeLayout, 9);
        sViewsWithIds.put(R.id.tabFaceLyricsSizeTitleTextView, 10);
        sViewsWithIds.put(R.id.tabFaceLyricsDecreaseImageButton, 11);
        sViewsWithIds.put(R.id.tabFaceLyricsSizeTextView, 12);
        sViewsWithIds.put(R.id.tabFaceLyricsIncreaseImageButton, 13);
        sViewsWithIds.put(R.id.tabFaceLyricsSyncLayout, 14);
        sViewsWithIds.put(R.id.tabFaceLyricsSyncCheckBox, 15);
        sViewsWithIds.put(R.id.tabFaceLyricsSyncTextView, 16);
        sViewsWithIds.put(R.id.tabFaceLyricsOffsetLayout, 17);
        sViewsWithIds.put(R.id.tabFaceLyricsOffsetTitleTextView, 18);
        sViewsWithIds.put(R.id.tabFaceLyricsBackImageButton, 19);
        sViewsWithIds.put(R.id.tabFaceLyricsOffsetTextView, 20);
        sViewsWithIds.put(R.id.tabFaceLyricsForwardImageButton, 21);
        sViewsWithIds.put(R.id.popupMenuBalloon, 22);
        sViewsWithIds.put(R.id.popupMenuBalloonImageView, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PopupTabFaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 covers slots 0 through 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private PopupTabFaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the superclass's alphabetical parameter order: the first argument is
        // slot 22 and the fourth is slot 4. A type mismatch at any slot throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag attaches this binding to root, so the
        // binding can later be found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending, so hasPendingBindings is true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; the lock shares mDirtyFlags safely with hasPendingBindings
                // and executeBindings.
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

    /**
     * Keeps no variables and returns true for any id or value.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, since the superclass was given a count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The only work in the pass, so hasPendingBindings turns false afterwards.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
