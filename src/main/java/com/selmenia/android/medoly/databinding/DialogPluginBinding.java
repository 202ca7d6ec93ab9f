/*
 * Holds typed references to the views of the dialog_plugin layout: a scrolling container with a
 * description, execute and event sections, a checkbox, and three launch buttons. Instances come
 * from the static inflate overloads, which build the tree from R.layout.dialog_plugin, or from
 * bind, which wraps a tree inflated elsewhere. DialogPluginBindingImpl looks the views up and
 * passes them to the constructor, which stores them in final fields. The layout binds no
 * variables, so any text or listeners must be set on these fields by the holder.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class DialogPluginBinding extends ViewDataBinding {
  /**
   * Declared as a plain View, so only View methods such as setVisibility are reachable without a
   * cast.
   */
  @NonNull
  public final View pluginClassDivider1;

  @NonNull
  public final TextView pluginDescriptionTextView;

  @NonNull
  public final LinearLayout pluginDialogLayout;

  /**
   * The ScrollView is a child of the root, not the root itself; getRoot() returns the
   * RelativeLayout kept by DialogPluginBindingImpl.
   */
  @NonNull
  public final ScrollView pluginDialogScrollView;

  @NonNull
  public final CheckBox pluginEventEnableCheckBox;

  @NonNull
  public final LinearLayout pluginEventLayout;

  @NonNull
  public final TextView pluginEventTextView;

  @NonNull
  public final LinearLayout pluginExecuteLayout;

  @NonNull
  public final TextView pluginExecuteTextView;

  @NonNull
  public final Button pluginLaunchAppButton;

  @NonNull
  public final Button pluginLaunchInfoButton;

  @NonNull
  public final Button pluginLaunchStoreButton;

  @NonNull
  public final LinearLayout pluginOpenLayout;

  /**
   * Thirteen views arrive already cast by the subclass, in field-name order; the constructor only
   * stores them, and the annotations require each to be non-null.
   */
  protected DialogPluginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View pluginClassDivider1, TextView pluginDescriptionTextView, LinearLayout pluginDialogLayout,
      ScrollView pluginDialogScrollView, CheckBox pluginEventEnableCheckBox,
      LinearLayout pluginEventLayout, TextView pluginEventTextView,
      LinearLayout pluginExecuteLayout, TextView pluginExecuteTextView, Button pluginLaunchAppButton,
      Button pluginLaunchInfoButton, Button pluginLaunchStoreButton,
      LinearLayout pluginOpenLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pluginClassDivider1 = pluginClassDivider1;
    this.pluginDescriptionTextView = pluginDescriptionTextView;
    this.pluginDialogLayout = pluginDialogLayout;
    this.pluginDialogScrollView = pluginDialogScrollView;
    this.pluginEventEnableCheckBox = pluginEventEnableCheckBox;
    this.pluginEventLayout = pluginEventLayout;
    this.pluginEventTextView = pluginEventTextView;
    this.pluginExecuteLayout = pluginExecuteLayout;
    this.pluginExecuteTextView = pluginExecuteTextView;
    this.pluginLaunchAppButton = pluginLaunchAppButton;
    this.pluginLaunchInfoButton = pluginLaunchInfoButton;
    this.pluginLaunchStoreButton = pluginLaunchStoreButton;
    this.pluginOpenLayout = pluginOpenLayout;
  }

  /**
   * Uses DataBindingUtil's default component; attachToRoot decides whether the new view is added
   * to root or root only lends layout parameters.
   */
  @NonNull
  public static DialogPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the component explicitly and passes the dialog_plugin layout id to inflateInternal.
   */
  @NonNull
  @Deprecated
  public static DialogPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPluginBinding>inflateInternal(inflater, R.layout.dialog_plugin, root, attachToRoot, component);
  }

  /**
   * Parentless inflation; the result stays detached until the caller adds getRoot() to a parent.
   */
  @NonNull
  public static DialogPluginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPluginBinding>inflateInternal(inflater, R.layout.dialog_plugin, null, false, component);
  }

  /**
   * Binds a view already inflated from dialog_plugin, using the default component.
   */
  public static DialogPluginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPluginBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by R.layout.dialog_plugin, so the view must come from that layout for
    // the cast to hold.
    return (DialogPluginBinding)bind(component, view, R.layout.dialog_plugin);
  }
}
