/*
 * Gives typed access to the views of the dialog_playlist_option layout: a name field, two radio
 * groups with their buttons and labels, and two note texts. Instances come from the static inflate
 * methods, which build the view tree from R.layout.dialog_playlist_option, or from bind, which
 * wraps a tree that already exists. Both routes go through ViewDataBinding, and
 * DialogPlaylistOptionBindingImpl looks up each view and passes it to the constructor here. The
 * fields are final and set once in that constructor, so a holder of the binding can read them at
 * any time after construction.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public abstract class DialogPlaylistOptionBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton dialogPlaylistOptionDataTypeDefaultRadioButton;

  @NonNull
  public final RadioButton dialogPlaylistOptionDataTypeM3uRadioButton;

  @NonNull
  public final RadioGroup dialogPlaylistOptionDataTypeRadioGroup;

  @NonNull
  public final TextView dialogPlaylistOptionDataTypeTextView;

  /**
   * The name input is an AutoCompleteTextView, so it can show suggestions when an adapter is set
   * on it, while still reading like an EditText through getText.
   */
  @NonNull
  public final AutoCompleteTextView dialogPlaylistOptionNameEditText;

  @NonNull
  public final TextView dialogPlaylistOptionNameTextView;

  @NonNull
  public final TextView dialogPlaylistOptionNoteNosaveTextView;

  @NonNull
  public final TextView dialogPlaylistOptionNoteStorageTextView;

  @NonNull
  public final RadioButton dialogPlaylistOptionPathTypeAbsoluteRadioButton;

  @NonNull
  public final RadioGroup dialogPlaylistOptionPathTypeRadioGroup;

  @NonNull
  public final RadioButton dialogPlaylistOptionPathTypeRelativeRadioButton;

  @NonNull
  public final TextView dialogPlaylistOptionPathTypeTextView;

  /**
   * Receives every view already located in the inflated tree; _localFieldCount is the number of
   * observed fields the subclass tracks, and DialogPlaylistOptionBindingImpl passes 0. Arguments
   * come in field-name order, not layout order, so adding a view needs matching changes here and
   * in the subclass's cast list.
   */
  protected DialogPlaylistOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton dialogPlaylistOptionDataTypeDefaultRadioButton,
      RadioButton dialogPlaylistOptionDataTypeM3uRadioButton,
      RadioGroup dialogPlaylistOptionDataTypeRadioGroup, TextView dialogPlaylistOptionDataTypeTextView,
      AutoCompleteTextView dialogPlaylistOptionNameEditText, TextView dialogPlaylistOptionNameTextView,
      TextView dialogPlaylistOptionNoteNosaveTextView, TextView dialogPlaylistOptionNoteStorageTextView,
      RadioButton dialogPlaylistOptionPathTypeAbsoluteRadioButton,
      RadioGroup dialogPlaylistOptionPathTypeRadioGroup,
      RadioButton dialogPlaylistOptionPathTypeRelativeRadioButton, TextView dialogPlaylistOptionPathTypeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogPlaylistOptionDataTypeDefaultRadioButton = dialogPlaylistOptionDataTypeDefaultRadioButton;
    this.dialogPlaylistOptionDataTypeM3uRadioButton = dialogPlaylistOptionDataTypeM3uRadioButton;
    this.dialogPlaylistOptionDataTypeRadioGroup = dialogPlaylistOptionDataTypeRadioGroup;
    this.dialogPlaylistOptionDataTypeTextView = dialogPlaylistOptionDataTypeTextView;
    this.dialogPlaylistOptionNameEditText = dialogPlaylistOptionNameEditText;
    this.dialogPlaylistOptionNameTextView = dialogPlaylistOptionNameTextView;
    this.dialogPlaylistOptionNoteNosaveTextView = dialogPlaylistOptionNoteNosaveTextView;
    this.dialogPlaylistOptionNoteStorageTextView = dialogPlaylistOptionNoteStorageTextView;
    this.dialogPlaylistOptionPathTypeAbsoluteRadioButton = dialogPlaylistOptionPathTypeAbsoluteRadioButton;
    this.dialogPlaylistOptionPathTypeRadioGroup = dialogPlaylistOptionPathTypeRadioGroup;
    this.dialogPlaylistOptionPathTypeRelativeRadioButton = dialogPlaylistOptionPathTypeRelativeRadioButton;
    this.dialogPlaylistOptionPathTypeTextView = dialogPlaylistOptionPathTypeTextView;
  }

  /**
   * Uses the default component held by DataBindingUtil; with attachToRoot false, root only
   * supplies layout parameters and the caller adds the view itself.
   */
  @NonNull
  public static DialogPlaylistOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Form that takes the component directly; inflateInternal inflates
   * R.layout.dialog_playlist_option through DataBindingUtil and returns the binding made for it.
   */
  @NonNull
  @Deprecated
  public static DialogPlaylistOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPlaylistOptionBinding>inflateInternal(inflater, R.layout.dialog_playlist_option, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the top view gets no layout parameters from a container.
   */
  @NonNull
  public static DialogPlaylistOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPlaylistOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root with attachToRoot false keeps the tree detached; it is reached through getRoot().
    return ViewDataBinding.<DialogPlaylistOptionBinding>inflateInternal(inflater, R.layout.dialog_playlist_option, null, false, component);
  }

  /**
   * Wraps a view inflated elsewhere; the lookup is keyed by R.layout.dialog_playlist_option, so
   * the view must come from that layout.
   */
  public static DialogPlaylistOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPlaylistOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding made for this layout id being a DialogPlaylistOptionBinding.
    return (DialogPlaylistOptionBinding)bind(component, view, R.layout.dialog_playlist_option);
  }
}
