/*
 * Binds the view-style dialog layout to typed view references. A static table gives each view id a
 * slot, the library's mapBindings walks the inflated tree into a 76-slot array, and the private
 * constructor casts each slot and passes it to the DialogViewStyleBinding superclass. No values
 * are pushed into views, so the rebind cycle only tracks a dirty flag: invalidateAll sets it and
 * schedules a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * nonzero. Every method here that reads or writes the flag does so while synchronized on this
 * binding.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

/**
 * Concrete binding: DialogViewStyleBinding holds the public view fields, and this class fills them
 * and supplies the rebind hooks.
 */
public class DialogViewStyleBindingImpl extends DialogViewStyleBinding {

    /**
     * No included sub-layout bindings are mapped, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot in the bindings array, and views whose id is not listed
     * here are not captured. Slot 0 is absent because the root ViewAnimator is placed by its
     * layout tag instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Built once when the class loads and only read afterwards. Slots run from 1 to 75 with no
        // gaps or repeats, which keeps every one inside the 76-slot array passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id viewStyleScrollView lands in bindings[1], and the private
        // constructor casts that slot to ScrollView.
        sViewsWithIds.put(R.id.viewStyleScrollView, 1);
        sViewsWithIds.put(R.id.viewStyleRadioGroup, 2);
        sViewsWithIds.put(R.id.viewStyleTopTableRow, 3);
        sViewsWithIds.put(R.id.viewStyleRatioTextView, 4);
        sViewsWithIds.put(R.id.viewStyleTopRadioButton, 5);
        sViewsWithIds.put(R.id.viewStyleTableSpaceView, 6);
        sViewsWithIds.put(R.id.viewStyleMiddleTableRow, 7);
        sViewsWithIds.put(R.id.viewStyleLeftRadioButton, 8);
        sViewsWithIds.put(R.id.viewStyleOverlayRadioButton, 9);
        sViewsWithIds.put(R.id.viewStyleRightRadioButton, 10);
        sViewsWithIds.put(R.id.viewStyleBottomTableRow, 11);
        sViewsWithIds.put(R.id.viewStyleBottomRadioButton, 12);
        sViewsWithIds.put(R.id.viewStyleHorizontalRatioSeekBar, 13);
        sViewsWithIds.put(R.id.viewStyleVerticalRatioSeekBarWrapper, 14);
        sViewsWithIds.put(R.id.viewStyleVerticalRatioSeekBar, 15);
        sViewsWithIds.put(R.id.viewStyleVerticalLeftSpacerView, 16);
        sViewsWithIds.put(R.id.viewStyleAlphaLayout, 17);
        sViewsWithIds.put(R.id.viewStyleAlphaPaleTextView, 18);
        sViewsWithIds.put(R.id.viewStyleAlphaDeepTextView, 19);
        sViewsWithIds.put(R.id.viewStyleAlphaValueTextView, 20);
        sViewsWithIds.put(R.id.viewStyleAlphaSeekBar, 21);
        sViewsWithIds.put(R.id.viewStyleExpandCheckBox, 22);
        sViewsWithIds.put(R.id.viewStyleLyricsScrollCheckBox, 23);
        sViewsWithIds.put(R.id.viewStylePlayControlShowCheckBox, 24);
        // divider is the one id here without a viewStyle or lyricsStyle prefix. Its slot, 25, is
        // the first view passed to the superclass constructor.
        sViewsWithIds.put(R.id.divider, 25);
        sViewsWithIds.put(R.id.viewStyleOverlayHideCheckbox, 26);
        sViewsWithIds.put(R.id.lyricsStyleScrollView, 27);
        sViewsWithIds.put(R.id.viewStyleBackgroundColorLayout, 28);
        sViewsWithIds.put(R.id.lyricsStyleBackgroundColorTitleTextView, 29);
        sViewsWithIds.put(R.id.lyricsStyleBackgroundColorValueTextView, 30);
        sViewsWithIds.put(R.id.lyricsStyleBackgroundColorImageView, 31);
        sViewsWithIds.put(R.id.viewStyleTextShadowColorLayout, 32);
        sViewsWithIds.put(R.id.lyricsStyleTextShadowColorTitleTextView, 33);
        sViewsWithIds.put(R.id.lyricsStyleTextShadowColorValueTextView, 34);
        sViewsWithIds.put(R.id.lyricsStyleTextShadowColorImageView, 35);
        sViewsWithIds.put(R.id.viewStyleTextColorUnplayedLayout, 36);
        sViewsWithIds.put(R.id.lyricsStyleTextColorUnplayedTitleTextView, 37);
        sViewsWithIds.put(R.id.lyricsStyleTextColorUnplayedValueTextView, 38);
        sViewsWithIds.put(R.id.lyricsStyleTextColorUnplayedImageView, 39);
        sViewsWithIds.put(R.id.viewStyleTextColorPlayedLayout, 40);
        sViewsWithIds.put(R.id.lyricsStyleTextColorPlayedTitleTextView, 41);
        sViewsWithIds.put(R.id.lyricsStyleTextColorPlayedValueTextView, 42);
        sViewsWithIds.put(R.id.lyricsStyleTextColorPlayedImageView, 43);
        sViewsWithIds.put(R.id.viewStyleTextColorPlayingLayout, 44);
        sViewsWithIds.put(R.id.lyricsStyleTextColorPlayingTitleTextView, 45);
        sViewsWithIds.put(R.id.lyricsStyleTextColorPlayingValueTextView, 46);
        sViewsWithIds.put(R.id.lyricsStyleTextColorPlayingImageView, 47);
        sViewsWithIds.put(R.id.viewStyleBackgroundColorPlayingLayout, 48);
        sViewsWithIds.put(R.id.lyricsStyleBackgroundColorPlayingTitleTextView, 49);
        sViewsWithIds.put(R.id.lyricsStyleBackgroundColorPlayingValueTextView, 50);
        sViewsWithIds.put(R.id.lyricsStyleBackgroundColorPlayingImageView, 51);
        sViewsWithIds.put(R.id.viewStyleBorderColorPlayingLayout, 52);
        sViewsWithIds.put(R.id.lyricsStyleBorderColorPlayingTitleTextView, 53);
        sViewsWithIds.put(R.id.lyricsStyleBorderColorPlayingValueTextView, 54);
        sViewsWithIds.put(R.id.lyricsStyleBorderColorPlayingImageView, 55);
        sViewsWithIds.put(R.id.viewStyleTextTypefaceLayout, 56);
        sViewsWithIds.put(R.id.lyricsStyleTextTypefaceTitleTextView, 57);
        sViewsWithIds.put(R.id.lyricsStyleTextTypefaceValueTextView, 58);
        sViewsWithIds.put(R.id.viewStyleTextStyleLayout, 59);
        sViewsWithIds.put(R.id.lyricsStyleTextStyleTitleTextView, 60);
        sViewsWithIds.put(R.id.lyricsStyleTextStyleValueTextView, 61);
        sViewsWithIds.put(R.id.viewStyleTextAlignLayout, 62);
        sViewsWithIds.put(R.id.lyricsStyleTextAlignTitleTextView, 63);
        sViewsWithIds.put(R.id.lyricsStyleTextAlignValueTextView, 64);
        sViewsWithIds.put(R.id.viewStyleTextNowrapLayout, 65);
        sViewsWithIds.put(R.id.lyricsStyleTextNowrapTitleTextView, 66);
        sViewsWithIds.put(R.id.lyricsStyleTextNowrapValueTextView, 67);
        sViewsWithIds.put(R.id.viewStyleTextNowrapCheckBox, 68);
        sViewsWithIds.put(R.id.viewStyleTextShadowUseLayout, 69);
        sViewsWithIds.put(R.id.lyricsStyleTextShadowUseTitleTextView, 70);
        sViewsWithIds.put(R.id.lyricsStyleTextShadowUseValueTextView, 71);
        sViewsWithIds.put(R.id.viewStyleTextShadowUseCheckBox, 72);
        sViewsWithIds.put(R.id.viewStylePresetLayout, 73);
        sViewsWithIds.put(R.id.lyricsStylePresetTitleTextView, 74);
        // To add a view, give it the next slot (76) here and raise the count passed to mapBindings
        // to match; otherwise the array has no room for it.
        sViewsWithIds.put(R.id.lyricsStylePresetValueTextView, 75);
    }

    /**
     * Entry point for an already inflated root view: it maps the tree first, then delegates to the
     * private constructor with the filled array.
     */
    public DialogViewStyleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 76 is the array length: slot 0 for the root plus slots 1 to 75 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the filled array so the tree walk runs once, before the superclass constructor stores
     * the views in its final fields.
     */
    private DialogViewStyleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable objects are watched. Each cast must
        // match the type of the view in that slot, and the argument order must follow the
        // superclass constructor's parameters. A wrong index gives a field the wrong view or fails
        // with ClassCastException. For example, bindings[0], the root, is passed last as the
        // ViewAnimator.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[25]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ImageView) bindings[55]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[75]
            , (android.widget.ScrollView) bindings[27]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[46]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[67]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.SeekBar) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[48]
            , (android.widget.RelativeLayout) bindings[52]
            , (android.widget.RadioButton) bindings[12]
            , (android.widget.TableRow) bindings[11]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.SeekBar) bindings[13]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.TableRow) bindings[7]
            , (android.widget.CheckBox) bindings[26]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.CheckBox) bindings[24]
            , (android.widget.RelativeLayout) bindings[73]
            , (org.maripo.android.widget.DeepRadioGroup) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.ScrollView) bindings[1]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[62]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.CheckBox) bindings[68]
            , (android.widget.RelativeLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.CheckBox) bindings[72]
            , (android.widget.RelativeLayout) bindings[69]
            , (android.widget.RelativeLayout) bindings[59]
            , (android.widget.RelativeLayout) bindings[56]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.TableRow) bindings[3]
            , (android.view.View) bindings[16]
            , (com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar) bindings[15]
            , (com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper) bindings[14]
            , (android.widget.ViewAnimator) bindings[0]
            );
        // Clears the root's layout marker tag after it has served to place the root at slot 0.
        this.viewStyleViewAnimator.setTag(null);
        // Stores this binding as the root's tag so that DataBindingUtil.getBinding can later
        // return it from the view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind; until that runs,
        // hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock lets a caller on another thread and the rebind pass see a consistent flag
        // value.
        synchronized(this) {
                // Any nonzero value means a rebind is pending. Bit 0 is the only flag this binding
                // uses, and setting it replaces the all-ones initial value.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock: requestRebind schedules executeBindings rather than running it
        // inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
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

    /**
     * No observable fields are registered (local field count 0), so no change notification can
     * require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole rebind. No view values are written, so the views
            // stay as the layout inflated them.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
