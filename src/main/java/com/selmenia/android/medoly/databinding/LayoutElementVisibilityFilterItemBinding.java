/*
 * Keeps direct references to the four views of the layout_element_visibility_filter_item layout: a
 * drag image, an edit button and two text views. Callers can then reach these views without
 * searching the view tree. Objects come only from the static inflate and bind methods. Each short
 * overload adds the default binding component and forwards to a deprecated overload, which hands
 * this layout's id to the data binding library. Because the class is abstract, the library returns
 * an instance of a concrete subclass, which passes the found views into the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class LayoutElementVisibilityFilterItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView elementVisibilityFilterItemDragImageView;

  @NonNull
  public final Button elementVisibilityFilterItemEditButton;

  @NonNull
  public final TextView elementVisibilityFilterItemNoteTextView;

  @NonNull
  public final TextView elementVisibilityFilterItemTitleTextView;

  /**
   * Each view argument must be the matching view from the inflated hierarchy. The base class
   * receives the component, the root and the number of observed fields first, and the final view
   * fields are never reassigned after this.
   */
  protected LayoutElementVisibilityFilterItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView elementVisibilityFilterItemDragImageView,
      Button elementVisibilityFilterItemEditButton,
      TextView elementVisibilityFilterItemNoteTextView,
      TextView elementVisibilityFilterItemTitleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.elementVisibilityFilterItemDragImageView = elementVisibilityFilterItemDragImageView;
    this.elementVisibilityFilterItemEditButton = elementVisibilityFilterItemEditButton;
    this.elementVisibilityFilterItemNoteTextView = elementVisibilityFilterItemNoteTextView;
    this.elementVisibilityFilterItemTitleTextView = elementVisibilityFilterItemTitleTextView;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the new view is not added
   * to it.
   */
  @NonNull
  public static LayoutElementVisibilityFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutElementVisibilityFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here is what ties this class to layout_element_visibility_filter_item.
    return ViewDataBinding.<LayoutElementVisibilityFilterItemBinding>inflateInternal(inflater, R.layout.layout_element_visibility_filter_item, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the new view stays unattached and gets
   * no parent layout parameters until a caller adds it.
   */
  @NonNull
  public static LayoutElementVisibilityFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutElementVisibilityFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutElementVisibilityFilterItemBinding>inflateInternal(inflater, R.layout.layout_element_visibility_filter_item, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  @NonNull
  public static LayoutElementVisibilityFilterItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutElementVisibilityFilterItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library returns a general binding, so the cast depends on the view having come from this
    // layout.
    return (LayoutElementVisibilityFilterItemBinding)bind(component, view, R.layout.layout_element_visibility_filter_item);
  }
}
