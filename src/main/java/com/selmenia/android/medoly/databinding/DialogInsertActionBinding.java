/*
 * Gives typed access to fifteen views in the dialog_insert_action layout: a RadioGroup with three
 * RadioButtons, six CheckBoxes, four TextViews and one EditText. The constructor stores each
 * reference in a final field. The static inflate overloads create the view tree through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to an existing root, both using
 * R.layout.dialog_insert_action. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(), so callers can ignore binding components entirely.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Abstract; instances come from the static factories, which return the concrete class the data
 * binding library maps to this layout.
 */
public abstract class DialogInsertActionBinding extends ViewDataBinding {
  @NonNull
  public final TextView insertActionDialogActionTextView;

  /**
   * The fields are declared in alphabetical order, matching the constructor parameters below, not
   * the order the views appear in the layout.
   */
  @NonNull
  public final RadioButton insertActionDialogAddRadioButton;

  @NonNull
  public final EditText insertActionDialogCaptionEditText;

  @NonNull
  public final TextView insertActionDialogCaptionTextView;

  @NonNull
  public final RadioButton insertActionDialogConfirmRadioButton;

  @NonNull
  public final CheckBox insertActionDialogExcludeOverlapCheckBox;

  @NonNull
  public final CheckBox insertActionDialogPlayCheckBox;

  /**
   * The three RadioButton fields are separate references; reading the checked choice through this
   * group or through each button's state is up to the caller.
   */
  @NonNull
  public final RadioGroup insertActionDialogRadioGroup;

  @NonNull
  public final RadioButton insertActionDialogRenewRadioButton;

  @NonNull
  public final CheckBox insertActionDialogReturnMainCheckBox;

  @NonNull
  public final CheckBox insertActionDialogSaveSettingsCheckBox;

  @NonNull
  public final TextView insertActionDialogSaveSettingsTextView;

  @NonNull
  public final CheckBox insertActionDialogShowCheckBox;

  @NonNull
  public final CheckBox insertActionDialogSortCheckBox;

  @NonNull
  public final TextView insertActionDialogTextView;

  /**
   * Every view is passed explicitly so a subclass can supply references it has already looked up;
   * parameters of the same type sit next to each other, so the order must match exactly.
   */
  protected DialogInsertActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView insertActionDialogActionTextView,
      RadioButton insertActionDialogAddRadioButton,
      EditText insertActionDialogCaptionEditText, TextView insertActionDialogCaptionTextView,
      RadioButton insertActionDialogConfirmRadioButton,
      CheckBox insertActionDialogExcludeOverlapCheckBox,
      CheckBox insertActionDialogPlayCheckBox, RadioGroup insertActionDialogRadioGroup,
      RadioButton insertActionDialogRenewRadioButton,
      CheckBox insertActionDialogReturnMainCheckBox,
      CheckBox insertActionDialogSaveSettingsCheckBox,
      TextView insertActionDialogSaveSettingsTextView,
      CheckBox insertActionDialogShowCheckBox, CheckBox insertActionDialogSortCheckBox,
      TextView insertActionDialogTextView) {
    // The component, root and observable-field count go to the superclass before any view is
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned once, so after construction it holds the same view for the
    // binding's lifetime.
    this.insertActionDialogActionTextView = insertActionDialogActionTextView;
    this.insertActionDialogAddRadioButton = insertActionDialogAddRadioButton;
    this.insertActionDialogCaptionEditText = insertActionDialogCaptionEditText;
    this.insertActionDialogCaptionTextView = insertActionDialogCaptionTextView;
    this.insertActionDialogConfirmRadioButton = insertActionDialogConfirmRadioButton;
    this.insertActionDialogExcludeOverlapCheckBox = insertActionDialogExcludeOverlapCheckBox;
    this.insertActionDialogPlayCheckBox = insertActionDialogPlayCheckBox;
    this.insertActionDialogRadioGroup = insertActionDialogRadioGroup;
    this.insertActionDialogRenewRadioButton = insertActionDialogRenewRadioButton;
    this.insertActionDialogReturnMainCheckBox = insertActionDialogReturnMainCheckBox;
    this.insertActionDialogSaveSettingsCheckBox = insertActionDialogSaveSettingsCheckBox;
    this.insertActionDialogSaveSettingsTextView = insertActionDialogSaveSettingsTextView;
    this.insertActionDialogShowCheckBox = insertActionDialogShowCheckBox;
    this.insertActionDialogSortCheckBox = insertActionDialogSortCheckBox;
    this.insertActionDialogTextView = insertActionDialogTextView;
  }

  @NonNull
  public static DialogInsertActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the registered default component, which may be null, and defers the inflation to the
    // overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogInsertActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // LayoutInflater rules apply: attachToRoot true adds the new view to root, false uses root
    // only for layout parameters.
    return ViewDataBinding.<DialogInsertActionBinding>inflateInternal(inflater, R.layout.dialog_insert_action, root, attachToRoot, component);
  }

  @NonNull
  public static DialogInsertActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a view that will be placed by the caller, such as a dialog's content
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogInsertActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root view has no parent layout parameters until it is
    // added somewhere.
    return ViewDataBinding.<DialogInsertActionBinding>inflateInternal(inflater, R.layout.dialog_insert_action, null, false, component);
  }

  public static DialogInsertActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogInsertActionBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on the root view of a dialog_insert_action inflation; the library's general
    // result is cast to this type.
    return (DialogInsertActionBinding)bind(component, view, R.layout.dialog_insert_action);
  }
}
