/*
 * Gives typed access to the six views of the layout_drawer_item_app layout: the check box, the
 * icon frame, two image views, the root layout and the text view. It also provides static ways to
 * inflate that layout or bind an existing view of it. The overloads without a component pass
 * DataBindingUtil's default component, and all of them resolve through ViewDataBinding using
 * R.layout.layout_drawer_item_app.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutDrawerItemAppBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox drawerItemAppCheckBox;

  @NonNull
  public final FrameLayout drawerItemAppIconLayout;

  @NonNull
  public final ImageView drawerItemAppImageView;

  @NonNull
  public final ImageView drawerItemAppIndicatorImageView;

  /**
   * The root view of the layout, filled from slot 0 of the mapping.
   */
  @NonNull
  public final LinearLayout drawerItemAppLayout;

  @NonNull
  public final TextView drawerItemAppTextView;

  protected LayoutDrawerItemAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox drawerItemAppCheckBox, FrameLayout drawerItemAppIconLayout,
      ImageView drawerItemAppImageView, ImageView drawerItemAppIndicatorImageView,
      LinearLayout drawerItemAppLayout, TextView drawerItemAppTextView) {
    // The observed-field count goes to ViewDataBinding. The six views are stored in the order the
    // parameters list them.
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerItemAppCheckBox = drawerItemAppCheckBox;
    this.drawerItemAppIconLayout = drawerItemAppIconLayout;
    this.drawerItemAppImageView = drawerItemAppImageView;
    this.drawerItemAppIndicatorImageView = drawerItemAppIndicatorImageView;
    this.drawerItemAppLayout = drawerItemAppLayout;
    this.drawerItemAppTextView = drawerItemAppTextView;
  }

  @NonNull
  public static LayoutDrawerItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only provides layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDrawerItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_drawer_item_app and builds the binding for it from the
    // layout id.
    return ViewDataBinding.<LayoutDrawerItemAppBinding>inflateInternal(inflater, R.layout.layout_drawer_item_app, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDrawerItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDrawerItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Nothing is attached and no parent is given, so the caller places the returned root view.
    return ViewDataBinding.<LayoutDrawerItemAppBinding>inflateInternal(inflater, R.layout.layout_drawer_item_app, null, false, component);
  }

  public static LayoutDrawerItemAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDrawerItemAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated layout_drawer_item_app.
    return (LayoutDrawerItemAppBinding)bind(component, view, R.layout.layout_drawer_item_app);
  }
}
