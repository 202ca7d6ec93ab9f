/*
 * Connects an ElementVisibilityFilter to the filter edit dialog: name and regexp fill two text
 * fields and ignoreCase checks a box. Three InverseBindingListener fields copy user edits back to
 * the object bound at the time of the edit. setElementVisibilityFilter, or setVariable with id 3,
 * stores the object, sets dirty bit 0x1 and requests a rebind. invalidateAll, called from the
 * constructor, sets bit 0x2, which also attaches the listeners on the next executeBindings pass.
 * The preset and insert buttons and two text views are only held for callers and have no
 * expressions.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selmenia.android.medoly.R;

public class DialogElementVisibilityFilterEditBindingImpl extends DialogElementVisibilityFilterEditBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without expressions carry no binding tag, so this map tells mapBindings which ids to
     * store and at which slot. They fill slots 4 to 7, after the tagged slots 0 to 3.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialogElementVisibilityFilterEditPresetButton, 4);
        sViewsWithIds.put(R.id.textView2, 5);
        sViewsWithIds.put(R.id.textView3, 6);
        sViewsWithIds.put(R.id.dialogElementVisibilityFilterEditInsertButton, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener dialogElementVisibilityFilterEditCaseCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called on each change of the case box once attached; with no filter bound the value is
        // dropped.
        @Override
        public void onChange() {
            // copies the checked state back to elementVisibilityFilter.ignoreCase
            boolean checked = dialogElementVisibilityFilterEditCaseCheckBox.isChecked();
            com.selmenia.android.medoly.domain.ElementVisibilityFilter elementVisibilityFilter = mElementVisibilityFilter;
            if (elementVisibilityFilter != null) {
                elementVisibilityFilter.setIgnoreCase(checked);
            }
        }
    };
    private androidx.databinding.InverseBindingListener dialogElementVisibilityFilterEditNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // The text watcher calls this on every text change, so the object holds partial input
        // while the user types.
        @Override
        public void onChange() {
            // copies the edited text back to elementVisibilityFilter.name
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dialogElementVisibilityFilterEditNameEditText);
            com.selmenia.android.medoly.domain.ElementVisibilityFilter elementVisibilityFilter = mElementVisibilityFilter;
            if (elementVisibilityFilter != null) {
                elementVisibilityFilter.setName(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener dialogElementVisibilityFilterEditRegexpEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same per-change copy as the name listener, written into regexp.
        @Override
        public void onChange() {
            // copies the edited text back to elementVisibilityFilter.regexp
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dialogElementVisibilityFilterEditRegexpEditText);
            com.selmenia.android.medoly.domain.ElementVisibilityFilter elementVisibilityFilter = mElementVisibilityFilter;
            if (elementVisibilityFilter != null) {
                elementVisibilityFilter.setRegexp(text);
            }
        }
    };

    public DialogElementVisibilityFilterEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root, 1 the name field, 2 the regexp field, 3 the case box, and 4
        // to 7 are the id-found views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogElementVisibilityFilterEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.Button) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Only the tagged views have their tags cleared; the views in slots 4 to 7 were found by
        // id and are left alone.
        this.dialogElementVisibilityFilterEditCaseCheckBox.setTag(null);
        this.dialogElementVisibilityFilterEditNameEditText.setTag(null);
        this.dialogElementVisibilityFilterEditRegexpEditText.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass fills the fields before the listeners exist, so the initial fill does not
        // write back into the object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces the all-ones initial value with 0x2. That value passes both
                // the 0x3 and the 0x2 checks in executeBindings, so the first pass fills the
                // fields and attaches the listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 belongs to this layout; other ids return false. A value that is not an
        // ElementVisibilityFilter makes the cast throw ClassCastException.
        if (3 == variableId) {
            setElementVisibilityFilter((com.selmenia.android.medoly.domain.ElementVisibilityFilter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setElementVisibilityFilter(@Nullable com.selmenia.android.medoly.domain.ElementVisibilityFilter ElementVisibilityFilter) {
        // The reference is stored before bit 0x1 is set, so the pass requested below reads the new
        // filter; null is accepted.
        this.mElementVisibilityFilter = ElementVisibilityFilter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since this binding registers no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by a setter during this pass are kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String elementVisibilityFilterRegexp = null;
        java.lang.String elementVisibilityFilterName = null;
        com.selmenia.android.medoly.domain.ElementVisibilityFilter elementVisibilityFilter = mElementVisibilityFilter;
        boolean elementVisibilityFilterIgnoreCaseGet = false;

        // Example: flags of 0x1 after a new filter pass this check and refresh the three views,
        // but fail the 0x2 check below, so the listeners attached on the first pass stay in place.
        // With a null filter, the case box is unchecked and both fields get null text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (elementVisibilityFilter != null) {
                    // read elementVisibilityFilter.regexp
                    elementVisibilityFilterRegexp = elementVisibilityFilter.getRegexp();
                    // read elementVisibilityFilter.name
                    elementVisibilityFilterName = elementVisibilityFilter.getName();
                    // read elementVisibilityFilter.ignoreCase
                    elementVisibilityFilterIgnoreCaseGet = elementVisibilityFilter.getIgnoreCase();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.dialogElementVisibilityFilterEditCaseCheckBox, elementVisibilityFilterIgnoreCaseGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogElementVisibilityFilterEditNameEditText, elementVisibilityFilterName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogElementVisibilityFilterEditRegexpEditText, elementVisibilityFilterRegexp);
        }
        // Runs only on the pass after invalidateAll, attaching one inverse listener per editable
        // view with null user callbacks.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.dialogElementVisibilityFilterEditCaseCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, dialogElementVisibilityFilterEditCaseCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dialogElementVisibilityFilterEditNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dialogElementVisibilityFilterEditNameEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dialogElementVisibilityFilterEditRegexpEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dialogElementVisibilityFilterEditRegexpEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
