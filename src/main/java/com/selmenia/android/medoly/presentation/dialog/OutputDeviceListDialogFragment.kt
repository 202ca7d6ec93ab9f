/*
 * Shows a dialog that lists audio output devices: first those the device manager reports as
 * connected, then those that only have saved parameters. onCreateDialog loads the saved parameter
 * map synchronously and builds the adapter around the same mutable list and map that the fragment
 * later changes in place. Tapping a row opens an item dialog whose result deletes or saves that
 * device's parameters and then rebuilds the list. While the fragment is started, connection and
 * disconnection events also rebuild the list after a 500 ms delay, always through
 * updateOutputDeviceList, which refreshes the adapter.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.OutputDeviceType
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamEntity
import com.selmenia.android.medoly.data.db.entity.OutputDeviceParamMap
import com.selmenia.android.medoly.databinding.LayoutOutputDeviceItemBinding
import com.selmenia.android.medoly.domain.device.OutputDeviceItem
import com.selmenia.android.medoly.domain.device.OutputDeviceManager
import com.selmenia.android.medoly.domain.repository.PlaybackParamRepository
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject

/**
 * Output device dialog.
 */
class OutputDeviceListDialogFragment : AbstractDialogFragment() {

    /** Output device manager */
    private val outputDeviceManager by inject<OutputDeviceManager>()
    /** Playback param repository */
    internal val playbackParamRepository by inject<PlaybackParamRepository>()
    /** Output device map */
    private lateinit var outputDeviceParamMap: OutputDeviceParamMap
    /** Output device list */
    internal val outputDeviceList: MutableList<OutputDeviceItem> = mutableListOf()
    /** List adapter */
    private lateinit var listAdapter: OutputDeviceListAdapter
    /** Handler */
    internal val handler = Handler()

    /** On create dialog */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // runBlocking stalls the calling thread until the map is loaded; this must finish before
        // the adapter is built, because the adapter keeps this map instance and reading the
        // lateinit field earlier would throw.
        runBlocking {
            // Load params
            outputDeviceParamMap = playbackParamRepository.loadDeviceParamMap()
        }

        // Init list data
        listAdapter = OutputDeviceListAdapter(prefs, outputDeviceList, outputDeviceParamMap, outputDeviceManager.currentDevice)
        // position is the one captured when the row was bound, and it indexes outputDeviceList as
        // it stood at that last rebuild.
        listAdapter.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            // Edit item
            val item = outputDeviceList[position]
            // The saved parameter is null for a connected device that has never been edited, so
            // the item dialog can receive null.
            OutputDeviceItemDialogFragment.newInstance(outputDeviceParamMap[item.id], item).apply {
                this.handleListener = object : OutputDeviceItemDialogFragment.HandleListener{
                    override fun onHandle(item: OutputDeviceParamEntity, isClear: Boolean) {
                        // Update list
                        item?.let {
                            // Both branches update the in-memory map before persisting, so the
                            // adapter, which shares this map, shows the new state on the rebuild
                            // below.
                            if (isClear) {
                                // Clear item
                                outputDeviceParamMap.remove(it.id)
                                runBlocking {
                                    playbackParamRepository.deleteOutputDeviceParameter(it.id)
                                }
                                // Reports the change through the inherited clickListener, if one
                                // is set, with argument 0 and no intent.
                                this@OutputDeviceListDialogFragment.clickListener?.onClick(this@OutputDeviceListDialogFragment.dialog, 0, null)
                                toast(this@OutputDeviceListDialogFragment.requireContext(), R.string.message_dialog_output_device_clear)
                            } else {
                                // Edit item
                                outputDeviceParamMap[it.id] = it
                                runBlocking {
                                    playbackParamRepository.saveDeviceParam(it)
                                }
                                this@OutputDeviceListDialogFragment.clickListener?.onClick(this@OutputDeviceListDialogFragment.dialog, 0, null)
                            }
                        }
                        // Rebuilds even after a clear, because a cleared device that is not
                        // connected has to drop out of the list.
                        updateOutputDeviceList()
                    }
                }
            }.show(activity)
        })

        // Runs only after listAdapter is assigned, because updateOutputDeviceList dereferences it.
        updateOutputDeviceList()

        // Create view
        val layoutManager = LinearLayoutManager(requireContext())
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val recycleView = RecyclerView(requireContext()).apply {
            this.layoutManager = layoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = listAdapter
        }

        // Create dialog
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.title_output_device)
            setView(recycleView)
            // With a null listener the neutral button only dismisses the dialog.
            setNeutralButton(R.string.close_dialog, null)
        }.create()
    }

    /** On start fragment */
    override fun onStart() {
        super.onStart()
        // Connection events are received only between onStart and onStop; removing the listener in
        // onStop pairs with this registration.
        outputDeviceManager.addConnectionListener(deviceConnectionListener)
    }

    /** On stop fragment */
    override fun onStop() {
        super.onStop()
        outputDeviceManager.removeConnectionListener(deviceConnectionListener)
    }

    /** Output device connection listener */
    private val deviceConnectionListener = object : OutputDeviceManager.OutputDeviceConnectionListener {
        override fun onConnected(item: OutputDeviceItem?) {
            // Update list
            handler.postDelayed({
                // The rebuild is posted to the handler and runs 500 ms later instead of inside the
                // manager's callback.
                updateOutputDeviceList()
            }, 500)
        }
        override fun onDisconnected(item: OutputDeviceItem?) {
            // Update list
            handler.postDelayed({
                updateOutputDeviceList()
            }, 500)
        }
    }

    /** Update output device list */
    internal fun updateOutputDeviceList() {
        // Update list
        outputDeviceList.clear()
        // Add connected
        val connectedMap = outputDeviceManager.currentDeviceMap
        // Connected devices come first. For example, with connected ids {A, B} and saved ids {B,
        // C}, the list becomes A, B, C, where C is shown as type OTHER under its saved name.
        outputDeviceList.addAll(connectedMap.values)
        // Add not connected device
        outputDeviceParamMap.values.forEach {
            // Saved ids that are already connected are skipped, so no device is listed twice.
            if (!connectedMap.containsKey(it.id)) {
                outputDeviceList.add(
                    OutputDeviceItem(
                        inputId = it.id,
                        type = OutputDeviceType.OTHER,
                        sourceName = it.name
                    )
                )
            }
        }

        // Update adapter
        listAdapter.updateConnectedItem(outputDeviceManager.currentDevice)
        // The whole list was replaced in place, so a full refresh is used rather than item-level
        // notifications.
        listAdapter.notifyDataSetChanged()
    }


    /**
     * List adapter
     */
    private class OutputDeviceListAdapter(
        private val prefs: AppPreferences,
        private val itemList: List<OutputDeviceItem>,
        private val outputDeviceParam: OutputDeviceParamMap,
        private var connectedItem: OutputDeviceItem
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /** Click listener */
        private var listener: AdapterView.OnItemClickListener? = null

        /** update connected item */
        fun updateConnectedItem(connectedItem: OutputDeviceItem) {
            // Sets which row is highlighted and whether Bluetooth buttons are usable; it must be
            // set before the adapter is refreshed.
            this.connectedItem = connectedItem
        }

        /** set item click listener */
        fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
            this.listener = listener
        }

        /** create view holder */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = MedolyUtils.bind<LayoutOutputDeviceItemBinding>(parent.context, null, R.layout.layout_output_device_item, parent)

            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        /** bind view holder */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Get bindings
            val listPosition = holder.bindingAdapterPosition
            // The cast expects the row root's tag to hold its binding and throws
            // ClassCastException otherwise.
            val binding = holder.itemView.tag as LayoutOutputDeviceItemBinding
            // Get item
            val item = itemList[position]
            // This is null when the device has no saved parameters, and the name then falls back
            // to sourceName.
            val itemParam = outputDeviceParam[item.id]
            val context = holder.itemView.context
            // Set enabled
            binding.outputDeviceItemNameTextView.isEnabled = (item.type != OutputDeviceType.OTHER)
            // Check if connected
            val isConnected = connectedItem.id == item.id

            // Set icon
            binding.outputDeviceItemIconImageView.setImageResource(item.type.iconId)
            // Set name
            val name = itemParam?.getLabel(context) ?: item.sourceName
            binding.outputDeviceItemNameTextView.text = name
            // Set style
            if (isConnected) {
                // Active
                binding.outputDeviceItemSelectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
            } else {
                // Not active
                binding.outputDeviceItemSelectedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
            // Special action
            if (item.type == OutputDeviceType.BLUETOOTH) {
                // Bluetooth
                binding.outputDeviceItemSettingsButton.apply {
                    visibility = View.VISIBLE
                    if (isConnected) setImageResource(R.drawable.ic_volume_off) else setImageResource(R.drawable.ic_volume)
                    // The Bluetooth button works only when the connected device's priority is no
                    // higher than Bluetooth's; otherwise the button is disabled and its click
                    // listener removed, so rebinding a recycled view leaves no stale action.
                    if (connectedItem.type.priority <= OutputDeviceType.BLUETOOTH.priority) {
                        MedolyUtils.setViewAndChildrenEnabled(this, true)
                        setOnClickListener {
                            try {
                                // Records when the selection was made, then always disconnects; it
                                // connects only if this item was not the connected one. Tapping
                                // the connected item therefore just disconnects it, which matches
                                // the volume-off icon.
                                prefs.outputDeviceSelectedTime = System.currentTimeMillis()
                                item.disconnectAction?.invoke()
                                if (!isConnected) item.connectAction?.invoke()
                            } catch (e: Exception) {
                                // Any exception from the device actions is logged rather than
                                // propagated, so a failed toggle does not crash the dialog.
                                logE(e)
                            }
                        }
                    } else {
                        MedolyUtils.setViewAndChildrenEnabled(this, false)
                        setOnClickListener(null)
                    }
                }
            } else {
                // Other
                binding.outputDeviceItemSettingsButton.visibility = View.GONE
            }
            // Set row click
            binding.root.setOnClickListener {
                // The listener gets no AdapterView and uses the position captured at bind time;
                // getItemId is not overridden, so it returns RecyclerView's NO_ID.
                listener?.onItemClick(null, it, listPosition, getItemId(listPosition))
            }
        }

        /** Get size */
        override fun getItemCount(): Int {
            // Reads the list shared with the fragment, so the count changes only after the list is
            // rebuilt.
            return itemList.size
        }

    }


    /**
     * The fragment takes no arguments, because its state is loaded in onCreateDialog.
     */
    companion object {
        /** Get instance */
        fun newInstance(): OutputDeviceListDialogFragment = OutputDeviceListDialogFragment()
    }

}
