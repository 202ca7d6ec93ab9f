/*
 * Keeps the widgets of the output-device item dialog in step with one OutputDeviceParamEntity in
 * both directions, and forwards user actions to an OutputDeviceItemDialogFragment. Setting the
 * entity through setParam or setVariable sets dirty bits and requests a rebind; executeBindings
 * then reads the entity's getters once and pushes checked states, enabled states, spinner
 * positions, volume progress and text into the views. Whenever invalidateAll has run, which the
 * constructor does, that pass also attaches the listeners. Inverse listeners write widget changes
 * back into mParam, while numbered callback wrappers route checkbox, spinner and seek bar events
 * to mDialog through the three _internalCallback methods. mParam, mDialog and mDirtyFlags are the
 * shared state, and the dirty bits are read and written only while synchronized on the binding.
 */
package com.selmenia.android.medoly.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmenia.android.medoly.R;

/**
 * Implements the three listener interfaces so the callback wrapper objects can hand events back to
 * this binding along with an integer source id; that id, not the wrapper type alone, tells which
 * widget fired. The view fields, mParam and mDialog are not declared here but inherited from
 * DialogOutputDeviceItemBinding, and the view fields are filled by the super constructor call.
 */
public class DialogOutputDeviceItemBindingImpl extends DialogOutputDeviceItemBinding implements com.selmenia.android.medoly.generated.callback.OnItemSelected.Listener, com.selmenia.android.medoly.generated.callback.OnProgressChanged.Listener, com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included-binding
     * slots to fill.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that have an id but no binding expression to their slot in the
     * bindings array, so mapBindings still finds them; slots 27 to 30 follow the bound views,
     * which take slots 0 to 26.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.outputDeviceItemTableLayout, 27);
        sViewsWithIds.put(R.id.outputDeviceItemNameRow, 28);
        sViewsWithIds.put(R.id.outputDeviceItemNameTitleTextView, 29);
        sViewsWithIds.put(R.id.outputDeviceItemLatencyLinearLayout, 30);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener outputDeviceItemAudioFocusCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the audio focus checkbox changes: it reads the new checked state and stores it
        // as the entity's audioFocusEnabled flag, which executeBindings uses to enable or disable
        // the audio focus switch.
        @Override
        public void onChange() {
            // Inverse of param.getAudioFocusEnabled()
            //         is param.setAudioFocusEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemAudioFocusCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            // With no entity bound, the new state is dropped; the checkbox keeps showing it until
            // a later rebind sets it from the entity's values.
            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                // The write goes straight into the entity object held in mParam; this listener
                // does not set any dirty bit itself.
                param.setAudioFocusEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the audio focus switch's state as the entity's audioFocus value. The switch gets no
     * change callback in executeBindings, so this change is not passed on to the dialog by this
     * binding.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemAudioFocusSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getAudioFocus()
            //         is param.setAudioFocus((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemAudioFocusSwitch.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setAudioFocus(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the button extension checkbox state as buttonExtensionEnabled, which executeBindings
     * uses as the enabled state of the button extension switch.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemButtonExtensionCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getButtonExtensionEnabled()
            //         is param.setButtonExtensionEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemButtonExtensionCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setButtonExtensionEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the button extension switch state as the entity's buttonExtension value; only the
     * entity changes, the dialog is not called.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemButtonExtensionSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getButtonExtension()
            //         is param.setButtonExtension((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemButtonExtensionSwitch.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setButtonExtension(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the connect action checkbox state as connectActionEnabled, which enables the connect
     * action spinner. The spinner's selection itself is not written here; it goes to
     * dialog.updateConnectAction.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemConnectActionCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getConnectActionEnabled()
            //         is param.setConnectActionEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemConnectActionCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setConnectActionEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the disconnect action checkbox state as disconnectActionEnabled, which enables the
     * disconnect action spinner; that spinner's selection is passed to
     * dialog.updateDisconnectAction.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemDisconnectActionCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getDisconnectActionEnabled()
            //         is param.setDisconnectActionEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemDisconnectActionCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setDisconnectActionEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the latency checkbox state as latencyEnabled, which executeBindings uses to enable
     * the latency down button, the latency text and the latency up button together.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemLatencyCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getLatencyEnabled()
            //         is param.setLatencyEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemLatencyCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setLatencyEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the launch app checkbox state as launchAppEnabled, which governs whether the launch
     * app switch is enabled.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemLaunchAppCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getLaunchAppEnabled()
            //         is param.setLaunchAppEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemLaunchAppCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setLaunchAppEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the launch app switch state as the entity's launchApp value.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemLaunchAppSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getLaunchApp()
            //         is param.setLaunchApp((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemLaunchAppSwitch.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setLaunchApp(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the media playable checkbox state as mediaPlayableEnabled, which enables the playable
     * switch.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemMediaPlayableCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getMediaPlayableEnabled()
            //         is param.setMediaPlayableEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemMediaPlayableCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setMediaPlayableEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Reads the name edit text as a String through TextViewBindingAdapter.getTextString and stores
     * it with setName. It is attached as a text watcher, so it runs on each text change rather
     * than when editing ends.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemNameEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getName()
            //         is param.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(outputDeviceItemNameEditText);
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * The playable switch is the value half of the media playable pair, so its state goes to
     * setMediaPlayable.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemPlayableSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getMediaPlayable()
            //         is param.setMediaPlayable((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemPlayableSwitch.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setMediaPlayable(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the screen keep checkbox state as screenKeepEnabled, which enables the screen keep
     * spinner.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemScreenKeepCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getScreenKeepEnabled()
            //         is param.setScreenKeepEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemScreenKeepCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setScreenKeepEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the screen orientation checkbox state as screenOrientationEnabled, which enables the
     * screen orientation spinner.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemScreenOrientationCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getScreenOrientationEnabled()
            //         is param.setScreenOrientationEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemScreenOrientationCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setScreenOrientationEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the show message checkbox state as showConnectionMessageEnabled, which enables the
     * show message switch.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemShowMessageCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getShowConnectionMessageEnabled()
            //         is param.setShowConnectionMessageEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemShowMessageCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setShowConnectionMessageEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the show message switch state as the entity's showConnectionMessage value.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemShowMessageSwitchandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getShowConnectionMessage()
            //         is param.setShowConnectionMessage((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemShowMessageSwitch.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {




                param.setShowConnectionMessage(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the volume checkbox state as volumeEnabled, which enables both the volume seek bar
     * and the volume text view.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemVolumeCheckBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getVolumeEnabled()
            //         is param.setVolumeEnabled((boolean) callbackArg_0)
            boolean callbackArg_0 = outputDeviceItemVolumeCheckBox.isChecked();
            // localize variables for thread safety
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
            // param != null
            boolean paramJavaLangObjectNull = false;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {





                param.setVolumeEnabled(((boolean) (callbackArg_0)));
            }
        }
    };
    /**
     * Turns the seek bar progress back into a volume by dividing by 100, the reverse of the
     * scaling in executeBindings; progress 75 is stored as 0.75f and progress 0 as 0f.
     */
    private androidx.databinding.InverseBindingListener outputDeviceItemVolumeSeekBarandroidProgressAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of param.getVolume()
            //         is param.setVolume((float) callbackArg_0)
            int progress = outputDeviceItemVolumeSeekBar.getProgress();
            // progress / 100f
            float callbackArg_0 = (float)((float)(progress) / (float)100f);
            // localize variables for thread safety
            // param != null
            boolean paramJavaLangObjectNull = false;
            // param
            com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;



            paramJavaLangObjectNull = (param) != (null);
            if (paramJavaLangObjectNull) {



                // The float cast does not change the value, which is already a float.
                param.setVolume(((float) (callbackArg_0)));
            }
        }
    };
    // callback impls
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback15;
    /**
     * mCallback2 carries the seek bar's progress events. Like every callback field here, it wraps
     * this binding with a fixed source id, and executeBindings decides which widget each one is
     * attached to.
     */
    private final androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged mCallback2;
    /**
     * The OnCheckedChangeListener fields are attached to the checkboxes, for example mCallback16
     * to the show message checkbox and mCallback1 to the volume checkbox.
     */
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback16;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback9;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;
    /**
     * The OnItemSelected fields serve the spinners: 13 connect action, 15 disconnect action, 7
     * screen keep and 5 screen orientation.
     */
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback13;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback8;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback14;
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback7;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback11;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback6;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback12;
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback5;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback4;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback10;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback3;

    /**
     * mapBindings walks the inflated root and collects its views into an array of 31 slots, with
     * sViewsWithIds supplying the slots for views that only have ids; the private constructor then
     * wires them up.
     */
    public DialogOutputDeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    /**
     * Every view field and callback must be assigned before the closing invalidateAll requests the
     * first rebind, because executeBindings and the listeners dereference them all.
     */
    private DialogOutputDeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; its only slot, 0, is the one setParam
        // registers and onFieldChange handles. The casts fix the slot of each view, for example
        // slot 1 is the name edit text and slot 3 the volume seek bar.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[19]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[20]
            , (android.widget.CheckBox) bindings[15]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[16]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.Spinner) bindings[22]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.Spinner) bindings[24]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.CheckBox) bindings[17]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[18]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TableRow) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[14]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.CheckBox) bindings[25]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[26]
            , (android.widget.TableLayout) bindings[27]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears each bound view's tag now that mapBindings has used the layout's tags to find the
        // views.
        this.outputDeviceItemAudioFocusCheckBox.setTag(null);
        this.outputDeviceItemAudioFocusSwitch.setTag(null);
        this.outputDeviceItemButtonExtensionCheckBox.setTag(null);
        this.outputDeviceItemButtonExtensionSwitch.setTag(null);
        this.outputDeviceItemConnectActionCheckBox.setTag(null);
        this.outputDeviceItemConnectActionSpinner.setTag(null);
        this.outputDeviceItemDisconnectActionCheckBox.setTag(null);
        this.outputDeviceItemDisconnectActionSpinner.setTag(null);
        this.outputDeviceItemLatencyCheckBox.setTag(null);
        this.outputDeviceItemLatencyDownImageButton.setTag(null);
        this.outputDeviceItemLatencyTextView.setTag(null);
        this.outputDeviceItemLatencyUpImageButton.setTag(null);
        this.outputDeviceItemLaunchAppCheckBox.setTag(null);
        this.outputDeviceItemLaunchAppSwitch.setTag(null);
        this.outputDeviceItemMediaPlayableCheckBox.setTag(null);
        this.outputDeviceItemNameEditText.setTag(null);
        this.outputDeviceItemPlayableSwitch.setTag(null);
        this.outputDeviceItemScreenKeepCheckBox.setTag(null);
        this.outputDeviceItemScreenKeepSpinner.setTag(null);
        this.outputDeviceItemScreenOrientationCheckBox.setTag(null);
        this.outputDeviceItemScreenOrientationSpinner.setTag(null);
        this.outputDeviceItemShowMessageCheckBox.setTag(null);
        this.outputDeviceItemShowMessageSwitch.setTag(null);
        this.outputDeviceItemVolumeCheckBox.setTag(null);
        this.outputDeviceItemVolumeSeekBar.setTag(null);
        this.outputDeviceItemVolumeTextView.setTag(null);
        // The root layout sits in slot 0 and is not passed to super, so it is kept in this class's
        // own field.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links this binding to the root view, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.selmenia.android.medoly.generated.callback.OnItemSelected(this, 15);
        // Each wrapper keeps the source id given here. That id must match a case label in the
        // matching _internalCallback method, or the event falls through every case and nothing
        // happens; the progress callback alone ignores its id.
        mCallback2 = new com.selmenia.android.medoly.generated.callback.OnProgressChanged(this, 2);
        mCallback16 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 16);
        mCallback9 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 9);
        mCallback1 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 1);
        mCallback13 = new com.selmenia.android.medoly.generated.callback.OnItemSelected(this, 13);
        mCallback8 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 8);
        mCallback14 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 14);
        mCallback7 = new com.selmenia.android.medoly.generated.callback.OnItemSelected(this, 7);
        mCallback11 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 11);
        mCallback6 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 6);
        mCallback12 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 12);
        mCallback5 = new com.selmenia.android.medoly.generated.callback.OnItemSelected(this, 5);
        mCallback4 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 4);
        mCallback10 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 10);
        mCallback3 = new com.selmenia.android.medoly.generated.callback.OnCheckedChangeListener(this, 3);
        // Comes last so the first full pass starts only after all fields above exist.
        invalidateAll();
    }

    /**
     * Sets mDirtyFlags to exactly 0x4, replacing any bits already set. Both blocks in
     * executeBindings test masks that include 0x4, so this alone forces a pass that rereads the
     * entity and reattaches every listener. Bit 0x1 marks an entity change and 0x2 a dialog
     * change.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, that is between a setter or invalidateAll and the
     * executeBindings pass that clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts variables by numeric id: 4 sets the entity, 1 sets the dialog, and any other id
     * returns false without touching state. A value of the wrong class for id 4 or 1 throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setParam((com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity) variable);
        }
        else if (1 == variableId) {
            setDialog((com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The entity may be null, in which case the next pass shows default values; the order of the
     * steps below matters.
     */
    @Override
    public void setParam(@Nullable com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity Param) {
        // Runs before the field is replaced, so that observation moves from the previous entity to
        // the new one and a late notification from the old entity is not treated as a change of
        // the current one.
        updateRegistration(0, Param);
        this.mParam = Param;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Marks the entity dirty, then tells observers of the binding itself that variable 4
        // changed; requestRebind schedules the view update instead of running it now.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Only stores the dialog and sets 0x2. No block in executeBindings tests 0x2, so no view
     * changes, and the dialog is not registered for observation. The callbacks read mDialog when
     * an event arrives, so a new dialog is used from the next event on, and while it is null every
     * event is dropped.
     */
    @Override
    public void setDialog(@Nullable com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change; local field 0 is the entity registered
     * in setParam, and any other id returns false. Returning true tells the binding base class
     * that it is now dirty and should rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeParam((com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the entity dirty; a notification naming any other field id returns
     * false and leaves the views as they are. One bit covers the whole entity, so a single
     * accepted notification rereads every getter.
     */
    private boolean onChangeParam(com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity Param, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in two separate blocks: entity values when bit 0x1 or 0x4 is set,
     * and listener attachment when 0x4 is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter that runs during this pass
        // sets fresh bits for a later pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean paramlatencyEnabled = false;
        float paramVolume = 0.0f;
        boolean paramaudioFocus = false;
        com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment dialog = mDialog;
        java.lang.String paramName = null;
        int paramscreenKeepIndex = 0;
        boolean paramaudioFocusEnabled = false;
        boolean paramshowConnectionMessageEnabled = false;
        boolean paramconnectActionEnabled = false;
        int paramdisconnectActionIndex = 0;
        // mParam is read once into a local, so the whole pass uses one entity even if setParam
        // replaces it meanwhile.
        com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity param = mParam;
        boolean paramdisconnectActionEnabled = false;
        int paramscreenOrientationIndex = 0;
        boolean parammediaPlayable = false;
        boolean parambuttonExtension = false;
        int paramconnectActionIndex = 0;
        boolean paramscreenOrientationEnabled = false;
        float paramvolume100 = 0.0f;
        int paramvolume100Int = 0;
        boolean parammediaPlayableEnabled = false;
        boolean paramlaunchApp = false;
        boolean paramlaunchAppEnabled = false;
        boolean parambuttonExtensionEnabled = false;
        boolean paramscreenKeepEnabled = false;
        boolean paramvolumeEnabled = false;
        java.lang.String fromFloatparamVolumeStringParamVolume = null;
        boolean paramshowConnectionMessage = false;
        com.selmenia.android.medoly.common.value.ScreenOrientation paramScreenOrientationEnum = null;
        com.selmenia.android.medoly.common.value.MediaOnAction paramConnectActionEnum = null;
        com.selmenia.android.medoly.common.value.MediaOffAction paramDisconnectActionEnum = null;
        com.selmenia.android.medoly.common.value.ScreenKeep paramScreenKeepEnum = null;

        // With a null entity the getters are skipped and the defaults above stand: boxes
        // unchecked, controls disabled, name null, spinners at position 0. Volume becomes progress
        // by multiplying by 100 and casting to int, which truncates, so 0.756 gives progress 75
        // while the label, formatted with String.format in the default locale, reads x 0.76. Each
        // spinner position is the enum's getIndex, or 0 when the entity returns no enum.
        if ((dirtyFlags & 0x5L) != 0) {

                // The connect and disconnect action enums are read with the root view's Context;
                // the screen keep and screen orientation enums are read without one.
                if (param != null) {
                    // read param.latencyEnabled
                    paramlatencyEnabled = param.getLatencyEnabled();
                    // read param.volume
                    paramVolume = param.getVolume();
                    // read param.audioFocus
                    paramaudioFocus = param.getAudioFocus();
                    // read param.name
                    paramName = param.getName();
                    // read param.screenKeepEnum
                    paramScreenKeepEnum = param.getScreenKeepEnum();
                    // read param.audioFocusEnabled
                    paramaudioFocusEnabled = param.getAudioFocusEnabled();
                    // read param.showConnectionMessageEnabled
                    paramshowConnectionMessageEnabled = param.getShowConnectionMessageEnabled();
                    // read param.connectActionEnabled
                    paramconnectActionEnabled = param.getConnectActionEnabled();
                    // read param.getConnectActionEnum(root.context)
                    paramConnectActionEnum = param.getConnectActionEnum(getRoot().getContext());
                    // read param.disconnectActionEnabled
                    paramdisconnectActionEnabled = param.getDisconnectActionEnabled();
                    // read param.getDisconnectActionEnum(root.context)
                    paramDisconnectActionEnum = param.getDisconnectActionEnum(getRoot().getContext());
                    // read param.screenOrientationEnum
                    paramScreenOrientationEnum = param.getScreenOrientationEnum();
                    // read param.mediaPlayable
                    parammediaPlayable = param.getMediaPlayable();
                    // read param.buttonExtension
                    parambuttonExtension = param.getButtonExtension();
                    // read param.screenOrientationEnabled
                    paramscreenOrientationEnabled = param.getScreenOrientationEnabled();
                    // read param.mediaPlayableEnabled
                    parammediaPlayableEnabled = param.getMediaPlayableEnabled();
                    // read param.launchApp
                    paramlaunchApp = param.getLaunchApp();
                    // read param.launchAppEnabled
                    paramlaunchAppEnabled = param.getLaunchAppEnabled();
                    // read param.buttonExtensionEnabled
                    parambuttonExtensionEnabled = param.getButtonExtensionEnabled();
                    // read param.screenKeepEnabled
                    paramscreenKeepEnabled = param.getScreenKeepEnabled();
                    // read param.volumeEnabled
                    paramvolumeEnabled = param.getVolumeEnabled();
                    // read param.showConnectionMessage
                    paramshowConnectionMessage = param.getShowConnectionMessage();
                }


                // read param.volume * 100f
                paramvolume100 = (float)((float)(paramVolume) * (float)100f);
                // read (int) (param.volume * 100f)
                paramvolume100Int = (int) paramvolume100;
                // read param.getScreenKeepEnum()?.getIndex()
                paramscreenKeepIndex = (paramScreenKeepEnum)!=null ? paramScreenKeepEnum.getIndex() : 0;
                // read param.getScreenOrientationEnum()?.getIndex()
                paramscreenOrientationIndex = (paramScreenOrientationEnum)!=null ? paramScreenOrientationEnum.getIndex() : 0;
                // read param.getConnectActionEnum(root.context)?.getIndex()
                paramconnectActionIndex = (paramConnectActionEnum)!=null ? paramConnectActionEnum.getIndex() : 0;
                // read param.getDisconnectActionEnum(root.context)?.getIndex()
                paramdisconnectActionIndex = (paramDisconnectActionEnum)!=null ? paramDisconnectActionEnum.getIndex() : 0;
                // read String.format("x %.2f", param.volume)
                fromFloatparamVolumeStringParamVolume = java.lang.String.format("x %.2f", paramVolume);
        }

        // Each setting is shown as a pair: a checkbox bound to an ...Enabled flag, whose value
        // also sets the enabled state of the widget that holds the setting. An unchecked box
        // therefore greys out its switch, spinner, seek bar or latency controls.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemAudioFocusCheckBox, paramaudioFocusEnabled);
            // The switch shows the stored audioFocus value even while it is disabled, because its
            // checked state and its enabled state come from different getters.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemAudioFocusSwitch, paramaudioFocus);
            this.outputDeviceItemAudioFocusSwitch.setEnabled(paramaudioFocusEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemButtonExtensionCheckBox, parambuttonExtensionEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemButtonExtensionSwitch, parambuttonExtension);
            this.outputDeviceItemButtonExtensionSwitch.setEnabled(parambuttonExtensionEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemConnectActionCheckBox, paramconnectActionEnabled);
            this.outputDeviceItemConnectActionSpinner.setEnabled(paramconnectActionEnabled);
            // The spinner shows the enum's index. A later user selection is not written into the
            // entity here; mCallback13 passes the position to dialog.updateConnectAction instead.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.outputDeviceItemConnectActionSpinner, paramconnectActionIndex);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemDisconnectActionCheckBox, paramdisconnectActionEnabled);
            this.outputDeviceItemDisconnectActionSpinner.setEnabled(paramdisconnectActionEnabled);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.outputDeviceItemDisconnectActionSpinner, paramdisconnectActionIndex);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemLatencyCheckBox, paramlatencyEnabled);
            // For latency only the enabled state of the two buttons and the text view is bound;
            // their content is not set in this pass.
            this.outputDeviceItemLatencyDownImageButton.setEnabled(paramlatencyEnabled);
            this.outputDeviceItemLatencyTextView.setEnabled(paramlatencyEnabled);
            this.outputDeviceItemLatencyUpImageButton.setEnabled(paramlatencyEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemLaunchAppCheckBox, paramlaunchAppEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemLaunchAppSwitch, paramlaunchApp);
            this.outputDeviceItemLaunchAppSwitch.setEnabled(paramlaunchAppEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemMediaPlayableCheckBox, parammediaPlayableEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.outputDeviceItemNameEditText, paramName);
            // The playable switch takes its checked state from mediaPlayable and its enabled state
            // from mediaPlayableEnabled.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemPlayableSwitch, parammediaPlayable);
            this.outputDeviceItemPlayableSwitch.setEnabled(parammediaPlayableEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemScreenKeepCheckBox, paramscreenKeepEnabled);
            this.outputDeviceItemScreenKeepSpinner.setEnabled(paramscreenKeepEnabled);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.outputDeviceItemScreenKeepSpinner, paramscreenKeepIndex);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemScreenOrientationCheckBox, paramscreenOrientationEnabled);
            this.outputDeviceItemScreenOrientationSpinner.setEnabled(paramscreenOrientationEnabled);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.outputDeviceItemScreenOrientationSpinner, paramscreenOrientationIndex);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemShowMessageCheckBox, paramshowConnectionMessageEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemShowMessageSwitch, paramshowConnectionMessage);
            this.outputDeviceItemShowMessageSwitch.setEnabled(paramshowConnectionMessageEnabled);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.outputDeviceItemVolumeCheckBox, paramvolumeEnabled);
            this.outputDeviceItemVolumeSeekBar.setEnabled(paramvolumeEnabled);
            // Progress is the truncated hundredfold volume computed above; the seek bar itself
            // limits it to its own range.
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.outputDeviceItemVolumeSeekBar, paramvolume100Int);
            this.outputDeviceItemVolumeTextView.setEnabled(paramvolumeEnabled);
            // The label shows the volume factor with two decimals, for example 1.5 as x 1.50, and
            // is greyed out together with the seek bar.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.outputDeviceItemVolumeTextView, fromFloatparamVolumeStringParamVolume);
        }
        // Runs only when invalidateAll has set 0x4, which the constructor does once. This block
        // follows the value block, so on the first pass the initial values are already in the
        // views before any listener exists, and they neither call the dialog nor write into the
        // entity.
        if ((dirtyFlags & 0x4L) != 0) {
            // Each checkbox gets both a change callback, which ends in dialog.updateDialog, and an
            // inverse listener that writes its checked state into the entity.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemAudioFocusCheckBox, mCallback11, outputDeviceItemAudioFocusCheckBoxandroidCheckedAttrChanged);
            // Each switch gets only its inverse listener; the null callback means its changes
            // reach the entity but the dialog is not called.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemAudioFocusSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, outputDeviceItemAudioFocusSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemButtonExtensionCheckBox, mCallback9, outputDeviceItemButtonExtensionCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemButtonExtensionSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, outputDeviceItemButtonExtensionSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemConnectActionCheckBox, mCallback12, outputDeviceItemConnectActionCheckBoxandroidCheckedAttrChanged);
            // Spinners get only an item-selected callback carrying the position; with null
            // nothing-selected and inverse listeners, no spinner writes into the entity from this
            // binding.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.outputDeviceItemConnectActionSpinner, mCallback13, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemDisconnectActionCheckBox, mCallback14, outputDeviceItemDisconnectActionCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.outputDeviceItemDisconnectActionSpinner, mCallback15, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemLatencyCheckBox, mCallback3, outputDeviceItemLatencyCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemLaunchAppCheckBox, mCallback10, outputDeviceItemLaunchAppCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemLaunchAppSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, outputDeviceItemLaunchAppSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemMediaPlayableCheckBox, mCallback8, outputDeviceItemMediaPlayableCheckBoxandroidCheckedAttrChanged);
            // Only the inverse listener is set on the name edit text; the three null hooks mean
            // nothing else runs as text changes.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.outputDeviceItemNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, outputDeviceItemNameEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemPlayableSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, outputDeviceItemPlayableSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemScreenKeepCheckBox, mCallback6, outputDeviceItemScreenKeepCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.outputDeviceItemScreenKeepSpinner, mCallback7, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemScreenOrientationCheckBox, mCallback4, outputDeviceItemScreenOrientationCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.outputDeviceItemScreenOrientationSpinner, mCallback5, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemShowMessageCheckBox, mCallback16, outputDeviceItemShowMessageCheckBoxandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemShowMessageSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, outputDeviceItemShowMessageSwitchandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.outputDeviceItemVolumeCheckBox, mCallback1, outputDeviceItemVolumeCheckBoxandroidCheckedAttrChanged);
            // The seek bar sends progress changes both to mCallback2, which ends in
            // dialog.updateDialog, and to the inverse listener that stores progress divided by 100
            // as the volume; start and stop of tracking are ignored.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.outputDeviceItemVolumeSeekBar, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, mCallback2, outputDeviceItemVolumeSeekBarandroidProgressAttrChanged);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        // dialog != null
        boolean dialogJavaLangObjectNull = false;
        // dialog
        com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment dialog = mDialog;



        // Spinner selections are dispatched by source id, and only the selected position, the
        // third AdapterView argument, is passed to the dialog; the parent, row view and row id go
        // unused. An unknown id, or any event while mDialog is null, does nothing.
        switch(sourceId) {
            // 7 is the screen keep spinner, attached through mCallback7.
            case 7: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateScreenKeep(callbackArg_2);
                }
                break;
            }
            // 5 is the screen orientation spinner, attached through mCallback5.
            case 5: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateScreenOrientation(callbackArg_2);
                }
                break;
            }
            // 13 is the connect action spinner, attached through mCallback13.
            case 13: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateConnectAction(callbackArg_2);
                }
                break;
            }
            // 15 is the disconnect action spinner, attached through mCallback15.
            case 15: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDisconnectAction(callbackArg_2);
                }
                break;
            }
        }
    }
    /**
     * Only the volume seek bar is attached to this callback, so the source id, the progress value
     * and the from-user flag are all ignored. The dialog is only asked to refresh, while the
     * inverse listener on the same bar stores the new volume.
     */
    @Override
    public final void _internalCallbackOnProgressChanged(int sourceId , android.widget.SeekBar callbackArg_0, int callbackArg_1, boolean callbackArg_2) {
        // localize variables for thread safety
        // dialog != null
        boolean dialogJavaLangObjectNull = false;
        // dialog
        com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment dialog = mDialog;



        dialogJavaLangObjectNull = (dialog) != (null);
        if (dialogJavaLangObjectNull) {


            dialog.updateDialog();
        }
    }
    /**
     * Every checkbox change callback arrives here, and every case only calls dialog.updateDialog.
     * The checked state itself reaches the entity through that checkbox's inverse listener, so the
     * button and new-state arguments are not used.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // dialog != null
        boolean dialogJavaLangObjectNull = false;
        // dialog
        com.selmenia.android.medoly.presentation.dialog.OutputDeviceItemDialogFragment dialog = mDialog;



        // Case labels identify the checkbox: 16 show message, 14 disconnect action, 9 button
        // extension, 1 volume, 6 screen keep, 12 connect action, 11 audio focus, 4 screen
        // orientation, 3 latency, 10 launch app, 8 media playable.
        switch(sourceId) {
            case 16: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 14: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 9: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            // 1 is the volume checkbox, whose state also enables the seek bar and the volume
            // label.
            case 1: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 6: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 12: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 11: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 4: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            // 3 is the latency checkbox, which enables the latency down and up buttons and the
            // latency text.
            case 3: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            case 10: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
            // 8 is the media playable checkbox and the last case. An id without a case, or a null
            // mDialog, leaves the event unhandled.
            case 8: {

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {


                    dialog.updateDialog();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
