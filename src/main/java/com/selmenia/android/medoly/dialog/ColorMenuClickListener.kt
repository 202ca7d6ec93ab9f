/*
 * Opens a color picker for one of the style dialog's color rows and writes the chosen color back.
 * The row's current color travels in its view tag. It seeds the picker, and after a pick the row's
 * id selects which viewStyle color setter gets the value. The tag is then replaced, the row is
 * redrawn through the fragment and the style-change listener is told. The alpha slider is shown,
 * so the Int passed on can carry transparency.
 */
package com.selmenia.android.medoly.dialog

import android.view.View

import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.selmenia.android.medoly.R

/**
 * 色変更クリックイベント.
 */
internal class ColorMenuClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    /**
     * イベント発動.
     */
    override fun onClick(view: View) {
        // The tag must already hold an Int color, so each color row has to be tagged before its
        // first click.
        val color = (view.tag as Int) ?: 0
        val dialog = ColorPickerDialog.newBuilder()
                .setColor(color)
                .setShowAlphaSlider(true)
                .create()

        dialog.setColorPickerDialogListener(object : ColorPickerDialogListener {
            override fun onColorSelected(dialogId: Int, c: Int) {
                // An id not listed here changes no style field, but the tag, the row and the
                // listener below are still updated.
                when (view.id) {
                    R.id.viewStyleBackgroundColorLayout -> fragment.viewStyle.setBackgroundColor(c)
                    R.id.viewStyleBackgroundColorPlayingLayout -> fragment.viewStyle.setBackgroundColorPlaying(c)
                    R.id.viewStyleBorderColorPlayingLayout -> fragment.viewStyle.setBorderColorPlaying(c)
                    R.id.viewStyleTextColorUnplayedLayout -> fragment.viewStyle.setTextColorUnplayed(c)
                    R.id.viewStyleTextColorPlayingLayout -> fragment.viewStyle.setTextColorPlaying(c)
                    R.id.viewStyleTextColorPlayedLayout -> fragment.viewStyle.setTextColorPlayed(c)
                    R.id.viewStyleTextShadowColorLayout -> fragment.viewStyle.setTextShadowColor(c)
                }
                // Storing the pick in the tag makes the next click open the picker at this color.
                view.tag = c
                fragment.setMenuColor(view)
                fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
            }

            override fun onDialogDismissed(dialogId: Int) {
            }
        })
        // The picker is attached to the fragment's child manager, tagged with the picker's class
        // name.
        dialog.show(fragment.childFragmentManager, ColorPickerDialog::class.java.simpleName)
    }

}
