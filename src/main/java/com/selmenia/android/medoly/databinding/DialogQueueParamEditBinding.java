/*
 * Exposes the views of the dialog_queue_param_edit layout as final fields: a name text field and
 * its label, a condition list with a button and title, and a check text with its title. The static
 * inflate methods create the tree from R.layout.dialog_queue_param_edit and the bind methods wrap
 * an existing one. Both routes go through ViewDataBinding, which picks the binding class
 * registered for the layout and calls this constructor with the views found.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class DialogQueueParamEditBinding extends ViewDataBinding {
  @NonNull
  public final TextView queueParamCheckTextView;

  @NonNull
  public final TextView queueParamCheckTitleTextView;

  @NonNull
  public final Button queueParamConditionButton;

  /**
   * A ListView, so its rows come from whatever adapter the holder sets; the binding supplies none.
   */
  @NonNull
  public final ListView queueParamConditionListView;

  @NonNull
  public final TextView queueParamConditionTitleTextView;

  /**
   * Plain EditText for the name; the binding neither reads nor checks its text.
   */
  @NonNull
  public final EditText queueParamNameEditText;

  @NonNull
  public final TextView queueParamNameTextView;

  /**
   * Seven views in field-name order; the constructor stores them unchanged.
   */
  protected DialogQueueParamEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView queueParamCheckTextView, TextView queueParamCheckTitleTextView,
      Button queueParamConditionButton, ListView queueParamConditionListView,
      TextView queueParamConditionTitleTextView, EditText queueParamNameEditText,
      TextView queueParamNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.queueParamCheckTextView = queueParamCheckTextView;
    this.queueParamCheckTitleTextView = queueParamCheckTitleTextView;
    this.queueParamConditionButton = queueParamConditionButton;
    this.queueParamConditionListView = queueParamConditionListView;
    this.queueParamConditionTitleTextView = queueParamConditionTitleTextView;
    this.queueParamNameEditText = queueParamNameEditText;
    this.queueParamNameTextView = queueParamNameTextView;
  }

  /**
   * Default-component form; with attachToRoot true the new view is added to root at once.
   */
  @NonNull
  public static DialogQueueParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogQueueParamEditBinding>inflateInternal(inflater, R.layout.dialog_queue_param_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and leaves the view detached, reachable through getRoot().
   */
  @NonNull
  public static DialogQueueParamEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogQueueParamEditBinding>inflateInternal(inflater, R.layout.dialog_queue_param_edit, null, false, component);
  }

  /**
   * Wraps an existing view from dialog_queue_param_edit using the default component.
   */
  public static DialogQueueParamEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogQueueParamEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding; the cast assumes that binding is of this type.
    return (DialogQueueParamEditBinding)bind(component, view, R.layout.dialog_queue_param_edit);
  }
}
