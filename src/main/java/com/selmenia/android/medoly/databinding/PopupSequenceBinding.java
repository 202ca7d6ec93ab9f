/*
 * Gives typed references to the 48 views of R.layout.popup_sequence, so callers reach them as
 * fields instead of by id lookups. The views fall into name families. Completed, Loop, Order and
 * Played each have a DeepRadioGroup, a TextView and RadioButton–ImageView pairs, and Loop also has
 * count controls. Speed has buttons and an auto-complete field. The popup balloon, scroll view and
 * relative layout sit alongside them. The inflate overloads build the tree, and bind attaches to
 * an existing one. Overloads without a component argument forward to the deprecated ones with
 * DataBindingUtil.getDefaultComponent().
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

import org.maripo.android.widget.DeepRadioGroup;

public abstract class PopupSequenceBinding extends ViewDataBinding {
    /**
     * These balloon fields share their names with fields of PopupLoopBinding, but each binding's
     * fields point into the tree that binding was inflated or bound from.
     */
    @NonNull
    public final LinearLayout popupMenuBalloon;

    @NonNull
    public final ImageView popupMenuBalloonImageView;

    @NonNull
    public final ScrollView popupMenuScrollView;

    @NonNull
    public final RelativeLayout relativeLayout;

    /**
     * This field is typed as the org.maripo DeepRadioGroup rather than android.widget.RadioGroup,
     * as are the other three group fields, so code reading or setting a selection goes through
     * that class.
     */
    @NonNull
    public final DeepRadioGroup sequenceCompletedGroup;

    /**
     * Each RadioButton field in the four choice families has an ImageView field with the same
     * stem; for example, sequenceCompletedRepeatImageView pairs with
     * sequenceCompletedRepeatRadioButton.
     */
    @NonNull
    public final ImageView sequenceCompletedRepeatImageView;

    @NonNull
    public final RadioButton sequenceCompletedRepeatRadioButton;

    @NonNull
    public final ImageView sequenceCompletedSingleImageView;

    @NonNull
    public final RadioButton sequenceCompletedSingleRadioButton;

    @NonNull
    public final ImageView sequenceCompletedStopImageView;

    @NonNull
    public final RadioButton sequenceCompletedStopRadioButton;

    @NonNull
    public final TextView sequenceCompletedTextView;

    @NonNull
    public final ImageView sequenceLoopABImageView;

    @NonNull
    public final RadioButton sequenceLoopABRadioButton;

    @NonNull
    public final ImageView sequenceLoopAllImageView;

    @NonNull
    public final RadioButton sequenceLoopAllRadioButton;

    /**
     * The binding attaches no listeners to the loop count buttons or to the count field, so
     * whatever they do is set up by the code that holds the binding.
     */
    @NonNull
    public final ImageButton sequenceLoopCountDownButton;

    @NonNull
    public final EditText sequenceLoopCountEditText;

    /**
     * sequenceLoopCountGroup and sequenceLoopCountLayout are two distinct LinearLayouts, and the
     * same pairing repeats for sequenceSpeedGroup and sequenceSpeedLayout.
     */
    @NonNull
    public final LinearLayout sequenceLoopCountGroup;

    @NonNull
    public final LinearLayout sequenceLoopCountLayout;

    @NonNull
    public final ImageButton sequenceLoopCountUpButton;

    @NonNull
    public final DeepRadioGroup sequenceLoopGroup;

    @NonNull
    public final ImageView sequenceLoopNoneImageView;

    @NonNull
    public final RadioButton sequenceLoopNoneRadioButton;

    @NonNull
    public final TextView sequenceLoopTextView;

    @NonNull
    public final DeepRadioGroup sequenceOrderGroup;

    @NonNull
    public final ImageView sequenceOrderNormalImageView;

    @NonNull
    public final RadioButton sequenceOrderNormalRadioButton;

    @NonNull
    public final ImageView sequenceOrderRandomImageView;

    @NonNull
    public final RadioButton sequenceOrderRandomRadioButton;

    @NonNull
    public final ImageView sequenceOrderShuffleImageView;

    @NonNull
    public final RadioButton sequenceOrderShuffleRadioButton;

    @NonNull
    public final TextView sequenceOrderTextView;

    @NonNull
    public final ImageView sequencePlayedFillImageView;

    @NonNull
    public final RadioButton sequencePlayedFillRadioButton;

    @NonNull
    public final DeepRadioGroup sequencePlayedGroup;

    @NonNull
    public final ImageView sequencePlayedIgnoreImageView;

    @NonNull
    public final RadioButton sequencePlayedIgnoreRadioButton;

    @NonNull
    public final ImageView sequencePlayedSkipImageView;

    @NonNull
    public final RadioButton sequencePlayedSkipRadioButton;

    @NonNull
    public final TextView sequencePlayedTextView;

    @NonNull
    public final ImageButton sequenceSpeedDownButton;

    /**
     * Despite the EditText suffix in its name, this field is typed as AutoCompleteTextView, so it
     * offers the suggestion methods on top of those of EditText.
     */
    @NonNull
    public final AutoCompleteTextView sequenceSpeedEditText;

    @NonNull
    public final LinearLayout sequenceSpeedGroup;

    @NonNull
    public final LinearLayout sequenceSpeedLayout;

    @NonNull
    public final TextView sequenceSpeedTextView;

    @NonNull
    public final ImageButton sequenceSpeedUpButton;

    @NonNull
    public final TextView sequenceSpeedXTextView;

    /**
     * The 48 view parameters come in field-name order, and each is stored unchanged, so a subclass
     * must pass them in exactly this order. Swapping two parameters of the same type would still
     * compile and would bind the wrong view.
     */
    protected PopupSequenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout popupMenuBalloon, ImageView popupMenuBalloonImageView,
        ScrollView popupMenuScrollView, RelativeLayout relativeLayout,
        DeepRadioGroup sequenceCompletedGroup, ImageView sequenceCompletedRepeatImageView,
        RadioButton sequenceCompletedRepeatRadioButton, ImageView sequenceCompletedSingleImageView,
        RadioButton sequenceCompletedSingleRadioButton, ImageView sequenceCompletedStopImageView,
        RadioButton sequenceCompletedStopRadioButton, TextView sequenceCompletedTextView,
        ImageView sequenceLoopABImageView, RadioButton sequenceLoopABRadioButton,
        ImageView sequenceLoopAllImageView, RadioButton sequenceLoopAllRadioButton,
        ImageButton sequenceLoopCountDownButton, EditText sequenceLoopCountEditText,
        LinearLayout sequenceLoopCountGroup, LinearLayout sequenceLoopCountLayout,
        ImageButton sequenceLoopCountUpButton, DeepRadioGroup sequenceLoopGroup,
        ImageView sequenceLoopNoneImageView, RadioButton sequenceLoopNoneRadioButton,
        TextView sequenceLoopTextView, DeepRadioGroup sequenceOrderGroup,
        ImageView sequenceOrderNormalImageView, RadioButton sequenceOrderNormalRadioButton,
        ImageView sequenceOrderRandomImageView, RadioButton sequenceOrderRandomRadioButton,
        ImageView sequenceOrderShuffleImageView, RadioButton sequenceOrderShuffleRadioButton,
        TextView sequenceOrderTextView, ImageView sequencePlayedFillImageView,
        RadioButton sequencePlayedFillRadioButton, DeepRadioGroup sequencePlayedGroup,
        ImageView sequencePlayedIgnoreImageView, RadioButton sequencePlayedIgnoreRadioButton,
        ImageView sequencePlayedSkipImageView, RadioButton sequencePlayedSkipRadioButton,
        TextView sequencePlayedTextView, ImageButton sequenceSpeedDownButton,
        AutoCompleteTextView sequenceSpeedEditText, LinearLayout sequenceSpeedGroup,
        LinearLayout sequenceSpeedLayout, TextView sequenceSpeedTextView,
        ImageButton sequenceSpeedUpButton, TextView sequenceSpeedXTextView) {
        // _localFieldCount sizes the base class's table of watched observables.
        super(_bindingComponent, _root, _localFieldCount);
        this.popupMenuBalloon = popupMenuBalloon;
        this.popupMenuBalloonImageView = popupMenuBalloonImageView;
        this.popupMenuScrollView = popupMenuScrollView;
        this.relativeLayout = relativeLayout;
        this.sequenceCompletedGroup = sequenceCompletedGroup;
        this.sequenceCompletedRepeatImageView = sequenceCompletedRepeatImageView;
        this.sequenceCompletedRepeatRadioButton = sequenceCompletedRepeatRadioButton;
        this.sequenceCompletedSingleImageView = sequenceCompletedSingleImageView;
        this.sequenceCompletedSingleRadioButton = sequenceCompletedSingleRadioButton;
        this.sequenceCompletedStopImageView = sequenceCompletedStopImageView;
        this.sequenceCompletedStopRadioButton = sequenceCompletedStopRadioButton;
        this.sequenceCompletedTextView = sequenceCompletedTextView;
        this.sequenceLoopABImageView = sequenceLoopABImageView;
        this.sequenceLoopABRadioButton = sequenceLoopABRadioButton;
        this.sequenceLoopAllImageView = sequenceLoopAllImageView;
        this.sequenceLoopAllRadioButton = sequenceLoopAllRadioButton;
        this.sequenceLoopCountDownButton = sequenceLoopCountDownButton;
        this.sequenceLoopCountEditText = sequenceLoopCountEditText;
        this.sequenceLoopCountGroup = sequenceLoopCountGroup;
        this.sequenceLoopCountLayout = sequenceLoopCountLayout;
        this.sequenceLoopCountUpButton = sequenceLoopCountUpButton;
        this.sequenceLoopGroup = sequenceLoopGroup;
        this.sequenceLoopNoneImageView = sequenceLoopNoneImageView;
        this.sequenceLoopNoneRadioButton = sequenceLoopNoneRadioButton;
        this.sequenceLoopTextView = sequenceLoopTextView;
        this.sequenceOrderGroup = sequenceOrderGroup;
        this.sequenceOrderNormalImageView = sequenceOrderNormalImageView;
        this.sequenceOrderNormalRadioButton = sequenceOrderNormalRadioButton;
        this.sequenceOrderRandomImageView = sequenceOrderRandomImageView;
        this.sequenceOrderRandomRadioButton = sequenceOrderRandomRadioButton;
        this.sequenceOrderShuffleImageView = sequenceOrderShuffleImageView;
        this.sequenceOrderShuffleRadioButton = sequenceOrderShuffleRadioButton;
        this.sequenceOrderTextView = sequenceOrderTextView;
        this.sequencePlayedFillImageView = sequencePlayedFillImageView;
        this.sequencePlayedFillRadioButton = sequencePlayedFillRadioButton;
        this.sequencePlayedGroup = sequencePlayedGroup;
        this.sequencePlayedIgnoreImageView = sequencePlayedIgnoreImageView;
        this.sequencePlayedIgnoreRadioButton = sequencePlayedIgnoreRadioButton;
        this.sequencePlayedSkipImageView = sequencePlayedSkipImageView;
        this.sequencePlayedSkipRadioButton = sequencePlayedSkipRadioButton;
        this.sequencePlayedTextView = sequencePlayedTextView;
        this.sequenceSpeedDownButton = sequenceSpeedDownButton;
        this.sequenceSpeedEditText = sequenceSpeedEditText;
        this.sequenceSpeedGroup = sequenceSpeedGroup;
        this.sequenceSpeedLayout = sequenceSpeedLayout;
        this.sequenceSpeedTextView = sequenceSpeedTextView;
        this.sequenceSpeedUpButton = sequenceSpeedUpButton;
        this.sequenceSpeedXTextView = sequenceSpeedXTextView;
    }

    @NonNull
    public static PopupSequenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload uses whatever component DataBindingUtil.setDefaultComponent last
        // installed, which is null if none was ever set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupSequenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.popup_sequence through DataBindingUtil and returns the
        // binding made for its root; when attachToRoot is true, the tree is also added to root.
        return ViewDataBinding.<PopupSequenceBinding>inflateInternal(inflater, R.layout.popup_sequence, root, attachToRoot, component);
    }

    @NonNull
    public static PopupSequenceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the returned tree is detached, and layout attributes meant for a
        // parent are not applied to its root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PopupSequenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<PopupSequenceBinding>inflateInternal(inflater, R.layout.popup_sequence, null, false, component);
    }

    public static PopupSequenceBinding bind(@NonNull View view) {
        // Use this when the tree was inflated from R.layout.popup_sequence by other means, such as
        // a plain LayoutInflater call.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PopupSequenceBinding bind(@NonNull View view, @Nullable Object component) {
        // The library returns the base ViewDataBinding and picks the binding by layout id, so the
        // cast holds only when view is the root of a popup_sequence tree.
        return (PopupSequenceBinding)bind(component, view, R.layout.popup_sequence);
    }
}
