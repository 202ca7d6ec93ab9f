/*
 * Gives typed access to the single button of the plug-in action row and offers static factories
 * that either inflate layout_plugin_execute_item or wrap a view already inflated from it. Each
 * overload without a component passes DataBindingUtil's default component to its deprecated twin,
 * and the twins hand the layout id to the data binding library. LayoutPluginExecuteItemBindingImpl
 * then fills the button from the pluginEventItemButton id, the same id the event row layout uses.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_plugin_execute_item: the button that runs one plug-in action.
 */
public abstract class LayoutPluginExecuteItemBinding extends ViewDataBinding {
  @NonNull
  public final Button pluginEventItemButton;

  /**
   * LayoutPluginExecuteItemBindingImpl passes 0 for _localFieldCount, so no observable fields are
   * tracked, and passes the button it found in slot 1 of its bindings array.
   */
  protected LayoutPluginExecuteItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button pluginEventItemButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pluginEventItemButton = pluginEventItemButton;
  }

  @NonNull
  public static LayoutPluginExecuteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPluginExecuteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new row is added to root; with false, root only lends its layout
    // parameters.
    return ViewDataBinding.<LayoutPluginExecuteItemBinding>inflateInternal(inflater, R.layout.layout_plugin_execute_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPluginExecuteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPluginExecuteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root is detached, and the caller must add it to a parent
    // itself.
    return ViewDataBinding.<LayoutPluginExecuteItemBinding>inflateInternal(inflater, R.layout.layout_plugin_execute_item, null, false, component);
  }

  @NonNull
  public static LayoutPluginExecuteItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPluginExecuteItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_plugin_execute_item, or the cast does not hold.
    return (LayoutPluginExecuteItemBinding)bind(component, view, R.layout.layout_plugin_execute_item);
  }
}
