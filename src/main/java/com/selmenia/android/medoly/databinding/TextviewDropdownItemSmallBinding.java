package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Gives typed access to the single TextView text1 in textview_dropdown_item_small. The field is
 * non-null and final.
 */
public abstract class TextviewDropdownItemSmallBinding extends ViewDataBinding {
  @NonNull
  public final TextView text1;

  protected TextviewDropdownItemSmallBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView text1) {
    // The local field count says how many observable fields are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.text1 = text1;
  }

  @NonNull
  public static TextviewDropdownItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. If attachToRoot is true, the view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static TextviewDropdownItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id must stay textview_dropdown_item_small so that the cast to this type holds.
    return ViewDataBinding.<TextviewDropdownItemSmallBinding>inflateInternal(inflater, R.layout.textview_dropdown_item_small, root, attachToRoot, component);
  }

  @NonNull
  public static TextviewDropdownItemSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static TextviewDropdownItemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TextviewDropdownItemSmallBinding>inflateInternal(inflater, R.layout.textview_dropdown_item_small, null, false, component);
  }

  @NonNull
  public static TextviewDropdownItemSmallBinding bind(@NonNull View view) {
    // The view must be the root of a textview_dropdown_item_small layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static TextviewDropdownItemSmallBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells bind which binding to build for the view.
    return (TextviewDropdownItemSmallBinding)bind(component, view, R.layout.textview_dropdown_item_small);
  }
}
