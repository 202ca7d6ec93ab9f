/*
 * Base for the app's AlertDialog fragments. It sends each standard button press to one
 * clickListener with the button id, and cancels the dialog on stop or configuration change unless
 * autoClosing is cleared. It shows itself under a tag equal to its class's simple name, first
 * dismissing any earlier dialog under that tag.
 */
package com.selmenia.android.medoly.dialog

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.util.toast
import com.selmenia.android.prefs.Prefs
import org.koin.android.ext.android.inject

abstract class AbstractDialogFragment : DialogFragment() {

    var clickListener: DialogClickListener? = null

    protected lateinit var fragmentActivity: FragmentActivity

    /**
     * 設定
     */
    protected val prefs: Prefs by inject()

    /**
     * 自動でダイアログを閉じる.
     */
    protected var autoClosing: Boolean = true

    /**
     * フラグメントタグ
     */
    private val fragmentTag: String by lazy {
        // Every instance of one subclass shares this tag, so show() replaces an earlier copy of
        // the same dialog type.
        this@AbstractDialogFragment.javaClass.simpleName
    }

    companion object {
        const val BUTTON_POSITIVE = AlertDialog.BUTTON_POSITIVE
        const val BUTTON_NEGATIVE = AlertDialog.BUTTON_NEGATIVE
        const val BUTTON_NEUTRAL = AlertDialog.BUTTON_NEUTRAL
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set here, so it must not be read before onCreateDialog runs.
        fragmentActivity = requireActivity()
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * From [DialogFragment].
     */
    override fun onStart() {
        super.onStart()
        // Done in onStart because AlertDialog buttons exist only once the dialog is shown; missing
        // buttons are skipped.
        setDefaultListener(BUTTON_POSITIVE)
        setDefaultListener(BUTTON_NEGATIVE)
        setDefaultListener(BUTTON_NEUTRAL)
    }

    /**
     * From [DialogFragment].
     */
    override fun onStop() {
        super.onStop()
        if (autoClosing) dialog?.cancel()
    }

    /**
     * From [DialogFragment].
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (autoClosing) dialog?.cancel()
    }

    /**
     * ダイアログのデフォルトリスナーを設定する.
     */
    private fun setDefaultListener(which: Int) {
        val dialog = getDialog() as AlertDialog? ?: return
        val button = dialog.getButton(which) ?: return
        // Replaces the AlertDialog's own click handling, so invokeListener alone decides whether
        // the dialog closes.
        button.setOnClickListener {
            invokeListener(which)
        }
    }

    /**
     * リスナーを呼び出す.
     * @param which         ボタンIDを指定する。
     * @param close         ダイアログを閉じるかどうか。
     */
    protected open fun invokeListener(which: Int, bundle: Bundle? = null, close: Boolean = true) {
        // bundle lets subclasses pass extra data with the click; with close false the dialog stays
        // open after the listener runs.
        clickListener?.onClick(dialog, which, bundle)
        if (close)
            dialog?.dismiss()
    }


    fun show(activity: FragmentActivity?) {
        val fm = activity?.supportFragmentManager
        if (fm != null) {
            // Only an AbstractDialogFragment under the tag is dismissed; a fragment of another
            // type is left in place.
            val oldDialog = (fm.findFragmentByTag(fragmentTag) as? AbstractDialogFragment)
            oldDialog?.dismiss()

            // 既存のDialogを閉じてから開く. DialogFragment.show() の代わり.
            super.show(fm, fragmentTag)
        } else {
            activity.toast(R.string.error_dialog_dismissed)
        }
    }

    fun show(fragment: Fragment?) {
        val fm = fragment?.childFragmentManager
        if (fm != null) {
            val oldDialog = (fm.findFragmentByTag(fragmentTag) as? AbstractDialogFragment)
            oldDialog?.dismiss()

            // 既存のDialogを閉じてから開く. DialogFragment.show() の代わり.
            super.show(fm, fragmentTag)
        } else {
            activity.toast(R.string.error_dialog_dismissed)
        }
    }
}
