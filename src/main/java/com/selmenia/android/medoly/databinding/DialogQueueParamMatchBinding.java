/*
 * Holds typed references to the five input views of one playback-param condition and offers static
 * factories that either inflate dialog_queue_param_match or bind a view already inflated from it.
 * DialogQueueParamMatchBindingImpl finds the views by id and hands them to the protected
 * constructor, so these final fields are set once and never reassigned. Each short overload fills
 * in DataBindingUtil.getDefaultComponent() and forwards to the deprecated overload that takes a
 * component, which calls into ViewDataBinding.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for dialog_queue_param_match: the property and match-type spinners, the fuzzy and not
 * check boxes and the value field of one playback-param condition.
 */
public abstract class DialogQueueParamMatchBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox queueParamSearchMatchFuzzyCheckBox;

  @NonNull
  public final CheckBox queueParamSearchMatchNotCheckBox;

  @NonNull
  public final Spinner queueParamSearchMatchSpinner;

  @NonNull
  public final Spinner queueParamSearchPropertySpinner;

  @NonNull
  public final EditText queueParamSearchValueEditText;

  /**
   * Parameters follow the alphabetical order of the field names, not their place in the layout.
   * DialogQueueParamMatchBindingImpl passes slots 3, 4, 2, 1, 5 to match. Both check boxes share a
   * type, and so do both spinners, so reordering them on one side only would hand a view to the
   * wrong field and no cast would fail.
   */
  protected DialogQueueParamMatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox queueParamSearchMatchFuzzyCheckBox, CheckBox queueParamSearchMatchNotCheckBox,
      Spinner queueParamSearchMatchSpinner, Spinner queueParamSearchPropertySpinner,
      EditText queueParamSearchValueEditText) {
    // The superclass keeps the root view. The subclass calls setRootTag only after this
    // constructor returns, so every field here is assigned before the binding is attached to its
    // root.
    super(_bindingComponent, _root, _localFieldCount);
    this.queueParamSearchMatchFuzzyCheckBox = queueParamSearchMatchFuzzyCheckBox;
    this.queueParamSearchMatchNotCheckBox = queueParamSearchMatchNotCheckBox;
    this.queueParamSearchMatchSpinner = queueParamSearchMatchSpinner;
    this.queueParamSearchPropertySpinner = queueParamSearchPropertySpinner;
    this.queueParamSearchValueEditText = queueParamSearchValueEditText;
  }

  @NonNull
  public static DialogQueueParamMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree becomes a child of root. With false, root only
    // supplies the layout params for the top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogQueueParamMatchBinding>inflateInternal(inflater, R.layout.dialog_queue_param_match, root, attachToRoot, component);
  }

  @NonNull
  public static DialogQueueParamMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the layout attributes of the top view are not applied and the caller
    // must place the view, for example as a dialog's content.
    return ViewDataBinding.<DialogQueueParamMatchBinding>inflateInternal(inflater, R.layout.dialog_queue_param_match, null, false, component);
  }

  @NonNull
  public static DialogQueueParamMatchBinding bind(@NonNull View view) {
    // The default component is whatever was last set through DataBindingUtil.setDefaultComponent,
    // or null if none was set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogQueueParamMatchBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of dialog_queue_param_match, or the cast does not hold.
    return (DialogQueueParamMatchBinding)bind(component, view, R.layout.dialog_queue_param_match);
  }
}
