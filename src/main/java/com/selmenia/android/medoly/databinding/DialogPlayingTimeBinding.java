/*
 * Exposes the ten views of the playing-time dialog layout as typed final fields. The static
 * inflate and bind methods are the entry points; each resolves R.layout.dialog_playing_time
 * through ViewDataBinding and returns the result typed as this class. No bindable variables are
 * declared, so callers read and write the views only through these fields.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Each field is assigned once in the constructor and never replaced, so a binding keeps the same
 * views for its life.
 */
public abstract class DialogPlayingTimeBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox playingTimeDialogAtEndCheckBox;
    @NonNull
    public final EditText playingTimeDialogFixEditText;
    @NonNull
    public final RadioButton playingTimeDialogFixRadioButton;
    @NonNull
    public final TextView playingTimeDialogFixTextView;
    @NonNull
    public final RadioGroup playingTimeDialogRadioGroup;
    @NonNull
    public final TextView playingTimeDialogRateLowerTextView;
    @NonNull
    public final RadioButton playingTimeDialogRateRadioButton;
    @NonNull
    public final SeekBar playingTimeDialogRateSeekBar;
    @NonNull
    public final TextView playingTimeDialogRateUpperTextView;
    @NonNull
    public final TextView playingTimeDialogRateValueTextView;

    /**
     * Views come in field-name order, from the at-end CheckBox to the rate value TextView, and
     * each is stored under the same name; _localFieldCount goes to the parent for its observer
     * bookkeeping.
     */
    protected DialogPlayingTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CheckBox playingTimeDialogAtEndCheckBox, EditText playingTimeDialogFixEditText,
        RadioButton playingTimeDialogFixRadioButton, TextView playingTimeDialogFixTextView,
        RadioGroup playingTimeDialogRadioGroup, TextView playingTimeDialogRateLowerTextView,
        RadioButton playingTimeDialogRateRadioButton, SeekBar playingTimeDialogRateSeekBar,
        TextView playingTimeDialogRateUpperTextView, TextView playingTimeDialogRateValueTextView) {
        // The parent keeps the component and root before the fields are filled.
        super(_bindingComponent, _root, _localFieldCount);
        this.playingTimeDialogAtEndCheckBox = playingTimeDialogAtEndCheckBox;
        this.playingTimeDialogFixEditText = playingTimeDialogFixEditText;
        this.playingTimeDialogFixRadioButton = playingTimeDialogFixRadioButton;
        this.playingTimeDialogFixTextView = playingTimeDialogFixTextView;
        this.playingTimeDialogRadioGroup = playingTimeDialogRadioGroup;
        this.playingTimeDialogRateLowerTextView = playingTimeDialogRateLowerTextView;
        this.playingTimeDialogRateRadioButton = playingTimeDialogRateRadioButton;
        this.playingTimeDialogRateSeekBar = playingTimeDialogRateSeekBar;
        this.playingTimeDialogRateUpperTextView = playingTimeDialogRateUpperTextView;
        this.playingTimeDialogRateValueTextView = playingTimeDialogRateValueTextView;
    }

    /**
     * Picks the default component from DataBindingUtil; with attachToRoot true the inflated layout
     * becomes a child of root.
     */
    @NonNull
    public static DialogPlayingTimeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPlayingTimeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Fixes the layout id, so every inflate overload here yields a binding for
        // dialog_playing_time.
        return ViewDataBinding.<DialogPlayingTimeBinding>inflateInternal(inflater, R.layout.dialog_playing_time, root, attachToRoot, component);
    }

    @NonNull
    public static DialogPlayingTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // One-argument form for inflating without any parent, as for dialog content.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPlayingTimeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Null parent and false mean the layout is not attached and gets no parent layout params.
        return ViewDataBinding.<DialogPlayingTimeBinding>inflateInternal(inflater, R.layout.dialog_playing_time, null, false, component);
    }

    @NonNull
    public static DialogPlayingTimeBinding bind(@NonNull View view) {
        // Wraps a view that was already inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPlayingTimeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view came from dialog_playing_time, because ViewDataBinding.bind
        // chooses the binding class by layout id.
        return (DialogPlayingTimeBinding)bind(component, view, R.layout.dialog_playing_time);
    }
}
