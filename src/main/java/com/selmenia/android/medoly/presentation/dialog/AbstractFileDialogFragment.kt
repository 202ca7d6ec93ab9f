/*
 * Shows a storage and folder browser inside a dialog, so the user can pick a folder, open a file
 * or choose a save name, with files filtered by the extension. onCreateDialog builds the view and
 * the root storage list, and onStart then loads the folder named in the arguments. Row clicks
 * either move into a folder through loadFileList or copy a file's base name into the name field.
 * The positive button goes to processFile, which checks the input, sets returnFilePath and
 * inputFileName, and may ask before overwriting before it passes the click to the base listener.
 * fileList is shared in place with the adapter, and a null currentDirectory means the storage list
 * is showing.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.common.value.SortMethod
import com.selmenia.android.medoly.data.StorageItem
import com.selmenia.android.medoly.databinding.DialogFileBinding
import com.selmenia.android.medoly.databinding.LayoutFileItemBinding
import com.selmenia.android.medoly.domain.queue.QueueSortOrder
import java.io.File
import java.util.Collections
import java.util.regex.Pattern

/**
 * File select dialog.
 */
abstract class AbstractFileDialogFragment : AbstractDialogFragment() {

    /** View binding */
    protected lateinit var binding: DialogFileBinding
    /** File list adapter */
    private lateinit var adapter: FileListAdapter
    /** Root file list */
    private lateinit var rootList: List<StorageItem>
    /** Current folder  */
    protected var currentDirectory: StorageItem? = null
    /** True if select folder name. */
    protected val isFolderSelect: Boolean
        get() = extension == null
    /** Extension filter */
    protected open val extension: String?
        get() = "txt"
    /** File list  */
    protected val fileList = mutableListOf<StorageItem>()
    /** File return path */
    var returnFilePath: String? = ""
        protected set
    /** Input file name */
    var inputFileName: String? = null
        protected set
    /** File icon resource */
    @get:DrawableRes
    protected open val fileIconId: Int
        get() = R.drawable.ic_media_default
    /** Flag of save dialog */
    protected var isSaving: Boolean = false

    /** Initialize the dialog */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is created first. The binding, adapter and root list are lateinit, so
        // they must exist before onStart reads them in loadFileList.
        val dialog = super.onCreateDialog(savedInstanceState)
        // Initialize View
        initializeView(context)
        return dialog
    }

    /** Initialize the view */
    protected fun initializeView(context: Context) {
        binding = MedolyUtils.bind(context, null, R.layout.dialog_file, null, true)

        // List view initialize
        adapter = FileListAdapter(context, fileList)
        // The adapter wraps this same fileList instance, so loadFileList changes it in place and
        // only notifies instead of replacing it.
        binding.fileDialogFolderListView.adapter = adapter
        binding.fileDialogFolderListView.isFastScrollEnabled = true

        // Get record
        val filenameArg = requireArguments().getString(ARG_FILE_NAME)
        val replacedFilename = MedolyUtils.replaceProhibitedFileName(filenameArg)
        // The name from the arguments has prohibited characters replaced and is cut with the
        // extension in mind before it is shown.
        val cutFilename = MedolyUtils.cutOffFileName(replacedFilename, extension)
        binding.fileDialogFilenameEditText.setText(cutFilename)
        binding.fileDialogExtensionTextView.text = extension

        // Kept for the life of the dialog: it is listed when no folder is current, and it is
        // matched against to build the title.
        rootList = StorageItem.getRootStorageList(context, true)
    }

    override fun onStart() {
        super.onStart()
        // Dialog
        val dialog = getDialog() as AlertDialog
        try {
            // Load folder
            val argFolder = try {
                // The inner catch turns a missing or unreadable folder argument into null, so the
                // rest of onStart still runs.
                val argFolderPath = requireArguments().getString(ARG_FOLDER_PATH)
                if (!argFolderPath.isNullOrEmpty()) File(argFolderPath) else null
            } catch (e: Exception) {
                null
            }

            // loadFileList falls back to the storage list when the item is null, does not exist or
            // lies outside every root.
            loadFileList(StorageItem.getExistsStorageItem(context, argFolder))

            // Select if only one storage exists
            if (currentDirectory == null && fileList.size == 1) {
                loadFileList(fileList[0])
            }

            // Move the cursor to the last position
            binding.fileDialogFilenameEditText.setSelection(binding.fileDialogFilenameEditText.text.length)

            // Hide soft keyboard
            val window = dialog.window
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (e: Exception) {
            // Load root folder
            loadFileList(null)
        }
    }

    /** Run listener  */
    override fun invokeListener(which: Int, params: Bundle?, closeDialog: Boolean) {
        // Only the positive button is intercepted. Other buttons reach the base listener
        // unchanged.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            processFile()
        } else {
            super.invokeListener(which, params, closeDialog)
        }
    }

    /** File process */
    private fun processFile() {
        // Nothing can be returned without a folder; the dialog stays open.
        if (currentDirectory == null) {
            toast(context, R.string.error_dialog_current)
            // Returning without calling the listener leaves the dialog open for another try.
            return
        }

        if (isFolderSelect) {
            // In folder mode the name field is ignored, and the result is the current folder's
            // path.
            returnFilePath = currentDirectory?.path
            super.invokeListener(AlertDialog.BUTTON_POSITIVE, null, true)
            return
        }

        val filename = binding.fileDialogFilenameEditText.text.toString()
        if (isSaving) {
            // Each correction below rewrites the field and returns, so the user sees the change
            // and must tap again. Only a name that both passes leave unchanged goes on.
            if (filename.isEmpty()) {
                toast(context, R.string.file_dialog_message_name_empty)
                return
            }
            // Replace prohibited characters
            val formatName = MedolyUtils.replaceProhibitedFileName(filename, "_")
            if (formatName != filename) {
                binding.fileDialogFilenameEditText.setText(formatName)
                toast(context, R.string.file_dialog_message_name_replace)
                return
            }
            // Cut off too long file name
            val cutName = MedolyUtils.cutOffFileName(formatName, extension)
            // At this point filename equals formatName, so this compares the cut result with the
            // typed text.
            if (cutName != filename) {
                binding.fileDialogFilenameEditText.setText(cutName)
                toast(context, R.string.file_dialog_message_name_cut)
                return
            }

            // Both arguments are the same text here, because any change would have returned above.
            setResult(filename, cutName)

            // Duplicate file name check if saving
            returnFilePath?.let {
                confirmName(it)
                return
            }
        } else {
            // Open file
            setResult(filename, filename)
            super.invokeListener(AlertDialog.BUTTON_POSITIVE, null, true)
        }
    }

    /** Set result values. */
    private fun setResult(inputName: String, fileName: String) {
        inputFileName = inputName
        // Create full path
        returnFilePath = File(currentDirectory?.path, "${fileName}.${extension}").absolutePath
    }

    /** Duplicate name confirmation */
    private fun confirmName(name: String) {
        // If the file exists, only the confirm dialog's overwrite button forwards the result.
        // Cancel leaves this dialog open with returnFilePath already set.
        if (File(name).exists()) {
            // Already exists
            val cd = ConfirmDialogFragment.newInstance(context.getString(R.string.file_dialog_confirm_name_duplex),
                context.getString(R.string.confirm), context.getString(R.string.overwrite), null,
                context.getString(android.R.string.cancel)).apply {
                setClickListener(DialogClickListener { dialog, which, params ->
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        // The super@ qualifier calls the base implementation directly, so the
                        // overridden invokeListener does not run processFile again.
                        super@AbstractFileDialogFragment.invokeListener(AlertDialog.BUTTON_POSITIVE, null, true)
                    }
                })
            }
            cd.show(context)
        } else {
            // Not exists
            super.invokeListener(AlertDialog.BUTTON_POSITIVE, null, true)
        }
    }

    /** Load file list */
    protected fun loadFileList(initialDir: StorageItem?) {
        // Omit if the current folder is out of storage
        val currentFolder = if (initialDir != null) {
            // Exists check
            if (!initialDir.exists()) {
                null
            } else {
                // Root storage check
                if (StorageItem.getRootStorage(context, initialDir) == null) {
                    null
                } else {
                    initialDir
                }
            }

        } else {
            null
        }

        // Cleared in place because the adapter holds this same list.
        fileList.clear()

        if (currentFolder != null) {
            // A file item resolves to its parent folder, so a file path argument opens the folder
            // that contains it.
            val dir = if (!currentFolder.isDirectory()) currentFolder.getParent() else currentFolder
            // Parent folder
            val parentFolder = StorageItem.getStorageItem(dir!!.path + "/../")!!.apply {
                name = ".."
            }
            fileList.add(parentFolder)

            // Extract file
            val fileItems = dir.file.listFiles()
            // This local list shadows the field, which is why the field is written as
            // this.fileList below.
            val fileList = mutableListOf<File>()
            fileItems?.forEach {
                // Directories are always kept. A file is kept only when its lowercased name ends
                // with "." plus the extension, so "Songs.TXT" passes for "txt".
                if (!it.isDirectory) {
                    // Extract by extension
                    val file = it
                    if (!file.name.lowercase(MedolyUtils.getAppLocale(context)).endsWith(".$extension")) {
                        return@forEach
                    }
                }
                fileList.add(it)
            }

            // Sort by file order
            val shouldNaturalSort = QueueSortOrder.loadPreferenceSortOrder(context, true).sortMethod == SortMethod.NATURAL_SORT
            Collections.sort(fileList, MedolyUtils.FileNameSort(shouldNaturalSort))

            this.fileList.addAll(StorageItem.getStorageList(fileList))
            this.currentDirectory = dir

            // Get storage path
            val currentPath = dir.path
            var storageName: String? = null
            // The first root whose path is a prefix of the current path is used. Quoting makes the
            // root path match literally. For example, a root "/storage/emulated/0" named
            // "Internal" turns "/storage/emulated/0/Music" into "Internal/Music".
            for (root in rootList) {
                if (currentPath.startsWith(root.path)) {
                    val replaceText = Pattern.quote(root.path).toRegex().replaceFirst(currentPath, root.name)
                    storageName = replaceText
                    break
                }
            }

            // Dialog title
            dialog?.setTitle(storageName ?: currentPath)

        } else {
            // Root list
            rootList.forEach {
                // Only roots that are directories are listed.
                if (it.isDirectory()) {
                    this.fileList.add(it)
                }
            }
            // A null currentDirectory marks the storage list: processFile then refuses to return a
            // result, and the adapter shows storage icons.
            this.currentDirectory = null

            // Dialog title
            dialog?.setTitle("[${context.getString(R.string.storage)}]")
        }

        // Refresh list
        adapter.notifyDataSetChanged()
    }

    /**
     * View adapter
     */
    private inner class FileListAdapter(context: Context, itemList: MutableList<StorageItem>)
        : ArrayAdapter<StorageItem>(context, R.layout.layout_file_item, itemList) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The row binding reuses convertView when one is given.
            val binding: LayoutFileItemBinding = MedolyUtils.bind(context, convertView, R.layout.layout_file_item)
            val item = getItem(position)!!

            // The listener is set on every bind so that it captures this row's current item.
            binding.root.setOnClickListener {
                if (item.isDirectory()) {
                    loadFileList(item) // Move
                } else {
                    // The text after the last dot is dropped: "a.b.txt" becomes "a.b", and a name
                    // with no dot is kept whole.
                    var name = item.name
                    val i = name.lastIndexOf(".")
                    if (i >= 0) {
                        name = name.substring(0, i)
                    }
                    this@AbstractFileDialogFragment.binding.fileDialogFilenameEditText.setText(name)
                }
            }

            if (item.isDirectory()) {
                binding.playlistFileItemTitle.text = "${item.name}/"
                // The icon depends on the listing, not the item: storage entries in the root list,
                // folders elsewhere.
                if (currentDirectory == null) {
                    binding.playlistFileItemImageView.setImageResource(R.drawable.ic_sd_card)
                } else {
                    binding.playlistFileItemImageView.setImageResource(R.drawable.ic_folder)
                }
            } else {
                binding.playlistFileItemTitle.text = item.name
                // Subclasses choose the file icon by overriding fileIconId.
                binding.playlistFileItemImageView.setImageResource(fileIconId)
            }

            return binding.root
        }
    }

    companion object {
        /** Folder path [ String]key  */
        const val ARG_FOLDER_PATH = "FOLDER_PATH"
        /** File name [String]key  */
        const val ARG_FILE_NAME = "FILE_NAME"
        
    }
}
