/*
 * Gives typed access to the four views of a search result row that have ids: a filter ImageButton,
 * a CheckBox, an ImageView and a title TextView. It also offers static factories that inflate the
 * row or bind to an existing one. The non-deprecated inflate and bind methods forward to
 * deprecated overloads with DataBindingUtil's default component. Those overloads pass
 * R.layout.layout_search_item to ViewDataBinding, which creates the concrete subclass. The
 * subclass constructor sets each field once, and the fields are final.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_search_item, one search result row: check box, image, title and filter button.
 */
public abstract class LayoutSearchItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton searchFilterButton;

  @NonNull
  public final CheckBox searchItemCheckBox;

  @NonNull
  public final ImageView searchItemImageView;

  @NonNull
  public final TextView searchItemTitle;

  /**
   * Parameters follow the field names alphabetically; a subclass passes the views in this order.
   */
  protected LayoutSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton searchFilterButton, CheckBox searchItemCheckBox, ImageView searchItemImageView,
      TextView searchItemTitle) {
    // _localFieldCount is the number of observable fields the subclass tracks. The row's
    // implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.searchFilterButton = searchFilterButton;
    this.searchItemCheckBox = searchItemCheckBox;
    this.searchItemImageView = searchItemImageView;
    this.searchItemTitle = searchItemTitle;
  }

  @NonNull
  public static LayoutSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the parent with attachToRoot false lets the row take layout params from that parent
    // without being added to it.
    return ViewDataBinding.<LayoutSearchItemBinding>inflateInternal(inflater, R.layout.layout_search_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the row comes back detached and without
    // parent layout params.
    return ViewDataBinding.<LayoutSearchItemBinding>inflateInternal(inflater, R.layout.layout_search_item, null, false, component);
  }

  /**
   * The view must be the root of a layout_search_item layout, or the cast fails.
   */
  @NonNull
  public static LayoutSearchItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned object is the binding the library builds or finds for this layout id, cast to
    // this type.
    return (LayoutSearchItemBinding)bind(component, view, R.layout.layout_search_item);
  }
}
