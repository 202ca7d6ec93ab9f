package com.selmenia.android.medoly.presentation.dialog

import android.view.View
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.selmenia.android.medoly.R

/**
 * Shows a color picker seeded from the clicked view's tag, which holds an Int color; the view id
 * decides which viewStyle field receives the result.
 */
internal class ColorMenuClickListener(private val fragment: ViewStyleDialogFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = ColorPickerDialog.newBuilder()
                .setColor(v.tag as Int ?: 0)
                .setShowAlphaSlider(true)
                .create()
                .apply {
                    setColorPickerDialogListener(object : ColorPickerDialogListener {
                        override fun onColorSelected(id: Int, color: Int) {
                            // An id not listed here leaves viewStyle unchanged, though the tag,
                            // swatch and callback below still update.
                            when (v.id) {
                                R.id.viewStyleTextShadowColorLayout -> fragment.viewStyle.textShadowColor = color
                                R.id.viewStyleBackgroundColorLayout -> fragment.viewStyle.backgroundColor = color
                                R.id.viewStyleBackgroundColorPlayingLayout -> fragment.viewStyle.backgroundColorPlaying = color
                                R.id.viewStyleBorderColorPlayingLayout -> fragment.viewStyle.borderColorPlaying = color
                                R.id.viewStyleTextColorPlayedLayout -> fragment.viewStyle.textColorPlayed = color
                                R.id.viewStyleTextColorPlayingLayout -> fragment.viewStyle.textColorPlaying = color
                                R.id.viewStyleTextColorUnplayedLayout -> fragment.viewStyle.textColorUnplayed = color
                            }
                            // Storing the color back in the tag makes the next opening of the
                            // picker start from it.
                            v.tag = color
                            fragment.setMenuColor(v)
                            fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                        }

                        // Dismissing without a selection changes nothing.
                        override fun onDialogDismissed(id: Int) {
                        }
                    })
                }
        // Shown through the child fragment manager, tagged with the picker's class name.
        dialog.show(fragment.childFragmentManager, ColorPickerDialog::class.java.simpleName)
    }
}
