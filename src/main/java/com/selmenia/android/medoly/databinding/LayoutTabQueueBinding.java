/*
 * Gives typed access to the queue tab layout: the QueueTabView root and the DragSortListView it
 * contains. The static inflate overloads create the tree from R.layout.layout_tab_queue, and bind
 * attaches to one that already exists. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that accept one. The two final fields are
 * filled once, through the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mobeta.android.dslv.DragSortListView;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.presentation.ui.main.view.QueueTabView;

public abstract class LayoutTabQueueBinding extends ViewDataBinding {
  @NonNull
  public final QueueTabView queueLayout;

  @NonNull
  public final DragSortListView queueListView;

  /**
   * The parameter order, the QueueTabView root first and then the list view, must match the casts
   * a subclass makes from its bindings array.
   */
  protected LayoutTabQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QueueTabView queueLayout, DragSortListView queueListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queueLayout = queueLayout;
    this.queueListView = queueListView;
  }

  @NonNull
  public static LayoutTabQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, for callers that supply none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTabQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast is valid because this class stands for R.layout.layout_tab_queue alone.
    return (LayoutTabQueueBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_tab_queue, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTabQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTabQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller receives a detached root.
    return (LayoutTabQueueBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_tab_queue, null, false, component);
  }

  public static LayoutTabQueueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTabQueueBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an existing tree; the layout id picks the binding type.
    return (LayoutTabQueueBinding)bind(component, view, R.layout.layout_tab_queue);
  }
}
