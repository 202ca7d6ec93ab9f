/*
 * Concrete binding for medoly_app_widget2. It maps the view tree into 17 numbered slots, casts
 * them into the parent's fields, and keeps pending work in one dirty-flag word. No variables or
 * observable fields are involved, so invalidateAll only marks the binding dirty and asks for a
 * rebind, and executeBindings only clears that mark.
 */
package com.selmenia.android.medoly.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class MedolyAppWidget2BindingImpl extends MedolyAppWidget2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each listed id names the slot mapBindings fills with that view. For example,
     * widgetMediaNextButton lands in slot 16 and is passed on as widgetMediaNextButton. Without
     * linearLayout, every index after the album art is one lower than in the first widget's table.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.widgetContentLayout, 1);
        sViewsWithIds.put(R.id.widgetAlbumArtImageView, 2);
        sViewsWithIds.put(R.id.widgetInfoLayout, 3);
        sViewsWithIds.put(R.id.widgetTitleTextView, 4);
        sViewsWithIds.put(R.id.widgetAlbumTextView, 5);
        sViewsWithIds.put(R.id.widgetArtistTextView, 6);
        sViewsWithIds.put(R.id.widgetControlLayout, 7);
        sViewsWithIds.put(R.id.widgetQueueLayout, 8);
        sViewsWithIds.put(R.id.widgetSequenceOrderImage, 9);
        sViewsWithIds.put(R.id.widgetSequencePlayedImage, 10);
        sViewsWithIds.put(R.id.widgetSequenceCompletedImage, 11);
        sViewsWithIds.put(R.id.widgetSequenceLoopImage, 12);
        sViewsWithIds.put(R.id.widgetQueueNoTextView, 13);
        sViewsWithIds.put(R.id.widgetMediaPrevButton, 14);
        sViewsWithIds.put(R.id.widgetMediaPlayButton, 15);
        sViewsWithIds.put(R.id.widgetMediaNextButton, 16);
    }

    public MedolyAppWidget2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 17 slots run from 0 to 16. Slot 0 is not in the id table; it takes the tagged root
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private MedolyAppWidget2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order must match the parent constructor's parameters. bindings[0], the root,
        // becomes widgetBackLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's plain tag left from mapping. setRootTag then stores this binding on
        // the root view so it can be found from that view.
        this.widgetBackLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero mDirtyFlags means work is pending. The all-ones initial value is
                // replaced by 0x1 here, which is the only bit this class sets.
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
     * With 0 local fields given to the parent, there is nothing observed, so the result is always
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write into views, so resetting the flag to 0 is the whole
            // rebind. hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private   long mDirtyFlags = 0xffffffffffffffffL;
}
