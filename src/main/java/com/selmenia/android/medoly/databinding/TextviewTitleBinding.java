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
 * Gives typed access to the single TextView titleTextView in textview_title. The field is non-null
 * and final.
 */
public abstract class TextviewTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleTextView;

  protected TextviewTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleTextView) {
    // The local field count says how many observable fields are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static TextviewTitleBinding inflate(@NonNull LayoutInflater inflater,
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
  public static TextviewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id must stay textview_title so that the cast to this type holds.
    return ViewDataBinding.<TextviewTitleBinding>inflateInternal(inflater, R.layout.textview_title, root, attachToRoot, component);
  }

  @NonNull
  public static TextviewTitleBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static TextviewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TextviewTitleBinding>inflateInternal(inflater, R.layout.textview_title, null, false, component);
  }

  @NonNull
  public static TextviewTitleBinding bind(@NonNull View view) {
    // The view must be the root of a textview_title layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static TextviewTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding to build for the view.
    return (TextviewTitleBinding)bind(component, view, R.layout.textview_title);
  }
}
