/*
 * Holds non-null typed references to the 23 views of the popup_tab_face layout, plus static
 * factories that inflate that layout or attach to an existing view tree and return the binding. A
 * subclass locates the views and passes them to the protected constructor, which stores each in a
 * final public field so callers reach views directly. The overloads without a component fill in
 * DataBindingUtil's default component and delegate to the overloads that take one. Those call into
 * ViewDataBinding with R.layout.popup_tab_face.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class PopupTabFaceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout popupMenuBalloon;

  @NonNull
  public final ImageView popupMenuBalloonImageView;

  @NonNull
  public final ScrollView popupMenuScrollView;

  /**
   * The album-art, lyrics-show and lyrics-sync groups each consist of a FrameLayout, a CheckBox
   * and a TextView.
   */
  @NonNull
  public final CheckBox tabFaceAlbumArtShowCheckBox;

  @NonNull
  public final FrameLayout tabFaceAlbumArtShowLayout;

  @NonNull
  public final TextView tabFaceAlbumArtShowTextView;

  @NonNull
  public final ImageButton tabFaceLyricsBackImageButton;

  /**
   * The size and offset groups each have a LinearLayout, two ImageButtons, a value TextView and a
   * title TextView.
   */
  @NonNull
  public final ImageButton tabFaceLyricsDecreaseImageButton;

  @NonNull
  public final ImageButton tabFaceLyricsForwardImageButton;

  @NonNull
  public final ImageButton tabFaceLyricsIncreaseImageButton;

  @NonNull
  public final LinearLayout tabFaceLyricsOffsetLayout;

  @NonNull
  public final TextView tabFaceLyricsOffsetTextView;

  @NonNull
  public final TextView tabFaceLyricsOffsetTitleTextView;

  @NonNull
  public final CheckBox tabFaceLyricsShowCheckBox;

  @NonNull
  public final FrameLayout tabFaceLyricsShowLayout;

  @NonNull
  public final TextView tabFaceLyricsShowTextView;

  @NonNull
  public final LinearLayout tabFaceLyricsSizeLayout;

  @NonNull
  public final TextView tabFaceLyricsSizeTextView;

  @NonNull
  public final TextView tabFaceLyricsSizeTitleTextView;

  @NonNull
  public final CheckBox tabFaceLyricsSyncCheckBox;

  @NonNull
  public final FrameLayout tabFaceLyricsSyncLayout;

  @NonNull
  public final TextView tabFaceLyricsSyncTextView;

  @NonNull
  public final TextView tabFaceViewStyleTextView;

  /**
   * Parameters come in the same alphabetical order as the fields, which PopupTabFaceBindingImpl
   * must follow when it passes views by slot. _localFieldCount is handed to ViewDataBinding for
   * its observed-field tracking; the subclass passes 0.
   */
  protected PopupTabFaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout popupMenuBalloon, ImageView popupMenuBalloonImageView,
      ScrollView popupMenuScrollView, CheckBox tabFaceAlbumArtShowCheckBox,
      FrameLayout tabFaceAlbumArtShowLayout, TextView tabFaceAlbumArtShowTextView,
      ImageButton tabFaceLyricsBackImageButton, ImageButton tabFaceLyricsDecreaseImageButton,
      ImageButton tabFaceLyricsForwardImageButton, ImageButton tabFaceLyricsIncreaseImageButton,
      LinearLayout tabFaceLyricsOffsetLayout, TextView tabFaceLyricsOffsetTextView,
      TextView tabFaceLyricsOffsetTitleTextView, CheckBox tabFaceLyricsShowCheckBox,
      FrameLayout tabFaceLyricsShowLayout, TextView tabFaceLyricsShowTextView,
      LinearLayout tabFaceLyricsSizeLayout, TextView tabFaceLyricsSizeTextView,
      TextView tabFaceLyricsSizeTitleTextView, CheckBox tabFaceLyricsSyncCheckBox,
      FrameLayout tabFaceLyricsSyncLayout, TextView tabFaceLyricsSyncTextView,
      TextView tabFaceViewStyleTextView) {
    // The super call must come first, so ViewDataBinding is set up before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.popupMenuBalloon = popupMenuBalloon;
    this.popupMenuBalloonImageView = popupMenuBalloonImageView;
    this.popupMenuScrollView = popupMenuScrollView;
    this.tabFaceAlbumArtShowCheckBox = tabFaceAlbumArtShowCheckBox;
    this.tabFaceAlbumArtShowLayout = tabFaceAlbumArtShowLayout;
    this.tabFaceAlbumArtShowTextView = tabFaceAlbumArtShowTextView;
    this.tabFaceLyricsBackImageButton = tabFaceLyricsBackImageButton;
    this.tabFaceLyricsDecreaseImageButton = tabFaceLyricsDecreaseImageButton;
    this.tabFaceLyricsForwardImageButton = tabFaceLyricsForwardImageButton;
    this.tabFaceLyricsIncreaseImageButton = tabFaceLyricsIncreaseImageButton;
    this.tabFaceLyricsOffsetLayout = tabFaceLyricsOffsetLayout;
    this.tabFaceLyricsOffsetTextView = tabFaceLyricsOffsetTextView;
    this.tabFaceLyricsOffsetTitleTextView = tabFaceLyricsOffsetTitleTextView;
    this.tabFaceLyricsShowCheckBox = tabFaceLyricsShowCheckBox;
    this.tabFaceLyricsShowLayout = tabFaceLyricsShowLayout;
    this.tabFaceLyricsShowTextView = tabFaceLyricsShowTextView;
    this.tabFaceLyricsSizeLayout = tabFaceLyricsSizeLayout;
    this.tabFaceLyricsSizeTextView = tabFaceLyricsSizeTextView;
    this.tabFaceLyricsSizeTitleTextView = tabFaceLyricsSizeTitleTextView;
    this.tabFaceLyricsSyncCheckBox = tabFaceLyricsSyncCheckBox;
    this.tabFaceLyricsSyncLayout = tabFaceLyricsSyncLayout;
    this.tabFaceLyricsSyncTextView = tabFaceLyricsSyncTextView;
    this.tabFaceViewStyleTextView = tabFaceViewStyleTextView;
  }

  @NonNull
  public static PopupTabFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PopupTabFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root. When it is false, root only
    // supplies layout parameters, and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupTabFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type, so the library's result for R.layout.popup_tab_face
    // is returned as PopupTabFaceBinding without an explicit cast here.
    return ViewDataBinding.<PopupTabFaceBinding>inflateInternal(inflater, R.layout.popup_tab_face, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PopupTabFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the inflated view is left detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<PopupTabFaceBinding>inflateInternal(inflater, R.layout.popup_tab_face, null, false, component);
  }

  public static PopupTabFaceBinding bind(@NonNull View view) {
    // Attaches to a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupTabFaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The library call returns a general ViewDataBinding, so the cast narrows it to this type for
    // callers.
    return (PopupTabFaceBinding)bind(component, view, R.layout.popup_tab_face);
  }
}
