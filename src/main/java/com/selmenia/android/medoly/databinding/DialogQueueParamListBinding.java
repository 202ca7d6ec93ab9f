/*
 * Gives typed access to the four views of dialog_queue_param_list: two buttons, a checkbox and a
 * DragSortListView. The inflate overloads build the tree from R.layout.dialog_queue_param_list and
 * the bind overloads wrap an existing one, all through ViewDataBinding. The fields are final, so
 * they stay fixed for the life of the binding.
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

import com.mobeta.android.dslv.DragSortListView;
import com.selmenia.android.medoly.R;

public abstract class DialogQueueParamListBinding extends ViewDataBinding {
  @NonNull
  public final Button queueParamAddButton;

  @NonNull
  public final CheckBox queueParamAutomaticallyCheckBox;

  /**
   * Typed as DragSortListView from com.mobeta.android.dslv, so that class's own methods are
   * reachable here without a cast.
   */
  @NonNull
  public final DragSortListView queueParamListView;

  @NonNull
  public final Button queueParamOffButton;

  /**
   * Stores the four views handed over by the binding that resolved them from the tree.
   */
  protected DialogQueueParamListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button queueParamAddButton, CheckBox queueParamAutomaticallyCheckBox,
      DragSortListView queueParamListView, Button queueParamOffButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queueParamAddButton = queueParamAddButton;
    this.queueParamAutomaticallyCheckBox = queueParamAutomaticallyCheckBox;
    this.queueParamListView = queueParamListView;
    this.queueParamOffButton = queueParamOffButton;
  }

  /**
   * Inflates with the default component; attachToRoot controls whether the view is added to root.
   */
  @NonNull
  public static DialogQueueParamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogQueueParamListBinding>inflateInternal(inflater, R.layout.dialog_queue_param_list, root, attachToRoot, component);
  }

  /**
   * Parentless inflation; the tree stays detached until the caller attaches getRoot().
   */
  @NonNull
  public static DialogQueueParamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogQueueParamListBinding>inflateInternal(inflater, R.layout.dialog_queue_param_list, null, false, component);
  }

  /**
   * Binds an existing view tree built from this layout, using the default component.
   */
  public static DialogQueueParamListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogQueueParamListBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogQueueParamListBinding)bind(component, view, R.layout.dialog_queue_param_list);
  }
}
