/*
 * Declares typed references to the views of the search list layout, and the static entry points
 * that inflate it or bind an existing view of it. Every inflate and bind path ends in a
 * ViewDataBinding helper keyed by R.layout.fragment_search_list, which picks the concrete binding.
 * The shorter overloads only fill in DataBindingUtil's default component.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class FragmentSearchListBinding extends ViewDataBinding {
  /**
   * These are nested bindings for the included footer and header layouts, not plain views. The
   * views inside them are reached through their own fields.
   */
  @NonNull
  public final LayoutSearchFooterBinding searchFooterView;

  @NonNull
  public final LayoutSearchHeaderBinding searchHeaderView;

  @NonNull
  public final ListView searchListView;

  @NonNull
  public final LinearLayout searchLoadingLayout;

  @NonNull
  public final ProgressBar searchLoadingProgressBar;

  @NonNull
  public final TextView searchLoadingTextView;

  @NonNull
  public final LinearLayout searchNoFileLayout;

  @NonNull
  public final TextView searchNoFileTextView;

  /**
   * The parameters take the footer before the header, so a subclass must pass its casts in that
   * order. _localFieldCount tells ViewDataBinding how many observed fields to track.
   */
  protected FragmentSearchListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutSearchFooterBinding searchFooterView, LayoutSearchHeaderBinding searchHeaderView,
      ListView searchListView, LinearLayout searchLoadingLayout, ProgressBar searchLoadingProgressBar,
      TextView searchLoadingTextView, LinearLayout searchNoFileLayout, TextView searchNoFileTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchFooterView = searchFooterView;
    this.searchHeaderView = searchHeaderView;
    this.searchListView = searchListView;
    this.searchLoadingLayout = searchLoadingLayout;
    this.searchLoadingProgressBar = searchLoadingProgressBar;
    this.searchLoadingTextView = searchLoadingTextView;
    this.searchNoFileLayout = searchNoFileLayout;
    this.searchNoFileTextView = searchNoFileTextView;
  }

  @NonNull
  public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. When attachToRoot is true the inflated tree is added
    // to root; otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_search_list and returns the binding created for that
    // layout id.
    return ViewDataBinding.<FragmentSearchListBinding>inflateInternal(inflater, R.layout.fragment_search_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's XML layout parameters are not resolved and nothing is
    // attached. The caller adds the returned root view to a container itself.
    return ViewDataBinding.<FragmentSearchListBinding>inflateInternal(inflater, R.layout.fragment_search_list, null, false, component);
  }

  public static FragmentSearchListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind produces for this layout id, so view should be
    // the root of an inflated fragment_search_list.
    return (FragmentSearchListBinding)bind(component, view, R.layout.fragment_search_list);
  }
}
