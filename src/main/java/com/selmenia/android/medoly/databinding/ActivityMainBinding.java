/*
 * Gives typed access to every view of the activity_main layout, including three control bars and a
 * toolbar that are held as their own bindings. The fields are assigned once, by the protected
 * constructor that a concrete subclass calls. Each static inflate or bind overload without a
 * component fetches the default component and delegates to the overload that takes one. Those
 * overloads hand the activity_main layout id to ViewDataBinding, which builds the binding and
 * returns it typed as this class.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.selmenia.android.medoly.R;

/**
 * Binding for activity_main: the drawer, the tab host with its pager, the queue status and the
 * included toolbar and control bars.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout mainDrawerLayout;

  @NonNull
  public final LinearLayout mainDrawerMenuLayout;

  @NonNull
  public final ListView mainDrawerMenuPlaylistListView;

  @NonNull
  public final ExpandableListView mainDrawerMenuPluginListView;

  @NonNull
  public final ViewAnimator mainDrawerMenuTabContentViewAnimator;

  @NonNull
  public final TabLayout mainDrawerMenuTabLayout;

  @NonNull
  public final LinearLayout mediaControlOverlayLayout;

  /**
   * The included layouts are stored as bindings, not views, so their inner views are reached
   * through these objects. Their root views come from getRoot().
   */
  @NonNull
  public final LayoutMainControlLoopBinding mediaLoopControlLayout;

  @NonNull
  public final LayoutMainControlPlayBinding mediaPlayControlLayout;

  @NonNull
  public final LayoutMainControlSeekBinding mediaSeekControlLayout;

  @NonNull
  public final TextView queueStatusTextView;

  @NonNull
  public final FrameLayout tabContentFrame;

  /**
   * This is a separate field from tabContentFrame, and the two names differ only in letter case.
   * Check the exact spelling before changing either one.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final View tabcontentOverlay;

  @NonNull
  public final ViewPager tabcontentViewPager;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Parameters follow the field names alphabetically; a subclass passes the views in this order.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout mainDrawerLayout, LinearLayout mainDrawerMenuLayout,
      ListView mainDrawerMenuPlaylistListView, ExpandableListView mainDrawerMenuPluginListView,
      ViewAnimator mainDrawerMenuTabContentViewAnimator, TabLayout mainDrawerMenuTabLayout,
      LinearLayout mediaControlOverlayLayout, LayoutMainControlLoopBinding mediaLoopControlLayout,
      LayoutMainControlPlayBinding mediaPlayControlLayout,
      LayoutMainControlSeekBinding mediaSeekControlLayout, TextView queueStatusTextView,
      FrameLayout tabContentFrame, FrameLayout tabcontent, View tabcontentOverlay,
      ViewPager tabcontentViewPager, TabHost tabhost, TabWidget tabs, ToolbarBinding toolbar) {
    // _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks. It goes
    // to the superclass before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored exactly as passed, with no check. The @NonNull promise therefore depends
    // on the subclass supplying every view.
    this.mainDrawerLayout = mainDrawerLayout;
    this.mainDrawerMenuLayout = mainDrawerMenuLayout;
    this.mainDrawerMenuPlaylistListView = mainDrawerMenuPlaylistListView;
    this.mainDrawerMenuPluginListView = mainDrawerMenuPluginListView;
    this.mainDrawerMenuTabContentViewAnimator = mainDrawerMenuTabContentViewAnimator;
    this.mainDrawerMenuTabLayout = mainDrawerMenuTabLayout;
    this.mediaControlOverlayLayout = mediaControlOverlayLayout;
    this.mediaLoopControlLayout = mediaLoopControlLayout;
    this.mediaPlayControlLayout = mediaPlayControlLayout;
    this.mediaSeekControlLayout = mediaSeekControlLayout;
    this.queueStatusTextView = queueStatusTextView;
    this.tabContentFrame = tabContentFrame;
    this.tabcontent = tabcontent;
    this.tabcontentOverlay = tabcontentOverlay;
    this.tabcontentViewPager = tabcontentViewPager;
    this.tabhost = tabhost;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default component. root and attachToRoot behave as in LayoutInflater.inflate.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The call chain runs from the default component to the four-argument overload and then to
    // inflateInternal. A caller that needs a custom component would use that overload directly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which implementation is returned.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The two-argument overload fixes the parent to null and attachToRoot to false. The result is
    // an unattached view tree whose root has no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's layout parameters are not applied.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * The view must be the root of a activity_main layout, or the cast fails.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    // The default component makes this match bind(view, component) called with that component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The activity_main id is passed so that the binding created or found for the view belongs to
    // this layout. The generic ViewDataBinding result is then narrowed to this type.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
