/*
 * A playback bar that sends play/pause and skip taps to an injected PlayerController, starts
 * SearchActivity, and shows a popup for playback-sequence settings kept in MainViewModel.
 * bindLayout must run before any other public method, because it is the only place the lateinit
 * bindings and the popup window are created; onFinishInflate does not create them. Opening the
 * popup loads the view model's current values into the radio groups and text fields. After that,
 * user changes flow back through the change listeners and text watchers into the view model. On
 * API 26 and above, the speed field acts as a picker: a single tap shows preset candidates, and a
 * double tap or long press switches it to numeric keyboard entry.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.Const
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding
import com.selmenia.android.medoly.databinding.PopupSequenceBinding
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.main.MainViewModel
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.maripo.android.widget.DeepRadioGroup

/**
 * Playback bar.
 */
class MediaPlayBar @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {

    /**
     * This field and the next two are assigned only in bindLayout, so calling updatePlayInfo,
     * closePopup or updateSequenceButtonVisibility before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutMainControlPlayBinding
    private lateinit var popupBinding: PopupSequenceBinding
    private lateinit var sequencePopupWindow: PopupWindow

    /**
     * Both dependencies are resolved lazily from Koin on first access, so the bar uses whatever
     * instances the Koin modules supply.
     */
    private val playerController: PlayerController by inject()
    private val viewModel: MainViewModel by inject()

    private val playPauseButtonClickListener: View.OnClickListener = View.OnClickListener {
        // Play, pause
        playerController.playPause()
    }

    /**
     * Returning true consumes the long press, so the click listener does not also toggle
     * play/pause. The reserved colour shows only after updatePlayInfo is next called.
     */
    private val playPauseButtonLongClickListener = View.OnLongClickListener {
        viewModel.reservedPause = !viewModel.reservedPause
        true
    }

    private val nextButtonClickListener: View.OnClickListener = View.OnClickListener {
        // Skip , next
        playerController.skipToNext()
    }

    private val prevButtonClickListener: View.OnClickListener = View.OnClickListener {
        // Skip , prev
        playerController.skipToPrevious()
    }

    private val searchButtonClickListener: View.OnClickListener = View.OnClickListener {
        // Search
        val intent = Intent(context, SearchActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The four radio groups are checked from the view model's current values on every opening, so
     * the popup always reflects the current state rather than the last edit.
     */
    private val sequenceMenuButtonClickListener: View.OnClickListener = View.OnClickListener { v ->

        // Initialize the sequence popup
        popupBinding.root.findViewById<RadioButton>(viewModel.sequenceOrder.radioId).isChecked = true
        popupBinding.root.findViewById<RadioButton>(viewModel.sequencePlayed.radioId).isChecked = true
        popupBinding.root.findViewById<RadioButton>(viewModel.sequenceCompleted.radioId).isChecked = true
        popupBinding.root.findViewById<RadioButton>(viewModel.sequenceLoop.radioId).isChecked = true
        updateSequenceMenuVisibility()

        // Pop up the sequence popup menu
        popupBinding.root.measure(0, 0)
        val balloonHeight = resources.getDimensionPixelSize(R.dimen.popup_balloon_height)
        // The balloon is indented by half the difference between the anchor's height and the
        // balloon height. For example, a 120px button and a 40px balloon give 40px of left
        // padding.
        val padding = (v.measuredHeight - balloonHeight) / 2
        popupBinding.popupMenuBalloon.setPadding(padding, 0, 0, 0)
        // showAsDropDown puts the popup's top at the anchor's bottom, so this negative offset
        // lifts it above the button. With a 600px popup, a 120px button and a 40px balloon, the
        // offset is -680 and the popup's bottom ends 40px below the button's top.
        val offsetY =  -1 * (popupBinding.root.measuredHeight + v.measuredHeight - balloonHeight)
        sequencePopupWindow.showAsDropDown(v, 0, offsetY)
    }

    /**
     * One listener serves all four radio groups, so it tells them apart only by the checked button
     * id; these ids must be unique across groups. After any change it refreshes the dependent
     * controls and moves focus to the order label.
     */
    private val sequenceMenuChangeListener: DeepRadioGroup.OnCheckedChangeListener = DeepRadioGroup.OnCheckedChangeListener { _, id ->
        when (id) {
            R.id.sequenceOrderNormalRadioButton ->
                viewModel.sequenceOrder = SequenceOrder.NORMAL
            R.id.sequenceOrderShuffleRadioButton ->
                viewModel.sequenceOrder = SequenceOrder.SHUFFLE
            R.id.sequenceOrderRandomRadioButton ->
                viewModel.sequenceOrder = SequenceOrder.RANDOM
            R.id.sequencePlayedIgnoreRadioButton ->
                viewModel.sequencePlayed = SequencePlayed.IGNORE
            R.id.sequencePlayedFillRadioButton ->
                viewModel.sequencePlayed = SequencePlayed.FILL
            R.id.sequencePlayedSkipRadioButton ->
                viewModel.sequencePlayed = SequencePlayed.SKIP
            R.id.sequenceCompletedRepeatRadioButton ->
                viewModel.sequenceCompleted = SequenceCompleted.RETURN
            R.id.sequenceCompletedSingleRadioButton ->
                viewModel.sequenceCompleted = SequenceCompleted.SINGLE
            R.id.sequenceCompletedStopRadioButton ->
                viewModel.sequenceCompleted = SequenceCompleted.STOP
            R.id.sequenceLoopNoneRadioButton ->
                viewModel.sequenceLoop = SequenceLoop.NONE
            R.id.sequenceLoopAllRadioButton ->
                viewModel.sequenceLoop = SequenceLoop.LOOP
            R.id.sequenceLoopABRadioButton ->
                viewModel.sequenceLoop = SequenceLoop.LOOP_AB
        }
        updateSequenceMenuVisibility()
        popupBinding.sequenceOrderTextView.requestFocus()
    }

    /**
     * One listener serves both speed buttons. Text that is not a number starts from
     * MEDIA_SPEED_MIN_INT, and any other view id is ignored.
     */
    private val sequencePopupSpeedSetButtonClickListener: View.OnClickListener = View.OnClickListener {
        var speed = popupBinding.sequenceSpeedEditText.text.toString().toIntOrNull() ?: Const.MEDIA_SPEED_MIN_INT

        when (it.id) {
            R.id.sequenceSpeedDownButton -> {
                speed -= Const.MEDIA_SPEED_OFFSET_INT
            }
            R.id.sequenceSpeedUpButton -> {
                speed += Const.MEDIA_SPEED_OFFSET_INT
            }
            else -> return@OnClickListener
        }

        // The stepped value is clamped into [MEDIA_SPEED_MIN_INT, MEDIA_SPEED_MAX_INT], so
        // pressing down at the minimum leaves the value unchanged.
        if (speed < Const.MEDIA_SPEED_MIN_INT) speed = Const.MEDIA_SPEED_MIN_INT
        if (speed > Const.MEDIA_SPEED_MAX_INT) speed = Const.MEDIA_SPEED_MAX_INT

        // The buttons never write the view model themselves. This setText fires the speed text
        // watcher, when it is attached, and that watcher stores the value.
        popupBinding.sequenceSpeedEditText.setText(speed.toString())

    }

    private val sequencePopupSpeedEditTextChangedListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // The field holds a percentage and the view model holds a factor: "150" becomes 1.5f.
        // Empty or non-numeric text makes toInt throw, which is caught and logged. In that case
        // the view model keeps its previous speed and the highlight is not cleared.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                // The fallback of 100 applies only when the text is null; an empty string still
                // reaches toInt.
                val setValue = popupBinding.sequenceSpeedEditText.text?.toString()?.toInt() ?: 100
                viewModel.mediaSpeed = setValue.toFloat() / 100f
                MedolyUtils.setViewParamColor(popupBinding.sequenceSpeedEditText, false)
            } catch (e: Exception) {
                logE(e)
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * The loop count steps by one in either direction. Text that is not a number counts as 0, and
     * the result is floored at 0 with no upper bound. The setText at the end fires the loop-count
     * watcher.
     */
    private val sequencePopupLoopCountSetButtonClickListener: View.OnClickListener = View.OnClickListener {

        var loopCount = popupBinding.sequenceLoopCountEditText.text.toString().toIntOrNull() ?: 0

        when (it.id) {
            R.id.sequenceLoopCountDownButton -> {
                loopCount--
            }
            R.id.sequenceLoopCountUpButton -> {
                loopCount++
            }
            else -> return@OnClickListener
        }

        if (loopCount < 0) loopCount = 0

        popupBinding.sequenceLoopCountEditText.setText(loopCount.toString())

    }

    private val sequencePopupLoopCountEditTextChangedListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Runs on every edit. Empty or non-numeric text stores 0, and a negative entry such as
        // "-3" also stores 0, while the field still shows "-3".
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val loopCount = popupBinding.sequenceLoopCountEditText.text.toString().toIntOrNull() ?: 0
            viewModel.loopLimit = if (loopCount< 0) 0 else loopCount
            MedolyUtils.setViewParamColor(popupBinding.sequenceLoopCountEditText, false)
        }

        override fun afterTextChanged(s: Editable) {
        }
    }


    /**
     * isInEditMode skips this work in the layout editor. inflate does nothing, so the host must
     * still call bindLayout.
     */
    public override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return
        inflate()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
    }

    private fun inflate() {
    }

    /**
     * Binds layout.
     */
    fun bindLayout() {
        // Main layout
        binding = (DataBindingUtil.bind<LayoutMainControlPlayBinding>(this)!!).apply {
            // DataBindingUtil.bind attaches to this view's already-inflated children, and the !!
            // throws if they do not match LayoutMainControlPlayBinding. The listeners are
            // pre-built fields, shared by every call.
            playPauseButton.setOnClickListener(playPauseButtonClickListener)
            playPauseButton.setOnLongClickListener(playPauseButtonLongClickListener)
            nextButton.setOnClickListener(nextButtonClickListener)
            prevButton.setOnClickListener(prevButtonClickListener)
            searchButton.setOnClickListener(searchButtonClickListener)
            sequenceButton.setOnClickListener(sequenceMenuButtonClickListener)
        }

        // Sequence pop up
        popupBinding = PopupSequenceBinding.inflate(LayoutInflater.from(context)).apply {
            // The popup is measured here but not laid out, so view heights read later in this
            // method may not yet be final.
            root.measure(0, 0)

            sequenceOrderGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
            sequencePlayedGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
            sequenceCompletedGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
            sequenceLoopGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)

            // Speed controls are wired only on API 23 and above. Below that, the group is made
            // INVISIBLE, which keeps its space, and mediaSpeed is never changed from this bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sequenceSpeedEditText.addTextChangedListener(sequencePopupSpeedEditTextChangedListener)
                sequenceSpeedDownButton.setOnClickListener(sequencePopupSpeedSetButtonClickListener)
                sequenceSpeedUpButton.setOnClickListener(sequencePopupSpeedSetButtonClickListener)
                MedolyUtils.setPressRepeat(sequenceSpeedDownButton)
                MedolyUtils.setPressRepeat(sequenceSpeedUpButton)
            } else {
                sequenceSpeedGroup.visibility = View.INVISIBLE
            }

            // The loop-count controls are wired on every API level.
            sequenceLoopCountEditText.addTextChangedListener(sequencePopupLoopCountEditTextChangedListener)
            sequenceLoopCountDownButton.setOnClickListener(sequencePopupLoopCountSetButtonClickListener)
            sequenceLoopCountUpButton.setOnClickListener(sequencePopupLoopCountSetButtonClickListener)
            MedolyUtils.setPressRepeat(sequenceLoopCountDownButton)
            MedolyUtils.setPressRepeat(sequenceLoopCountUpButton)

        }

        // Input speed candidates
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, the speed field offers the sequence_speed_values strings as dropdown
            // candidates.
            val context = popupBinding.sequenceSpeedEditText.context
            val candidates = context.resources.getStringArray(R.array.sequence_speed_values)
            popupBinding.sequenceSpeedEditText.setAdapter(
                    SpeedCandidateArrayAdapter(context, R.layout.textview_dropdown_item_small, candidates)
            )
            // A threshold of 1 starts filtering after one character, but
            // SpeedCandidateArrayAdapter's filter keeps every candidate. This offset is replaced
            // on each single tap by TapGestureListener.
            popupBinding.sequenceSpeedEditText.threshold = 1
            popupBinding.sequenceSpeedEditText.dropDownVerticalOffset = popupBinding.sequenceSpeedEditText.height + popupBinding.sequenceSpeedEditText.resources.getDimensionPixelOffset(
                R.dimen.item_size_medium
            ) * 4
            // TYPE_NULL keeps the soft keyboard from opening on an ordinary tap.
            // TapGestureListener switches the field to numeric input on a double tap or long
            // press.
            popupBinding.sequenceSpeedEditText.inputType = InputType.TYPE_NULL

            // Each touch goes through the GestureDetector first. The field's own touch handling
            // runs only when the detector returns false for that event.
            popupBinding.sequenceSpeedEditText.setOnTouchListener(object : View.OnTouchListener {
                private val gestureDetector = GestureDetector(popupBinding.sequenceSpeedEditText.context, TapGestureListener(popupBinding.sequenceSpeedEditText))
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    return gestureDetector.onTouchEvent(event)
                }
            })

            // Closing the candidate list hides the keyboard and restores TYPE_NULL, which undoes
            // the numeric mode a double tap or long press set.
            popupBinding.sequenceSpeedEditText.setOnDismissListener {
                MedolyUtils.hideSoftKeyboard(popupBinding.sequenceSpeedEditText)
                popupBinding.sequenceSpeedEditText.inputType = InputType.TYPE_NULL
            }

        }

        // The transparent background drawable together with isOutsideTouchable lets taps outside
        // close the popup. isFocusable lets its text fields take keyboard input.
        sequencePopupWindow = PopupWindow(this).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentView = popupBinding.root
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
            animationStyle = R.style.AnimationSlideBottomInOut
            isOutsideTouchable = true
            isFocusable = true

            // On dismissal, setViewParamColor(false) is applied to the radio button of each
            // SequenceLoop value.
            setOnDismissListener {
                SequenceLoop.values().forEach { sl ->
                    MedolyUtils.setViewParamColor(popupBinding.root.findViewById<View>(sl.radioId), false)
                }
            }
        }
    }

    /**
     * Closes popup.
     * @return True if closed a popup.
     */
    fun closePopup(): Boolean {
        // The return value tells the caller whether a visible popup was actually dismissed by this
        // call.
        return if (sequencePopupWindow.isShowing) {
            sequencePopupWindow.dismiss()
            true
        } else false
    }

    /**
     * Updates play information.
     */
    @Suppress("DEPRECATION")
    fun updatePlayInfo(isPlaying: Boolean) {
        // The reserved-pause colour appears only while playing; the paused state always clears it.
        if (isPlaying) {
            binding.playPauseButton.setImageResource(R.drawable.ic_media_pause)
            if (viewModel.reservedPause) {
                binding.playPauseButton.setColorFilter(ContextCompat.getColor(context, R.color.reserved))
            } else {
                binding.playPauseButton.clearColorFilter()
            }
        } else {
            binding.playPauseButton.setImageResource(R.drawable.ic_media_play)
            binding.playPauseButton.clearColorFilter()
        }
    }

    /**
     * Updates menu visibility.
     */
    private fun updateSequenceMenuVisibility() {
        // RANDOM disables every played-mode radio button, and any other order enables them all.
        if (SequenceOrder.RANDOM == viewModel.sequenceOrder) {
            // Disable played mode.
            SequencePlayed.values().forEach {
                popupBinding.root.findViewById<View>(it.radioId).isEnabled = false
            }
        } else {
            SequencePlayed.values().forEach {
                popupBinding.root.findViewById<View>(it.radioId).isEnabled = true
            }
        }
        // The loop-count controls are enabled only when a loop mode other than NONE is selected.
        MedolyUtils.setViewAndChildrenEnabled(popupBinding.sequenceLoopCountGroup, viewModel.sequenceLoop != SequenceLoop.NONE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The watcher is detached while the view model's value is written into the field, so
            // this write does not call back into the view model. A speed of 1.25f is shown as
            // "125", because toInt truncates any fraction.
            popupBinding.sequenceSpeedEditText.removeTextChangedListener(sequencePopupSpeedEditTextChangedListener)
            popupBinding.sequenceSpeedEditText.setText((viewModel.mediaSpeed * 100).toInt().toString())
            popupBinding.sequenceSpeedEditText.addTextChangedListener(sequencePopupSpeedEditTextChangedListener)
        }
        // The same detach-write-reattach order applies to the loop count. Without it, the watcher
        // would also clear this field's highlight, which is set just below.
        popupBinding.sequenceLoopCountEditText.removeTextChangedListener(sequencePopupLoopCountEditTextChangedListener)
        popupBinding.sequenceLoopCountEditText.setText(viewModel.loopLimit.toString())
        popupBinding.sequenceLoopCountEditText.addTextChangedListener(sequencePopupLoopCountEditTextChangedListener)

        // Set param color
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopCountEditText, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_COUNT))
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopNoneImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopAllImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopABImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        MedolyUtils.setViewParamColor(binding.sequenceLoopImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))

        popupBinding.root.findViewById<View>(R.id.sequenceOrderTextView).requestFocus()

    }

    /**
     * Refreshes order button.
     */
    fun updateSequenceButtonVisibility() {
        // Refreshes the bar's sequence icons from the view model. Under RANDOM, the played and
        // completed icons are cleared instead of showing their current modes.
        binding.sequenceOrderImageView.setImageResource(viewModel.sequenceOrder.iconId)

        if (SequenceOrder.RANDOM == viewModel.sequenceOrder) {
            // Disable play and completed mode.
            binding.sequencePlayedImageView.setImageDrawable(null)
            binding.sequenceCompletedImageView.setImageDrawable(null)
        } else {
            binding.sequencePlayedImageView.setImageResource(viewModel.sequencePlayed.iconId)
            binding.sequenceCompletedImageView.setImageResource(viewModel.sequenceCompleted.iconId)
        }

        binding.sequenceLoopImageView.setImageResource(viewModel.sequenceLoop.iconId)

        // Set param color
        MedolyUtils.setViewParamColor(binding.sequenceLoopImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))

    }

    /**
     * Adapter for the speed candidates, whose filter leaves the item list unchanged.
     */
    private class SpeedCandidateArrayAdapter(context: Context, textViewResourceId: Int, objects: Array<String>) :
        ArrayAdapter<String>(context, textViewResourceId, objects) {

        /**
         * performFiltering always reports every item, and the adapter's items are never
         * replaced. Typing therefore never narrows the list, and every candidate stays offered.
         */
        override fun getFilter(): Filter {
            return ArrayFilter()
        }

        private inner class ArrayFilter : Filter() {
            override fun performFiltering(prefix: CharSequence?): Filter.FilterResults {
                val results = FilterResults()
                // Only the count is reported. It equals the adapter's item count, so the list is
                // never narrowed.
                results.count = this@SpeedCandidateArrayAdapter.count
                return results
            }
            /**
             * Any non-empty candidate set triggers notifyDataSetChanged; an empty one invalidates
             * the data set.
             */
            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
                if (results.count > 0) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }

    }

    /**
     * Turns taps on the speed field into picker or keyboard behaviour. The view's context is cast
     * to AppCompatActivity to check the keyboard state.
     */
    private class TapGestureListener(val view: AutoCompleteTextView) : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val context = view.context as AppCompatActivity
            // With the keyboard up, the dropdown sits directly below the field. Otherwise it is
            // offset by the field's height plus three medium item sizes.
            view.dropDownVerticalOffset =
                if (MedolyUtils.isSoftKeyboardShown(context)) {
                    0
                } else {
                    view.height + view.resources.getDimensionPixelOffset(R.dimen.item_size_medium) * 3
                }
            view.showDropDown()
            return true
        }

        /**
         * onDoubleTapEvent is invoked for each event of the second tap (down, moves and up), so
         * this may run several times per double tap. Each run applies the same numeric input type
         * and shows the keyboard.
         */
        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            view.requestFocus()
            // The input type change is wrapped in a batch edit, so the edit session sees it as one
            // change.
            view.beginBatchEdit()
            view.inputType = InputType.TYPE_CLASS_NUMBER
            view.endBatchEdit()
            MedolyUtils.showSoftKeyboard(view)
            return true
        }

        /**
         * A long press enters keyboard entry the same way as a double tap. The dropdown's dismiss
         * listener later restores TYPE_NULL.
         */
        override fun onLongPress(e: MotionEvent) {
            view.requestFocus()
            view.beginBatchEdit()
            view.inputType = InputType.TYPE_CLASS_NUMBER
            view.endBatchEdit()
            MedolyUtils.showSoftKeyboard(view)
        }
    }

}
