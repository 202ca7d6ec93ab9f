/*
 * Holds typed references to the balloon, scroll view and five text views of the popup_tab_property
 * layout. It also offers static factories that either inflate that layout or bind an existing view
 * tree to it. Overloads without a component add DataBindingUtil's default component and forward to
 * the overloads that take one.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class PopupTabPropertyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout popupMenuBalloon;

  @NonNull
  public final ImageView popupMenuBalloonImageView;

  @NonNull
  public final ScrollView popupMenuScrollView;

  @NonNull
  public final TextView tabPropertyParamTextView;

  @NonNull
  public final TextView tabPropertySearchTextView;

  @NonNull
  public final TextView tabPropertyShareTextView;

  @NonNull
  public final TextView tabPropertyViewTextView;

  @NonNull
  public final TextView tabPropertyWebTextView;

  /**
   * Stores each view once in a final field; the parameters follow the fields' alphabetical order.
   * _localFieldCount goes to ViewDataBinding for observed-field tracking.
   */
  protected PopupTabPropertyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout popupMenuBalloon, ImageView popupMenuBalloonImageView,
      ScrollView popupMenuScrollView, TextView tabPropertyParamTextView,
      TextView tabPropertySearchTextView, TextView tabPropertyShareTextView,
      TextView tabPropertyViewTextView, TextView tabPropertyWebTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.popupMenuBalloon = popupMenuBalloon;
    this.popupMenuBalloonImageView = popupMenuBalloonImageView;
    this.popupMenuScrollView = popupMenuScrollView;
    this.tabPropertyParamTextView = tabPropertyParamTextView;
    this.tabPropertySearchTextView = tabPropertySearchTextView;
    this.tabPropertyShareTextView = tabPropertyShareTextView;
    this.tabPropertyViewTextView = tabPropertyViewTextView;
    this.tabPropertyWebTextView = tabPropertyWebTextView;
  }

  @NonNull
  public static PopupTabPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument overload, so the layout is inflated with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PopupTabPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; otherwise root, which may be
    // null, only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupTabPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupTabPropertyBinding>inflateInternal(inflater, R.layout.popup_tab_property, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PopupTabPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated view detached, with no parent layout parameters.
    return ViewDataBinding.<PopupTabPropertyBinding>inflateInternal(inflater, R.layout.popup_tab_property, null, false, component);
  }

  public static PopupTabPropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupTabPropertyBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general ViewDataBinding for R.layout.popup_tab_property; the cast
    // narrows it to this type.
    return (PopupTabPropertyBinding)bind(component, view, R.layout.popup_tab_property);
  }
}
