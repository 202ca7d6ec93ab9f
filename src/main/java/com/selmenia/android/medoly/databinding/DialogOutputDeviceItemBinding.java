/*
 * Holds typed references to the 30 views of the output-device item dialog layout plus two bindable
 * variables, a dialog fragment and an OutputDeviceParamEntity. The static inflate and bind methods
 * are the entry points: each passes R.layout.dialog_output_device_item to ViewDataBinding, which
 * creates the concrete binding for that layout and returns it cast to this type. The constructor
 * only stores views in fields. Storing the two variables and refreshing the views from them is
 * left to a subclass through setDialog and setParam.
 */
package com.selmenia.android.medoly.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity;
import com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment;

/**
 * Every view field is final and set once in the constructor, so an instance refers to the same
 * views for its whole life.
 */
public abstract class DialogOutputDeviceItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox outputDeviceItemAudioFocusCheckBox;
    @NonNull
    public final SwitchMaterial outputDeviceItemAudioFocusSwitch;
    @NonNull
    public final CheckBox outputDeviceItemButtonExtensionCheckBox;
    @NonNull
    public final SwitchMaterial outputDeviceItemButtonExtensionSwitch;
    @NonNull
    public final CheckBox outputDeviceItemConnectActionCheckBox;
    @NonNull
    public final Spinner outputDeviceItemConnectActionSpinner;
    @NonNull
    public final CheckBox outputDeviceItemDisconnectActionCheckBox;
    @NonNull
    public final Spinner outputDeviceItemDisconnectActionSpinner;
    @NonNull
    public final CheckBox outputDeviceItemLatencyCheckBox;
    @NonNull
    public final ImageButton outputDeviceItemLatencyDownImageButton;
    @NonNull
    public final LinearLayout outputDeviceItemLatencyLinearLayout;
    @NonNull
    public final TextView outputDeviceItemLatencyTextView;
    @NonNull
    public final ImageButton outputDeviceItemLatencyUpImageButton;
    @NonNull
    public final CheckBox outputDeviceItemLaunchAppCheckBox;
    @NonNull
    public final SwitchMaterial outputDeviceItemLaunchAppSwitch;
    @NonNull
    public final CheckBox outputDeviceItemMediaPlayableCheckBox;
    @NonNull
    public final EditText outputDeviceItemNameEditText;
    @NonNull
    public final TableRow outputDeviceItemNameRow;
    @NonNull
    public final TextView outputDeviceItemNameTitleTextView;
    @NonNull
    public final SwitchMaterial outputDeviceItemPlayableSwitch;
    @NonNull
    public final CheckBox outputDeviceItemScreenKeepCheckBox;
    @NonNull
    public final Spinner outputDeviceItemScreenKeepSpinner;
    @NonNull
    public final CheckBox outputDeviceItemScreenOrientationCheckBox;
    @NonNull
    public final Spinner outputDeviceItemScreenOrientationSpinner;
    @NonNull
    public final CheckBox outputDeviceItemShowMessageCheckBox;
    @NonNull
    public final SwitchMaterial outputDeviceItemShowMessageSwitch;
    @NonNull
    public final TableLayout outputDeviceItemTableLayout;
    @NonNull
    public final CheckBox outputDeviceItemVolumeCheckBox;
    @NonNull
    public final SeekBar outputDeviceItemVolumeSeekBar;
    @NonNull
    public final TextView outputDeviceItemVolumeTextView;
    /**
     * Null until a value is stored; protected so a subclass's setDialog can write it while callers
     * read it through getDialog.
     */
    @Bindable
    protected OutputDeviceItemDialogFragment mDialog;
    /**
     * Like mDialog, null until set, and read back unchanged through getParam.
     */
    @Bindable
    protected OutputDeviceParamEntity mParam;

    /**
     * The views arrive already located by the caller, listed in field-name order, and each is
     * stored in the field of the same name; _localFieldCount tells the parent how many observable
     * fields it must track.
     */
    protected DialogOutputDeviceItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, CheckBox outputDeviceItemAudioFocusCheckBox,
        SwitchMaterial outputDeviceItemAudioFocusSwitch,
        CheckBox outputDeviceItemButtonExtensionCheckBox,
        SwitchMaterial outputDeviceItemButtonExtensionSwitch,
        CheckBox outputDeviceItemConnectActionCheckBox,
        Spinner outputDeviceItemConnectActionSpinner,
        CheckBox outputDeviceItemDisconnectActionCheckBox,
        Spinner outputDeviceItemDisconnectActionSpinner,
        CheckBox outputDeviceItemLatencyCheckBox,
        ImageButton outputDeviceItemLatencyDownImageButton,
        LinearLayout outputDeviceItemLatencyLinearLayout, TextView outputDeviceItemLatencyTextView,
        ImageButton outputDeviceItemLatencyUpImageButton,
        CheckBox outputDeviceItemLaunchAppCheckBox, SwitchMaterial outputDeviceItemLaunchAppSwitch,
        CheckBox outputDeviceItemMediaPlayableCheckBox, EditText outputDeviceItemNameEditText,
        TableRow outputDeviceItemNameRow, TextView outputDeviceItemNameTitleTextView,
        SwitchMaterial outputDeviceItemPlayableSwitch,
        CheckBox outputDeviceItemScreenKeepCheckBox, Spinner outputDeviceItemScreenKeepSpinner,
        CheckBox outputDeviceItemScreenOrientationCheckBox,
        Spinner outputDeviceItemScreenOrientationSpinner,
        CheckBox outputDeviceItemShowMessageCheckBox,
        SwitchMaterial outputDeviceItemShowMessageSwitch, TableLayout outputDeviceItemTableLayout,
        CheckBox outputDeviceItemVolumeCheckBox, SeekBar outputDeviceItemVolumeSeekBar,
        TextView outputDeviceItemVolumeTextView) {
        // The parent keeps the component and root view and sizes its observer bookkeeping from the
        // count.
        super(_bindingComponent, _root, _localFieldCount);
        this.outputDeviceItemAudioFocusCheckBox = outputDeviceItemAudioFocusCheckBox;
        this.outputDeviceItemAudioFocusSwitch = outputDeviceItemAudioFocusSwitch;
        this.outputDeviceItemButtonExtensionCheckBox = outputDeviceItemButtonExtensionCheckBox;
        this.outputDeviceItemButtonExtensionSwitch = outputDeviceItemButtonExtensionSwitch;
        this.outputDeviceItemConnectActionCheckBox = outputDeviceItemConnectActionCheckBox;
        this.outputDeviceItemConnectActionSpinner = outputDeviceItemConnectActionSpinner;
        this.outputDeviceItemDisconnectActionCheckBox = outputDeviceItemDisconnectActionCheckBox;
        this.outputDeviceItemDisconnectActionSpinner = outputDeviceItemDisconnectActionSpinner;
        this.outputDeviceItemLatencyCheckBox = outputDeviceItemLatencyCheckBox;
        this.outputDeviceItemLatencyDownImageButton = outputDeviceItemLatencyDownImageButton;
        this.outputDeviceItemLatencyLinearLayout = outputDeviceItemLatencyLinearLayout;
        this.outputDeviceItemLatencyTextView = outputDeviceItemLatencyTextView;
        this.outputDeviceItemLatencyUpImageButton = outputDeviceItemLatencyUpImageButton;
        this.outputDeviceItemLaunchAppCheckBox = outputDeviceItemLaunchAppCheckBox;
        this.outputDeviceItemLaunchAppSwitch = outputDeviceItemLaunchAppSwitch;
        this.outputDeviceItemMediaPlayableCheckBox = outputDeviceItemMediaPlayableCheckBox;
        this.outputDeviceItemNameEditText = outputDeviceItemNameEditText;
        this.outputDeviceItemNameRow = outputDeviceItemNameRow;
        this.outputDeviceItemNameTitleTextView = outputDeviceItemNameTitleTextView;
        this.outputDeviceItemPlayableSwitch = outputDeviceItemPlayableSwitch;
        this.outputDeviceItemScreenKeepCheckBox = outputDeviceItemScreenKeepCheckBox;
        this.outputDeviceItemScreenKeepSpinner = outputDeviceItemScreenKeepSpinner;
        this.outputDeviceItemScreenOrientationCheckBox = outputDeviceItemScreenOrientationCheckBox;
        this.outputDeviceItemScreenOrientationSpinner = outputDeviceItemScreenOrientationSpinner;
        this.outputDeviceItemShowMessageCheckBox = outputDeviceItemShowMessageCheckBox;
        this.outputDeviceItemShowMessageSwitch = outputDeviceItemShowMessageSwitch;
        this.outputDeviceItemTableLayout = outputDeviceItemTableLayout;
        this.outputDeviceItemVolumeCheckBox = outputDeviceItemVolumeCheckBox;
        this.outputDeviceItemVolumeSeekBar = outputDeviceItemVolumeSeekBar;
        this.outputDeviceItemVolumeTextView = outputDeviceItemVolumeTextView;
    }

    /**
     * Abstract, so the concrete binding decides how storing the fragment triggers a refresh; null
     * is accepted.
     */
    public abstract void setDialog(@Nullable OutputDeviceItemDialogFragment dialog);

    @Nullable
    public OutputDeviceParamEntity getParam() {
        return mParam;
    }

    public abstract void setParam(@Nullable OutputDeviceParamEntity param);

    @Nullable
    public OutputDeviceItemDialogFragment getDialog() {
        return mDialog;
    }

    /**
     * Uses DataBindingUtil's default component; with attachToRoot true the inflated layout is
     * added to root, while with false root, if given, still supplies the layout params.
     */
    @NonNull
    public static DialogOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component is typed as Object and forwarded as is; both parent-aware inflate variants end
     * here, where the layout id is fixed.
     */
    @NonNull
    @Deprecated
    public static DialogOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogOutputDeviceItemBinding>inflateInternal(inflater, R.layout.dialog_output_device_item, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attach, so the new root gets no parent layout params.
     */
    @NonNull
    public static DialogOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogOutputDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // The null parent and false flag give the detached inflation described for the
        // one-argument form.
        return ViewDataBinding.<DialogOutputDeviceItemBinding>inflateInternal(inflater, R.layout.dialog_output_device_item, null, false, component);
    }

    /**
     * For a view already inflated from this layout, such as one found in a dialog's content.
     */
    @NonNull
    public static DialogOutputDeviceItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogOutputDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view came from dialog_output_device_item, since
        // ViewDataBinding.bind picks the binding class by that layout id.
        return (DialogOutputDeviceItemBinding)bind(component, view, R.layout.dialog_output_device_item);
    }
}
