/*
 * Implements the main screen's playback bar: play/pause, skip, search and a sequence button that
 * opens a popup for play order, replay rules, loop mode, loop count and playback speed. bindLayout
 * must run before anything else, since it creates the lateinit bindings, wires every listener and
 * builds the popup. Taps and text edits write directly into the shared PlayerController and its
 * stateData. The update methods read the same controller back into icons, tints and field values.
 * While the popup is refreshing its fields, the text watchers are detached, so that new values
 * flow only from the controller to the views.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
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
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.databinding.LayoutMainControlPlayBinding
import com.selmenia.android.medoly.databinding.PopupSequenceBinding
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.search.SearchActivity

import org.koin.core.KoinComponent
import org.koin.core.get
import org.maripo.android.widget.DeepRadioGroup

/**
 * Gets the PlayerController through Koin. The layout is bound by the owner calling bindLayout, not
 * during inflation.
 */
class MediaPlayBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {

    /** ViewDataBinding */
    private lateinit var binding: LayoutMainControlPlayBinding
    /** ViewDataBinding */
    private lateinit var popupBinding: PopupSequenceBinding

    /**
     * Resolved through Koin on first use, so no player lookup happens until a listener or update
     * method runs.
     */
    private val playerController by lazy { get<PlayerController>() }

    /**
     * Created once in bindLayout and reused for every opening. closePopup and the menu button fail
     * with an uninitialized-property error if called before bindLayout.
     */
    private lateinit var sequencePopupWindow: PopupWindow

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout editor preview skips all setup, because Koin and the player are not available
        // there.
        if (isInEditMode) return
        inflate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
    }

    private fun inflate() {
    }

    /**
     * Binds this view as the root of its data-binding layout; the !! throws if the view isn't one.
     * The popup contents are inflated once here and kept, so radio and field state survive between
     * openings.
     */
    fun bindLayout() {
        binding = DataBindingUtil.bind<LayoutMainControlPlayBinding>(this)!!
        binding.playPauseButton.setOnClickListener(playPauseButtonClickListener)
        binding.playPauseButton.setOnLongClickListener(playPauseButtonLongClickListener)
        binding.nextButton.setOnClickListener(nextButtonClickListener)
        binding.prevButton.setOnClickListener(prevButtonClickListener)
        binding.searchButton.setOnClickListener(searchButtonClickListener)
        binding.sequenceButton.setOnClickListener(sequenceMenuButtonClickListener)

        // Popup
        popupBinding = PopupSequenceBinding.inflate(LayoutInflater.from(context))
        // An unspecified measure gives the popup content its natural size before it is ever shown.
        popupBinding.root.measure(0, 0)
        // One listener serves all four radio groups. It tells the groups apart by the checked
        // button's id.
        popupBinding.sequenceOrderGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
        popupBinding.sequencePlayedGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
        popupBinding.sequenceCompletedGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
        popupBinding.sequenceLoopGroup.setOnCheckedChangeListener(sequenceMenuChangeListener)
        // Speed controls are wired only on API 23 and up. Below that the speed group is made
        // INVISIBLE, which hides it but keeps its layout space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupBinding.sequenceSpeedEditText.addTextChangedListener(sequencePopupSpeedEditTextChangedListener)
            popupBinding.sequenceSpeedDownButton.setOnClickListener(sequencePopupSpeedSetButtonClickListener)
            popupBinding.sequenceSpeedUpButton.setOnClickListener(sequencePopupSpeedSetButtonClickListener)
            MedolyUtils.setPressRepeat(popupBinding.sequenceSpeedDownButton)
            MedolyUtils.setPressRepeat(popupBinding.sequenceSpeedUpButton)
        } else {
            popupBinding.sequenceSpeedGroup.visibility = View.INVISIBLE
        }
        popupBinding.sequenceLoopCountEditText.addTextChangedListener(sequencePopupLoopCountEditTextChangedListener)
        popupBinding.sequenceLoopCountDownButton.setOnClickListener(sequencePopupLoopCountSetButtonClickListener)
        popupBinding.sequenceLoopCountUpButton.setOnClickListener(sequencePopupLoopCountSetButtonClickListener)
        // The loop count controls are wired on every API level, unlike speed.
        MedolyUtils.setPressRepeat(popupBinding.sequenceLoopCountDownButton)
        MedolyUtils.setPressRepeat(popupBinding.sequenceLoopCountUpButton)

        // On API 26 and up, the speed field becomes a picker. TYPE_NULL blocks the keyboard, a
        // single tap opens the list of preset speeds, and a long press or double tap switches to
        // numeric typing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            popupBinding.sequenceSpeedEditText.apply {
                setAdapter(SpeedCandidateArrayAdapter(context, R.layout.textview_dropdown_item_small, context.resources.getStringArray(R.array.sequence_speed_values)))
                threshold = 1
                // The same offset is recomputed on each single tap. That tap's value then depends
                // on whether the soft keyboard is open at that moment.
                dropDownVerticalOffset = height + resources.getDimensionPixelOffset(R.dimen.item_size_medium) * 4
                inputType = EditorInfo.TYPE_NULL
                setOnTouchListener(object : View.OnTouchListener {
                    private val gestureDetector =
                        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                            override fun onSingleTapUp(e: MotionEvent): Boolean {
                                // 候補ドロワー
                                val activity = context as AppCompatActivity
                                // With the keyboard open the list drops straight under the field
                                // (offset 0). Otherwise it is pushed down by the field height plus
                                // three medium item sizes.
                                dropDownVerticalOffset = if (MedolyUtils.isSoftKeyboardShown(activity)) {
                                    0
                                } else {
                                    height + resources.getDimensionPixelOffset(R.dimen.item_size_medium) * 3
                                }
                                showDropDown()
                                return true
                            }

                            override fun onLongPress(e: MotionEvent) {
                                // 値入力
                                requestFocus()
                                beginBatchEdit()
                                // Switching to a number input type is what lets the keyboard
                                // appear. The drop-down dismiss listener switches it back.
                                inputType = EditorInfo.TYPE_CLASS_NUMBER
                                MedolyUtils.showSoftKeyboard(this@apply)
                            }
                            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                                // 値入力
                                requestFocus()
                                beginBatchEdit()
                                inputType = EditorInfo.TYPE_CLASS_NUMBER
                                MedolyUtils.showSoftKeyboard(this@apply)
                                return true
                            }
                        })
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        // Returns the detector's result, so a gesture it reports as handled
                        // consumes the touch before the field's own handling.
                        return gestureDetector.onTouchEvent(event)
                    }
                })
                // Closing the candidate list also hides the keyboard and restores TYPE_NULL,
                // returning the field to tap-to-pick mode.
                setOnDismissListener(object : AutoCompleteTextView.OnDismissListener {
                    override fun onDismiss() {
                        MedolyUtils.hideSoftKeyboard(this@apply)
                        inputType = EditorInfo.TYPE_NULL
                    }
                })
            }
        }

        // ポップアップ
        sequencePopupWindow = PopupWindow(this).apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
            height = LinearLayout.LayoutParams.WRAP_CONTENT
            contentView = popupBinding.root
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
            animationStyle = R.style.AnimationSlideBottomInOut
            isOutsideTouchable = true
            // Being focusable and outside-touchable lets an outside touch or the back key dismiss
            // the popup.
            isFocusable = true
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // On dismiss, each loop-mode radio gets setViewParamColor with false, whatever
                    // it showed while open.
                    SequenceLoop.values().forEach {
                        MedolyUtils.setViewParamColor(popupBinding.root.findViewById<View>(it.radioId), false)
                    }
                }
            })
        }
    }

    /**
     * Reports whether a visible popup was just dismissed, so the caller can tell if there was
     * anything to close.
     */
    fun closePopup(): Boolean {
        return if (sequencePopupWindow.isShowing) {
            sequencePopupWindow.dismiss()
            true
        } else {
            false
        }
    }

    //================================================================================
    // UI Update
    //================================================================================
    /**
     * Update play buttons.
     */
    fun updatePlayInfo(isPlaying: Boolean) {
        // The reserved tint applies only while playing. In the paused state the play icon is
        // always shown untinted.
        if (isPlaying) {
            binding.playPauseButton.setImageResource(R.drawable.ic_media_pause)
            if (playerController.reservedPause) {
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
     * Update icon in the sequence menu.
     */
    private fun updateSequenceMenuVisibility() {
        // Played
        val sequenceOrder = playerController.stateData.sequenceOrder
        // (Random) -> Disable Played Setting
        if (sequenceOrder == SequenceOrder.RANDOM) {
            SequencePlayed.values().forEach {
                popupBinding.root.findViewById<View>(it.radioId).isEnabled = false
            }
        } else {
            SequencePlayed.values().forEach {
                popupBinding.root.findViewById<View>(it.radioId).isEnabled = true
            }
        }
        // Loop count
        MedolyUtils.setViewAndChildrenEnabled(popupBinding.sequenceLoopCountGroup, playerController.stateData.sequenceLoop != SequenceLoop.NONE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Speed
            popupBinding.sequenceSpeedEditText.apply {
                // The watcher is detached around setText so that a refresh doesn't write the same
                // value back to the controller or change its tint. For example, a mediaSpeed of
                // 1.25 shows as "125".
                removeTextChangedListener(sequencePopupSpeedEditTextChangedListener)
                setText((playerController.mediaSpeed * 100).toInt().toString())
                addTextChangedListener(sequencePopupSpeedEditTextChangedListener)
            }
        }

        // Loop Count
        popupBinding.sequenceLoopCountEditText.apply {
            // Same detach and reattach as for speed, so showing loopLimit doesn't send it back
            // through the watcher.
            removeTextChangedListener(sequencePopupLoopCountEditTextChangedListener)
            setText(playerController.loopLimit.toString())
            addTextChangedListener(sequencePopupLoopCountEditTextChangedListener)
        }

        // The tints follow isAppliedParam for the loop count and loop type. The bar's own loop
        // icon is tinted the same way, so it matches the popup.
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopCountEditText, playerController.isAppliedParam(PlaybackParamCheck.LOOP_COUNT))
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopNoneImageView, playerController.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopAllImageView, playerController.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        MedolyUtils.setViewParamColor(popupBinding.sequenceLoopABImageView, playerController.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        MedolyUtils.setViewParamColor(binding.sequenceLoopImageView, playerController.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
        // Moving focus to a plain label keeps either numeric field from holding focus after a
        // refresh.
        popupBinding.root.findViewById<View>(R.id.sequenceOrderTextView).requestFocus()
    }

    fun updateSequenceButtonVisibility() {
        binding.sequenceOrderImageView.setImageResource(playerController.stateData.sequenceOrder.iconId)
        // Under RANDOM the Played and Completed icons are cleared, in line with the popup
        // disabling the Played options.
        if (SequenceOrder.RANDOM == playerController.stateData.sequenceOrder) {
            binding.sequencePlayedImageView.setImageDrawable(null)
            binding.sequenceCompletedImageView.setImageDrawable(null)
        } else {
            binding.sequencePlayedImageView.setImageResource(playerController.stateData.sequencePlayed.iconId)
            binding.sequenceCompletedImageView.setImageResource(playerController.stateData.sequenceCompleted.iconId)
        }
        binding.sequenceLoopImageView.setImageResource(playerController.stateData.sequenceLoop.iconId)
        MedolyUtils.setViewParamColor(binding.sequenceLoopImageView, playerController.isAppliedParam(PlaybackParamCheck.LOOP_TYPE))
    }

    //================================================================================
    // Event Listener
    //================================================================================
    /** Play/pause button click listener. */
    private val playPauseButtonClickListener: View.OnClickListener = View.OnClickListener {
        playerController.playPause()
    }

    /** Play/pause button long-click listener. */
    private val playPauseButtonLongClickListener: View.OnLongClickListener = View.OnLongClickListener {
        // Returning true consumes the long press, so the click listener doesn't also toggle play.
        // The icon tint changes only when updatePlayInfo next runs.
        playerController.reservedPause = !playerController.reservedPause // Change reserved state
        true
    }

    /** Next button click listener. */
    private val nextButtonClickListener: View.OnClickListener = View.OnClickListener {
        playerController.skipToNext()
    }

    /** Prev button click listener. */
    private val prevButtonClickListener: View.OnClickListener = View.OnClickListener {
        playerController.skipToPrevious()
    }

    /** Search button click listener. */
    private val searchButtonClickListener: View.OnClickListener = View.OnClickListener {
        val intent = Intent(context, SearchActivity::class.java)
        context.startActivity(intent)
    }

    /** Sequence menu button click listener. */
    private  val sequenceMenuButtonClickListener: View.OnClickListener = View.OnClickListener {
        // The radios are checked from stateData before showing, so the popup opens matching the
        // controller rather than the last choice made in it.
        popupBinding.root.findViewById<RadioButton>(playerController.stateData.sequenceOrder.radioId).isChecked = true
        popupBinding.root.findViewById<RadioButton>(playerController.stateData.sequencePlayed.radioId).isChecked = true
        popupBinding.root.findViewById<RadioButton>(playerController.stateData.sequenceCompleted.radioId).isChecked = true
        popupBinding.root.findViewById<RadioButton>(playerController.stateData.sequenceLoop.radioId).isChecked = true
        updateSequenceMenuVisibility()

        // Show menu
            popupBinding.root.measure(0, 0)
            val y = resources.getDimensionPixelSize(R.dimen.popup_balloon_height)
            // The balloon's left padding is half the gap between the anchor's measured height and
            // the balloon height. For example, a 48 px anchor and a 16 px balloon give 16 px.
            val x = (it.measuredHeight - y) / 2
            popupBinding.popupMenuBalloon.setPadding(x, 0, 0, 0);
            // showAsDropDown puts the popup under the anchor, so this offset lifts it above. With
            // a 300 px popup, a 48 px anchor and a 16 px balloon, offsetY is -(300+48-16) = -332.
            // The popup's bottom then overlaps the anchor's top by the 16 px balloon.
            val offsetY = -(popupBinding.root.measuredHeight + it.measuredHeight - y)

            sequencePopupWindow.showAsDropDown(it, 0, offsetY)
    }

    /** Sequence menu change listener. */
    private val sequenceMenuChangeListener: DeepRadioGroup.OnCheckedChangeListener = DeepRadioGroup.OnCheckedChangeListener { _, id ->
        when (id) {
            // Each id maps to one stateData field. An id from another group leaves the others
            // unchanged, and an unknown id changes nothing.
            R.id.sequenceOrderNormalRadioButton ->playerController.stateData.sequenceOrder = SequenceOrder.NORMAL
            R.id.sequenceOrderRandomRadioButton -> playerController.stateData.sequenceOrder = SequenceOrder.RANDOM
            R.id.sequenceOrderShuffleRadioButton -> playerController.stateData.sequenceOrder = SequenceOrder.SHUFFLE
            R.id.sequencePlayedIgnoreRadioButton -> playerController.stateData.sequencePlayed = SequencePlayed.IGNORE
            R.id.sequencePlayedSkipRadioButton -> playerController.stateData.sequencePlayed = SequencePlayed.SKIP
            R.id.sequencePlayedFillRadioButton -> playerController.stateData.sequencePlayed = SequencePlayed.FILL
            R.id.sequenceCompletedSingleRadioButton -> playerController.stateData.sequenceCompleted = SequenceCompleted.SINGLE
            R.id.sequenceCompletedRepeatRadioButton -> playerController.stateData.sequenceCompleted = SequenceCompleted.RETURN
            R.id.sequenceCompletedStopRadioButton -> playerController.stateData.sequenceCompleted = SequenceCompleted.STOP
            R.id.sequenceLoopNoneRadioButton -> playerController.stateData.sequenceLoop = SequenceLoop.NONE
            R.id.sequenceLoopAllRadioButton -> playerController.stateData.sequenceLoop = SequenceLoop.LOOP
            R.id.sequenceLoopABRadioButton -> playerController.stateData.sequenceLoop = SequenceLoop.LOOP_AB
            else -> {}
        }
        // Refreshed after each change, so picking RANDOM or NONE at once disables the dependent
        // controls.
        updateSequenceMenuVisibility()
        popupBinding.sequenceOrderTextView.requestFocus()
    }

    /** Speed text change listener. */
    private val sequencePopupSpeedEditTextChangedListener: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {}
        override fun onTextChanged(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {
            try {
                // The text is read as a percentage, so "150" becomes 1.5f. Empty or non-numeric
                // text makes toInt throw. That is logged, and mediaSpeed and the tint stay
                // unchanged.
                playerController.mediaSpeed = (popupBinding.sequenceSpeedEditText.text?.toString()?.toInt() ?: 100).toFloat() / 100
                MedolyUtils.setViewParamColor(popupBinding.sequenceSpeedEditText, false)
            } catch (ex: Exception) {
                logE(ex)
            }
        }
    }

    /** Speed button click listener. */
    private val sequencePopupSpeedSetButtonClickListener: View.OnClickListener = View.OnClickListener {
        // Unparsable text counts as 10. Each press steps by 10 and is clamped to 10..400, so 395
        // goes up to 400 and 15 goes down to 10.
        val value = popupBinding.sequenceSpeedEditText.text.toString().toIntOrNull() ?: 10
        val newValue = if (it.id == R.id.sequenceSpeedUpButton) {
            value + 10
        } else if (it.id == R.id.sequenceSpeedDownButton) {
            value - 10
        } else {
            return@OnClickListener
        }
        // setText triggers the speed watcher, and that is what actually updates mediaSpeed.
        popupBinding.sequenceSpeedEditText.setText((if (newValue < 10) 10 else if (newValue > 400 ) 400 else newValue).toString())
    }

    /** Loop count text change listener. */
    private val sequencePopupLoopCountEditTextChangedListener: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {}
        override fun onTextChanged(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {
            // Empty or non-numeric text counts as 0, and negatives are raised to 0. Unlike speed,
            // there is no upper limit and nothing is thrown.
            val value = popupBinding.sequenceLoopCountEditText.text.toString().toIntOrNull() ?: 0
            playerController.loopLimit = if (value < 0) 0 else value
            MedolyUtils.setViewParamColor(popupBinding.sequenceLoopCountEditText, false)
        }
    }

    /** Loop count button click listener. */
    private val sequencePopupLoopCountSetButtonClickListener: View.OnClickListener = View.OnClickListener {
        // Steps by 1 with a floor of 0. setText then sends the result to loopLimit through the
        // watcher.
        val value = popupBinding.sequenceLoopCountEditText.text.toString().toIntOrNull() ?: 0
        val newValue = if (it.id == R.id.sequenceLoopCountUpButton) {
            value + 1
        } else if (it.id == R.id.sequenceLoopCountDownButton) {
            value - 1
        } else {
            return@OnClickListener
        }
        popupBinding.sequenceLoopCountEditText.setText((if (newValue < 0) 0 else newValue).toString())
    }

    /**
     * Supplies the preset speed strings to the speed field's drop-down through a replaced filter.
     */
    private class SpeedCandidateArrayAdapter(context: Context, textViewResourceId: Int, objects: Array<out String>) : ArrayAdapter<String>(context, textViewResourceId, objects) {
        override fun getFilter(): Filter {
            return ArrayFilter()
        }
        private inner class ArrayFilter : Filter() {
            /**
             * The results are returned with nothing set, so their count stays 0. Typed text never
             * narrows the preset list.
             */
            override fun performFiltering(prefix: CharSequence?): FilterResults {
                val results = FilterResults()
                return results
            }
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // Because the count is always 0, this always takes the invalidated branch.
                if (results.count > 0) {
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }
}
