/*
 * Gives typed access to the property tab layout: the PropertyTabView root and the
 * StickyListHeadersListView inside it. The inflate overloads build the tree from
 * R.layout.layout_tab_property, and the bind overloads wrap a tree that already exists. Each
 * variant without a component argument passes DataBindingUtil.getDefaultComponent() to the one
 * that takes it. A subclass passes both views once, through the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.presentation.ui.main.view.PropertyTabView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class LayoutTabPropertyBinding extends ViewDataBinding {
  @NonNull
  public final PropertyTabView propertyLayout;

  @NonNull
  public final StickyListHeadersListView propertyListView;

  /**
   * Both references are final and set only here, so they stay tied to the views found when the
   * binding was created.
   */
  protected LayoutTabPropertyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PropertyTabView propertyLayout, StickyListHeadersListView propertyListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.propertyLayout = propertyLayout;
    this.propertyListView = propertyListView;
  }

  @NonNull
  public static LayoutTabPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTabPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the binding having been built for R.layout.layout_tab_property.
    return (LayoutTabPropertyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_tab_property, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTabPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTabPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root, which the caller must attach
    // itself.
    return (LayoutTabPropertyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_tab_property, null, false, component);
  }

  public static LayoutTabPropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTabPropertyBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing tree rather than inflating. The layout id selects the binding type.
    return (LayoutTabPropertyBinding)bind(component, view, R.layout.layout_tab_property);
  }
}
