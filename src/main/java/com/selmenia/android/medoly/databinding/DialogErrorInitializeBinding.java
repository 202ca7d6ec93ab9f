/*
 * Gives typed access to six Buttons in the dialog_error_initialize layout, and the factories that
 * inflate or bind that layout. Inflating goes through ViewDataBinding.inflateInternal and binding
 * goes through the static ViewDataBinding.bind, both with R.layout.dialog_error_initialize. The
 * overloads without a component supply DataBindingUtil.getDefaultComponent(). The button fields
 * are set once in the constructor and then only read.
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
 * Abstract; the concrete class is selected by the data binding library when one of the factories
 * runs.
 */
public abstract class DialogErrorInitializeBinding extends ViewDataBinding {
  @NonNull
  public final Button dialogErrorClearHistoryButton;

  @NonNull
  public final Button dialogErrorClearQueueButton;

  @NonNull
  public final Button dialogErrorClearSettingsButton;

  @NonNull
  public final Button dialogErrorCopyReportButton;

  @NonNull
  public final Button dialogErrorNothingButton;

  @NonNull
  public final Button dialogErrorSendReportButton;

  protected DialogErrorInitializeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button dialogErrorClearHistoryButton,
      Button dialogErrorClearQueueButton, Button dialogErrorClearSettingsButton,
      Button dialogErrorCopyReportButton, Button dialogErrorNothingButton,
      Button dialogErrorSendReportButton) {
    // Passes the component, the root and the observable-field count to the superclass before
    // storing the six buttons.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores the view passed in the matching constructor parameter, so callers
    // read the buttons directly instead of looking them up by id.
    this.dialogErrorClearHistoryButton = dialogErrorClearHistoryButton;
    this.dialogErrorClearQueueButton = dialogErrorClearQueueButton;
    this.dialogErrorClearSettingsButton = dialogErrorClearSettingsButton;
    this.dialogErrorCopyReportButton = dialogErrorCopyReportButton;
    this.dialogErrorNothingButton = dialogErrorNothingButton;
    this.dialogErrorSendReportButton = dialogErrorSendReportButton;
  }

  @NonNull
  public static DialogErrorInitializeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the four-argument form below does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogErrorInitializeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater rules: true adds the new view to root, false uses root
    // only for layout parameters.
    return ViewDataBinding.<DialogErrorInitializeBinding>inflateInternal(inflater, R.layout.dialog_error_initialize, root, attachToRoot, component);
  }

  @NonNull
  public static DialogErrorInitializeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogErrorInitializeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the caller places the returned root view
    // itself.
    return ViewDataBinding.<DialogErrorInitializeBinding>inflateInternal(inflater, R.layout.dialog_error_initialize, null, false, component);
  }

  public static DialogErrorInitializeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogErrorInitializeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a dialog_error_initialize inflation; the cast narrows the
    // general binding returned by the library.
    return (DialogErrorInitializeBinding)bind(component, view, R.layout.dialog_error_initialize);
  }
}
