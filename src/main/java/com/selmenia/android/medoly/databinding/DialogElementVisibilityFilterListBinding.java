/*
 * Gives typed access to the two views of the dialog_element_visibility_filter_list layout: a
 * Button and a DragSortListView. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with this layout id, and each bind overload ends in the static ViewDataBinding.bind with the
 * same id. The overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * along, so both routes produce the same kind of object.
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

import com.mobeta.android.dslv.DragSortListView;
import com.selmenia.android.medoly.R;

/**
 * Abstract, so callers obtain instances only through the static factories, which return the
 * concrete subclass the data binding library maps to this layout.
 */
public abstract class DialogElementVisibilityFilterListBinding extends ViewDataBinding {
  @NonNull
  public final Button elementVisibilityFilterAddButton;

  @NonNull
  public final DragSortListView elementVisibilityFilterListView;

  protected DialogElementVisibilityFilterListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button elementVisibilityFilterAddButton,
      DragSortListView elementVisibilityFilterListView) {
    // The superclass keeps the component and root view; the field count sets how many observable
    // fields the binding can track.
    super(_bindingComponent, _root, _localFieldCount);
    this.elementVisibilityFilterAddButton = elementVisibilityFilterAddButton;
    this.elementVisibilityFilterListView = elementVisibilityFilterListView;
  }

  @NonNull
  public static DialogElementVisibilityFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was registered with DataBindingUtil.setDefaultComponent,
    // or null when nothing was.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogElementVisibilityFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<DialogElementVisibilityFilterListBinding>inflateInternal(inflater, R.layout.dialog_element_visibility_filter_list, root, attachToRoot, component);
  }

  @NonNull
  public static DialogElementVisibilityFilterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogElementVisibilityFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is detached and has no parent layout
    // parameters.
    return ViewDataBinding.<DialogElementVisibilityFilterListBinding>inflateInternal(inflater, R.layout.dialog_element_visibility_filter_list, null, false, component);
  }

  public static DialogElementVisibilityFilterListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogElementVisibilityFilterListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a dialog_element_visibility_filter_list inflation; the cast
    // narrows the library's general result to this type.
    return (DialogElementVisibilityFilterListBinding)bind(component, view, R.layout.dialog_element_visibility_filter_list);
  }
}
