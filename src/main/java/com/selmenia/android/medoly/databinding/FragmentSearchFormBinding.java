/*
 * Exposes the search form's views as typed final fields. Each of nine search criteria, album
 * through year, has an image button, an edit text and a label text view. The form adds clear,
 * start and start-more buttons, an exact-match check box and a scroll view. The static inflate and
 * bind methods create or attach the binding for the fragment_search_form layout, and pass
 * DataBindingUtil's default component when the caller gives none.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Abstract: a concrete subclass finds each view in the inflated tree and passes it to the
 * protected constructor. Other code uses only the public fields and the static factories.
 */
public abstract class FragmentSearchFormBinding extends ViewDataBinding {
  /**
   * The fields for each criterion follow one naming pattern: searchBy, then the criterion, then
   * Button, EditText or TextView. This pairs the three views of one criterion.
   */
  @NonNull
  public final ImageButton searchByAlbumButton;

  @NonNull
  public final EditText searchByAlbumEditText;

  @NonNull
  public final TextView searchByAlbumTextView;

  @NonNull
  public final ImageButton searchByArtistButton;

  @NonNull
  public final EditText searchByArtistEditText;

  @NonNull
  public final TextView searchByArtistTextView;

  @NonNull
  public final ImageButton searchByComposerButton;

  @NonNull
  public final EditText searchByComposerEditText;

  @NonNull
  public final TextView searchByComposerTextView;

  @NonNull
  public final ImageButton searchByGenreButton;

  @NonNull
  public final EditText searchByGenreEditText;

  @NonNull
  public final TextView searchByGenreTextView;

  @NonNull
  public final ImageButton searchByMimeTypeButton;

  @NonNull
  public final EditText searchByMimeTypeEditText;

  @NonNull
  public final TextView searchByMimeTypeTextView;

  @NonNull
  public final ImageButton searchByPlaylistButton;

  @NonNull
  public final EditText searchByPlaylistEditText;

  @NonNull
  public final TextView searchByPlaylistTextView;

  @NonNull
  public final ImageButton searchByStorageButton;

  @NonNull
  public final EditText searchByStorageEditText;

  @NonNull
  public final TextView searchByStorageTextView;

  @NonNull
  public final ImageButton searchByTitleButton;

  @NonNull
  public final EditText searchByTitleEditText;

  @NonNull
  public final TextView searchByTitleTextView;

  @NonNull
  public final ImageButton searchByYearButton;

  @NonNull
  public final EditText searchByYearEditText;

  @NonNull
  public final TextView searchByYearTextView;

  @NonNull
  public final ImageButton searchClearButton;

  @NonNull
  public final CheckBox searchExactMatchCheckBox;

  @NonNull
  public final ScrollView searchFormScrollView;

  @NonNull
  public final ImageButton searchStartButton;

  @NonNull
  public final ImageButton searchStartMoreButton;

  /**
   * Parameters arrive in the order the fields are declared. A subclass that swaps two parameters
   * of the same type, such as two TextViews, still compiles but assigns the wrong view to each
   * field.
   */
  protected FragmentSearchFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton searchByAlbumButton, EditText searchByAlbumEditText,
      TextView searchByAlbumTextView, ImageButton searchByArtistButton,
      EditText searchByArtistEditText, TextView searchByArtistTextView,
      ImageButton searchByComposerButton, EditText searchByComposerEditText,
      TextView searchByComposerTextView, ImageButton searchByGenreButton,
      EditText searchByGenreEditText, TextView searchByGenreTextView,
      ImageButton searchByMimeTypeButton, EditText searchByMimeTypeEditText,
      TextView searchByMimeTypeTextView, ImageButton searchByPlaylistButton,
      EditText searchByPlaylistEditText, TextView searchByPlaylistTextView,
      ImageButton searchByStorageButton, EditText searchByStorageEditText,
      TextView searchByStorageTextView, ImageButton searchByTitleButton,
      EditText searchByTitleEditText, TextView searchByTitleTextView,
      ImageButton searchByYearButton, EditText searchByYearEditText, TextView searchByYearTextView,
      ImageButton searchClearButton, CheckBox searchExactMatchCheckBox, ScrollView searchFormScrollView,
      ImageButton searchStartButton, ImageButton searchStartMoreButton) {
    // The superclass records the component, the root view and space for the observed local fields
    // before any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment stores the reference as given. A null passed here despite @NonNull fails
    // only later, when the field is used.
    this.searchByAlbumButton = searchByAlbumButton;
    this.searchByAlbumEditText = searchByAlbumEditText;
    this.searchByAlbumTextView = searchByAlbumTextView;
    this.searchByArtistButton = searchByArtistButton;
    this.searchByArtistEditText = searchByArtistEditText;
    this.searchByArtistTextView = searchByArtistTextView;
    this.searchByComposerButton = searchByComposerButton;
    this.searchByComposerEditText = searchByComposerEditText;
    this.searchByComposerTextView = searchByComposerTextView;
    this.searchByGenreButton = searchByGenreButton;
    this.searchByGenreEditText = searchByGenreEditText;
    this.searchByGenreTextView = searchByGenreTextView;
    this.searchByMimeTypeButton = searchByMimeTypeButton;
    this.searchByMimeTypeEditText = searchByMimeTypeEditText;
    this.searchByMimeTypeTextView = searchByMimeTypeTextView;
    this.searchByPlaylistButton = searchByPlaylistButton;
    this.searchByPlaylistEditText = searchByPlaylistEditText;
    this.searchByPlaylistTextView = searchByPlaylistTextView;
    this.searchByStorageButton = searchByStorageButton;
    this.searchByStorageEditText = searchByStorageEditText;
    this.searchByStorageTextView = searchByStorageTextView;
    this.searchByTitleButton = searchByTitleButton;
    this.searchByTitleEditText = searchByTitleEditText;
    this.searchByTitleTextView = searchByTitleTextView;
    this.searchByYearButton = searchByYearButton;
    this.searchByYearEditText = searchByYearEditText;
    this.searchByYearTextView = searchByYearTextView;
    this.searchClearButton = searchClearButton;
    this.searchExactMatchCheckBox = searchExactMatchCheckBox;
    this.searchFormScrollView = searchFormScrollView;
    this.searchStartButton = searchStartButton;
    this.searchStartMoreButton = searchStartMoreButton;
  }

  @NonNull
  public static FragmentSearchFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component overload: the parent and attach flag pass straight through to the
    // deprecated variant.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_search_form through DataBindingUtil, which builds the
    // binding as the views are created, so the returned fields are already populated.
    return ViewDataBinding.<FragmentSearchFormBinding>inflateInternal(inflater, R.layout.fragment_search_form, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchFormBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the result is detached and the caller adds getRoot() to a
    // container where needed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the layout params on the XML root are dropped; the one-argument overload
    // relies on this path.
    return ViewDataBinding.<FragmentSearchFormBinding>inflateInternal(inflater, R.layout.fragment_search_form, null, false, component);
  }

  public static FragmentSearchFormBinding bind(@NonNull View view) {
    // For a view tree that was inflated without this binding; the tree must still come from
    // fragment_search_form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchFormBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by layout id, so the cast holds only when the view is the root of this
    // layout.
    return (FragmentSearchFormBinding)bind(component, view, R.layout.fragment_search_form);
  }
}
