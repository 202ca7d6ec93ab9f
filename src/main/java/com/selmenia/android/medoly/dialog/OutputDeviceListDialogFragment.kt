/*
 * Shows a dialog listing audio output devices: devices reported by OutputDeviceManager, followed
 * by devices that have saved parameters but are not currently connected, which appear as type
 * OTHER. onCreateDialog loads the parameter map once, builds the adapter over the fragment's own
 * list and map, and fills the list. onStart and onStop pair a connection listener, so connects and
 * disconnects rebuild the list while the dialog is started. Tapping a row opens
 * OutputDeviceItemDialogFragment; its result updates both the in-memory map and the DAO, calls
 * clickListener, and refreshes the list.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.databinding.LayoutOutputDeviceItemBinding
import com.selmenia.android.medoly.db.OutputDeviceParamEntity
import com.selmenia.android.medoly.db.OutputDeviceParamMap
import com.selmenia.android.medoly.db.PlaybackParamDao
import com.selmenia.android.medoly.device.OutputDeviceItem
import com.selmenia.android.medoly.device.OutputDeviceManager
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.medoly.value.OutputDeviceType
import com.selmenia.android.prefs.Prefs
import org.koin.android.ext.android.inject

/**
 * Dialog to show output device list
 */
class OutputDeviceListDialogFragment : AbstractDialogFragment() {

    internal val playbackParamDao by inject<PlaybackParamDao>()

    private lateinit var outputDeviceManager: OutputDeviceManager
    /**
     * The adapter holds this same instance, so updateOutputDeviceList clears and refills it
     * instead of replacing it.
     */
    internal val outputDeviceList: MutableList<OutputDeviceItem> = mutableListOf()
    private lateinit var outputDeviceParamMap: OutputDeviceParamMap
    private lateinit var listAdapter: OutputDeviceListAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        outputDeviceManager = OutputDeviceManager(requireContext())
        // Read once per dialog creation; afterwards every edit is applied to both this map and the
        // DAO so the two stay in step.
        outputDeviceParamMap = playbackParamDao.getOutputDeviceParamMap()
        // The adapter must exist before updateOutputDeviceList runs below, because that method
        // calls updateConnectedItem and notifyDataSetChanged on it.
        listAdapter = OutputDeviceListAdapter(requireContext(), outputDeviceList, outputDeviceParamMap).apply {
            setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                val item = outputDeviceList[position]
                // This is null for a connected device that has no saved parameters.
                val param = outputDeviceParamMap[item.id]
                OutputDeviceItemDialogFragment.newInstance(param, item).apply {
                    setHandleListener(object : OutputDeviceItemDialogFragment.HandleListener {
                        override fun onHandle(item: OutputDeviceParamEntity?, isClear: Boolean) {
                            if (item != null) {
                                // Clearing removes the entry from both the map and the DAO;
                                // otherwise the entity is stored in both, keyed by its id. Either
                                // branch calls the owner's clickListener with 0 and null.
                                if (isClear) {
                                    outputDeviceParamMap.remove(item.id)
                                    playbackParamDao.deleteOutputDeviceParameter(item.id)
                                    this@OutputDeviceListDialogFragment.clickListener?.onClick(this@OutputDeviceListDialogFragment.dialog, 0, null)
                                    this@OutputDeviceListDialogFragment.requireContext().toast(R.string.message_dialog_output_device_clear)
                                } else {
                                    outputDeviceParamMap.put(item.id, item)
                                    playbackParamDao.setOutputDeviceParameter(item)
                                    this@OutputDeviceListDialogFragment.clickListener?.onClick(this@OutputDeviceListDialogFragment.dialog, 0, null)
                                }
                            }
                            // Runs even when item is null. A cleared device that is not connected
                            // drops out of the rebuilt list, since it no longer has a map entry.
                            updateOutputDeviceList()
                        }
                    })
                }.show(activity)
            })
        }
        updateOutputDeviceList()

        val view = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            adapter = listAdapter
        }

        return AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.title_output_device)
            setView(view)
            setNeutralButton(R.string.close_dialog, null)
        }.create()
    }

    override fun onStart() {
        super.onStart()
        // Each connect or disconnect event triggers a full rebuild of the list.
        outputDeviceManager.registerConnectionListener(object : OutputDeviceManager.OutputDeviceConnectionListener {
            override fun onConnected(item: OutputDeviceItem) {
                updateOutputDeviceList()
            }
            override fun onDisconnected(item: OutputDeviceItem) {
                updateOutputDeviceList()
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Without this the listener would keep rebuilding the list after the dialog has stopped.
        outputDeviceManager.unregisterConnectionListener()
    }

    /**
     * Update output device list.
     */
    internal fun updateOutputDeviceList() {
        // Connected devices come first in their map's value order, then saved but disconnected
        // ones. Example: connected {A, B} and saved parameters for {B, C} give A, B, C, with C
        // built as OTHER from its saved name.
        outputDeviceList.clear()
        val connectedMap = outputDeviceManager.provideOutputDeviceMap()
        outputDeviceList.addAll(connectedMap.values)
        // add disconnected device
        outputDeviceParamMap.values.forEach {
            if (!connectedMap.containsKey(it.id)) {
                outputDeviceList.add(OutputDeviceItem(it.id, OutputDeviceType.OTHER, it.name))
            }
        }
        // Gives the adapter the current device it uses to mark the selected row and to enable the
        // Bluetooth button.
        listAdapter.updateConnectedItem(outputDeviceManager.getCurrentDevice(false))
        // The whole list is rebound because rows can be added, removed or reordered by the
        // rebuild.
        listAdapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Returns a new instance of this dialog.
         */
        fun newInstance(): OutputDeviceListDialogFragment {
            return OutputDeviceListDialogFragment()
        }
    }

    /**
     * Output device list adapter.
     */
    private class OutputDeviceListAdapter(
        context: Context,
        private val itemList: List<OutputDeviceItem>,
        private val outputDeviceParam: OutputDeviceParamMap) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /** Prefs  */
        private val prefs = Prefs(context)

        /** Connected item  */
        private var connectedItem: OutputDeviceItem? = null

        /** Click listener  */
        private var listener: AdapterView.OnItemClickListener? = null


        /**
         * Only stores the item; the rows pick it up on their next bind, so the caller must notify
         * the adapter.
         */
        internal fun updateConnectedItem(connectedItem: OutputDeviceItem) {
            this.connectedItem = connectedItem
        }

        /**
         * Set item click listener.
         * @param listener The listener.
         */
        fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // onBindViewHolder reads this binding back from the root view's tag, so it expects the
            // binding to be stored there.
            val binding = MedolyUtils.bind<LayoutOutputDeviceItemBinding>(parent.context, null, R.layout.layout_output_device_item, parent)
            return object : RecyclerView.ViewHolder(binding.root) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Captured at bind time and used later by the row click handler.
            val listPosition = holder.adapterPosition
            val binding = holder.itemView.tag as LayoutOutputDeviceItemBinding
            val item = itemList[position]
            val param = outputDeviceParam[item.id]
            val context = holder.itemView.context

            // Enable item
            binding.outputDeviceItemNameTextView.isEnabled = (item.type != OutputDeviceType.OTHER)

            // Set selected
            val isSelected = connectedItem != null && connectedItem?.id == item.id

            // Set icon and text
            binding.outputDeviceItemIconImageView.setImageResource(item.type?.iconId ?: 0)
            // A saved label takes precedence over the device's sourceName.
            binding.outputDeviceItemNameTextView.text = param?.getLabel(context) ?: item.sourceName
            if (isSelected) {
                binding.outputDeviceItemSelectedView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorAccent))
            } else {
                binding.outputDeviceItemSelectedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            // Set bluetooth control button.
            if (item.type == OutputDeviceType.BLUETOOTH) {
                // Show
                binding.outputDeviceItemSettingsButton.visibility = View.VISIBLE

                // Set icon.
                if (isSelected) {
                    // The selected Bluetooth device shows the mute icon because its button
                    // disconnects it; other Bluetooth rows show the volume icon.
                    binding.outputDeviceItemSettingsButton.setImageResource(R.drawable.ic_volume_off)
                } else {
                    binding.outputDeviceItemSettingsButton.setImageResource(R.drawable.ic_volume)
                }

                // Set control event.
                val connectedItemPriority = connectedItem?.type?.priority ?: Int.MAX_VALUE
                // With no current device the priority falls back to Int.MAX_VALUE, so the button
                // is disabled. It is enabled only when the current device's priority is at most
                // Bluetooth's.
                if (connectedItemPriority <= OutputDeviceType.BLUETOOTH.priority) {
                    // Enable
                    MedolyUtils.setViewAndChildrenEnabled(binding.outputDeviceItemSettingsButton, true)
                    binding.outputDeviceItemSettingsButton.setOnClickListener {
                        try {
                            // Stores the click time under this key, then disconnects. When the row
                            // is not the selected one it also connects it, so the button connects
                            // unselected devices and only disconnects the selected one. Any
                            // exception is logged and not rethrown.
                            prefs.putLong("output_device_selected_time", System.currentTimeMillis())
                            item.disconnectAction?.call()
                            if (!isSelected) {
                                item.connectAction?.call()
                            }
                        } catch (e: Exception) {
                            logE(e)
                        }
                    }
                } else {
                    // Disable
                    MedolyUtils.setViewAndChildrenEnabled(binding.outputDeviceItemSettingsButton, false)
                    // Clears the listener left over from an earlier bind of this recycled view.
                    binding.outputDeviceItemSettingsButton.setOnClickListener(null)
                }
            } else {
                // Hide
                binding.outputDeviceItemSettingsButton.visibility = View.GONE
            }

            // Clicks are passed with a null parent and the row view. getItemId returns
            // RecyclerView.NO_ID here, because this adapter does not override it.
            binding.root.setOnClickListener {
                listener?.let { l ->
                    l.onItemClick(null, it, listPosition, getItemId(listPosition))
                }
            }

        }

        override fun getItemCount(): Int {
            // The count follows the shared list, so any change to that list needs a notify call
            // before the view reads it again.
            return itemList.size
        }
    }

}
