/*
 * Gives typed access to the header row of a property group: one text view for the group, a linear
 * layout, and six image views used as action icons. The static inflate overloads and bind methods
 * all end in ViewDataBinding with the layout_property_header resource. The concrete subclass made
 * there assigns each final view field once through the protected constructor. The overloads that
 * take no component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * ones.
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

/**
 * Binding for layout_property_header, the group row of the property list with its action icons.
 */
public abstract class LayoutPropertyHeaderBinding extends ViewDataBinding {
  /**
   * Like every field below, this is set once in the constructor and never reassigned.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageView propertyChangeImageView;

  @NonNull
  public final ImageView propertyCopyImageView;

  /**
   * The only text view in the header; apart from linearLayout2, the other view fields are image
   * views.
   */
  @NonNull
  public final TextView propertyGroup;

  @NonNull
  public final ImageView propertySearchImageView;

  @NonNull
  public final ImageView propertyShareImageView;

  @NonNull
  public final ImageView propertyViewImageView;

  @NonNull
  public final ImageView propertyWebImageView;

  /**
   * Parameters follow the field names alphabetically; a subclass passes the views in this order.
   */
  protected LayoutPropertyHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout2, ImageView propertyChangeImageView,
      ImageView propertyCopyImageView, TextView propertyGroup, ImageView propertySearchImageView,
      ImageView propertyShareImageView, ImageView propertyViewImageView,
      ImageView propertyWebImageView) {
    // The local field count goes to the base class, which sizes its tracking of observable fields
    // by it.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout2 = linearLayout2;
    this.propertyChangeImageView = propertyChangeImageView;
    this.propertyCopyImageView = propertyCopyImageView;
    this.propertyGroup = propertyGroup;
    this.propertySearchImageView = propertySearchImageView;
    this.propertyShareImageView = propertyShareImageView;
    this.propertyViewImageView = propertyViewImageView;
    this.propertyWebImageView = propertyWebImageView;
  }

  @NonNull
  public static LayoutPropertyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated header is added to root, or whether root only
    // lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPropertyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates layout_property_header and returns the binding made for its root.
    return ViewDataBinding.<LayoutPropertyHeaderBinding>inflateInternal(inflater, R.layout.layout_property_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPropertyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPropertyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the header comes back detached, so the caller
    // must add it to a view group itself.
    return ViewDataBinding.<LayoutPropertyHeaderBinding>inflateInternal(inflater, R.layout.layout_property_header, null, false, component);
  }

  /**
   * The view must be the root of a layout_property_header layout, or the cast fails.
   */
  @NonNull
  public static LayoutPropertyHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPropertyHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view and this layout id go to the data binding library, which returns the binding for
    // that view; the result is then narrowed to this class.
    return (LayoutPropertyHeaderBinding)bind(component, view, R.layout.layout_property_header);
  }
}
