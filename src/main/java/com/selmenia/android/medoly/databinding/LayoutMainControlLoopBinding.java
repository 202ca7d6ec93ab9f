/*
 * Gives typed access to the views of the layout_main_control_loop layout. Its root is the app's
 * MediaLoopBar, which holds two position buttons, two set buttons and a spacer. Callers obtain an
 * instance only through the static inflate or bind methods. Each of these ends in a data binding
 * library call that is keyed by this layout's id. LayoutMainControlLoopBindingImpl is the concrete
 * class shown here that fills the fields. It maps each view to a slot and passes the views into
 * the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.presentation.ui.main.view.MediaLoopBar;

public abstract class LayoutMainControlLoopBinding extends ViewDataBinding {
  /**
   * The root of the layout, typed as MediaLoopBar; the concrete binding takes it from slot 0 of
   * its bindings array.
   */
  @NonNull
  public final MediaLoopBar mediaLoopBarLayout;

  @NonNull
  public final Button mediaLoopPositionAButton;

  @NonNull
  public final ImageButton mediaLoopPositionASetImageButton;

  @NonNull
  public final Button mediaLoopPositionBButton;

  @NonNull
  public final ImageButton mediaLoopPositionBSetImageButton;

  @NonNull
  public final View mediaLoopPositionSpacerView;

  /**
   * The parameters arrive in alphabetical field order, not layout order. The subclass reorders its
   * slots to match, so a new view added here must also be added to the subclass's super call in
   * the same position.
   */
  protected LayoutMainControlLoopBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MediaLoopBar mediaLoopBarLayout, Button mediaLoopPositionAButton,
      ImageButton mediaLoopPositionASetImageButton, Button mediaLoopPositionBButton,
      ImageButton mediaLoopPositionBSetImageButton, View mediaLoopPositionSpacerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mediaLoopBarLayout = mediaLoopBarLayout;
    this.mediaLoopPositionAButton = mediaLoopPositionAButton;
    this.mediaLoopPositionASetImageButton = mediaLoopPositionASetImageButton;
    this.mediaLoopPositionBButton = mediaLoopPositionBButton;
    this.mediaLoopPositionBSetImageButton = mediaLoopPositionBSetImageButton;
    this.mediaLoopPositionSpacerView = mediaLoopPositionSpacerView;
  }

  /**
   * With attachToRoot false, root gives layout parameters without becoming the parent.
   */
  @NonNull
  public static LayoutMainControlLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Using the layout_main_control_loop id makes the library build the loop-control binding.
    return ViewDataBinding.<LayoutMainControlLoopBinding>inflateInternal(inflater, R.layout.layout_main_control_loop, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent, so the caller decides where the loop bar is added.
   */
  @NonNull
  public static LayoutMainControlLoopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view gets no parent layout parameters
    // here.
    return ViewDataBinding.<LayoutMainControlLoopBinding>inflateInternal(inflater, R.layout.layout_main_control_loop, null, false, component);
  }

  /**
   * Binds an existing view of this layout using the default component.
   */
  @NonNull
  public static LayoutMainControlLoopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlLoopBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from layout_main_control_loop.
    return (LayoutMainControlLoopBinding)bind(component, view, R.layout.layout_main_control_loop);
  }
}
