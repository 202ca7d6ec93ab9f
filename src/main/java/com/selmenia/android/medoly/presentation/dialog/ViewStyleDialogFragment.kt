/*
 * Shows a dialog for editing a lyrics view style, built around one ViewStyleSet that wraps a copy
 * of the entity passed in the arguments. Every control writes into that set and then reports the
 * whole set to the single registered StyleChangeListener. Layout settings (type, ratios, overlay
 * alpha and the four check boxes) are stored per screen orientation, using the orientation read
 * when the dialog is created. Colors, font, text style, alignment, wrap and shadow apply to the
 * whole set. Each menu row keeps its current value in its view tag: initView fills the tags from
 * the style, and setLayout copies tags and per-orientation values into the widgets.
 */
package com.selmenia.android.medoly.presentation.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.data.db.entity.PlaybackParamSetStyleEntity
import com.selmenia.android.medoly.databinding.DialogViewStyleBinding
import com.selmenia.android.medoly.domain.ViewStyleSet
import java.util.EventListener

/**
 * View Style dialog.
 */
class ViewStyleDialogFragment : AbstractDialogFragment() {

    /** Data binding.  */
    private lateinit var binding: DialogViewStyleBinding

    /** Layout listener  */
    private var styleChangeListener: StyleChangeListener? = null
    /** View style  */
    private lateinit var viewStyle: ViewStyleSet

    /** Text Font Entries.  */
    val textFontEntries: Array<String> by lazy { resources.getStringArray(R.array.lyrics_text_font_entries) }
    /** Text Style Entries.  */
    val textStyleEntries: Array<String> by lazy { resources.getStringArray(R.array.lyrics_text_style_entries) }
    /** Text Align Entries.  */
    val textAlignEntries: Array<String> by lazy { resources.getStringArray(R.array.lyrics_text_align_entries) }


    /**
     * View style change listener
     */
    fun interface StyleChangeListener : EventListener {
        /**
         * View style change listener
         */
        fun onStyleChanged(viewStyle: ViewStyleSet, which: Int)
    }


    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The superclass result is discarded; the dialog returned at the end is built here from
        // the bound layout.
        super.onCreateDialog(savedInstanceState)
        // Data binding
        binding = MedolyUtils.bind(context, null, R.layout.dialog_view_style, null, true)
        // Captured once and used by every per-orientation setter in the listeners below, so the
        // dialog only edits the settings of the orientation it was opened in.
        val orientation = context.resources.configuration.orientation

        // Set max height
        binding.root.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val maxHeight = (360 * context.resources.displayMetrics.density)
            // Runs after every layout pass. Content taller than 360 dp (for example more than 720
            // px at density 2.0) pins the root to that height, and once pinned this listener never
            // releases it; a shorter layout keeps its own height.
            if (v.height > maxHeight) {
                binding.root.layoutParams = binding.root.layoutParams.apply {
                    height = maxHeight.toInt()
                }
            }
        }

        // Tab
        val tab = TabLayout(context)
        // The tab strip becomes the custom dialog title, so its padding and margins are zeroed.
        tab.setPadding(0, 0, 0, 0)
        tab.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 0, 0)
        }
        // The first tab's label depends on the current orientation. Tab positions are used
        // directly as ViewAnimator child indices, so the order of these addTab calls must match
        // the order of the animator's children.
        tab.addTab(tab.newTab().setText(if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            R.string.label_dialog_style_tab_landscape else R.string.label_dialog_style_tab_portrait))
        tab.addTab(tab.newTab().setText(R.string.label_dialog_style_tab_visual))
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    // Animations are set before displayedChild changes so that this switch uses
                    // them. Moving to tab 0 slides in from the left; moving to tab 1 slides in
                    // from the right.
                    binding.viewStyleViewAnimator.inAnimation = MedolyUtils.createAnimation(context, R.anim.slide_left_in)
                    binding.viewStyleViewAnimator.outAnimation = MedolyUtils.createAnimation(context, R.anim.slide_right_out)
                } else if (tab.position == 1) {
                    binding.viewStyleViewAnimator.inAnimation = MedolyUtils.createAnimation(context, R.anim.slide_right_in)
                    binding.viewStyleViewAnimator.outAnimation = MedolyUtils.createAnimation(context, R.anim.slide_left_out)
                }
                // Any other position would still be passed to the animator, with whatever
                // animations were set last.
                binding.viewStyleViewAnimator.displayedChild = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Index 1 of compoundDrawables is the top drawable, so each of these five radio buttons
        // must have one; a missing top drawable is null here.
        binding.viewStyleOverlayRadioButton.compoundDrawables[1].clearColorFilter()
        binding.viewStyleTopRadioButton.compoundDrawables[1].clearColorFilter()
        binding.viewStyleBottomRadioButton.compoundDrawables[1].clearColorFilter()
        binding.viewStyleLeftRadioButton.compoundDrawables[1].clearColorFilter()
        binding.viewStyleRightRadioButton.compoundDrawables[1].clearColorFilter()

        // Work on a copy of the passed style values
        val styleValues = requireArguments()[ARG_STYLE_VALUES] as PlaybackParamSetStyleEntity
        // The style set must exist before initView and before any listener below, since all of
        // them read or write it. Listeners are attached only after initView, so the initial widget
        // states set there do not trigger these callbacks.
        viewStyle = ViewStyleSet(context, styleValues.copy())

        // Initialize view
        initView()

        // Check box
        binding.viewStyleLyricsScrollCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewStyle.setLayoutLyricsScroll(orientation, isChecked)
            // Each check box change is saved for the captured orientation and reported at once
            // with WHICH_INDEX. The receiver can tell this live-edit code apart from the final
            // button codes.
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
        }
        binding.viewStylePlayControlShowCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewStyle.setLayoutPlayControlShow(orientation, isChecked)
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
        }
        binding.viewStyleOverlayHideCheckbox.setOnCheckedChangeListener { _, isChecked ->
            viewStyle.setLayoutOverlayHide(orientation, isChecked)
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
        }
        binding.viewStyleExpandCheckBox.setOnCheckedChangeListener { _, isChecked ->
            viewStyle.setLayoutExpand(orientation, isChecked)
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
        }

        // Radio button
        binding.viewStyleRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            viewStyle.setLayoutType(orientation, getLayout(checkedId))
            // Changing the layout type also saves the current progress of all three seek bars, so
            // the ratios and alpha already shown are stored with the new type. setLayout runs
            // after the notification so that only the controls for the new type are shown.
            viewStyle.setLayoutVRatio(orientation, binding.viewStyleVerticalRatioSeekBar.progress)
            viewStyle.setLayoutHRatio(orientation, binding.viewStyleHorizontalRatioSeekBar.progress)
            viewStyle.setLayoutOverlayAlpha(orientation, binding.viewStyleAlphaSeekBar.progress)
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
            setLayout(viewStyle, orientation)
        }

        // Seek bar
        binding.viewStyleVerticalRatioSeekBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only the label follows the drag; the value is stored and reported once,
                        // when the touch ends. The vertical and horizontal bars share this one
                        // ratio label.
                        binding.viewStyleRatioTextView.text = "$progress %"
                    }
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // The radio group's current type is written again along with the ratio. A
                        // checkedRadioButtonId of -1 (nothing checked) becomes overlay in
                        // getLayout.
                        viewStyle.setLayoutType(orientation, getLayout(binding.viewStyleRadioGroup.checkedRadioButtonId))
                        viewStyle.setLayoutVRatio(orientation, seekBar.progress)
                        styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
                    }
                })
        binding.viewStyleHorizontalRatioSeekBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        binding.viewStyleRatioTextView.text = "$progress %"
                    }
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // Same pattern as the vertical bar, storing the horizontal ratio instead.
                        viewStyle.setLayoutType(orientation, getLayout(binding.viewStyleRadioGroup.checkedRadioButtonId))
                        viewStyle.setLayoutHRatio(orientation, seekBar.progress)
                        styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
                    }
                }
        )
        binding.viewStyleAlphaSeekBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Alpha has its own label and is shown as a percent, for example "40 %".
                        binding.viewStyleAlphaValueTextView.text = "$progress %"
                    }
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // The alpha is saved only when the touch ends, after the type from the
                        // radio group has been written again.
                        viewStyle.setLayoutType(orientation, getLayout(binding.viewStyleRadioGroup.checkedRadioButtonId))
                        viewStyle.setLayoutOverlayAlpha(orientation, seekBar.progress)
                        styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
                    }
                }
        )

        // Listeners
        val listener = colorMenuListener(this)
        // One listener instance serves all seven color rows and tells them apart by view id.
        binding.viewStyleBackgroundColorLayout.setOnClickListener(listener)
        binding.viewStyleTextShadowColorLayout.setOnClickListener(listener)
        binding.viewStyleTextColorUnplayedLayout.setOnClickListener(listener)
        binding.viewStyleTextColorPlayedLayout.setOnClickListener(listener)
        binding.viewStyleTextColorPlayingLayout.setOnClickListener(listener)
        binding.viewStyleBackgroundColorPlayingLayout.setOnClickListener(listener)
        binding.viewStyleBorderColorPlayingLayout.setOnClickListener(listener)
        binding.viewStyleTextTypefaceLayout.setOnClickListener(textTypefaceClickListener(this))
        binding.viewStyleTextStyleLayout.setOnClickListener(textStyleClickListener(this))
        binding.viewStyleTextAlignLayout.setOnClickListener(textAlignClickListener(this))
        // Tapping the row flips the flag and stores the new value in the row tag. setMenuCheck
        // then copies that tag into the row's check box, so the box mirrors the style.
        binding.viewStyleTextNowrapLayout.setOnClickListener { view ->
            viewStyle.textNowrap = !viewStyle.textNowrap
            view.tag = viewStyle.textNowrap
            setMenuCheck(view)
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
        }
        binding.viewStyleTextNowrapCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap on the box itself is forwarded to the row, so both paths share one toggle.
                // The box's own toggle is then overwritten by setMenuCheck with the same new
                // value.
                binding.viewStyleTextNowrapLayout.performClick()
            }
        })
        binding.viewStyleTextShadowUseLayout.setOnClickListener { view ->
            viewStyle.textShadowUse = !viewStyle.textShadowUse
            view.tag = viewStyle.textShadowUse
            setMenuCheck(view)
            styleChangeListener?.onStyleChanged(viewStyle, WHICH_INDEX)
        }
        binding.viewStyleTextShadowUseCheckBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                binding.viewStyleTextShadowUseLayout.performClick()
            }
        })
        binding.viewStylePresetLayout.setOnClickListener(presetClickListener(this))

        // Create dialog
        val builder = AlertDialog.Builder(context).apply {
            // The tab strip replaces the normal title. The neutral button carries the cancel
            // label, and invokeListener handles both its code and the positive code.
            setView(binding.root)
            setCustomTitle(tab)
            setPositiveButton(android.R.string.ok, null)
            setNeutralButton(android.R.string.cancel, null)
        }
        val dlg = builder.create()
        // The dialog window gets its own background shape and no dimming, so the screen behind is
        // not darkened while the style is edited.
        dlg.window?.setBackgroundDrawable(ContextCompat.getDrawable(dlg.context, R.drawable.shape_view_style_dialog_box))
        dlg.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Do not close on outside tap
        dlg.setCanceledOnTouchOutside(false)

        return dlg
    }

    /**
     * {@inheritDoc}
     */
    override fun onStart() {
        super.onStart()
        // Width is forced to 280 dp once the dialog window exists, for example 840 px at density
        // 3.0. attributes is assigned back so that the window applies the changed values.
        dialog?.window?.apply {
            val windowLayoutParams = attributes.apply {
                width = (280 * this@ViewStyleDialogFragment.context.resources.displayMetrics.density).toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            attributes = windowLayoutParams
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun invokeListener(which: Int, bundle: Bundle?, close: Boolean) = when (which) {
        // The positive and neutral buttons both report the edited set once more, with their own
        // button code, and then close the dialog; any other code does nothing. The listener
        // receives the same set in both cases, so it must use the code to decide whether to keep
        // the style.
        DialogInterface.BUTTON_POSITIVE -> {
            styleChangeListener?.onStyleChanged(viewStyle, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
        DialogInterface.BUTTON_NEUTRAL -> {
            styleChangeListener?.onStyleChanged(viewStyle, DialogInterface.BUTTON_NEUTRAL)
            dismiss()
        } else -> {}
    }

    /**
     * Initialize the view.
     */
    private fun initView() {
        // Fills each menu row's tag with its current value: Int colors, the entry string for font,
        // style and alignment, and Booleans for wrap and shadow. The three indices must lie inside
        // their entry arrays or the lookup throws. This is called at creation and again after a
        // preset is loaded, so every row is rebuilt from viewStyle.
        val orientation = resources.configuration.orientation
        binding.viewStyleBackgroundColorLayout.tag = viewStyle.backgroundColor
        binding.viewStyleTextShadowColorLayout.tag = viewStyle.textShadowColor
        binding.viewStyleTextColorUnplayedLayout.tag = viewStyle.textColorUnplayed
        binding.viewStyleTextColorPlayedLayout.tag = viewStyle.textColorPlayed
        binding.viewStyleTextColorPlayingLayout.tag = viewStyle.textColorPlaying
        binding.viewStyleBackgroundColorPlayingLayout.tag = viewStyle.backgroundColorPlaying
        binding.viewStyleBorderColorPlayingLayout.tag = viewStyle.borderColorPlaying
        binding.viewStyleTextTypefaceLayout.tag = textFontEntries[viewStyle.textTypefaceIndex]
        binding.viewStyleTextStyleLayout.tag = textStyleEntries[viewStyle.textStyleIndex]
        binding.viewStyleTextAlignLayout.tag = textAlignEntries[viewStyle.textAlignIndex]
        binding.viewStyleTextNowrapLayout.tag = viewStyle.textNowrap
        binding.viewStyleTextShadowUseLayout.tag = viewStyle.textShadowUse

        setLayout(viewStyle, orientation)
    }

    /**
     * Brings the layout tab and all menu rows in line with viewStyle for the given orientation.
     * Everything is first reset to hidden or enabled, and then only the current type's controls
     * are shown, so switching type never leaves the previous type's controls visible.
     */
    private fun setLayout(viewStyle: ViewStyleSet, orientation: Int) {

        // Initialize
        binding.viewStyleAlphaLayout.visibility = View.INVISIBLE
        binding.viewStyleExpandCheckBox.isEnabled = true
        binding.viewStyleLyricsScrollCheckBox.isEnabled = true
        binding.viewStyleRatioTextView.visibility = View.INVISIBLE
        binding.viewStyleVerticalRatioSeekBar.visibility = View.INVISIBLE
        binding.viewStyleHorizontalRatioSeekBar.visibility = View.INVISIBLE

        // Radio Button
        val layoutType = viewStyle.getLayoutType(orientation)
        // The vertical ratio bar serves top and bottom, turned 90 or 270 degrees. The horizontal
        // bar serves left and right, turned 0 or 180 degrees. Any other type value is treated as
        // overlay.
        when (layoutType) {
            PlaybackParamSetStyleEntity.LYRICS_LAYOUT_TOP -> {
                binding.viewStyleTopRadioButton.isChecked = true
                binding.viewStyleExpandCheckBox.visibility = View.VISIBLE
                binding.viewStyleVerticalRatioSeekBar.visibility = View.VISIBLE
                binding.viewStyleVerticalRatioSeekBar.rotationAngle = 90
                binding.viewStyleRatioTextView.visibility = View.VISIBLE
                binding.viewStyleRatioTextView.text = "${viewStyle.getLayoutVRatio(orientation)} %"
            }
            PlaybackParamSetStyleEntity.LYRICS_LAYOUT_BOTTOM -> {
                binding.viewStyleBottomRadioButton.isChecked = true
                binding.viewStyleExpandCheckBox.visibility = View.VISIBLE
                binding.viewStyleVerticalRatioSeekBar.visibility = View.VISIBLE
                binding.viewStyleVerticalRatioSeekBar.rotationAngle = 270
                binding.viewStyleRatioTextView.visibility = View.VISIBLE
                binding.viewStyleRatioTextView.text = "${viewStyle.getLayoutVRatio(orientation)} %"
            }
            PlaybackParamSetStyleEntity.LYRICS_LAYOUT_LEFT -> {
                binding.viewStyleLeftRadioButton.isChecked = true
                binding.viewStyleExpandCheckBox.visibility = View.VISIBLE
                binding.viewStyleHorizontalRatioSeekBar.visibility = View.VISIBLE
                binding.viewStyleHorizontalRatioSeekBar.rotation = 0f
                binding.viewStyleRatioTextView.visibility = View.VISIBLE
                binding.viewStyleRatioTextView.text = "${viewStyle.getLayoutHRatio(orientation)} %"
            }
            PlaybackParamSetStyleEntity.LYRICS_LAYOUT_RIGHT -> {
                binding.viewStyleRightRadioButton.isChecked = true
                binding.viewStyleExpandCheckBox.visibility = View.VISIBLE
                binding.viewStyleHorizontalRatioSeekBar.visibility = View.VISIBLE
                binding.viewStyleHorizontalRatioSeekBar.rotation = 180f
                binding.viewStyleRatioTextView.visibility = View.VISIBLE
                binding.viewStyleRatioTextView.text = "${viewStyle.getLayoutHRatio(orientation)} %"
            }
            else -> {
                // Overlay shows the alpha controls instead of a ratio. It disables the expand and
                // scroll check boxes, which stay visible but cannot be changed.
                binding.viewStyleOverlayRadioButton.isChecked = true
                binding.viewStyleAlphaLayout.visibility = View.VISIBLE
                binding.viewStyleAlphaValueTextView.text = "${viewStyle.getLayoutOverlayAlpha(orientation)} %"
                binding.viewStyleExpandCheckBox.isEnabled = false
                binding.viewStyleLyricsScrollCheckBox.isEnabled = false
            }
        }

        // Seek bar and check box
        binding.viewStyleVerticalRatioSeekBar.progress = viewStyle.getLayoutVRatio(orientation)
        // All three bars get their stored progress whatever the type, so a hidden bar already
        // holds the right value when the type switches to it.
        binding.viewStyleHorizontalRatioSeekBar.progress = viewStyle.getLayoutHRatio(orientation)
        binding.viewStyleAlphaSeekBar.progress = viewStyle.getLayoutOverlayAlpha(orientation)
        binding.viewStyleExpandCheckBox.isChecked = viewStyle.getLayoutExpand(orientation)
        binding.viewStyleLyricsScrollCheckBox.isChecked = viewStyle.getLayoutLyricsScroll(orientation)
        binding.viewStylePlayControlShowCheckBox.isChecked = viewStyle.getLayoutPlayControlShow(orientation)
        binding.viewStyleOverlayHideCheckbox.isChecked = viewStyle.getLayoutOverlayHide(orientation)

        // Text view
        setMenuColor(binding.viewStyleBackgroundColorLayout)
        // Each menu row is redrawn from its tag, which holds either the value initView stored or
        // the value a row listener stored later.
        setMenuColor(binding.viewStyleTextShadowColorLayout)
        setMenuColor(binding.viewStyleTextColorUnplayedLayout)
        setMenuColor(binding.viewStyleTextColorPlayedLayout)
        setMenuColor(binding.viewStyleTextColorPlayingLayout)
        setMenuColor(binding.viewStyleBackgroundColorPlayingLayout)
        setMenuColor(binding.viewStyleBorderColorPlayingLayout)
        setMenuText(binding.viewStyleTextTypefaceLayout)
        setMenuText(binding.viewStyleTextStyleLayout)
        setMenuText(binding.viewStyleTextAlignLayout)
        setMenuCheck(binding.viewStyleTextNowrapLayout)
        setMenuCheck(binding.viewStyleTextShadowUseLayout)
    }


    /**
     * Set the color on the menu.
     * @param v Tagged view.
     */
    fun setMenuColor(v: View) {
        // Requires an Int tag. The descendant tagged IMAGE shows the color as its background, and
        // the descendant tagged VALUE shows it as text through the current-value summary string.
        val argb = v.tag as Int
        v.findViewWithTag<View>("IMAGE").setBackgroundColor(argb)
        val argbText = MedolyUtils.toArgbText(argb)
        v.findViewWithTag<TextView>("VALUE")
            .text = context.getString(R.string.settings_summary_current_value, argbText)
    }

    /**
     * Set the text on the menu.
     * @param v Tagged view.
     */
    fun setMenuText(v: View) {
        // A null tag is shown as an empty value rather than failing.
        val string = v.tag as String? ?: ""
        v.findViewWithTag<TextView>("VALUE")
            .text = context.getString(R.string.settings_summary_current_value, string)
    }

    /**
     * Set the check on the menu.
     * @param v Tagged view.
     */
    private fun setMenuCheck(v: View) {
        // Requires a Boolean tag and a descendant check box tagged CHECK.
        val bool = v.tag as Boolean
        v.findViewWithTag<CheckBox>("CHECK").isChecked = bool
    }

    /**
     * Set the layout listener.
     * @param listener Layout listener.
     */
    fun setOnLayoutChangeListener(listener: StyleChangeListener) {
        // Only one listener is held, so a second call replaces the first. It is kept in this
        // instance only and is not part of the arguments.
        styleChangeListener = listener
    }

    /**
     * Returns the layout type from the ViewId.
     * @param viewId ID of view
     * @return Layout type.
     */
    private fun getLayout(@IdRes viewId: Int): Int {
        // Unknown ids, the overlay button's id and -1 for no selection all map to overlay.
        return when (viewId) {
            R.id.viewStyleTopRadioButton -> PlaybackParamSetStyleEntity.LYRICS_LAYOUT_TOP
            R.id.viewStyleBottomRadioButton -> PlaybackParamSetStyleEntity.LYRICS_LAYOUT_BOTTOM
            R.id.viewStyleLeftRadioButton -> PlaybackParamSetStyleEntity.LYRICS_LAYOUT_LEFT
            R.id.viewStyleRightRadioButton -> PlaybackParamSetStyleEntity.LYRICS_LAYOUT_RIGHT
            else ->  PlaybackParamSetStyleEntity.LYRICS_LAYOUT_OVERLAY
        }
    }

    /**
     * The returned listener opens a color picker with an alpha slider, starting from the row's
     * tagged color. When a color is selected, it is written to the style field chosen by the row's
     * id, the tag and row display are updated, and the set is reported with which 0, the same
     * value as WHICH_INDEX.
     */
    private fun colorMenuListener(fragment: ViewStyleDialogFragment) = object : View.OnClickListener {

        override fun onClick(v: View) {
            val dialog = ColorPickerDialog.newBuilder()
                    .setColor(v.tag as Int ?: 0)
                    .setShowAlphaSlider(true)
                    .create()
                    .apply {
                        setColorPickerDialogListener(object : ColorPickerDialogListener {
                            override fun onColorSelected(id: Int, color: Int) {
                                // A row id missing from this list still gets its tag and display
                                // updated and is reported, but no style field changes.
                                when (v.id) {
                                    R.id.viewStyleTextShadowColorLayout -> fragment.viewStyle.textShadowColor = color
                                    R.id.viewStyleBackgroundColorLayout -> fragment.viewStyle.backgroundColor = color
                                    R.id.viewStyleBackgroundColorPlayingLayout -> fragment.viewStyle.backgroundColorPlaying = color
                                    R.id.viewStyleBorderColorPlayingLayout -> fragment.viewStyle.borderColorPlaying = color
                                    R.id.viewStyleTextColorPlayedLayout -> fragment.viewStyle.textColorPlayed = color
                                    R.id.viewStyleTextColorPlayingLayout -> fragment.viewStyle.textColorPlaying = color
                                    R.id.viewStyleTextColorUnplayedLayout -> fragment.viewStyle.textColorUnplayed = color
                                }
                                v.tag = color
                                fragment.setMenuColor(v)
                                fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                            }

                            override fun onDialogDismissed(id: Int) {
                            }
                        })
                    }
            // Shown through childFragmentManager, so the picker is managed under this dialog
            // fragment.
            dialog.show(fragment.childFragmentManager, ColorPickerDialog::class.java.simpleName)
        }
    }

    /**
     * Each click builds a new list dialog of the font entries. settingsDialog is assigned before
     * show, so it is already set by the time an item can be clicked.
     */
    private fun textTypefaceClickListener(fragment: ViewStyleDialogFragment) = object : View.OnClickListener {

        private lateinit var settingsDialog: AlertDialog

        override fun onClick(v: View) {
            val listView = ListView(fragment.context).apply {
                adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, fragment.textFontEntries)
                isScrollingCacheEnabled = false
                onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        settingsDialog.dismiss()
                        // The list position is the entry index, so the stored index and the text
                        // shown on the row come from the same array the adapter lists.
                        fragment.viewStyle.textTypefaceIndex = position
                        v.tag = fragment.textFontEntries[position]
                        fragment.setMenuText(v)
                        fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                    }
                }
            }
            val style = AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.label_dialog_view_style_text_typeface)
                    .setNegativeButton(android.R.string.cancel, null)
            settingsDialog = style.setView(listView).create()
            settingsDialog.show()
        }
    }

    /**
     * Same flow as the typeface picker, over the text style entries and the text style index.
     */
    private fun textStyleClickListener(fragment: ViewStyleDialogFragment) = object : View.OnClickListener {

        private lateinit var settingsDialog: AlertDialog

        override fun onClick(v: View) {
            val listView = ListView(fragment.context).apply {
                adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, fragment.textStyleEntries)
                isScrollingCacheEnabled = false
                onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        settingsDialog.dismiss()
                        fragment.viewStyle.textStyleIndex = position
                        v.tag = fragment.textStyleEntries[position]
                        fragment.setMenuText(v)
                        fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                    }
                }
            }
            val style = AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.label_dialog_view_style_text_style)
                    .setNegativeButton(android.R.string.cancel, null)
            settingsDialog = style.setView(listView).create()
            settingsDialog.show()
        }
    }

    /**
     * Same flow again, over the alignment entries and the alignment index.
     */
    private fun textAlignClickListener(fragment: ViewStyleDialogFragment) = object : View.OnClickListener {

        private lateinit var settingsDialog: AlertDialog

        override fun onClick(v: View) {
            val listView = ListView(fragment.context).apply {
                adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, fragment.textAlignEntries)
                isScrollingCacheEnabled = false
                onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        settingsDialog.dismiss()
                        fragment.viewStyle.textAlignIndex = position
                        v.tag = fragment.textAlignEntries[position]
                        fragment.setMenuText(v)
                        fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                    }
                }
            }
            val style = AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.label_dialog_view_style_text_align)
                    .setNegativeButton(android.R.string.cancel, null)
            settingsDialog = style.setView(listView).create()
            settingsDialog.show()
        }
    }

    /**
     * Lists the two built-in presets. Choosing one loads it into viewStyle, then rebuilds every
     * tag and widget before reporting.
     */
    private fun presetClickListener(fragment: ViewStyleDialogFragment) = object : View.OnClickListener {

        private lateinit var settingsDialog: AlertDialog

        override fun onClick(v: View) {
            val menuTitlePresets = arrayOf(
                    fragment.context.resources.getString(R.string.lyrics_style_name_default_dark),
                    fragment.context.resources.getString(R.string.lyrics_style_name_default_light)
            )

            val listView = ListView(fragment.context).apply {
                adapter = ArrayAdapter(fragment.context, android.R.layout.simple_list_item_1, menuTitlePresets)
                isScrollingCacheEnabled = false
                onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        settingsDialog.dismiss()
                        // Preset index follows the order of menuTitlePresets (dark, light)
                        when (position) {
                            0 -> {
                                fragment.viewStyle.loadStylePreset(fragment.context, 0)
                            }
                            1 -> {
                                fragment.viewStyle.loadStylePreset(fragment.context, 1)
                            }
                        }
                        // initView re-reads every value, so the rows and the layout tab show the
                        // preset; without this call the widgets would keep showing the previous
                        // values.
                        fragment.initView()
                        fragment.styleChangeListener?.onStyleChanged(fragment.viewStyle, 0)
                    }
                }
            }
            val style = AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.label_dialog_view_style_preset)
                    .setNegativeButton(android.R.string.cancel, null)
            settingsDialog = style.setView(listView).create()
            settingsDialog.show()
        }
    }

    companion object {
        /** Constant to send the style set to dialog.  */
        private const val ARG_STYLE_VALUES = "STYLE_VALUES"
        /**
         * Passed as which for live edits. It must differ from the DialogInterface button codes
         * sent on OK and cancel, which are negative.
         */
        private const val WHICH_INDEX = 0

        fun newInstance(viewStyleParam: PlaybackParamSetStyleEntity) =
            ViewStyleDialogFragment().apply {
                // The entity is stored as a Serializable under ARG_STYLE_VALUES. onCreateDialog
                // reads the same key back with a cast to PlaybackParamSetStyleEntity, so the key
                // and type must match.
                arguments = Bundle().apply {
                    putSerializable(ARG_STYLE_VALUES, viewStyleParam)
                }
            }
    }

}
