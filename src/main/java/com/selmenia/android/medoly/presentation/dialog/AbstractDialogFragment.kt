package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.toast
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.presentation.ui.CommonViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Dialog Fragment for dialog libraries.
 *
 */
abstract class AbstractDialogFragment : DialogFragment() {

    /** Dialog click listener  */
    var clickListener: DialogClickListener? = null
        @JvmName("setClickListenerProperty") set

    /** Activity operator  */
    protected lateinit var context: FragmentActivity

    /** Common view model */
    protected val viewModel by viewModel<CommonViewModel>()

    /** Preferences */
    protected val prefs by inject<AppPreferences>()

    /**
     * Set auto closing.
     */
    protected var autoClosing: Boolean = true

    /**
     * All instances of one subclass share this tag, so each manager holds at most one of them.
     */
    private val fragmentTag: String by lazy { this.javaClass.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Kept here for subclasses. It is unset before onCreateDialog runs.
        context = requireActivity()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Buttons exist only once the dialog is shown. Replacing their click listeners drops the
        // automatic dismiss, so invokeListener decides whether to close.
        setDefaultListener(DialogInterface.BUTTON_POSITIVE)
        setDefaultListener(DialogInterface.BUTTON_NEGATIVE)
        setDefaultListener(DialogInterface.BUTTON_NEUTRAL)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen cancels the dialog, so cancel handlers run then, not only on user
        // action.
        if (autoClosing) {
            dialog?.cancel()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (autoClosing) {
            dialog?.cancel()
        }
    }

    /**
     * Set the dialog click listener.
     * @param listener Dialog click listener.
     */
    fun setClickListener(listener: DialogClickListener?) {
        clickListener = listener
    }

    /**
     * Sets the default listener.
     * @param which The button identifier.
     */
    private fun setDefaultListener(which: Int) {
        val button = (dialog as AlertDialog?)?.getButton(which)
        button?.setOnClickListener { v -> invokeListener(which) }
    }

    /**
     * Invoke the click listener.
     * @param which The identifier of button.
     * @param bundle    Data bundle for option.
     * @param close True if the dialog is dismissed after the listener.
     */
    protected open fun invokeListener(which: Int, bundle: Bundle? = null, close: Boolean = true) {
        // The listener runs before the dismiss, so it still sees the open dialog.
        this.clickListener?.onClick(this.dialog, which, bundle)
        if (close) {
            this.dialog?.dismiss()
        }
    }

    /**
     * Show dialog.
     * @param activity Fragment activity.
     */
    fun show(activity: FragmentActivity?) {
        if (activity != null) {
            val manager = activity.supportFragmentManager
            // Dismiss any earlier instance under the same tag so that only one is shown.
            manager.findFragmentByTag(fragmentTag)?.let {
                (it as? AbstractDialogFragment)?.dismiss()
            }
            super.show(manager, fragmentTag)
        } else {
            toast(activity, R.string.error_dialog_dismissed)
        }

    }


    /**
     * Show dialog.
     * @param fragment Fragment control.
     */
    fun show(fragment: Fragment?) {
        if (fragment != null) {
            // The child manager ties the dialog to this fragment's lifecycle.
            val manager = fragment.childFragmentManager
            manager.findFragmentByTag(fragmentTag)?.let {
                (it as? AbstractDialogFragment)?.dismiss()
            }
            super.show(manager, fragmentTag)
        } else {
            toast(activity, R.string.error_dialog_dismissed)
        }
    }

    /**
     * These match the DialogInterface button constants.
     */
    companion object {
        /** Negative button index  */
        const val BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE
        /** Neutral button index  */
        const val BUTTON_NEUTRAL = DialogInterface.BUTTON_NEUTRAL
        /** Positive button index  */
        const val BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE
    }

}
