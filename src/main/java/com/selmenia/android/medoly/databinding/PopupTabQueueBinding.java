/*
 * Holds the queue popup's views as public final fields and offers static factories that either
 * inflate R.layout.popup_tab_queue or bind a view already inflated from it. The overloads without
 * a component fetch DataBindingUtil's default component and delegate to the deprecated
 * Object-typed overloads, which call ViewDataBinding.inflateInternal or bind with the layout id.
 * PopupTabQueueBindingImpl fills the fields through the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Every field is final and set once in the constructor, so a binding keeps the views it was built
 * with for its whole life.
 */
public abstract class PopupTabQueueBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout popupMenuBalloon;

  @NonNull
  public final ImageView popupMenuBalloonImageView;

  @NonNull
  public final ScrollView popupMenuScrollView;

  @NonNull
  public final TextView tabQueueChangeStateTextView;

  @NonNull
  public final TextView tabQueueControlPlaylistTextView;

  @NonNull
  public final CheckBox tabQueueEditModeCheckBox;

  @NonNull
  public final FrameLayout tabQueueEditModeLayout;

  @NonNull
  public final TextView tabQueueEditModeTextView;

  @NonNull
  public final TextView tabQueueRecentlyPlayedTextView;

  @NonNull
  public final TextView tabQueueRemoveTextView;

  @NonNull
  public final TextView tabQueueSavePlaylistTextView;

  @NonNull
  public final TextView tabQueueSortTextView;

  /**
   * Views are stored as given; seven of the twelve are TextViews, so swapping two of those
   * arguments still compiles but wires the wrong field.
   */
  protected PopupTabQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout popupMenuBalloon, ImageView popupMenuBalloonImageView,
      ScrollView popupMenuScrollView, TextView tabQueueChangeStateTextView,
      TextView tabQueueControlPlaylistTextView, CheckBox tabQueueEditModeCheckBox,
      FrameLayout tabQueueEditModeLayout, TextView tabQueueEditModeTextView,
      TextView tabQueueRecentlyPlayedTextView, TextView tabQueueRemoveTextView,
      TextView tabQueueSavePlaylistTextView, TextView tabQueueSortTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.popupMenuBalloon = popupMenuBalloon;
    this.popupMenuBalloonImageView = popupMenuBalloonImageView;
    this.popupMenuScrollView = popupMenuScrollView;
    this.tabQueueChangeStateTextView = tabQueueChangeStateTextView;
    this.tabQueueControlPlaylistTextView = tabQueueControlPlaylistTextView;
    this.tabQueueEditModeCheckBox = tabQueueEditModeCheckBox;
    this.tabQueueEditModeLayout = tabQueueEditModeLayout;
    this.tabQueueEditModeTextView = tabQueueEditModeTextView;
    this.tabQueueRecentlyPlayedTextView = tabQueueRecentlyPlayedTextView;
    this.tabQueueRemoveTextView = tabQueueRemoveTextView;
    this.tabQueueSavePlaylistTextView = tabQueueSavePlaylistTextView;
    this.tabQueueSortTextView = tabQueueSortTextView;
  }

  @NonNull
  public static PopupTabQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and goes through the Object-typed overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static PopupTabQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.popup_tab_queue under root, attaching it only when
    // attachToRoot is true, and returns the binding for the new view.
    return ViewDataBinding.<PopupTabQueueBinding>inflateInternal(inflater, R.layout.popup_tab_queue, root, attachToRoot, component);
  }

  @NonNull
  public static PopupTabQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static PopupTabQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the view is inflated with no parent and no parent layout params;
    // the caller must add it to a hierarchy itself.
    return ViewDataBinding.<PopupTabQueueBinding>inflateInternal(inflater, R.layout.popup_tab_queue, null, false, component);
  }

  @NonNull
  public static PopupTabQueueBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; no inflation happens on this path.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(View, DataBindingComponent)
   */
  @NonNull
  @Deprecated
  public static PopupTabQueueBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind returns a ViewDataBinding, so the result is cast to this type, using the
    // same layout id as the inflate paths.
    return (PopupTabQueueBinding)bind(component, view, R.layout.popup_tab_queue);
  }
}
