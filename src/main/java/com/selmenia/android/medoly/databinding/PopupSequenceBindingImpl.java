/*
 * Looks up the views of one inflated layout once, at construction, and hands them to the
 * PopupSequenceBinding superclass as typed references; no variables or expressions are bound. The
 * public constructor runs mapBindings over the view tree using the resource-id-to-slot table built
 * in the static block. The private constructor then casts each slot to its widget type. After that
 * a single dirty flag records whether a rebind is pending: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reads it, each under the instance lock.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

public class PopupSequenceBindingImpl extends PopupSequenceBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped, so mapBindings receives null for them.
        sIncludes = null;
        // Maps each view resource id to its slot in the bindings array. Slots run 1 to 48 and slot
        // 0 is left for the root view, so a new view needs an unused slot and a matching rise in
        // the size passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.popupMenuScrollView, 1);
        sViewsWithIds.put(R.id.sequenceSpeedGroup, 2);
        sViewsWithIds.put(R.id.sequenceSpeedTextView, 3);
        sViewsWithIds.put(R.id.sequenceSpeedLayout, 4);
        sViewsWithIds.put(R.id.sequenceSpeedDownButton, 5);
        sViewsWithIds.put(R.id.sequenceSpeedEditText, 6);
        sViewsWithIds.put(R.id.sequenceSpeedXTextView, 7);
        sViewsWithIds.put(R.id.sequenceSpeedUpButton, 8);
        sViewsWithIds.put(R.id.sequenceLoopCountGroup, 9);
        sViewsWithIds.put(R.id.sequenceLoopCountLayout, 10);
        sViewsWithIds.put(R.id.sequenceLoopCountDownButton, 11);
        sViewsWithIds.put(R.id.sequenceLoopCountEditText, 12);
        sViewsWithIds.put(R.id.sequenceLoopCountUpButton, 13);
        sViewsWithIds.put(R.id.sequenceOrderGroup, 14);
        sViewsWithIds.put(R.id.sequenceOrderTextView, 15);
        sViewsWithIds.put(R.id.sequenceOrderNormalImageView, 16);
        sViewsWithIds.put(R.id.sequenceOrderNormalRadioButton, 17);
        sViewsWithIds.put(R.id.sequenceOrderShuffleImageView, 18);
        sViewsWithIds.put(R.id.sequenceOrderShuffleRadioButton, 19);
        sViewsWithIds.put(R.id.sequenceOrderRandomImageView, 20);
        sViewsWithIds.put(R.id.sequenceOrderRandomRadioButton, 21);
        sViewsWithIds.put(R.id.sequenceLoopGroup, 22);
        sViewsWithIds.put(R.id.sequenceLoopTextView, 23);
        sViewsWithIds.put(R.id.relativeLayout, 24);
        sViewsWithIds.put(R.id.sequenceLoopNoneImageView, 25);
        sViewsWithIds.put(R.id.sequenceLoopNoneRadioButton, 26);
        sViewsWithIds.put(R.id.sequenceLoopAllImageView, 27);
        sViewsWithIds.put(R.id.sequenceLoopAllRadioButton, 28);
        sViewsWithIds.put(R.id.sequenceLoopABImageView, 29);
        sViewsWithIds.put(R.id.sequenceLoopABRadioButton, 30);
        sViewsWithIds.put(R.id.sequencePlayedGroup, 31);
        sViewsWithIds.put(R.id.sequencePlayedTextView, 32);
        sViewsWithIds.put(R.id.sequencePlayedSkipImageView, 33);
        sViewsWithIds.put(R.id.sequencePlayedSkipRadioButton, 34);
        sViewsWithIds.put(R.id.sequencePlayedFillImageView, 35);
        sViewsWithIds.put(R.id.sequencePlayedFillRadioButton, 36);
        sViewsWithIds.put(R.id.sequencePlayedIgnoreImageView, 37);
        sViewsWithIds.put(R.id.sequencePlayedIgnoreRadioButton, 38);
        sViewsWithIds.put(R.id.sequenceCompletedGroup, 39);
        sViewsWithIds.put(R.id.sequenceCompletedTextView, 40);
        sViewsWithIds.put(R.id.sequenceCompletedStopImageView, 41);
        sViewsWithIds.put(R.id.sequenceCompletedStopRadioButton, 42);
        sViewsWithIds.put(R.id.sequenceCompletedRepeatImageView, 43);
        sViewsWithIds.put(R.id.sequenceCompletedRepeatRadioButton, 44);
        sViewsWithIds.put(R.id.sequenceCompletedSingleImageView, 45);
        sViewsWithIds.put(R.id.sequenceCompletedSingleRadioButton, 46);
        sViewsWithIds.put(R.id.popupMenuBalloon, 47);
        sViewsWithIds.put(R.id.popupMenuBalloonImageView, 48);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PopupSequenceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 49 covers slots 0 through 48; a slot of 49 or more in sViewsWithIds would fall
        // outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    private PopupSequenceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the first is slot 47,
        // the second slot 48, the third slot 1. Each cast throws ClassCastException if the view
        // found for that slot has another type. The 0 tells ViewDataBinding that no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.RelativeLayout) bindings[24]
            , (org.maripo.android.widget.DeepRadioGroup) bindings[39]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.RadioButton) bindings[44]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.RadioButton) bindings[46]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.RadioButton) bindings[42]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.RadioButton) bindings[30]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (org.maripo.android.widget.DeepRadioGroup) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.RadioButton) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (org.maripo.android.widget.DeepRadioGroup) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.RadioButton) bindings[21]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.RadioButton) bindings[36]
            , (org.maripo.android.widget.DeepRadioGroup) bindings[31]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.RadioButton) bindings[38]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.RadioButton) bindings[34]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // The root LinearLayout sits in slot 0 and is kept here because the superclass has no
        // field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the tag the root view carried from the layout; the next line tags root with this
        // binding instead, so a later lookup of the binding from root finds this object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings, so hasPendingBindings
        // reports true until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings also touch
        // under the same lock; requestRebind runs after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts. That includes the all-ones starting value, which the
            // constructor's invalidateAll replaces with 0x1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores nothing and reports true for every variableId and value, null included.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no observed field exists, so a change never leads to
        // a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flags is the whole pass; afterwards
            // hasPendingBindings returns false until invalidateAll runs again.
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
