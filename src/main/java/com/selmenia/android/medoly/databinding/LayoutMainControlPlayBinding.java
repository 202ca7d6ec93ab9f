/*
 * Gives typed access to the playback-control views of the layout_main_control_play layout. These
 * are the MediaPlayBar root, the previous, play/pause, next and search image buttons, and a
 * sequence button inside a frame with four sequence image views. Instances come only from the
 * static inflate or bind methods. The short overloads add the default component, and the
 * deprecated ones pass R.layout.layout_main_control_play to the data binding library. The library
 * returns the concrete LayoutMainControlPlayBindingImpl, which fills the eleven fields through the
 * protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.presentation.ui.main.view.MediaPlayBar;

public abstract class LayoutMainControlPlayBinding extends ViewDataBinding {
  /**
   * The layout root, typed as the app's MediaPlayBar; the concrete binding reads it from slot 0.
   */
  @NonNull
  public final MediaPlayBar mediaPlayBarLayout;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final ImageButton prevButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final Button sequenceButton;

  /**
   * The frame that contains sequenceButton and the four sequence image views in the layout; it is
   * mapped to slot 1.
   */
  @NonNull
  public final FrameLayout sequenceButtonLayout;

  @NonNull
  public final ImageView sequenceCompletedImageView;

  @NonNull
  public final ImageView sequenceLoopImageView;

  @NonNull
  public final ImageView sequenceOrderImageView;

  @NonNull
  public final ImageView sequencePlayedImageView;

  /**
   * The eleven views are taken in alphabetical field order. The subclass passes its slots to
   * match, so adding or removing a view means changing both this signature and the subclass's
   * super call.
   */
  protected LayoutMainControlPlayBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MediaPlayBar mediaPlayBarLayout, ImageButton nextButton,
      ImageButton playPauseButton, ImageButton prevButton, ImageButton searchButton,
      Button sequenceButton, FrameLayout sequenceButtonLayout,
      ImageView sequenceCompletedImageView, ImageView sequenceLoopImageView,
      ImageView sequenceOrderImageView, ImageView sequencePlayedImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mediaPlayBarLayout = mediaPlayBarLayout;
    this.nextButton = nextButton;
    this.playPauseButton = playPauseButton;
    this.prevButton = prevButton;
    this.searchButton = searchButton;
    this.sequenceButton = sequenceButton;
    this.sequenceButtonLayout = sequenceButtonLayout;
    this.sequenceCompletedImageView = sequenceCompletedImageView;
    this.sequenceLoopImageView = sequenceLoopImageView;
    this.sequenceOrderImageView = sequenceOrderImageView;
    this.sequencePlayedImageView = sequencePlayedImageView;
  }

  /**
   * With attachToRoot false, root only provides layout parameters and the view is not added to it.
   */
  @NonNull
  public static LayoutMainControlPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is the only thing that selects the play-control binding here.
    return ViewDataBinding.<LayoutMainControlPlayBinding>inflateInternal(inflater, R.layout.layout_main_control_play, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, leaving the root view for the caller to attach.
   */
  @NonNull
  public static LayoutMainControlPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view gets no parent layout parameters at
    // this point.
    return ViewDataBinding.<LayoutMainControlPlayBinding>inflateInternal(inflater, R.layout.layout_main_control_play, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  @NonNull
  public static LayoutMainControlPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlPlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having come from layout_main_control_play.
    return (LayoutMainControlPlayBinding)bind(component, view, R.layout.layout_main_control_play);
  }
}
