/*
 * Holds direct references to the image, radio button and text view of the layout_check_single_item
 * row, with static methods that inflate that layout or bind an existing view of it. Every path
 * ends in a ViewDataBinding helper keyed by that layout id.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutCheckSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView listItemImageView;

  @NonNull
  public final RadioButton listItemRadioButton;

  @NonNull
  public final TextView listItemTextView;

  protected LayoutCheckSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView listItemImageView, RadioButton listItemRadioButton, TextView listItemTextView) {
    // _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
    // The three views are stored exactly as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.listItemImageView = listItemImageView;
    this.listItemRadioButton = listItemRadioButton;
    this.listItemTextView = listItemTextView;
  }

  @NonNull
  public static LayoutCheckSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This non-deprecated overload fills in DataBindingUtil's default component and delegates to
    // the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCheckSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_check_single_item and returns the binding created for it.
    // root and attachToRoot behave as in LayoutInflater.
    return ViewDataBinding.<LayoutCheckSingleItemBinding>inflateInternal(inflater, R.layout.layout_check_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCheckSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutCheckSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root view to
    // a container.
    return ViewDataBinding.<LayoutCheckSingleItemBinding>inflateInternal(inflater, R.layout.layout_check_single_item, null, false, component);
  }

  public static LayoutCheckSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutCheckSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated layout_check_single_item.
    return (LayoutCheckSingleItemBinding)bind(component, view, R.layout.layout_check_single_item);
  }
}
