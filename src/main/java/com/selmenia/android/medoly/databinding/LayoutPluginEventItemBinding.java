/*
 * Holds final references to the button and check box of one plug-in event row, set once by the
 * protected constructor from views a subclass has already found. The public inflate and bind
 * methods fill in the default component from DataBindingUtil and forward to deprecated overloads
 * that take it explicitly. Those pass layout_plugin_event_item to inflateInternal or bind, so the
 * returned object is the implementation registered for that layout.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_plugin_event_item: the check box that enables one plug-in event and the
 * button that opens its menu.
 */
public abstract class LayoutPluginEventItemBinding extends ViewDataBinding {
  @NonNull
  public final Button pluginEventItemButton;

  @NonNull
  public final CheckBox pluginEventItemCheckBox;

  /**
   * A subclass passes the button first and the check box second, matching the field order.
   */
  protected LayoutPluginEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button pluginEventItemButton, CheckBox pluginEventItemCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pluginEventItemButton = pluginEventItemButton;
    this.pluginEventItemCheckBox = pluginEventItemCheckBox;
  }

  @NonNull
  public static LayoutPluginEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPluginEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments behave as in LayoutInflater.inflate; with attachToRoot
    // true, the new row is added to root.
    return ViewDataBinding.<LayoutPluginEventItemBinding>inflateInternal(inflater, R.layout.layout_plugin_event_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPluginEventItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPluginEventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout parameters are not applied and the row is not
    // attached to any view.
    return ViewDataBinding.<LayoutPluginEventItemBinding>inflateInternal(inflater, R.layout.layout_plugin_event_item, null, false, component);
  }

  @NonNull
  public static LayoutPluginEventItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPluginEventItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_plugin_event_item, or the cast does not hold.
    return (LayoutPluginEventItemBinding)bind(component, view, R.layout.layout_plugin_event_item);
  }
}
