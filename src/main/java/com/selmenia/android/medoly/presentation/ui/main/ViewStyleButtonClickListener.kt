/*
 * Opens the view style dialog with the player's current style. It then attaches a
 * ViewStyleChangeListener that keeps the style in effect before the dialog, so that the dialog can
 * revert to it.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.view.View

import com.selmenia.android.medoly.presentation.dialog.ViewStyleDialogFragment

class ViewStyleButtonClickListener(private val tabView: FaceTabView) : View.OnClickListener {

    override fun onClick(view: View) {
        tabView.resetAutoHideOverlay()
        val styleBackup = tabView.currentViewStyle

        val viewStyleFragment =
            ViewStyleDialogFragment.newInstance(tabView.playerController.stateData.param.style)
        viewStyleFragment.show(tabView.activity)
        viewStyleFragment.setOnLayoutChangeListener(ViewStyleChangeListener(tabView, styleBackup))
    }
}
