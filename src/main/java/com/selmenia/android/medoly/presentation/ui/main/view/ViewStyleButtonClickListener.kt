package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.DialogInterface
import android.view.View
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.domain.ViewStyleSet
import com.selmenia.android.medoly.presentation.dialog.ViewStyleDialogFragment

/**
 * Style Button Click Listener
 */
private class ViewStyleButtonClickListener(
    private val faceTabView: FaceTabView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        faceTabView.resetAutoHideOverlay()
        // Kept so the neutral button can restore the style shown before the dialog opened.
        val prevStyle = faceTabView.currentViewStyle
        val styleDialog = ViewStyleDialogFragment.newInstance(faceTabView.viewModel.style)
        styleDialog.show(faceTabView.activity)
        styleDialog.setOnLayoutChangeListener(object :
            ViewStyleDialogFragment.StyleChangeListener {
            override fun onStyleChanged(style: ViewStyleSet, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_NEUTRAL -> faceTabView.currentViewStyle = prevStyle
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Only the positive button saves the style to the view model; other
                        // callbacks only preview it.
                        faceTabView.viewModel.setStyle(style.param)
                        faceTabView.currentViewStyle = style
                        MedolyUtils.setViewParamColor(
                            faceTabView.tabBinding.viewStyleImageButton,
                            false
                        )
                    }
                    else -> {
                        faceTabView.currentViewStyle = style
                    }
                }
                // Runs after every callback, so a revert is redrawn as well.
                faceTabView.setStyle(isListAll = true, isListLayout = true)
            }
        })
    }
}
