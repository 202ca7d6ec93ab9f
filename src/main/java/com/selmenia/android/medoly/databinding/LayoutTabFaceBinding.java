/*
 * Exposes typed fields for the face tab layout. These include the FaceTabView root, an album art
 * HackyVerticalViewPager, a lyrics ScrollView with its buttons and two OutlineTextView labels, and
 * several toggle buttons. One field, faceMediaPlayControlLayout, is a LayoutMainControlPlayBinding
 * for an included layout, not a plain view. Every static inflate and bind overload resolves
 * R.layout.layout_tab_face, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to those that take one. A subclass fills every field
 * through the protected constructor, and the references never change after that.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.presentation.ui.main.HackyVerticalViewPager;
import com.selmenia.android.medoly.presentation.ui.main.view.FaceTabView;
import com.selmenia.android.medoly.presentation.ui.main.view.OutlineTextView;

public abstract class LayoutTabFaceBinding extends ViewDataBinding {
  @NonNull
  public final ToggleButton albumArtShowToggleButton;

  @NonNull
  public final HackyVerticalViewPager albumArtViewPager;

  @NonNull
  public final RelativeLayout faceControlLayout;

  @NonNull
  public final FaceTabView faceLayout;

  /**
   * Unlike the other fields, this is a nested binding. Its views are reached through its own
   * fields, and it keeps its own pending state, which the face binding subclass also checks and
   * invalidates.
   */
  @NonNull
  public final LayoutMainControlPlayBinding faceMediaPlayControlLayout;

  @NonNull
  public final ImageButton lyricsBackwardButton;

  @NonNull
  public final ImageButton lyricsForwardButton;

  @NonNull
  public final LinearLayout lyricsLayout;

  @NonNull
  public final OutlineTextView lyricsOffsetTextView;

  @NonNull
  public final ScrollView lyricsScrollView;

  @NonNull
  public final ToggleButton lyricsShowToggleButton;

  @NonNull
  public final OutlineTextView lyricsSizeTextView;

  @NonNull
  public final ToggleButton lyricsSyncToggleButton;

  @NonNull
  public final ImageButton lyricsTextDecreaseButton;

  @NonNull
  public final ImageButton lyricsTextIncreaseButton;

  @NonNull
  public final LinearLayout mediaControlLayout;

  @NonNull
  public final ImageButton viewStyleImageButton;

  /**
   * The parameters are in alphabetical order of field name, not in layout order. A subclass must
   * pass each view in the matching position: swapping two ToggleButtons or two ImageButtons would
   * still compile but would bind the wrong views.
   */
  protected LayoutTabFaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToggleButton albumArtShowToggleButton, HackyVerticalViewPager albumArtViewPager,
      RelativeLayout faceControlLayout, FaceTabView faceLayout,
      LayoutMainControlPlayBinding faceMediaPlayControlLayout, ImageButton lyricsBackwardButton,
      ImageButton lyricsForwardButton, LinearLayout lyricsLayout, OutlineTextView lyricsOffsetTextView,
      ScrollView lyricsScrollView, ToggleButton lyricsShowToggleButton,
      OutlineTextView lyricsSizeTextView, ToggleButton lyricsSyncToggleButton,
      ImageButton lyricsTextDecreaseButton, ImageButton lyricsTextIncreaseButton,
      LinearLayout mediaControlLayout, ImageButton viewStyleImageButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumArtShowToggleButton = albumArtShowToggleButton;
    this.albumArtViewPager = albumArtViewPager;
    this.faceControlLayout = faceControlLayout;
    this.faceLayout = faceLayout;
    this.faceMediaPlayControlLayout = faceMediaPlayControlLayout;
    this.lyricsBackwardButton = lyricsBackwardButton;
    this.lyricsForwardButton = lyricsForwardButton;
    this.lyricsLayout = lyricsLayout;
    this.lyricsOffsetTextView = lyricsOffsetTextView;
    this.lyricsScrollView = lyricsScrollView;
    this.lyricsShowToggleButton = lyricsShowToggleButton;
    this.lyricsSizeTextView = lyricsSizeTextView;
    this.lyricsSyncToggleButton = lyricsSyncToggleButton;
    this.lyricsTextDecreaseButton = lyricsTextDecreaseButton;
    this.lyricsTextIncreaseButton = lyricsTextIncreaseButton;
    this.mediaControlLayout = mediaControlLayout;
    this.viewStyleImageButton = viewStyleImageButton;
  }

  @NonNull
  public static LayoutTabFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component. Most callers need no
    // custom component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTabFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // R.layout.layout_tab_face is the only layout this binding is built for, which is what makes
    // the cast valid.
    return (LayoutTabFaceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_tab_face, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutTabFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutTabFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root comes back detached, and the caller must
    // add it to a hierarchy.
    return (LayoutTabFaceBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_tab_face, null, false, component);
  }

  public static LayoutTabFaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutTabFaceBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree that is already inflated, using the same layout id to pick the binding
    // type.
    return (LayoutTabFaceBinding)bind(component, view, R.layout.layout_tab_face);
  }
}
