/*
 * Applies the view style dialog's result to the tab view, choosing the action by the reported
 * button, and then restyles the views.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.DialogInterface

import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.domain.ViewStyleSet
import com.selmenia.android.medoly.presentation.dialog.ViewStyleDialogFragment

class ViewStyleChangeListener (
    private val tabView: FaceTabView,
    private val styleBackup: ViewStyleSet?
): ViewStyleDialogFragment.StyleChangeListener {

    override fun onStyleChanged(viewStyle: ViewStyleSet,which: Int) {
        // Positive stores the parameters in player state, and neutral restores the backup, which
        // may be null. Any other value only applies the style for now, without saving it.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                // Save preset
                tabView.playerController.stateData.param.setStyle(viewStyle.param)
                tabView.currentViewStyle = viewStyle
                MedolyUtils.setViewParamColor(tabView.tabBinding.viewStyleImageButton, false)
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                // Recover backup
                tabView.currentViewStyle = styleBackup
            }
            else -> {
                tabView.currentViewStyle = viewStyle
            }
        }
        // Runs for every case, so the views always reflect the style just chosen or restored.
        tabView.setStyle(enableViewsChecked = true, enableStyleUpdate = true)
    }
}
