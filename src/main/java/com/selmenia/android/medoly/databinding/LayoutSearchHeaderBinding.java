/*
 * Gives typed access to the search header layout through one public field that holds its condition
 * TextView, plus static factories that inflate the layout or wrap a view that is already inflated.
 * Each non-deprecated factory forwards to a deprecated overload, passing DataBindingUtil's default
 * component. The deprecated overloads hand R.layout.layout_search_header to ViewDataBinding, which
 * builds the concrete subclass and returns it as this type. The subclass constructor supplies the
 * view, so the field is final and set once.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_search_header, the search condition line above the result list.
 */
public abstract class LayoutSearchHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView searchHeaderConditionTextView;

  /**
   * Parameters follow the field names alphabetically; a subclass passes the views in this order.
   */
  protected LayoutSearchHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView searchHeaderConditionTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The field is stored in the constructor, so every caller gets a binding whose view reference
    // is already set, and it is never reassigned.
    this.searchHeaderConditionTextView = searchHeaderConditionTextView;
  }

  @NonNull
  public static LayoutSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is false, root only supplies layout params for the inflated view. If it is
    // true, the inflated view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSearchHeaderBinding>inflateInternal(inflater, R.layout.layout_search_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root view is detached and gets
    // no layout params from a parent.
    return ViewDataBinding.<LayoutSearchHeaderBinding>inflateInternal(inflater, R.layout.layout_search_header, null, false, component);
  }

  /**
   * The view must be the root of a layout_search_header layout, or the cast fails.
   */
  @NonNull
  public static LayoutSearchHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutSearchHeaderBinding)bind(component, view, R.layout.layout_search_header);
  }
}
