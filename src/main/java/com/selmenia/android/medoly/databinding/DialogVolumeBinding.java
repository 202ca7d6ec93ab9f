/*
 * Holds typed references to the volume dialog's views: a seek bar, a switch check box, a settings
 * image button and three text views. Callers get an instance from inflate, which creates the
 * dialog_volume layout and its binding together, or from bind, which wraps a view already inflated
 * from that layout. The overloads without a component argument pass DataBindingUtil's default
 * component to the deprecated overloads that take one explicitly.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class DialogVolumeBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogVolumeAdjustTextView;

  @NonNull
  public final SeekBar dialogVolumeSeekBar;

  @NonNull
  public final ImageButton dialogVolumeSettingsImageButton;

  @NonNull
  public final CheckBox dialogVolumeSwitchCheckBox;

  @NonNull
  public final TextView dialogVolumeTitleTextView;

  @NonNull
  public final TextView dialogVolumeValueTextView;

  /**
   * A subclass calls this once it has located each view. The fields are final, so they stay tied
   * to this one view tree.
   */
  protected DialogVolumeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogVolumeAdjustTextView, SeekBar dialogVolumeSeekBar,
      ImageButton dialogVolumeSettingsImageButton, CheckBox dialogVolumeSwitchCheckBox,
      TextView dialogVolumeTitleTextView, TextView dialogVolumeValueTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogVolumeAdjustTextView = dialogVolumeAdjustTextView;
    this.dialogVolumeSeekBar = dialogVolumeSeekBar;
    this.dialogVolumeSettingsImageButton = dialogVolumeSettingsImageButton;
    this.dialogVolumeSwitchCheckBox = dialogVolumeSwitchCheckBox;
    this.dialogVolumeTitleTextView = dialogVolumeTitleTextView;
    this.dialogVolumeValueTextView = dialogVolumeValueTextView;
  }

  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still supplies layout params for the inflated view, but the
    // view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogVolumeBinding>inflateInternal(inflater, R.layout.dialog_volume, root, attachToRoot, component);
  }

  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the layout params of the layout's root are ignored, so the
    // caller must set them if it adds the view later.
    return ViewDataBinding.<DialogVolumeBinding>inflateInternal(inflater, R.layout.dialog_volume, null, false, component);
  }

  public static DialogVolumeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogVolumeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from dialog_volume, because the library
    // looks up the binding by the layout id given here.
    return (DialogVolumeBinding)bind(component, view, R.layout.dialog_volume);
  }
}
