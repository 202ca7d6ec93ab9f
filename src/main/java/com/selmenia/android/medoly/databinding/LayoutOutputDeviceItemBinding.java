/*
 * Holds final references to the views of one output device row and offers static ways to create or
 * find its binding. A concrete subclass looks the views up in the inflated layout and passes them
 * once through the protected constructor. Each inflate overload without a component argument
 * forwards the default component from DataBindingUtil to its deprecated twin, which gives
 * layout_output_device_item to inflateInternal; bind does the same for a view that is already
 * inflated.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_output_device_item: one output device row with its selection mark, icon,
 * name and settings button.
 */
public abstract class LayoutOutputDeviceItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView outputDeviceItemIconImageView;

  @NonNull
  public final TextView outputDeviceItemNameTextView;

  /**
   * Declared as a plain View, so callers get only View methods from it without a cast.
   */
  @NonNull
  public final View outputDeviceItemSelectedView;

  @NonNull
  public final ImageButton outputDeviceItemSettingsButton;

  /**
   * Subclasses must pass the views in this parameter order, which is not the order of their slots;
   * LayoutOutputDeviceItemBindingImpl passes slots 2, 3, 1 and 4 here.
   */
  protected LayoutOutputDeviceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView outputDeviceItemIconImageView, TextView outputDeviceItemNameTextView,
      View outputDeviceItemSelectedView, ImageButton outputDeviceItemSettingsButton) {
    // The count is how many observable fields the subclass tracks;
    // LayoutOutputDeviceItemBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.outputDeviceItemIconImageView = outputDeviceItemIconImageView;
    this.outputDeviceItemNameTextView = outputDeviceItemNameTextView;
    this.outputDeviceItemSelectedView = outputDeviceItemSelectedView;
    this.outputDeviceItemSettingsButton = outputDeviceItemSettingsButton;
  }

  @NonNull
  public static LayoutOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments behave as in LayoutInflater.inflate.
    return ViewDataBinding.<LayoutOutputDeviceItemBinding>inflateInternal(inflater, R.layout.layout_output_device_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing no parent means the root's layout parameters from the XML are not applied.
    return ViewDataBinding.<LayoutOutputDeviceItemBinding>inflateInternal(inflater, R.layout.layout_output_device_item, null, false, component);
  }

  @NonNull
  public static LayoutOutputDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutOutputDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_output_device_item, or the cast does not hold.
    return (LayoutOutputDeviceItemBinding)bind(component, view, R.layout.layout_output_device_item);
  }
}
