/*
 * Gives typed access to the seek-control views of the layout_main_control_seek layout. These are
 * the MediaSeekBar root, a standard SeekBar, rewind and forward buttons, two loop-position
 * markers, and text views for play time, end time and rate. Callers get an instance only through
 * the static inflate or bind methods. Each of these ends in a data binding library call keyed by
 * R.layout.layout_main_control_seek. LayoutMainControlSeekBindingImpl fills the nine fields by
 * passing slot-mapped views into the protected constructor.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.presentation.ui.main.view.MediaSeekBar;

public abstract class LayoutMainControlSeekBinding extends ViewDataBinding {
  @NonNull
  public final TextView endTimeTextView;

  @NonNull
  public final ImageButton mediaForwardButton;

  @NonNull
  public final ImageButton mediaRewindButton;

  /**
   * The inner standard SeekBar (slot 4) is a separate view from the MediaSeekBar root held in
   * mediaSeekBarLayout.
   */
  @NonNull
  public final SeekBar mediaSeekBar;

  /**
   * The layout root, typed as the app's MediaSeekBar; the concrete binding takes it from slot 0.
   */
  @NonNull
  public final MediaSeekBar mediaSeekBarLayout;

  @NonNull
  public final ImageView mediaSeekLoopPositionAImageView;

  @NonNull
  public final ImageView mediaSeekLoopPositionBImageView;

  @NonNull
  public final TextView mediaSeekRateTextView;

  @NonNull
  public final TextView playTimeTextView;

  /**
   * Parameters follow alphabetical field order: endTimeTextView comes first although it is slot 6.
   * Any change here must be matched in the subclass's super call.
   */
  protected LayoutMainControlSeekBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView endTimeTextView, ImageButton mediaForwardButton, ImageButton mediaRewindButton,
      SeekBar mediaSeekBar, MediaSeekBar mediaSeekBarLayout,
      ImageView mediaSeekLoopPositionAImageView, ImageView mediaSeekLoopPositionBImageView,
      TextView mediaSeekRateTextView, TextView playTimeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endTimeTextView = endTimeTextView;
    this.mediaForwardButton = mediaForwardButton;
    this.mediaRewindButton = mediaRewindButton;
    this.mediaSeekBar = mediaSeekBar;
    this.mediaSeekBarLayout = mediaSeekBarLayout;
    this.mediaSeekLoopPositionAImageView = mediaSeekLoopPositionAImageView;
    this.mediaSeekLoopPositionBImageView = mediaSeekLoopPositionBImageView;
    this.mediaSeekRateTextView = mediaSeekRateTextView;
    this.playTimeTextView = playTimeTextView;
  }

  /**
   * With attachToRoot false, root supplies layout parameters without adding the view to it.
   */
  @NonNull
  public static LayoutMainControlSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing layout_main_control_seek tells the library which binding to build.
    return ViewDataBinding.<LayoutMainControlSeekBinding>inflateInternal(inflater, R.layout.layout_main_control_seek, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the seek controls stay unattached until the caller adds them.
   */
  @NonNull
  public static LayoutMainControlSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view gets no parent layout parameters
    // here.
    return ViewDataBinding.<LayoutMainControlSeekBinding>inflateInternal(inflater, R.layout.layout_main_control_seek, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout, using the default component.
   */
  @NonNull
  public static LayoutMainControlSeekBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This varient should be used by manually managed
   *  {@link androidx.databinding.ViewDataBinding} components.
   */
  @Deprecated
  @NonNull
  public static LayoutMainControlSeekBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_main_control_seek.
    return (LayoutMainControlSeekBinding)bind(component, view, R.layout.layout_main_control_seek);
  }
}
