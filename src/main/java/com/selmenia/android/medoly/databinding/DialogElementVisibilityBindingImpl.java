/*
 * Connects an ElementVisibility object to the views of the element visibility dialog in both
 * directions. Setting the object through setElementVisibility or setVariable sets dirty bit 0x1
 * and requests a rebind. invalidateAll, which the constructor calls, sets bit 0x2 instead, which
 * also attaches the listeners. executeBindings then reads every property once, checks the three
 * data source boxes and two subfolder boxes, fills the folder path text, and enables or disables
 * the folder controls from useExternal alone. Six InverseBindingListener fields carry user edits
 * back, each calling the matching setter on whatever object is bound when the edit happens.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class DialogElementVisibilityBindingImpl extends DialogElementVisibilityBinding  {

    /**
     * Both are null, so mapBindings finds views only through their binding tags; no view is looked
     * up by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The TextViews in slots 4 and 7 get no text from the model; executeBindings only turns their
     * enabled state on or off with useExternal.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener elementVisibilityDialogAdditionalFolderPathTextViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Attached through setTextWatcher on the pass after invalidateAll. It reads
        // mElementVisibility at event time, so edits go to the object bound at that moment, and
        // with none bound the text is dropped.
        @Override
        public void onChange() {
            // copies the edited text back to elementVisibility.additionalFolderPath
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(elementVisibilityDialogAdditionalFolderPathTextView);
            com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
            if (elementVisibility != null) {
                elementVisibility.setAdditionalFolderPath(text);
            }
        }
    };
    /**
     * Same pattern as the path listener, applied to the additional folder subfolder box and called
     * on each change of its checked state.
     */
    private androidx.databinding.InverseBindingListener elementVisibilityDialogAdditionalFolderSubFolderCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // copies the checked state back to elementVisibility.useAdditionalFolderSub
            boolean checked = elementVisibilityDialogAdditionalFolderSubFolderCheckBox.isChecked();
            com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
            if (elementVisibility != null) {
                elementVisibility.setUseAdditionalFolderSub(checked);
            }
        }
    };
    /**
     * Only stores the value and requests no rebind itself. The enabled state of the folder
     * controls, which executeBindings derives from useExternal, therefore changes only on a later
     * binding pass.
     */
    private androidx.databinding.InverseBindingListener elementVisibilityDialogDataExternalCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // copies the checked state back to elementVisibility.useExternal
            boolean checked = elementVisibilityDialogDataExternalCheckBox.isChecked();
            com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
            if (elementVisibility != null) {
                elementVisibility.setUseExternal(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener elementVisibilityDialogDataInternalCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // copies the checked state back to elementVisibility.useInternal
            boolean checked = elementVisibilityDialogDataInternalCheckBox.isChecked();
            com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
            if (elementVisibility != null) {
                elementVisibility.setUseInternal(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener elementVisibilityDialogDataProviderCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // copies the checked state back to elementVisibility.useProvider
            boolean checked = elementVisibilityDialogDataProviderCheckBox.isChecked();
            com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
            if (elementVisibility != null) {
                elementVisibility.setUseProvider(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener elementVisibilityDialogMediaFolderSubFolderCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // copies the checked state back to elementVisibility.useMediaFolderSub
            boolean checked = elementVisibilityDialogMediaFolderSubFolderCheckBox.isChecked();
            com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
            if (elementVisibility != null) {
                elementVisibility.setUseMediaFolderSub(checked);
            }
        }
    };

    /**
     * mapBindings walks the root's view tree and returns an array of 12 slots, one per bound view.
     * The private constructor casts each slot to a fixed widget type, so a view of another type at
     * that slot fails with ClassCastException.
     */
    public DialogElementVisibilityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the root ScrollView. A localFieldCount of 0 means this binding watches no
     * observable fields, which is why onFieldChange has nothing to handle.
     */
    private DialogElementVisibilityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.CheckBox) bindings[5]
            );
        // Clears the binding markers mapBindings used to locate these views.
        this.elementVisibilityDialogAdditionalFolderFilterButton.setTag(null);
        this.elementVisibilityDialogAdditionalFolderPathButton.setTag(null);
        this.elementVisibilityDialogAdditionalFolderPathTextView.setTag(null);
        this.elementVisibilityDialogAdditionalFolderSubFolderCheckBox.setTag(null);
        this.elementVisibilityDialogDataExternalCheckBox.setTag(null);
        this.elementVisibilityDialogDataInternalCheckBox.setTag(null);
        this.elementVisibilityDialogDataProviderCheckBox.setTag(null);
        this.elementVisibilityDialogMediaFolderFilterButton.setTag(null);
        this.elementVisibilityDialogMediaFolderSubFolderCheckBox.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Links this binding to the root view so that data binding lookups on the root return it.
        setRootTag(root);
        // The first pass therefore both fills the views and attaches the inverse listeners. On
        // that pass the values are set before the listeners exist, so the initial fill does not
        // write back into the object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. This replaces the all-ones initial value and any
                // pending 0x1. Bit 0x2 alone still passes the 0x3 mask in executeBindings, so
                // values are reread as well as listeners attached.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the all-ones initial value before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 belongs to this layout; any other id returns false and changes
        // nothing. A value of another type makes the cast throw ClassCastException.
        if (2 == variableId) {
            setElementVisibility((com.selmenia.android.medoly.domain.ElementVisibility) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setElementVisibility(@Nullable com.selmenia.android.medoly.domain.ElementVisibility ElementVisibility) {
        // The reference is stored before bit 0x1 is set, so the pass scheduled by requestRebind
        // reads the new object. Null is accepted: the next pass unchecks every box, passes null
        // text and disables the folder controls.
        this.mElementVisibility = ElementVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells callbacks registered on this binding that variable 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable field is registered that could need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter running during this pass sets
        // fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String elementVisibilityAdditionalFolderPath = null;
        boolean elementVisibilityUseProviderGet = false;
        boolean elementVisibilityUseAdditionalFolderSubGet = false;
        // Read once into a local so every property comes from the same object, even if the setter
        // swaps it mid-pass.
        com.selmenia.android.medoly.domain.ElementVisibility elementVisibility = mElementVisibility;
        boolean elementVisibilityUseExternalBoolean = false;
        boolean elementVisibilityUseMediaFolderSubGet = false;
        boolean elementVisibilityUseInternalGet = false;

        // Either bit triggers a refresh. Example: after the constructor the flags are 0x2, so
        // values are read here and listeners are attached below. After a later
        // setElementVisibility they are 0x1, so the values refresh but the listener block is
        // skipped. With no object bound, the defaults false and null reach the views.
        if ((dirtyFlags & 0x3L) != 0) {



                if (elementVisibility != null) {
                    // read elementVisibility.useAdditionalFolderSub
                    elementVisibilityUseAdditionalFolderSubGet = elementVisibility.getUseAdditionalFolderSub();
                    // read elementVisibility.useInternal
                    elementVisibilityUseInternalGet = elementVisibility.getUseInternal();
                    // read elementVisibility.useExternal
                    elementVisibilityUseExternalBoolean = elementVisibility.getUseExternal();
                    // read elementVisibility.additionalFolderPath
                    elementVisibilityAdditionalFolderPath = elementVisibility.getAdditionalFolderPath();
                    // read elementVisibility.useMediaFolderSub
                    elementVisibilityUseMediaFolderSubGet = elementVisibility.getUseMediaFolderSub();
                    // read elementVisibility.useProvider
                    elementVisibilityUseProviderGet = elementVisibility.getUseProvider();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // useExternal feeds every setEnabled call in this block. With it false, the folder
            // buttons, path field, both subfolder boxes and the two plain text views are disabled;
            // the three data source boxes get no setEnabled call.
            this.elementVisibilityDialogAdditionalFolderFilterButton.setEnabled(elementVisibilityUseExternalBoolean);
            this.elementVisibilityDialogAdditionalFolderPathButton.setEnabled(elementVisibilityUseExternalBoolean);
            this.elementVisibilityDialogAdditionalFolderPathTextView.setEnabled(elementVisibilityUseExternalBoolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.elementVisibilityDialogAdditionalFolderPathTextView, elementVisibilityAdditionalFolderPath);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.elementVisibilityDialogAdditionalFolderSubFolderCheckBox, elementVisibilityUseAdditionalFolderSubGet);
            this.elementVisibilityDialogAdditionalFolderSubFolderCheckBox.setEnabled(elementVisibilityUseExternalBoolean);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.elementVisibilityDialogDataExternalCheckBox, elementVisibilityUseExternalBoolean);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.elementVisibilityDialogDataInternalCheckBox, elementVisibilityUseInternalGet);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.elementVisibilityDialogDataProviderCheckBox, elementVisibilityUseProviderGet);
            this.elementVisibilityDialogMediaFolderFilterButton.setEnabled(elementVisibilityUseExternalBoolean);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.elementVisibilityDialogMediaFolderSubFolderCheckBox, elementVisibilityUseMediaFolderSubGet);
            this.elementVisibilityDialogMediaFolderSubFolderCheckBox.setEnabled(elementVisibilityUseExternalBoolean);
            this.mboundView4.setEnabled(elementVisibilityUseExternalBoolean);
            this.mboundView7.setEnabled(elementVisibilityUseExternalBoolean);
        }
        // Wiring runs only when bit 0x2 is set. Each box gets its inverse listener with a null
        // user callback through setListeners, which installs its own OnCheckedChangeListener on
        // the box.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.elementVisibilityDialogAdditionalFolderPathTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, elementVisibilityDialogAdditionalFolderPathTextViewandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.elementVisibilityDialogAdditionalFolderSubFolderCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, elementVisibilityDialogAdditionalFolderSubFolderCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.elementVisibilityDialogDataExternalCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, elementVisibilityDialogDataExternalCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.elementVisibilityDialogDataInternalCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, elementVisibilityDialogDataInternalCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.elementVisibilityDialogDataProviderCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, elementVisibilityDialogDataProviderCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.elementVisibilityDialogMediaFolderSubFolderCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, elementVisibilityDialogMediaFolderSubFolderCheckBoxandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
