/*
 * Gives typed access to the four views of one recently played row (album and title text, thumbnail
 * and check box). It also offers static factories that inflate layout_recently_item or wrap a view
 * already inflated from it. Overloads without a component pass DataBindingUtil's default component
 * to their deprecated twins, which give the layout id to the data binding library. A concrete
 * subclass then hands the views to the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_recently_item: one recently played track with its thumbnail, title, album
 * and check box.
 */
public abstract class LayoutRecentlyItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView recentItemAlbum;

  @NonNull
  public final CheckBox recentItemCheckBox;

  @NonNull
  public final ImageView recentItemImageView;

  @NonNull
  public final TextView recentItemTitle;

  /**
   * Parameters follow the field names in alphabetical order, and a subclass must pass its views in
   * that order. Album and title are both TextViews, so swapping them would still compile but would
   * put each view in the other's field.
   */
  protected LayoutRecentlyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView recentItemAlbum, CheckBox recentItemCheckBox, ImageView recentItemImageView,
      TextView recentItemTitle) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.recentItemAlbum = recentItemAlbum;
    this.recentItemCheckBox = recentItemCheckBox;
    this.recentItemImageView = recentItemImageView;
    this.recentItemTitle = recentItemTitle;
  }

  @NonNull
  public static LayoutRecentlyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecentlyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Callers that add the row to a parent themselves must pass false here. If they pass true, the
    // later add fails because the row already has a parent.
    return ViewDataBinding.<LayoutRecentlyItemBinding>inflateInternal(inflater, R.layout.layout_recently_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutRecentlyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecentlyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root comes back detached, without a parent's layout parameters.
    return ViewDataBinding.<LayoutRecentlyItemBinding>inflateInternal(inflater, R.layout.layout_recently_item, null, false, component);
  }

  @NonNull
  public static LayoutRecentlyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecentlyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_recently_item, or the cast does not hold.
    return (LayoutRecentlyItemBinding)bind(component, view, R.layout.layout_recently_item);
  }
}
