/*
 * Gives typed access to the seventeen views of the dialog_exit layout: a DeepRadioGroup holding
 * five RadioButtons, plus matching background Views, two EditTexts, a TimePicker, a ScrollView and
 * a CheckBox. The constructor takes every view reference once and stores it in a final field. The
 * inflate and bind factories locate the layout through R.layout.dialog_exit. The overloads without
 * a component pass DataBindingUtil.getDefaultComponent(). DialogExitBindingImpl supplies the
 * concrete constructor call that maps the inflated views onto these fields.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

import org.maripo.android.widget.DeepRadioGroup;

/**
 * Abstract; DialogExitBindingImpl is the subclass in this document that fills its fields.
 */
public abstract class DialogExitBinding extends ViewDataBinding {
  @NonNull
  public final View exitBack;

  @NonNull
  public final View exitCompleteQueueBack;

  @NonNull
  public final RadioButton exitCompleteQueueRadioButton;

  @NonNull
  public final View exitCountLoopBack;

  @NonNull
  public final EditText exitCountLoopEditText;

  @NonNull
  public final RadioButton exitCountLoopRadioButton;

  @NonNull
  public final View exitCountQueueBack;

  @NonNull
  public final EditText exitCountQueueEditText;

  @NonNull
  public final RadioButton exitCountQueueRadioButton;

  @NonNull
  public final CheckBox exitDisableDialogCheckBox;

  @NonNull
  public final View exitEndTimeBack;

  @NonNull
  public final RadioButton exitEndTimeRadioButton;

  /**
   * DialogExitBindingImpl fills this field from slot 0 of mapBindings, the slot that holds the
   * layout's root view, so this group is also the binding's root.
   */
  @NonNull
  public final DeepRadioGroup exitRadioGroup;

  @NonNull
  public final View exitRemainBack;

  @NonNull
  public final RadioButton exitRemainRadioButton;

  @NonNull
  public final ScrollView exitScrollView;

  @NonNull
  public final TimePicker exitTimePicker;

  protected DialogExitBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View exitBack, View exitCompleteQueueBack, RadioButton exitCompleteQueueRadioButton,
      View exitCountLoopBack, EditText exitCountLoopEditText,
      RadioButton exitCountLoopRadioButton, View exitCountQueueBack,
      EditText exitCountQueueEditText, RadioButton exitCountQueueRadioButton,
      CheckBox exitDisableDialogCheckBox, View exitEndTimeBack,
      RadioButton exitEndTimeRadioButton, DeepRadioGroup exitRadioGroup, View exitRemainBack,
      RadioButton exitRemainRadioButton, ScrollView exitScrollView, TimePicker exitTimePicker) {
    // The superclass receives the root and the observable-field count; DialogExitBindingImpl
    // passes 0 because it tracks no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    // The parameters arrive in alphabetical order of field name, not in layout order, so each
    // assignment must pair a parameter with its same-named field.
    this.exitBack = exitBack;
    this.exitCompleteQueueBack = exitCompleteQueueBack;
    this.exitCompleteQueueRadioButton = exitCompleteQueueRadioButton;
    this.exitCountLoopBack = exitCountLoopBack;
    this.exitCountLoopEditText = exitCountLoopEditText;
    this.exitCountLoopRadioButton = exitCountLoopRadioButton;
    this.exitCountQueueBack = exitCountQueueBack;
    this.exitCountQueueEditText = exitCountQueueEditText;
    this.exitCountQueueRadioButton = exitCountQueueRadioButton;
    this.exitDisableDialogCheckBox = exitDisableDialogCheckBox;
    this.exitEndTimeBack = exitEndTimeBack;
    this.exitEndTimeRadioButton = exitEndTimeRadioButton;
    this.exitRadioGroup = exitRadioGroup;
    this.exitRemainBack = exitRemainBack;
    this.exitRemainRadioButton = exitRemainRadioButton;
    this.exitScrollView = exitScrollView;
    this.exitTimePicker = exitTimePicker;
  }

  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the registered default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Creates the views through inflateInternal; when attachToRoot is true the root view is added
    // to root.
    return ViewDataBinding.<DialogExitBinding>inflateInternal(inflater, R.layout.dialog_exit, root, attachToRoot, component);
  }

  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent layout parameters.
    return ViewDataBinding.<DialogExitBinding>inflateInternal(inflater, R.layout.dialog_exit, null, false, component);
  }

  public static DialogExitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogExitBinding bind(@NonNull View view, @Nullable Object component) {
    // Needs a view that is the root of a dialog_exit inflation; the result is cast to this type.
    return (DialogExitBinding)bind(component, view, R.layout.dialog_exit);
  }
}
