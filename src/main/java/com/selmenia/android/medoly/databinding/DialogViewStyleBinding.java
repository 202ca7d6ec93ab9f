/*
 * Holds typed references to the views of the dialog_view_style layout and creates them through
 * AndroidX data binding. The abstract class keeps one final field per view, and a concrete
 * subclass must fill every one of them through the protected constructor. Callers get an instance
 * in one of two ways: a static inflate method builds a new view hierarchy, or bind wraps one that
 * already exists. The overloads that take no component fetch DataBindingUtil's default component
 * and forward to the deprecated overloads. Those overloads pass the fixed layout id to
 * ViewDataBinding's shared inflate or bind logic.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.selmenia.android.medoly.R;

import org.maripo.android.widget.DeepRadioGroup;

/**
 * Being abstract, this class is never created directly; the static factories return whatever
 * ViewDataBinding produces for R.layout.dialog_view_style, cast to this type. Every field is
 * public and final, so the set of referenced views is fixed for the life of the binding, while the
 * views themselves stay mutable.
 */
public abstract class DialogViewStyleBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods such as visibility or layout params apply without
   * a cast.
   */
  @NonNull
  public final View divider;

  /**
   * From here down to lyricsStyleTextTypefaceValueTextView the fields share the lyricsStyle
   * prefix, and their names group a Title and a Value TextView, sometimes with an ImageView, per
   * setting. The grouping exists only in the names; nothing in this class links the members of a
   * group.
   */
  @NonNull
  public final ImageView lyricsStyleBackgroundColorImageView;

  @NonNull
  public final ImageView lyricsStyleBackgroundColorPlayingImageView;

  @NonNull
  public final TextView lyricsStyleBackgroundColorPlayingTitleTextView;

  @NonNull
  public final TextView lyricsStyleBackgroundColorPlayingValueTextView;

  @NonNull
  public final TextView lyricsStyleBackgroundColorTitleTextView;

  @NonNull
  public final TextView lyricsStyleBackgroundColorValueTextView;

  @NonNull
  public final ImageView lyricsStyleBorderColorPlayingImageView;

  @NonNull
  public final TextView lyricsStyleBorderColorPlayingTitleTextView;

  @NonNull
  public final TextView lyricsStyleBorderColorPlayingValueTextView;

  @NonNull
  public final TextView lyricsStylePresetTitleTextView;

  @NonNull
  public final TextView lyricsStylePresetValueTextView;

  /**
   * One of two ScrollView fields, the other being viewStyleScrollView; they are distinct objects,
   * so code that scrolls or resets one must name the one it means.
   */
  @NonNull
  public final ScrollView lyricsStyleScrollView;

  @NonNull
  public final TextView lyricsStyleTextAlignTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextAlignValueTextView;

  @NonNull
  public final ImageView lyricsStyleTextColorPlayedImageView;

  @NonNull
  public final TextView lyricsStyleTextColorPlayedTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextColorPlayedValueTextView;

  @NonNull
  public final ImageView lyricsStyleTextColorPlayingImageView;

  @NonNull
  public final TextView lyricsStyleTextColorPlayingTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextColorPlayingValueTextView;

  @NonNull
  public final ImageView lyricsStyleTextColorUnplayedImageView;

  @NonNull
  public final TextView lyricsStyleTextColorUnplayedTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextColorUnplayedValueTextView;

  @NonNull
  public final TextView lyricsStyleTextNowrapTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextNowrapValueTextView;

  @NonNull
  public final ImageView lyricsStyleTextShadowColorImageView;

  @NonNull
  public final TextView lyricsStyleTextShadowColorTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextShadowColorValueTextView;

  @NonNull
  public final TextView lyricsStyleTextShadowUseTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextShadowUseValueTextView;

  @NonNull
  public final TextView lyricsStyleTextStyleTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextStyleValueTextView;

  @NonNull
  public final TextView lyricsStyleTextTypefaceTitleTextView;

  @NonNull
  public final TextView lyricsStyleTextTypefaceValueTextView;

  /**
   * The viewStyle fields hold the controls and row containers: SeekBars, CheckBoxes, RadioButtons,
   * TableRows and RelativeLayouts. This class attaches no listeners and sets no values; it only
   * stores the references.
   */
  @NonNull
  public final TextView viewStyleAlphaDeepTextView;

  @NonNull
  public final RelativeLayout viewStyleAlphaLayout;

  @NonNull
  public final TextView viewStyleAlphaPaleTextView;

  /**
   * Platform SeekBar, so its progress is read and written through the standard SeekBar API;
   * nothing here records or clamps its range.
   */
  @NonNull
  public final SeekBar viewStyleAlphaSeekBar;

  @NonNull
  public final TextView viewStyleAlphaValueTextView;

  @NonNull
  public final RelativeLayout viewStyleBackgroundColorLayout;

  @NonNull
  public final RelativeLayout viewStyleBackgroundColorPlayingLayout;

  @NonNull
  public final RelativeLayout viewStyleBorderColorPlayingLayout;

  /**
   * The Bottom, Left, Right, Top and Overlay radio buttons are each held as their own field, in
   * addition to the DeepRadioGroup field below.
   */
  @NonNull
  public final RadioButton viewStyleBottomRadioButton;

  /**
   * Three TableRow fields (Bottom, Middle, Top) are kept, so code that hides or shows a whole row
   * can use one of them without a view lookup.
   */
  @NonNull
  public final TableRow viewStyleBottomTableRow;

  /**
   * CheckBox fields expose their checked state through the standard CompoundButton API; the
   * binding neither reads nor stores that state.
   */
  @NonNull
  public final CheckBox viewStyleExpandCheckBox;

  /**
   * A standard horizontal SeekBar, kept alongside viewStyleVerticalRatioSeekBar, which comes from
   * the verticalseekbar library and has its own class.
   */
  @NonNull
  public final SeekBar viewStyleHorizontalRatioSeekBar;

  @NonNull
  public final RadioButton viewStyleLeftRadioButton;

  @NonNull
  public final CheckBox viewStyleLyricsScrollCheckBox;

  @NonNull
  public final TableRow viewStyleMiddleTableRow;

  @NonNull
  public final CheckBox viewStyleOverlayHideCheckbox;

  @NonNull
  public final RadioButton viewStyleOverlayRadioButton;

  @NonNull
  public final CheckBox viewStylePlayControlShowCheckBox;

  @NonNull
  public final RelativeLayout viewStylePresetLayout;

  /**
   * Typed as DeepRadioGroup from org.maripo rather than the platform RadioGroup, so any cast or
   * API call on it must match that type.
   */
  @NonNull
  public final DeepRadioGroup viewStyleRadioGroup;

  @NonNull
  public final TextView viewStyleRatioTextView;

  @NonNull
  public final RadioButton viewStyleRightRadioButton;

  /**
   * Second ScrollView field, separate from lyricsStyleScrollView.
   */
  @NonNull
  public final ScrollView viewStyleScrollView;

  /**
   * Like divider and viewStyleVerticalLeftSpacerView, held as a plain View with no narrower type.
   */
  @NonNull
  public final View viewStyleTableSpaceView;

  @NonNull
  public final RelativeLayout viewStyleTextAlignLayout;

  @NonNull
  public final RelativeLayout viewStyleTextColorPlayedLayout;

  @NonNull
  public final RelativeLayout viewStyleTextColorPlayingLayout;

  @NonNull
  public final RelativeLayout viewStyleTextColorUnplayedLayout;

  @NonNull
  public final CheckBox viewStyleTextNowrapCheckBox;

  @NonNull
  public final RelativeLayout viewStyleTextNowrapLayout;

  @NonNull
  public final RelativeLayout viewStyleTextShadowColorLayout;

  @NonNull
  public final CheckBox viewStyleTextShadowUseCheckBox;

  @NonNull
  public final RelativeLayout viewStyleTextShadowUseLayout;

  @NonNull
  public final RelativeLayout viewStyleTextStyleLayout;

  @NonNull
  public final RelativeLayout viewStyleTextTypefaceLayout;

  @NonNull
  public final RadioButton viewStyleTopRadioButton;

  @NonNull
  public final TableRow viewStyleTopTableRow;

  @NonNull
  public final View viewStyleVerticalLeftSpacerView;

  /**
   * VerticalSeekBar from the h6ah4i verticalseekbar library, which this file imports together with
   * its wrapper.
   */
  @NonNull
  public final VerticalSeekBar viewStyleVerticalRatioSeekBar;

  /**
   * Held apart from the VerticalSeekBar whose name it shares, so the wrapper and the bar are two
   * references that can be reached independently.
   */
  @NonNull
  public final VerticalSeekBarWrapper viewStyleVerticalRatioSeekBarWrapper;

  /**
   * Plain ViewAnimator; which child it shows is changed through the standard ViewAnimator API, and
   * no field here tracks the current child.
   */
  @NonNull
  public final ViewAnimator viewStyleViewAnimator;

  /**
   * Takes the binding component, the root view and the local field count, then every view in the
   * same order as the field declarations. Many parameters share a type such as TextView or
   * RelativeLayout. If two of them are passed in swapped order, the code still compiles but puts
   * each view in the other's field, so a caller must keep the order exact.
   */
  protected DialogViewStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView lyricsStyleBackgroundColorImageView,
      ImageView lyricsStyleBackgroundColorPlayingImageView,
      TextView lyricsStyleBackgroundColorPlayingTitleTextView,
      TextView lyricsStyleBackgroundColorPlayingValueTextView,
      TextView lyricsStyleBackgroundColorTitleTextView,
      TextView lyricsStyleBackgroundColorValueTextView,
      ImageView lyricsStyleBorderColorPlayingImageView,
      TextView lyricsStyleBorderColorPlayingTitleTextView,
      TextView lyricsStyleBorderColorPlayingValueTextView,
      TextView lyricsStylePresetTitleTextView, TextView lyricsStylePresetValueTextView,
      ScrollView lyricsStyleScrollView, TextView lyricsStyleTextAlignTitleTextView,
      TextView lyricsStyleTextAlignValueTextView, ImageView lyricsStyleTextColorPlayedImageView,
      TextView lyricsStyleTextColorPlayedTitleTextView,
      TextView lyricsStyleTextColorPlayedValueTextView,
      ImageView lyricsStyleTextColorPlayingImageView,
      TextView lyricsStyleTextColorPlayingTitleTextView,
      TextView lyricsStyleTextColorPlayingValueTextView,
      ImageView lyricsStyleTextColorUnplayedImageView,
      TextView lyricsStyleTextColorUnplayedTitleTextView,
      TextView lyricsStyleTextColorUnplayedValueTextView,
      TextView lyricsStyleTextNowrapTitleTextView, TextView lyricsStyleTextNowrapValueTextView,
      ImageView lyricsStyleTextShadowColorImageView,
      TextView lyricsStyleTextShadowColorTitleTextView,
      TextView lyricsStyleTextShadowColorValueTextView,
      TextView lyricsStyleTextShadowUseTitleTextView,
      TextView lyricsStyleTextShadowUseValueTextView,
      TextView lyricsStyleTextStyleTitleTextView, TextView lyricsStyleTextStyleValueTextView,
      TextView lyricsStyleTextTypefaceTitleTextView,
      TextView lyricsStyleTextTypefaceValueTextView, TextView viewStyleAlphaDeepTextView,
      RelativeLayout viewStyleAlphaLayout, TextView viewStyleAlphaPaleTextView,
      SeekBar viewStyleAlphaSeekBar, TextView viewStyleAlphaValueTextView,
      RelativeLayout viewStyleBackgroundColorLayout,
      RelativeLayout viewStyleBackgroundColorPlayingLayout,
      RelativeLayout viewStyleBorderColorPlayingLayout, RadioButton viewStyleBottomRadioButton,
      TableRow viewStyleBottomTableRow, CheckBox viewStyleExpandCheckBox,
      SeekBar viewStyleHorizontalRatioSeekBar, RadioButton viewStyleLeftRadioButton,
      CheckBox viewStyleLyricsScrollCheckBox, TableRow viewStyleMiddleTableRow,
      CheckBox viewStyleOverlayHideCheckbox, RadioButton viewStyleOverlayRadioButton,
      CheckBox viewStylePlayControlShowCheckBox, RelativeLayout viewStylePresetLayout,
      DeepRadioGroup viewStyleRadioGroup, TextView viewStyleRatioTextView,
      RadioButton viewStyleRightRadioButton, ScrollView viewStyleScrollView,
      View viewStyleTableSpaceView, RelativeLayout viewStyleTextAlignLayout,
      RelativeLayout viewStyleTextColorPlayedLayout, RelativeLayout viewStyleTextColorPlayingLayout,
      RelativeLayout viewStyleTextColorUnplayedLayout, CheckBox viewStyleTextNowrapCheckBox,
      RelativeLayout viewStyleTextNowrapLayout, RelativeLayout viewStyleTextShadowColorLayout,
      CheckBox viewStyleTextShadowUseCheckBox, RelativeLayout viewStyleTextShadowUseLayout,
      RelativeLayout viewStyleTextStyleLayout, RelativeLayout viewStyleTextTypefaceLayout,
      RadioButton viewStyleTopRadioButton, TableRow viewStyleTopTableRow,
      View viewStyleVerticalLeftSpacerView, VerticalSeekBar viewStyleVerticalRatioSeekBar,
      VerticalSeekBarWrapper viewStyleVerticalRatioSeekBarWrapper,
      ViewAnimator viewStyleViewAnimator) {
    // The first three arguments go to ViewDataBinding unchanged; the parent uses _localFieldCount
    // to size its table of observed local fields, so zero leaves no slots for observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores the reference it receives, not a copy, so a change made through a
    // field acts on that same view object.
    this.divider = divider;
    this.lyricsStyleBackgroundColorImageView = lyricsStyleBackgroundColorImageView;
    this.lyricsStyleBackgroundColorPlayingImageView = lyricsStyleBackgroundColorPlayingImageView;
    this.lyricsStyleBackgroundColorPlayingTitleTextView = lyricsStyleBackgroundColorPlayingTitleTextView;
    this.lyricsStyleBackgroundColorPlayingValueTextView = lyricsStyleBackgroundColorPlayingValueTextView;
    this.lyricsStyleBackgroundColorTitleTextView = lyricsStyleBackgroundColorTitleTextView;
    this.lyricsStyleBackgroundColorValueTextView = lyricsStyleBackgroundColorValueTextView;
    this.lyricsStyleBorderColorPlayingImageView = lyricsStyleBorderColorPlayingImageView;
    this.lyricsStyleBorderColorPlayingTitleTextView = lyricsStyleBorderColorPlayingTitleTextView;
    this.lyricsStyleBorderColorPlayingValueTextView = lyricsStyleBorderColorPlayingValueTextView;
    this.lyricsStylePresetTitleTextView = lyricsStylePresetTitleTextView;
    this.lyricsStylePresetValueTextView = lyricsStylePresetValueTextView;
    this.lyricsStyleScrollView = lyricsStyleScrollView;
    this.lyricsStyleTextAlignTitleTextView = lyricsStyleTextAlignTitleTextView;
    this.lyricsStyleTextAlignValueTextView = lyricsStyleTextAlignValueTextView;
    this.lyricsStyleTextColorPlayedImageView = lyricsStyleTextColorPlayedImageView;
    this.lyricsStyleTextColorPlayedTitleTextView = lyricsStyleTextColorPlayedTitleTextView;
    this.lyricsStyleTextColorPlayedValueTextView = lyricsStyleTextColorPlayedValueTextView;
    this.lyricsStyleTextColorPlayingImageView = lyricsStyleTextColorPlayingImageView;
    this.lyricsStyleTextColorPlayingTitleTextView = lyricsStyleTextColorPlayingTitleTextView;
    this.lyricsStyleTextColorPlayingValueTextView = lyricsStyleTextColorPlayingValueTextView;
    this.lyricsStyleTextColorUnplayedImageView = lyricsStyleTextColorUnplayedImageView;
    this.lyricsStyleTextColorUnplayedTitleTextView = lyricsStyleTextColorUnplayedTitleTextView;
    this.lyricsStyleTextColorUnplayedValueTextView = lyricsStyleTextColorUnplayedValueTextView;
    this.lyricsStyleTextNowrapTitleTextView = lyricsStyleTextNowrapTitleTextView;
    this.lyricsStyleTextNowrapValueTextView = lyricsStyleTextNowrapValueTextView;
    this.lyricsStyleTextShadowColorImageView = lyricsStyleTextShadowColorImageView;
    this.lyricsStyleTextShadowColorTitleTextView = lyricsStyleTextShadowColorTitleTextView;
    this.lyricsStyleTextShadowColorValueTextView = lyricsStyleTextShadowColorValueTextView;
    this.lyricsStyleTextShadowUseTitleTextView = lyricsStyleTextShadowUseTitleTextView;
    this.lyricsStyleTextShadowUseValueTextView = lyricsStyleTextShadowUseValueTextView;
    this.lyricsStyleTextStyleTitleTextView = lyricsStyleTextStyleTitleTextView;
    this.lyricsStyleTextStyleValueTextView = lyricsStyleTextStyleValueTextView;
    this.lyricsStyleTextTypefaceTitleTextView = lyricsStyleTextTypefaceTitleTextView;
    this.lyricsStyleTextTypefaceValueTextView = lyricsStyleTextTypefaceValueTextView;
    this.viewStyleAlphaDeepTextView = viewStyleAlphaDeepTextView;
    this.viewStyleAlphaLayout = viewStyleAlphaLayout;
    this.viewStyleAlphaPaleTextView = viewStyleAlphaPaleTextView;
    this.viewStyleAlphaSeekBar = viewStyleAlphaSeekBar;
    this.viewStyleAlphaValueTextView = viewStyleAlphaValueTextView;
    this.viewStyleBackgroundColorLayout = viewStyleBackgroundColorLayout;
    this.viewStyleBackgroundColorPlayingLayout = viewStyleBackgroundColorPlayingLayout;
    this.viewStyleBorderColorPlayingLayout = viewStyleBorderColorPlayingLayout;
    this.viewStyleBottomRadioButton = viewStyleBottomRadioButton;
    this.viewStyleBottomTableRow = viewStyleBottomTableRow;
    this.viewStyleExpandCheckBox = viewStyleExpandCheckBox;
    this.viewStyleHorizontalRatioSeekBar = viewStyleHorizontalRatioSeekBar;
    this.viewStyleLeftRadioButton = viewStyleLeftRadioButton;
    this.viewStyleLyricsScrollCheckBox = viewStyleLyricsScrollCheckBox;
    this.viewStyleMiddleTableRow = viewStyleMiddleTableRow;
    this.viewStyleOverlayHideCheckbox = viewStyleOverlayHideCheckbox;
    this.viewStyleOverlayRadioButton = viewStyleOverlayRadioButton;
    this.viewStylePlayControlShowCheckBox = viewStylePlayControlShowCheckBox;
    this.viewStylePresetLayout = viewStylePresetLayout;
    this.viewStyleRadioGroup = viewStyleRadioGroup;
    this.viewStyleRatioTextView = viewStyleRatioTextView;
    this.viewStyleRightRadioButton = viewStyleRightRadioButton;
    this.viewStyleScrollView = viewStyleScrollView;
    this.viewStyleTableSpaceView = viewStyleTableSpaceView;
    this.viewStyleTextAlignLayout = viewStyleTextAlignLayout;
    this.viewStyleTextColorPlayedLayout = viewStyleTextColorPlayedLayout;
    this.viewStyleTextColorPlayingLayout = viewStyleTextColorPlayingLayout;
    this.viewStyleTextColorUnplayedLayout = viewStyleTextColorUnplayedLayout;
    this.viewStyleTextNowrapCheckBox = viewStyleTextNowrapCheckBox;
    this.viewStyleTextNowrapLayout = viewStyleTextNowrapLayout;
    this.viewStyleTextShadowColorLayout = viewStyleTextShadowColorLayout;
    this.viewStyleTextShadowUseCheckBox = viewStyleTextShadowUseCheckBox;
    this.viewStyleTextShadowUseLayout = viewStyleTextShadowUseLayout;
    this.viewStyleTextStyleLayout = viewStyleTextStyleLayout;
    this.viewStyleTextTypefaceLayout = viewStyleTextTypefaceLayout;
    this.viewStyleTopRadioButton = viewStyleTopRadioButton;
    this.viewStyleTopTableRow = viewStyleTopTableRow;
    this.viewStyleVerticalLeftSpacerView = viewStyleVerticalLeftSpacerView;
    this.viewStyleVerticalRatioSeekBar = viewStyleVerticalRatioSeekBar;
    this.viewStyleVerticalRatioSeekBarWrapper = viewStyleVerticalRatioSeekBarWrapper;
    this.viewStyleViewAnimator = viewStyleViewAnimator;
  }

  /**
   * Looks up DataBindingUtil.getDefaultComponent() and forwards to the four-argument overload. The
   * root and attachToRoot arguments keep their LayoutInflater meaning: with a non-null root and
   * attachToRoot true, the new hierarchy is added to root.
   */
  @NonNull
  public static DialogViewStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that each three-argument call reaches. It hands the fixed
   * R.layout.dialog_view_style id to ViewDataBinding.inflateInternal, so this type can only
   * inflate that one layout.
   */
  @Deprecated
  @NonNull
  public static DialogViewStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this binding type, so no cast is
    // written here.
    return ViewDataBinding.<DialogViewStyleBinding>inflateInternal(inflater, R.layout.dialog_view_style, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent: it passes the default component to the two-argument overload, which
   * uses a null root and attachToRoot false. The returned root view is therefore not attached, and
   * the caller must add it to a container.
   */
  @NonNull
  public static DialogViewStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogViewStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the inflater has no parent from which to build layout params, so layout_
    // attributes on the layout's root element take effect only once the caller places the view in
    // a container.
    return ViewDataBinding.<DialogViewStyleBinding>inflateInternal(inflater, R.layout.dialog_view_style, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_view_style instead of inflating a new one, passing
   * the default component from DataBindingUtil.
   */
  public static DialogViewStyleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogViewStyleBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind is called with the layout id and returns a ViewDataBinding, which the
    // cast narrows to this type. The view passed in is expected to be the root of
    // dialog_view_style.
    return (DialogViewStyleBinding)bind(component, view, R.layout.dialog_view_style);
  }
}
