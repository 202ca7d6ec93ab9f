/*
 * Data-binding base class for the activity_error layout. The static factories either inflate
 * R.layout.activity_error or bind a view already inflated from it. Each overload without a
 * component argument supplies DataBindingUtil.getDefaultComponent() and delegates to the
 * deprecated overload that takes one.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class ActivityErrorBinding extends ViewDataBinding {





  /**
   * Passes the component, the root view and the count of observed local fields straight to
   * ViewDataBinding; instances come from the factories below.
   */
  protected ActivityErrorBinding(Object _bindingComponent, View _root, int _localFieldCount
) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static ActivityErrorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityErrorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
      Object component) {
    return (ActivityErrorBinding)ViewDataBinding.<ActivityErrorBinding>inflateInternal(inflater, R.layout.activity_error, root, attachToRoot, component);
  }

  public static ActivityErrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityErrorBinding inflate(LayoutInflater inflater, Object component) {
    // With no parent, the layout is inflated with a null root and never attached, so the caller
    // has to place the returned root view itself.
    return (ActivityErrorBinding)ViewDataBinding.<ActivityErrorBinding>inflateInternal(inflater, R.layout.activity_error, null, false, component);
  }

  public static ActivityErrorBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityErrorBinding bind(View view, Object component) {
    return (ActivityErrorBinding)bind(component, view, R.layout.activity_error);
  }
}
