/*
 * Abstract binding for the dialog_element_visibility layout. It holds nine located widgets as
 * final fields and one nullable ElementVisibility variable for the layout's expressions. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id, and every bind
 * overload ends in ViewDataBinding.bind with the same id. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). A concrete subclass implements
 * setElementVisibility and stores the value in mElementVisibility, which getElementVisibility then
 * returns.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

/**
 * Holds the views of dialog_element_visibility and the ElementVisibility variable they show.
 * Subclasses supply the setter and the binding logic.
 */
abstract public class DialogElementVisibilityBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Each view field is final, so it keeps the widget passed to the constructor for the life of
     * the binding.
     */
    @NonNull
    public final android.widget.Button elementVisibilityDialogAdditionalFolderFilterButton;
    @NonNull
    public final android.widget.Button elementVisibilityDialogAdditionalFolderPathButton;
    @NonNull
    public final android.widget.TextView elementVisibilityDialogAdditionalFolderPathTextView;
    @NonNull
    public final android.widget.CheckBox elementVisibilityDialogAdditionalFolderSubFolderCheckBox;
    @NonNull
    public final android.widget.CheckBox elementVisibilityDialogDataExternalCheckBox;
    @NonNull
    public final android.widget.CheckBox elementVisibilityDialogDataInternalCheckBox;
    @NonNull
    public final android.widget.CheckBox elementVisibilityDialogDataProviderCheckBox;
    @NonNull
    public final android.widget.Button elementVisibilityDialogMediaFolderFilterButton;
    @NonNull
    public final android.widget.CheckBox elementVisibilityDialogMediaFolderSubFolderCheckBox;
    // variables
    @Bindable
    @Nullable
    protected com.selmenia.android.medoly.domain.ElementVisibility mElementVisibility;
    /**
     * localFieldCount is the number of observed fields the subclass tracks. The views arrive
     * already located and must be passed in this declared order.
     */
    protected DialogElementVisibilityBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.Button elementVisibilityDialogAdditionalFolderFilterButton
        , android.widget.Button elementVisibilityDialogAdditionalFolderPathButton
        , android.widget.TextView elementVisibilityDialogAdditionalFolderPathTextView
        , android.widget.CheckBox elementVisibilityDialogAdditionalFolderSubFolderCheckBox
        , android.widget.CheckBox elementVisibilityDialogDataExternalCheckBox
        , android.widget.CheckBox elementVisibilityDialogDataInternalCheckBox
        , android.widget.CheckBox elementVisibilityDialogDataProviderCheckBox
        , android.widget.Button elementVisibilityDialogMediaFolderFilterButton
        , android.widget.CheckBox elementVisibilityDialogMediaFolderSubFolderCheckBox
    ) {
        // localFieldCount sets the size of the superclass's table of observed fields, which the
        // subclass uses by index.
        super(bindingComponent, root, localFieldCount);
        // The fields are assigned in the same order as the parameters, so a change to the layout's
        // ids must keep both lists aligned.
        this.elementVisibilityDialogAdditionalFolderFilterButton = elementVisibilityDialogAdditionalFolderFilterButton;
        this.elementVisibilityDialogAdditionalFolderPathButton = elementVisibilityDialogAdditionalFolderPathButton;
        this.elementVisibilityDialogAdditionalFolderPathTextView = elementVisibilityDialogAdditionalFolderPathTextView;
        this.elementVisibilityDialogAdditionalFolderSubFolderCheckBox = elementVisibilityDialogAdditionalFolderSubFolderCheckBox;
        this.elementVisibilityDialogDataExternalCheckBox = elementVisibilityDialogDataExternalCheckBox;
        this.elementVisibilityDialogDataInternalCheckBox = elementVisibilityDialogDataInternalCheckBox;
        this.elementVisibilityDialogDataProviderCheckBox = elementVisibilityDialogDataProviderCheckBox;
        this.elementVisibilityDialogMediaFolderFilterButton = elementVisibilityDialogMediaFolderFilterButton;
        this.elementVisibilityDialogMediaFolderSubFolderCheckBox = elementVisibilityDialogMediaFolderSubFolderCheckBox;
    }
    /**
     * Abstract because storing the value and scheduling a rebind are left to the subclass; the
     * annotation allows null.
     */
    public abstract void setElementVisibility(@Nullable com.selmenia.android.medoly.domain.ElementVisibility ElementVisibility);
    @Nullable
    public com.selmenia.android.medoly.domain.ElementVisibility getElementVisibility() {
        // Returns null until a subclass setter has stored a value.
        return mElementVisibility;
    }
    @NonNull
    public static DialogElementVisibilityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This differs from the four-argument overload only in taking the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogElementVisibilityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal builds the concrete binding that the layout id maps to, and the result
        // is then cast to this abstract type.
        return (DialogElementVisibilityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.selmenia.android.medoly.R.layout.dialog_element_visibility, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogElementVisibilityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Delegates to the overload without a parent below.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogElementVisibilityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the inflated root has no parent, so the
        // layout parameters in the root's XML are not applied.
        return (DialogElementVisibilityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, com.selmenia.android.medoly.R.layout.dialog_element_visibility, null, false, bindingComponent);
    }
    public static DialogElementVisibilityBinding bind(@NonNull android.view.View view) {
        // Takes the default component, as the inflate overloads do.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The component is passed unchanged to the lookup by layout id.
     */
    @Deprecated
    public static DialogElementVisibilityBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The cast assumes the view is the root of dialog_element_visibility.
        return (DialogElementVisibilityBinding) bind(bindingComponent, view, com.selmenia.android.medoly.R.layout.dialog_element_visibility);
    }
}
