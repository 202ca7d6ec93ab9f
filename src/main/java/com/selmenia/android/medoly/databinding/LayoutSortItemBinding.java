/*
 * Gives typed access to the three views of the sort item layout: a CheckedTextView, a drag
 * ImageView and a TextView. The static inflate overloads build a new view tree from
 * R.layout.layout_sort_item, and the bind overloads wrap a tree that already exists. Each overload
 * without a component argument passes DataBindingUtil.getDefaultComponent() on to the overload
 * that takes one. A subclass passes the three views once, through the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutSortItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckedTextView sortDialogItemCheckedTextView;

  @NonNull
  public final ImageView sortDialogItemDragImageView;

  @NonNull
  public final TextView sortDialogItemTextView;

  /**
   * The fields are final, so they keep the views that were found when the binding was built.
   * _localFieldCount is the number of observed fields and is passed up to ViewDataBinding
   * unchanged.
   */
  protected LayoutSortItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckedTextView sortDialogItemCheckedTextView, ImageView sortDialogItemDragImageView,
      TextView sortDialogItemTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortDialogItemCheckedTextView = sortDialogItemCheckedTextView;
    this.sortDialogItemDragImageView = sortDialogItemDragImageView;
    this.sortDialogItemTextView = sortDialogItemTextView;
  }

  @NonNull
  public static LayoutSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shortcut for callers that need no custom component: it forwards to the four-argument
    // overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because the binding is created for R.layout.layout_sort_item, the one layout
    // this class stands for.
    return (LayoutSortItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_sort_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSortItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root has no parent. The caller
    // must add it to a hierarchy.
    return (LayoutSortItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_sort_item, null, false, component);
  }

  public static LayoutSortItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSortItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view that is already inflated instead of inflating a new one. The layout id tells
    // the base class which binding type to build for it.
    return (LayoutSortItemBinding)bind(component, view, R.layout.layout_sort_item);
  }
}
