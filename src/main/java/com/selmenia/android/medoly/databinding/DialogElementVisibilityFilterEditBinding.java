/*
 * Declares the typed binding for the filter edit dialog layout: it holds seven views from that
 * layout and the ElementVisibilityFilter variable, and offers static inflate and bind entry
 * points. The overloads without a component pass DataBindingUtil's default component to the
 * deprecated ones. Those call ViewDataBinding.inflateInternal or bind with the
 * dialog_element_visibility_filter_edit layout. DialogElementVisibilityFilterEditBindingImpl
 * implements the abstract setter by storing the filter and scheduling a rebind.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

abstract public class DialogElementVisibilityFilterEditBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.CheckBox dialogElementVisibilityFilterEditCaseCheckBox;
    @NonNull
    public final android.widget.Button dialogElementVisibilityFilterEditInsertButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText dialogElementVisibilityFilterEditNameEditText;
    @NonNull
    public final android.widget.Button dialogElementVisibilityFilterEditPresetButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText dialogElementVisibilityFilterEditRegexpEditText;
    @NonNull
    public final android.widget.TextView textView2;
    @NonNull
    public final android.widget.TextView textView3;
    // variables
    @Bindable
    @Nullable
    protected com.selmenia.android.medoly.domain.ElementVisibilityFilter mElementVisibilityFilter;
    /**
     * localFieldCount is the number of observable fields the subclass watches; the Impl passes 0.
     * The views arrive already cast from the subclass's bindings array and are stored as given.
     */
    protected DialogElementVisibilityFilterEditBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.CheckBox dialogElementVisibilityFilterEditCaseCheckBox
        , android.widget.Button dialogElementVisibilityFilterEditInsertButton
        , com.google.android.material.textfield.TextInputEditText dialogElementVisibilityFilterEditNameEditText
        , android.widget.Button dialogElementVisibilityFilterEditPresetButton
        , com.google.android.material.textfield.TextInputEditText dialogElementVisibilityFilterEditRegexpEditText
        , android.widget.TextView textView2
        , android.widget.TextView textView3
    ) {
        super(bindingComponent, root, localFieldCount);
        this.dialogElementVisibilityFilterEditCaseCheckBox = dialogElementVisibilityFilterEditCaseCheckBox;
        this.dialogElementVisibilityFilterEditInsertButton = dialogElementVisibilityFilterEditInsertButton;
        this.dialogElementVisibilityFilterEditNameEditText = dialogElementVisibilityFilterEditNameEditText;
        this.dialogElementVisibilityFilterEditPresetButton = dialogElementVisibilityFilterEditPresetButton;
        this.dialogElementVisibilityFilterEditRegexpEditText = dialogElementVisibilityFilterEditRegexpEditText;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }
    /**
     * getElementVisibilityFilter returns mElementVisibilityFilter, so an implementation must store
     * the value there for the getter to see it.
     */
    public abstract void setElementVisibilityFilter(@Nullable com.selmenia.android.medoly.domain.ElementVisibilityFilter ElementVisibilityFilter);
    @Nullable
    public com.selmenia.android.medoly.domain.ElementVisibilityFilter getElementVisibilityFilter() {
        return mElementVisibilityFilter;
    }
    @NonNull
    public static DialogElementVisibilityFilterEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogElementVisibilityFilterEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (DialogElementVisibilityFilterEditBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_edit, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogElementVisibilityFilterEditBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogElementVisibilityFilterEditBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (DialogElementVisibilityFilterEditBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_edit, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static DialogElementVisibilityFilterEditBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogElementVisibilityFilterEditBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (DialogElementVisibilityFilterEditBinding) bind(bindingComponent, view, com.selmenia.android.medoly.R.layout.dialog_element_visibility_filter_edit);
    }
}
