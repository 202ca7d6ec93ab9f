/*
 * A LinearLayout that shows the A and B loop positions and lets the user set, reset or fine-tune
 * them through one shared PopupWindow. bindLayout runs on attach: it wires the bar's buttons and
 * builds the popup, whose root tag records whether A or B is being edited and whose EditText tag
 * holds the value it opened with. Typing or stepping the value updates the bar's matching button
 * live, and the value is written to the view model only when the popup is dismissed. Every
 * listener returns early while viewModel.enableABLoop is false, and the lateinit fields exist only
 * after the first attach.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.databinding.LayoutMainControlLoopBinding
import com.selmenia.android.medoly.databinding.PopupLoopBinding
import com.selmenia.android.medoly.presentation.ui.main.MainViewModel

import org.koin.core.KoinComponent
import kotlin.math.min

/**
 * Loop bar
 */
class MediaLoopBar constructor(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs), KoinComponent {

    /** ViewModel */
    private val viewModel by lazy { getKoin().rootScope.get<MainViewModel>() }
    /** ViewDataBinding */
    private lateinit var binding: LayoutMainControlLoopBinding
    /** Popup binding */
    private lateinit var popupBinding: PopupLoopBinding
    /** Popup class */
    private lateinit var loopPopupWindow: PopupWindow

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) return
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout editor preview nothing is bound, so no binding, popup or view model lookup
        // happens there.
        if (isInEditMode) return

        // This runs on every attach, so a re-attach rebinds the layout and replaces the popup
        // window.
        bindLayout()
    }

    fun bindLayout() {
        // Bind
        val binding = DataBindingUtil.bind<LayoutMainControlLoopBinding>(this)!!
        // Both set buttons share one listener that tells A from B by view id.
        binding.mediaLoopPositionASetImageButton.setOnClickListener(this.loopPositionSetButtonClickListener)
        binding.mediaLoopPositionBSetImageButton.setOnClickListener(this.loopPositionSetButtonClickListener)
        binding.mediaLoopPositionASetImageButton.setOnLongClickListener(this.loopPositionSetButtonLongClickListener)
        binding.mediaLoopPositionBSetImageButton.setOnLongClickListener(this.loopPositionSetButtonLongClickListener)
        binding.mediaLoopPositionAButton.setOnClickListener(this.loopPositionTimeButtonClickListener)
        binding.mediaLoopPositionBButton.setOnClickListener(this.loopPositionTimeButtonClickListener)
        this.binding = binding

        // popup
        val popupBinding = PopupLoopBinding.inflate(LayoutInflater.from(context))
        // The popup is measured unbounded so its measured sizes are ready for the height fix
        // below.
        popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // Edit text
        popupBinding.popupLoopPositionEditText.setOnLongClickListener(loopPositionEditTextLongClickListener)
        popupBinding.popupLoopPositionEditText.addTextChangedListener(loopPositionEditTextChangedListener)
        popupBinding.popupLoopBackLargeButton.setOnClickListener(loopPositionChangeButtonClickListener)
        popupBinding.popupLoopBackSmallButton.setOnClickListener(loopPositionChangeButtonClickListener)
        popupBinding.popupLoopForwardSmallButton.setOnClickListener(loopPositionChangeButtonClickListener)
        popupBinding.popupLoopForwardLargeButton.setOnClickListener(loopPositionChangeButtonClickListener)
        MedolyUtils.setPressRepeat(popupBinding.popupLoopBackLargeButton)
        MedolyUtils.setPressRepeat(popupBinding.popupLoopBackSmallButton)
        MedolyUtils.setPressRepeat(popupBinding.popupLoopForwardSmallButton)
        MedolyUtils.setPressRepeat(popupBinding.popupLoopForwardLargeButton)
        this.popupBinding = popupBinding

        // Init popup window
        val loopPopupWindow = PopupWindow(this@MediaLoopBar)
        loopPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        loopPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        loopPopupWindow.contentView = popupBinding.root
        loopPopupWindow.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
        // Touching outside dismisses the popup, and focusability lets the EditText take keyboard
        // input; either way of dismissing commits the value through loopPopupDismissListener.
        loopPopupWindow.isOutsideTouchable = true
        loopPopupWindow.isFocusable = true
        loopPopupWindow.setOnDismissListener(loopPopupDismissListener)
        // fix popup size
        loopPopupWindow.height = popupBinding.root.measuredHeight - popupBinding.popupMenuBalloon.measuredHeight
        this.loopPopupWindow = loopPopupWindow
    }

    /** Bind loop position */
    private fun updateLoopPositionEditText(position: Long) {
        if (!viewModel.enableABLoop) return

        // The tag is a Boolean only after a time button opened the popup; if the cast fails, the
        // error is logged and A is assumed.
        val isLoopA = try { popupBinding.root.tag as Boolean } catch (e: Exception) { logE(e); true }

        // Values outside 0 until duration fall back to the stored A or B position: with a duration
        // of 60000, both -1 and 60000 restore the stored value.
        val loopPosition = if (position < 0L || position >= viewModel.duration) {
            if (isLoopA) viewModel.loopStartMillis else viewModel.loopEndMillis
        }
        else {
            position
        }
        // setText fires loopPositionEditTextChangedListener, which updates the bar button's text
        // and color from the new text.
        popupBinding.popupLoopPositionEditText.setText(loopPosition.toString())
        // This then rewrites both bar buttons from the view model's stored start and end.
        updateLoopPosition()
    }

    /** Update loop position */
    fun updateLoopPosition() {
        if (!viewModel.enableABLoop) return

        binding.mediaLoopPositionAButton.text = MedolyUtils.getTextFromMilliseconds(viewModel.loopStartMillis, true)
        binding.mediaLoopPositionAButton.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        binding.mediaLoopPositionBButton.text = MedolyUtils.getTextFromMilliseconds(viewModel.loopEndMillis, true)
        binding.mediaLoopPositionBButton.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        // Both buttons are colored by whether the LOOP_AB parameter counts as applied.
        MedolyUtils.setViewParamColor(binding.mediaLoopPositionAButton, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_AB))
        MedolyUtils.setViewParamColor(binding.mediaLoopPositionBButton, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_AB))
    }

    /** Close popup */
    fun closePopup(): Boolean {
        // Returns true only when a showing popup was dismissed, which also commits the edited
        // value.
        return if (loopPopupWindow.isShowing) {
            loopPopupWindow.dismiss()
            true
        } else false
    }

    /** Loop position set click listener */
    private val loopPositionSetButtonClickListener = OnClickListener { view ->
        if (!viewModel.enableABLoop) return@OnClickListener

        val isLoopA = view.id == R.id.mediaLoopPositionASetImageButton
        // A press on the A set button sets A; a press on any other view sets B.
        viewModel.setLoopPosition(isLoopA)
    }

    /** Loop position set long click listener */
    private val loopPositionSetButtonLongClickListener = OnLongClickListener { view ->
        if (!viewModel.enableABLoop) return@OnLongClickListener false

        val isLoopA = view.id == R.id.mediaLoopPositionASetImageButton
        // Returning true consumes the long press, so the normal click listener does not also fire.
        viewModel.resetLoopPosition(isLoopA)
        true
    }

    /** Loop text button click listener */
    private val loopPositionTimeButtonClickListener = OnClickListener { view ->
        if (!viewModel.enableABLoop) return@OnClickListener

        // Measure popup
        popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val isLoopA = view.id == R.id.mediaLoopPositionAButton
        // Later listeners read this tag to know which point they edit.
        popupBinding.root.tag = isLoopA // Set loop A or B
        val loopPosition = if (isLoopA) viewModel.loopStartMillis else viewModel.loopEndMillis
        // Kept as the baseline for the changed-value color in the text watcher.
        popupBinding.popupLoopPositionEditText.tag = loopPosition // Set current position
        updateLoopPositionEditText(loopPosition)

        // Move balloon
        val balloonHeight = resources.getDimensionPixelSize(R.dimen.popup_balloon_height)
        if (isLoopA) {
            // Left padding places the balloon under the A button: a 200 px button and a 40 px
            // balloon give (200 - 40) / 2 = 80.
            popupBinding.popupMenuBalloon.setPadding((view.measuredWidth - balloonHeight) / 2, 0, 0, 0)
        }
        else {
            // For B the padding is measured from the popup's right side: a 600 px popup, 200 px
            // button and 40 px balloon give 600 - 240 / 2 = 480.
            popupBinding.popupMenuBalloon.setPadding(popupBinding.root.measuredWidth - (view.measuredWidth + balloonHeight) / 2, 0 ,0, 0)
        }

        // Open popup
        val offsetY = -(popupBinding.root.measuredHeight + view.measuredHeight - balloonHeight)
        if (isLoopA) {
            loopPopupWindow.showAsDropDown(view, 0, offsetY)
        }
        else {
            // Shifting left by the popup width minus the button width lines up the popup's right
            // edge with the B button's.
            loopPopupWindow.showAsDropDown(view, -popupBinding.root.measuredWidth + view.measuredWidth, offsetY)
        }
        loopPopupWindow.animationStyle = R.style.AnimationSlideBottomInOut
    }

    /** Loop position change click listener */
    private val loopPositionChangeButtonClickListener = OnClickListener { view ->
        if (!viewModel.enableABLoop) return@OnClickListener

        // An unknown id steps by 0, which just rewrites the current clamped value.
        val addMillis = when (view.id) {
            R.id.popupLoopBackLargeButton -> -1000L
            R.id.popupLoopBackSmallButton -> -10L
            R.id.popupLoopForwardSmallButton -> 10L
            R.id.popupLoopForwardLargeButton -> 1000L
            else -> 0L
        }
        // Empty or non-numeric text counts as 0 before the step is added.
        val setPosition = (popupBinding.popupLoopPositionEditText.text.toString().toLongOrNull() ?: 0L) + addMillis
        // The result is clamped to 0 through duration inclusive: 59500 + 1000 with a duration of
        // 60000 gives 60000.
        val cutPosition = if (setPosition < 0L) 0L else min(setPosition, viewModel.duration)

        // setText fires the text watcher, so the bar button follows each step.
        popupBinding.popupLoopPositionEditText.setText(cutPosition.toString())
    }

    /** Loop position EditText long click listener */
    private val loopPositionEditTextLongClickListener = OnLongClickListener { _ ->
        if (!viewModel.enableABLoop) return@OnLongClickListener false

        // -1 is always out of range, so a long press restores the stored position for the edited
        // point.
        updateLoopPositionEditText(-1L)
        true
    }

    /** Loop position EditText change listener */
    private val loopPositionEditTextChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!viewModel.enableABLoop) return

            // A missing or non-Boolean tag falls back to A without throwing.
            val isLoopA = popupBinding.root.tag as? Boolean ?: true
            // Unparseable text becomes -1, which is passed to the formatter as is.
            val currentPosition = s.toString().toLongOrNull() ?: -1
            val originalPosition = popupBinding.popupLoopPositionEditText.tag as? Long ?: 0
            val positionTextView = if (isLoopA) binding.mediaLoopPositionAButton else binding.mediaLoopPositionBButton
            positionTextView.text = MedolyUtils.getTextFromMilliseconds(currentPosition, true)

            // Dynamic text color
            if (loopPopupWindow.isShowing && originalPosition != currentPosition) {
                popupBinding.popupLoopPositionEditText.setTextColor(ContextCompat.getColor(context, R.color.changed_loop_position))
                positionTextView.setTextColor(ContextCompat.getColor(context, R.color.changed_loop_position))
            }
            else {
                popupBinding.popupLoopPositionEditText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                // Otherwise the bar button goes back to the color for whether LOOP_AB is applied.
                MedolyUtils.setViewParamColor(positionTextView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_AB))
            }
        }
    }

    /** Popup dismiss listener */
    private val loopPopupDismissListener = PopupWindow.OnDismissListener {
        if (!viewModel.enableABLoop) return@OnDismissListener

        val isLoopA = popupBinding.root.tag as? Boolean ?: true
        val currentPosition = popupBinding.popupLoopPositionEditText.text.toString().toLongOrNull() ?: -1
        // The edited value is committed on every dismissal; unparseable text is passed as -1.
        viewModel.setLoopPosition(isLoopA, currentPosition)
    }

}
