/*
 * Exposes the image, the containing LinearLayout and the text view of the
 * layout_drawer_item_action layout, together with static inflate and bind entry points for it. The
 * overloads without a component use DataBindingUtil's default one, and every path resolves through
 * ViewDataBinding with R.layout.layout_drawer_item_action.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutDrawerItemActionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView drawerItemActionImageView;

  @NonNull
  public final LinearLayout drawerItemActionLayout;

  @NonNull
  public final TextView drawerItemActionTextView;

  protected LayoutDrawerItemActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView drawerItemActionImageView, LinearLayout drawerItemActionLayout,
      TextView drawerItemActionTextView) {
    // The base class receives the observed-field count. The three views are assigned unchanged to
    // the public final fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerItemActionImageView = drawerItemActionImageView;
    this.drawerItemActionLayout = drawerItemActionLayout;
    this.drawerItemActionTextView = drawerItemActionTextView;
  }

  @NonNull
  public static LayoutDrawerItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root and attachToRoot decide whether the new tree is
    // added to root or only takes layout parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDrawerItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and creation of the binding both go through inflateInternal, keyed by the layout
    // id.
    return ViewDataBinding.<LayoutDrawerItemActionBinding>inflateInternal(inflater, R.layout.layout_drawer_item_action, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDrawerItemActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDrawerItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned tree is detached and its root layout
    // parameters are left unresolved.
    return ViewDataBinding.<LayoutDrawerItemActionBinding>inflateInternal(inflater, R.layout.layout_drawer_item_action, null, false, component);
  }

  public static LayoutDrawerItemActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDrawerItemActionBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of an inflated layout_drawer_item_action, since the result is cast
    // to this type.
    return (LayoutDrawerItemActionBinding)bind(component, view, R.layout.layout_drawer_item_action);
  }
}
