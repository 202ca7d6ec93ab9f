/*
 * Gives typed access to a CheckBox and a RecyclerView in the dialog_encoding layout. The inflate
 * overloads create the views through ViewDataBinding.inflateInternal, and the bind overloads wrap
 * an already inflated root view. Forms without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selmenia.android.medoly.R;

/**
 * Instances come only from the static factories below.
 */
public abstract class DialogEncodingBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox encodingDialogForcedCheckBox;

  @NonNull
  public final RecyclerView encodingDialogListView;

  protected DialogEncodingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox encodingDialogForcedCheckBox, RecyclerView encodingDialogListView) {
    // Both view references are final and set once here, so later reads need no null checks.
    super(_bindingComponent, _root, _localFieldCount);
    this.encodingDialogForcedCheckBox = encodingDialogForcedCheckBox;
    this.encodingDialogListView = encodingDialogListView;
  }

  @NonNull
  public static DialogEncodingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the registered default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEncodingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, the caller must add the returned root view to a parent itself.
    return ViewDataBinding.<DialogEncodingBinding>inflateInternal(inflater, R.layout.dialog_encoding, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEncodingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEncodingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to passing a null root and attachToRoot false to the overload above.
    return ViewDataBinding.<DialogEncodingBinding>inflateInternal(inflater, R.layout.dialog_encoding, null, false, component);
  }

  public static DialogEncodingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogEncodingBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a root view inflated from dialog_encoding; the result is cast from the
    // library's general binding type.
    return (DialogEncodingBinding)bind(component, view, R.layout.dialog_encoding);
  }
}
