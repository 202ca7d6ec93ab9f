/*
 * Holds typed references to the four removal buttons and the two option check boxes of the
 * remove-queue dialog, with static factories that inflate dialog_remove_queue or bind a view
 * already inflated from it. DialogRemoveQueueBindingImpl looks up the six views by id and passes
 * them to the protected constructor, after which the final fields stay fixed for the life of the
 * binding. The overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * on to the deprecated overloads that take one.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

/**
 * Binding for dialog_remove_queue: one button per removal range and the two check boxes that
 * keep the removal preferences.
 */
public abstract class DialogRemoveQueueBinding extends ViewDataBinding {
  @NonNull
  public final Button dialogRemoveQueueAllButton;

  @NonNull
  public final Button dialogRemoveQueueFormerButton;

  @NonNull
  public final CheckBox dialogRemoveQueueIncludesSelectedCheckBox;

  @NonNull
  public final Button dialogRemoveQueueLaterButton;

  @NonNull
  public final CheckBox dialogRemoveQueuePlayedAutoCheckBox;

  @NonNull
  public final Button dialogRemoveQueuePlayedButton;

  /**
   * Parameters come in the alphabetical order of the field names, and the subclass passes slots 1,
   * 3, 5, 4, 6, 2 to match. Four of them are Buttons, so reordering them here alone would give a
   * field the wrong button without any cast error.
   */
  protected DialogRemoveQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button dialogRemoveQueueAllButton, Button dialogRemoveQueueFormerButton,
      CheckBox dialogRemoveQueueIncludesSelectedCheckBox, Button dialogRemoveQueueLaterButton,
      CheckBox dialogRemoveQueuePlayedAutoCheckBox, Button dialogRemoveQueuePlayedButton) {
    // The count arrives as 0 because the subclass binds no observable field, so the superclass
    // tracks no field listeners for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogRemoveQueueAllButton = dialogRemoveQueueAllButton;
    this.dialogRemoveQueueFormerButton = dialogRemoveQueueFormerButton;
    this.dialogRemoveQueueIncludesSelectedCheckBox = dialogRemoveQueueIncludesSelectedCheckBox;
    this.dialogRemoveQueueLaterButton = dialogRemoveQueueLaterButton;
    this.dialogRemoveQueuePlayedAutoCheckBox = dialogRemoveQueuePlayedAutoCheckBox;
    this.dialogRemoveQueuePlayedButton = dialogRemoveQueuePlayedButton;
  }

  @NonNull
  public static DialogRemoveQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The caller's root and attachToRoot are passed on unchanged. With attachToRoot true, the
    // inflated tree is added under root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRemoveQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogRemoveQueueBinding>inflateInternal(inflater, R.layout.dialog_remove_queue, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRemoveQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRemoveQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is not attached, so the caller decides where the
    // top view goes.
    return ViewDataBinding.<DialogRemoveQueueBinding>inflateInternal(inflater, R.layout.dialog_remove_queue, null, false, component);
  }

  @NonNull
  public static DialogRemoveQueueBinding bind(@NonNull View view) {
    // With no component argument, the binding receives whatever default component DataBindingUtil
    // currently holds, which may be null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRemoveQueueBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of dialog_remove_queue, or the cast does not hold.
    return (DialogRemoveQueueBinding)bind(component, view, R.layout.dialog_remove_queue);
  }
}
