/*
 * Shows a dialog listing audio outputs: a common latency row, the standard device, and each bonded
 * Bluetooth device that offers audio, each with a latency the user can step up or down. Latencies
 * come from a persisted address-to-value map, are copied into the list items, and are written back
 * into the map and saved whenever the dialog closes or a device is chosen. Choosing a row switches
 * audio routing, disconnecting or connecting A2DP devices through reflected methods. The A2DP
 * profile proxy and a connection-state receiver both trigger a recomputation of which row's radio
 * button is checked, and both are released in onDestroyView.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmenia.android.medoly.MedolyUtils;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 出力デバイス選択ダイアログ
 */
public class OutputDeviceDialogFragment extends AbstractDialogFragment {

    /**
     * Key under which the common latency row is stored in the latency map, alongside the real
     * device addresses.
     */
    public static final String KEY_COMMON_LATENCY_ADDRESS = "";

    /** Bluetooth A2DP */
    private BluetoothA2dp mBluetoothA2dp;
    /** A2DP connect */
    private Method connectA2dp = null;
    /** A2DP disconnect */
    private Method disconnectA2dp = null;

    private OutputDeviceListAdapter listAdapter;

    /**
     * Keyed by device address; values are Double because the map is persisted through MedolyUtils
     * and read back as a plain HashMap, so they are converted to and from Integer at the edges.
     */
    private Map<String, Double> deviceLatencyMap;

    /**
     * Row whose radio button is checked; -1 only until setSelectedDeviceIndex first runs.
     */
    private int selectedDeviceIndex = -1;

    /**
     * Kept so onDestroyView can unregister the receiver; stays null when Bluetooth was off, since
     * none is registered then.
     */
    private BroadcastReceiver a2dpReceiver;

    public static OutputDeviceDialogFragment newInstance() {
        OutputDeviceDialogFragment fragment = new OutputDeviceDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        ViewGroup view = (ViewGroup) View.inflate(context, R.layout.dialog_output_device, null);
        ListView listView = (ListView) view.findViewById(R.id.outputDeviceDialogListView);

        // A null result, for example when nothing has been saved yet, is replaced by an empty map
        // so every lookup below simply misses and uses a default.
        deviceLatencyMap = MedolyUtils.loadObject(context, getString(R.string.prefkey_device_latency_map), HashMap.class);
        if (deviceLatencyMap == null) {
            deviceLatencyMap = new HashMap<>();
        }

        // The list must be built before the selection is computed, because the index search walks
        // it; the adapter does not exist yet, so this first call skips notifyDataSetChanged.
        createOutputDeviceList();
        setSelectedDeviceIndex();

        listAdapter = new OutputDeviceListAdapter(context, outputDeviceList);
        listView.setAdapter(listAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_output_device);
        builder.setView(view);
        // The close button goes through dialogListener as well, so edited latencies are saved even
        // when no device is chosen.
        builder.setNegativeButton(R.string.close_dialog, dialogListener);
        return builder.create();
    }

    /**
     * Backs the adapter directly, so list positions are row positions and the indices passed to
     * dialogListener.
     */
    final List<OutputDeviceItem> outputDeviceList = new ArrayList<>();

    /**
     * 出力デバイスリストを生成
     */
    private void createOutputDeviceList() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Rebuilding starts empty, so a repeated call does not duplicate rows.
        outputDeviceList.clear();

        {    // コモンレイテンシ
            OutputDeviceItem item = new OutputDeviceItem();
            item.Name = getString(R.string.label_dialog_output_common_latency);
            item.Address = KEY_COMMON_LATENCY_ADDRESS;
            Double doubleLatency = deviceLatencyMap.get(item.Address);
            // A stored value of 120.0 becomes 120; with no stored value the common row starts at
            // 0.
            item.Latency = doubleLatency != null ? doubleLatency.intValue() : 0;
            // -1 keeps the adapter from setting an icon, and the null listener makes that row
            // non-clickable with its radio button and icon hidden.
            item.IconId = -1;
            item.ClickListener = null;
            outputDeviceList.add(item);
        }

        {    // 標準デバイス
            OutputDeviceItem item = new OutputDeviceItem();
            item.Name = getString(R.string.label_dialog_output_device_normal);
            item.Address = getString(R.string.pref_value_output_device_normal);
            Double doubleLatency = deviceLatencyMap.get(item.Address);
            item.Latency = doubleLatency != null ? doubleLatency.intValue() : 0;
            item.IconId = R.drawable.ic_device_headset;
            item.ClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setWiredHeadsetOn(true);
                    try {
                        // When any A2DP device is connected, the preference flag is set and every
                        // device is disconnected so playback falls back to the standard output.
                        if (mBluetoothA2dp != null && mBluetoothA2dp.getConnectedDevices().size() > 0) {
                            preferences.edit()
                                    .putBoolean(getString(R.string.prefkey_output_device_selected), true)
                                    .apply();
                            disconnectAllA2dp();
                        }
                        // Saves latencies, notifies the listener with which = 0 and dismisses.
                        dialogListener.onClick(getDialog(), 0);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            };
            outputDeviceList.add(item);
        }

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            try {
                // The connect and disconnect methods are looked up by reflection; if either is
                // missing the failure is only logged and that field stays null.
                connectA2dp = BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
                disconnectA2dp = BluetoothA2dp.class.getDeclaredMethod("disconnect", BluetoothDevice.class);
            } catch (NoSuchMethodException e) {
                Logger.e(e);
            }

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // Only bonded devices whose class advertises the audio service get a row.
                if (device.getBluetoothClass().hasService(BluetoothClass.Service.AUDIO)) {
                    // Captured before add, so it equals this item's row position and is reported
                    // as which when the row is clicked.
                    final int index = outputDeviceList.size();
                    final OutputDeviceItem item = new OutputDeviceItem();
                    item.Name = device.getName();
                    item.Address = device.getAddress();
                    Double doubleLatency = deviceLatencyMap.get(item.Address);
                    // Unlike the other rows, a device with no stored latency starts from the
                    // a2dp_latency_default resource value.
                    item.Latency = doubleLatency != null ? doubleLatency.intValue() : getResources().getInteger(R.integer.a2dp_latency_default);
                    item.IconId = R.drawable.ic_device_bluetooth;
                    item.BluetoothDevice = device;
                    item.ClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mBluetoothA2dp != null) {
                                try {
                                    // Other devices are disconnected only when the target is not
                                    // already connected; connect is invoked in either case.
                                    if (mBluetoothA2dp.getConnectionState(item.BluetoothDevice) != BluetoothProfile.STATE_CONNECTED) {
                                        preferences.edit()
                                                .putBoolean(getString(R.string.prefkey_output_device_selected), true)
                                                .apply();
                                        disconnectAllA2dp();
                                    }
                                    connectA2dp.invoke(mBluetoothA2dp, item.BluetoothDevice);
                                    dialogListener.onClick(getDialog(), index);
                                } catch (Exception e) {
                                    Logger.e(e);
                                }
                            }
                        }
                    };
                    outputDeviceList.add(item);
                }
            }

            // A2DP
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // The proxy arrives asynchronously after getProfileProxy, so the selection is
                    // recomputed here once A2DP state can be queried, and again if the service
                    // goes away.
                    if (profile == BluetoothProfile.A2DP) {
                        mBluetoothA2dp = (BluetoothA2dp) proxy;
                    }
                    setSelectedDeviceIndex();
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) {
                        mBluetoothA2dp = null;
                    }
                    setSelectedDeviceIndex();
                }
            };
            bluetoothAdapter.getProfileProxy(context, listener, BluetoothProfile.A2DP);

            // Receiver
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    setSelectedDeviceIndex();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            // Any A2DP connection-state change re-evaluates which row is checked, keeping the
            // radio buttons in step with connects made here or elsewhere.
            context.registerReceiver(receiver, filter);
            a2dpReceiver = receiver;
        }
    }

    /**
     * ダイアログリスナー
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Copies each item's current latency, including edits made with the up and down
            // buttons, back into the map before it is saved; 140 is stored as 140.0.
            for (OutputDeviceItem device: outputDeviceList) {
                deviceLatencyMap.put(device.Address, device.Latency.doubleValue());
            }
            MedolyUtils.saveObject(getActivity(), getString(R.string.prefkey_device_latency_map), deviceLatencyMap);

            // Receives the same which value the caller passed, the chosen row index or the close
            // button's code.
            if (positiveListener != null) {
                positiveListener.onClick(dialog, which);
            }
            // A null dialog is tolerated; the latencies are still saved and the listener still
            // called.
            if (dialog != null) dialog.dismiss();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away so the receiver does not outlive the dialog.
        if (a2dpReceiver != null) {
            context.unregisterReceiver(a2dpReceiver);
            a2dpReceiver = null;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The proxy is closed only if it was obtained and not already cleared by
        // onServiceDisconnected.
        if (adapter != null && mBluetoothA2dp != null) {
            adapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
            mBluetoothA2dp = null;
        }
        super.onDestroyView();
    }

    /**
     * 全てのA2DPを切断
     */
    private void disconnectAllA2dp() {
        // Without a proxy nothing is disconnected; each failed disconnect is logged and the loop
        // continues with the next device.
        if (mBluetoothA2dp != null) {
            for (BluetoothDevice device : mBluetoothA2dp.getConnectedDevices()) {
                try {
                    disconnectA2dp.invoke(mBluetoothA2dp, device);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
    }

    private void setSelectedDeviceIndex() {
        // Row 1, the standard device, is the default; if A2DP reports connected devices, the first
        // one's address is searched for in the list, for example a headset at row 3 makes the
        // index 3.
        selectedDeviceIndex = 1;

        try {
            if (mBluetoothA2dp != null && mBluetoothA2dp.getConnectedDevices().size() > 0) {
                BluetoothDevice connectedDevice = mBluetoothA2dp.getConnectedDevices().get(0);
                for (int i = 0; i < outputDeviceList.size(); i++) {
                    if (connectedDevice.getAddress().equals(outputDeviceList.get(i).Address)) {
                        selectedDeviceIndex = i;
                        break;
                    }
                }
            }
        } catch (NullPointerException e) {
            Logger.e(e);
        }

        // Null during onCreateDialog, so only later recomputations from the profile listener or
        // receiver refresh the list.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 出力デバイス情報
     */
    private static class OutputDeviceItem {
        String Name;
        String Address;
        /**
         * Whole milliseconds, changed in steps of 10 by the row's buttons.
         */
        Integer Latency;
        /**
         * Only values above zero are applied as the row icon.
         */
        int IconId;
        BluetoothDevice BluetoothDevice;
        /**
         * Null marks a row that cannot be selected, such as the common latency row.
         */
        View.OnClickListener ClickListener;
    }

    /**
     * リストアダプタ
     */
    private class OutputDeviceListAdapter extends ArrayAdapter<OutputDeviceItem> {

        public OutputDeviceListAdapter(Context context, List<OutputDeviceItem> itemList) {
            super(context, R.layout.layout_output_device_item, itemList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OutputDeviceItem item = getItem(position);
            ListItemViewHolder holder;
            // Touch wiring and button listeners are created once per inflated row; later binds
            // only reuse the holder from the tag.
            if (convertView == null) {
                final View view = View.inflate(context, R.layout.layout_output_device_item, null);
                holder = new ListItemViewHolder();
                holder.IconLayout = (ViewGroup) view.findViewById(R.id.outputDeviceItemIconLayout);
                holder.SelectedRadioButton = (RadioButton)view.findViewById(R.id.outputDeviceItemSelectedRadioButton);
                holder.IconImageView = (ImageView) view.findViewById(R.id.outputDeviceItemIconImageView);
                holder.NameTextView = (TextView)view.findViewById(R.id.outputDeviceItemNameTextView);
                holder.LatencyTextView = (TextView)view.findViewById(R.id.outputDeviceItemLatencyTextView);
                holder.LatencyDownImageButton = (ImageButton) view.findViewById(R.id.outputDeviceItemLatencyDownImageButton);
                holder.LatencyUpImageButton = (ImageButton) view.findViewById(R.id.outputDeviceItemLatencyUpImageButton);

                // The name and radio button forward their touches to the row view so tapping them
                // triggers the row click instead of being consumed.
                if (item.ClickListener != null) {
                    view.setOnClickListener(item.ClickListener);
                    holder.NameTextView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return view.onTouchEvent(event);
                        }
                    });
                    holder.SelectedRadioButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return view.onTouchEvent(event);
                        }
                    });
                } else {
                    holder.SelectedRadioButton.setVisibility(View.INVISIBLE);
                    holder.IconImageView.setVisibility(View.INVISIBLE);
                }

                final ListItemViewHolder holder1 = holder;

                holder.LatencyDownImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts on holder1.Item, which is rebound on every getView, so a recycled
                        // row edits the item it currently shows; for example 150 becomes 140.
                        holder1.Item.Latency -= 10;
                        holder1.LatencyTextView.setText(MedolyUtils.unitMsBr(holder1.Item.Latency));
                    }
                });
                MedolyUtils.setPressRepeat(holder.LatencyDownImageButton);

                holder.LatencyUpImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder1.Item.Latency += 10;
                        holder1.LatencyTextView.setText(MedolyUtils.unitMsBr(holder1.Item.Latency));
                    }
                });
                MedolyUtils.setPressRepeat(holder.LatencyUpImageButton);

                view.setTag(holder);
                convertView = view;
            } else {
                holder = (ListItemViewHolder) convertView.getTag();
            }

            holder.Item = item;
            // Reassigned on every bind so a recycled row runs the listener of the item now at that
            // position.
            convertView.setOnClickListener(item.ClickListener);

            if (item.IconId > 0) {
                holder.IconImageView.setImageResource(item.IconId);
            }
            holder.NameTextView.setText(item.Name);

            holder.LatencyTextView.setText(MedolyUtils.unitMsBr(item.Latency));

            // Exactly one row, the one matching selectedDeviceIndex, is checked; every other row
            // is explicitly unchecked because views are recycled.
            if (position == selectedDeviceIndex) {
                holder.SelectedRadioButton.setChecked(true);
            } else {
                holder.SelectedRadioButton.setChecked(false);
            }

            return convertView;
        }

        /**
         * ViewHolder
         */
        class ListItemViewHolder {
            public ViewGroup IconLayout;
            public RadioButton SelectedRadioButton;
            public ImageView IconImageView;
            public TextView NameTextView;
            public TextView LatencyTextView;
            public ImageButton LatencyDownImageButton;
            public ImageButton LatencyUpImageButton;
            /**
             * Updated on every bind and read by the latency button listeners.
             */
            public OutputDeviceItem Item;
        }
    }

}
