/*
 * Holds typed references to the sort dialog's method radio group, its two radio buttons and the
 * drag-sortable list of sort keys. Static factories either inflate dialog_sort or bind a view
 * inflated from it. DialogSortBindingImpl finds the four views by id and hands them to the
 * protected constructor. Every short overload fills in DataBindingUtil.getDefaultComponent() and
 * forwards to the deprecated overload that takes a component.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Binding for dialog_sort: the sort-method radio group and the drag-sortable list of sort keys.
 */
public abstract class DialogSortBinding extends ViewDataBinding {
  /**
   * This field is typed as the com.mobeta DragSortListView rather than a plain ListView, and the
   * subclass casts slot 4 to that same type.
   */
  @NonNull
  public final DragSortListView sortDialogListView;

  @NonNull
  public final RadioButton sortDialogNaturalSortRadioButton;

  @NonNull
  public final RadioButton sortDialogNormalSortRadioButton;

  @NonNull
  public final RadioGroup sortDialogSortRadioGroup;

  /**
   * The subclass passes slots 4, 3, 2, 1 into these parameters, so the list comes first and the
   * group last. The two RadioButton parameters share a type, so swapping them on one side only
   * would exchange natural and normal sort with no error.
   */
  protected DialogSortBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DragSortListView sortDialogListView, RadioButton sortDialogNaturalSortRadioButton,
      RadioButton sortDialogNormalSortRadioButton, RadioGroup sortDialogSortRadioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortDialogListView = sortDialogListView;
    this.sortDialogNaturalSortRadioButton = sortDialogNaturalSortRadioButton;
    this.sortDialogNormalSortRadioButton = sortDialogNormalSortRadioButton;
    this.sortDialogSortRadioGroup = sortDialogSortRadioGroup;
  }

  @NonNull
  public static DialogSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, so the root view must come from dialog_sort for the
    // result to be this binding.
    return ViewDataBinding.<DialogSortBinding>inflateInternal(inflater, R.layout.dialog_sort, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflating with no parent leaves the layout params of the top view unset until the caller
    // adds the view somewhere.
    return ViewDataBinding.<DialogSortBinding>inflateInternal(inflater, R.layout.dialog_sort, null, false, component);
  }

  @NonNull
  public static DialogSortBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSortBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of dialog_sort, or the cast does not hold.
    return (DialogSortBinding)bind(component, view, R.layout.dialog_sort);
  }
}
