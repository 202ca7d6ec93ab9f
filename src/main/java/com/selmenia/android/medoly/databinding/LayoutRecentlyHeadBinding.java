/*
 * Gives typed access to the header text view of the recently played list and offers static
 * factories that inflate layout_recently_head or wrap a view already inflated from it. Overloads
 * without a component pass DataBindingUtil's default component to their deprecated twins, which
 * hand the layout id to the data binding library. LayoutRecentlyHeadBindingImpl fills
 * recentGroupHeader from slot 1 of its bindings array and tracks no observable fields.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for layout_recently_head: the sticky date header of the recently played list.
 */
public abstract class LayoutRecentlyHeadBinding extends ViewDataBinding {
  @NonNull
  public final TextView recentGroupHeader;

  /**
   * A subclass passes the TextView with the id recentGroupHeader, and _localFieldCount gives the
   * number of observable fields it watches.
   */
  protected LayoutRecentlyHeadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView recentGroupHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recentGroupHeader = recentGroupHeader;
  }

  @NonNull
  public static LayoutRecentlyHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecentlyHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The new header is added to root only when attachToRoot is true; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<LayoutRecentlyHeadBinding>inflateInternal(inflater, R.layout.layout_recently_head, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutRecentlyHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecentlyHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root has no parent, so the caller must add it to a view group itself.
    return ViewDataBinding.<LayoutRecentlyHeadBinding>inflateInternal(inflater, R.layout.layout_recently_head, null, false, component);
  }

  @NonNull
  public static LayoutRecentlyHeadBinding bind(@NonNull View view) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecentlyHeadBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of layout_recently_head, or the cast does not hold.
    return (LayoutRecentlyHeadBinding)bind(component, view, R.layout.layout_recently_head);
  }
}
