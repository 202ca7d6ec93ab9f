/*
 * Gives typed access to five views in the dialog_file layout: two TextViews, an EditText, a
 * ListView and a LinearLayout. Inflating goes through ViewDataBinding.inflateInternal and binding
 * goes through the static ViewDataBinding.bind, both keyed by R.layout.dialog_file. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). The views are handed to
 * the constructor once and then exposed as final fields.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Abstract; the static factories return the library's concrete class for dialog_file.
 */
public abstract class DialogFileBinding extends ViewDataBinding {
  @NonNull
  public final TextView fileDialogDotTextView;

  @NonNull
  public final TextView fileDialogExtensionTextView;

  @NonNull
  public final EditText fileDialogFilenameEditText;

  @NonNull
  public final ListView fileDialogFolderListView;

  @NonNull
  public final LinearLayout fileDialogNameLayout;

  protected DialogFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fileDialogDotTextView, TextView fileDialogExtensionTextView,
      EditText fileDialogFilenameEditText, ListView fileDialogFolderListView,
      LinearLayout fileDialogNameLayout) {
    // The superclass stores the component and root view before the five view references are kept.
    super(_bindingComponent, _root, _localFieldCount);
    this.fileDialogDotTextView = fileDialogDotTextView;
    this.fileDialogExtensionTextView = fileDialogExtensionTextView;
    this.fileDialogFilenameEditText = fileDialogFilenameEditText;
    this.fileDialogFolderListView = fileDialogFolderListView;
    this.fileDialogNameLayout = fileDialogNameLayout;
  }

  @NonNull
  public static DialogFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes to the four-argument overload with the default component, which is null unless one
    // was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false leaves it detached, using root for
    // layout parameters only.
    return ViewDataBinding.<DialogFileBinding>inflateInternal(inflater, R.layout.dialog_file, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as calling with a null root and attachToRoot false.
    return ViewDataBinding.<DialogFileBinding>inflateInternal(inflater, R.layout.dialog_file, null, false, component);
  }

  public static DialogFileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_file inflation; the library's general binding is cast
    // to this type.
    return (DialogFileBinding)bind(component, view, R.layout.dialog_file);
  }
}
