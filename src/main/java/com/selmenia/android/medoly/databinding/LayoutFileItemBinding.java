/*
 * Gives typed access to the image and title views of the layout_file_item layout. Instances are
 * made through the inflate and bind overloads: the short ones add the default component and
 * forward to deprecated ones, which pass R.layout.layout_file_item to the data binding library.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutFileItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playlistFileItemImageView;

  @NonNull
  public final TextView playlistFileItemTitle;

  /**
   * Stores the two views found in the inflated hierarchy after the base class has taken the
   * component, the root and the observed field count. Neither field changes afterwards.
   */
  protected LayoutFileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView playlistFileItemImageView, TextView playlistFileItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playlistFileItemImageView = playlistFileItemImageView;
    this.playlistFileItemTitle = playlistFileItemTitle;
  }

  /**
   * When attachToRoot is false, root only lends layout parameters and the inflated view is left
   * unattached.
   */
  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id is what makes the library build a binding for layout_file_item.
    return ViewDataBinding.<LayoutFileItemBinding>inflateInternal(inflater, R.layout.layout_file_item, root, attachToRoot, component);
  }

  /**
   * Uses no parent and does not attach, so the caller must add the returned root view to a
   * container itself.
   */
  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutFileItemBinding>inflateInternal(inflater, R.layout.layout_file_item, null, false, component);
  }

  /**
   * For a view that already exists, this looks up or creates its binding rather than inflating
   * again.
   */
  @NonNull
  public static LayoutFileItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutFileItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from layout_file_item.
    return (LayoutFileItemBinding)bind(component, view, R.layout.layout_file_item);
  }
}
