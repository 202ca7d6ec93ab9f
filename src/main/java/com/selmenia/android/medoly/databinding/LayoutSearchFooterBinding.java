/*
 * Declares the abstract binding that holds eight view references for the search footer layout,
 * plus the static entry points that create it. The inflate and bind overloads without a component
 * pass DataBindingUtil's default component to their deprecated twins, which hand the layout id to
 * the ViewDataBinding base methods. The fields are final and set once in the protected
 * constructor, so a subclass must resolve every view before calling super;
 * LayoutSearchFooterBindingImpl is the shown subclass that does this.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_search_footer: folder buttons, check buttons and the checked and total counts.
 */
public abstract class LayoutSearchFooterBinding extends ViewDataBinding {
  /**
   * Each view field is final and NonNull: it is assigned once in the constructor from the
   * subclass's binding array and never reassigned.
   */
  @NonNull
  public final ImageButton searchAllItemCheckImageButton;

  @NonNull
  public final ImageButton searchAllItemUncheckImageButton;

  @NonNull
  public final ImageButton searchCheckedItemImageButton;

  @NonNull
  public final TextView searchCheckedItemTextView;

  @NonNull
  public final TextView searchCountTotalItemTextView;

  @NonNull
  public final LinearLayout searchFooterCheckLayout;

  @NonNull
  public final ImageButton searchHomeImageButton;

  @NonNull
  public final ImageButton searchUpDirectoryImageButton;

  /**
   * Parameters follow the field names alphabetically; a subclass passes the views in this order.
   */
  protected LayoutSearchFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton searchAllItemCheckImageButton, ImageButton searchAllItemUncheckImageButton,
      ImageButton searchCheckedItemImageButton, TextView searchCheckedItemTextView,
      TextView searchCountTotalItemTextView, LinearLayout searchFooterCheckLayout,
      ImageButton searchHomeImageButton, ImageButton searchUpDirectoryImageButton) {
    // The base constructor runs first; _localFieldCount is the number of observable fields the
    // subclass tracks, and the shown subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.searchAllItemCheckImageButton = searchAllItemCheckImageButton;
    this.searchAllItemUncheckImageButton = searchAllItemUncheckImageButton;
    this.searchCheckedItemImageButton = searchCheckedItemImageButton;
    this.searchCheckedItemTextView = searchCheckedItemTextView;
    this.searchCountTotalItemTextView = searchCountTotalItemTextView;
    this.searchFooterCheckLayout = searchFooterCheckLayout;
    this.searchHomeImageButton = searchHomeImageButton;
    this.searchUpDirectoryImageButton = searchUpDirectoryImageButton;
  }

  /**
   * Uses the default component. root and attachToRoot behave as in LayoutInflater.inflate.
   */
  @NonNull
  public static LayoutSearchFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Both non-deprecated inflate paths funnel into the deprecated overloads, so inflation logic
    // lives in one place per parent mode.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A caller-given component is passed straight through to inflateInternal, together with root and
   * attachToRoot as received.
   */
  @NonNull
  @Deprecated
  public static LayoutSearchFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which implementation is returned.
    return ViewDataBinding.<LayoutSearchFooterBinding>inflateInternal(inflater, R.layout.layout_search_footer, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSearchFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Reaches the parentless overload below, which fixes root to null and attachToRoot to false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout parameters are not applied.
    return ViewDataBinding.<LayoutSearchFooterBinding>inflateInternal(inflater, R.layout.layout_search_footer, null, false, component);
  }

  /**
   * The view must be the root of a layout_search_footer layout, or the cast fails.
   */
  @NonNull
  public static LayoutSearchFooterBinding bind(@NonNull View view) {
    // Same default-component delegation as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSearchFooterBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the view and layout id, hence the downcast to
    // this type.
    return (LayoutSearchFooterBinding)bind(component, view, R.layout.layout_search_footer);
  }
}
