/*
 * Gives typed access to the views of one playlist row, plus static ways to inflate the row or
 * attach a binding to a row that is already inflated. Every inflate overload and both bind methods
 * end in ViewDataBinding with the layout_playlist_item resource. The concrete subclass made there
 * fills each final view field once through the protected constructor. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the deprecated ones, so both
 * paths reach the same call.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_playlist_item, one playlist row: check box, icon, name, folder and delete button.
 */
public abstract class LayoutPlaylistItemBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned only in the constructor, so a reference never changes
   * for the life of the binding.
   */
  @NonNull
  public final CheckBox playlistItemCheckBox;

  @NonNull
  public final ImageButton playlistItemDeleteButton;

  @NonNull
  public final FrameLayout playlistItemDeleteLayout;

  @NonNull
  public final ImageView playlistItemIconImageView;

  @NonNull
  public final TextView playlistItemPathTextView;

  @NonNull
  public final TextView playlistItemTitleTextView;

  /**
   * Parameters follow the field names alphabetically; a subclass passes the views in this order.
   */
  protected LayoutPlaylistItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox playlistItemCheckBox, ImageButton playlistItemDeleteButton,
      FrameLayout playlistItemDeleteLayout, ImageView playlistItemIconImageView,
      TextView playlistItemPathTextView, TextView playlistItemTitleTextView) {
    // The local field count goes to the base class, which sizes its tracking of observable fields
    // by it.
    super(_bindingComponent, _root, _localFieldCount);
    this.playlistItemCheckBox = playlistItemCheckBox;
    this.playlistItemDeleteButton = playlistItemDeleteButton;
    this.playlistItemDeleteLayout = playlistItemDeleteLayout;
    this.playlistItemIconImageView = playlistItemIconImageView;
    this.playlistItemPathTextView = playlistItemPathTextView;
    this.playlistItemTitleTextView = playlistItemTitleTextView;
  }

  @NonNull
  public static LayoutPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters to the inflated row; with true,
    // the row is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding made for its root; the type
    // argument only fixes the return type.
    return ViewDataBinding.<LayoutPlaylistItemBinding>inflateInternal(inflater, R.layout.layout_playlist_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPlaylistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlaylistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the row detached and without parent layout
    // parameters.
    return ViewDataBinding.<LayoutPlaylistItemBinding>inflateInternal(inflater, R.layout.layout_playlist_item, null, false, component);
  }

  /**
   * The view must be the root of a layout_playlist_item layout, or the cast fails.
   */
  @NonNull
  public static LayoutPlaylistItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlaylistItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view and this layout id go to the data binding library, which returns the binding for
    // that view; the result is then narrowed to this class.
    return (LayoutPlaylistItemBinding)bind(component, view, R.layout.layout_playlist_item);
  }
}
