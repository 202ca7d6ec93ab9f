/*
 * Shows and edits the A-B loop start and end positions of the player as a custom LinearLayout.
 * Views are bound when the bar is attached. The set buttons write the playback position, or on
 * long press the controller's initial value, straight to the controller. The time buttons open a
 * popup where the value is typed or stepped, and the TextWatcher mirrors each edit onto the bar
 * button. Closing the popup writes the value back. Each listener first checks canLoopSet, and the
 * popup's tags carry which end is being edited and the value it opened with.
 */
package com.selmenia.android.medoly.presentation.ui.main

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.logE
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.databinding.LayoutMainControlLoopBinding
import com.selmenia.android.medoly.databinding.PopupLoopBinding
import com.selmenia.android.medoly.presentation.player.PlayerController

import kotlin.math.min

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * ループ操作コントロールバー.
 */
class MediaLoopBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {

    /** プレイヤーコントローラ */
    private val playerController by inject<PlayerController>()

    /**
     * lateinit and assigned only in bindLayout, so any access before bindLayout has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutMainControlLoopBinding

    /**
     * Popup content. Its root tag holds a Boolean for the edited end (true means start/A), and the
     * edit text's tag holds the position shown when the popup opened.
     */
    private lateinit var popupBinding: PopupLoopBinding

    /**
     * Created in bindLayout, so closePopup called before that throws.
     */
    private lateinit var loopPopupWindow: PopupWindow

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) {
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout editor preview no binding or injection-backed work is done.
        if (isInEditMode) {
            return
        }
        // Runs on every attach, so re-attaching rebuilds the binding, the listeners and the popup
        // window.
        bindLayout()
    }

    /**
     * レイアウトを作成する.
     */
    fun bindLayout() {
        // Loop bar
        this.binding = DataBindingUtil.bind(this)!!
        // The A and B set buttons share one listener that tells them apart by view id.
        binding.mediaLoopPositionASetImageButton.setOnClickListener(loopPositionSetButtonClickListener)
        binding.mediaLoopPositionBSetImageButton.setOnClickListener(loopPositionSetButtonClickListener)
        binding.mediaLoopPositionASetImageButton.setOnLongClickListener (loopPositionSetButtonLongClickListener)
        binding.mediaLoopPositionBSetImageButton.setOnLongClickListener (loopPositionSetButtonLongClickListener)
        binding.mediaLoopPositionAButton.setOnClickListener(loopPositionTimeButtonClickListener)
        binding.mediaLoopPositionBButton.setOnClickListener(loopPositionTimeButtonClickListener)


        // Popup
        this.popupBinding = PopupLoopBinding.inflate(LayoutInflater.from(context))
        // Measured with unspecified specs so the measured sizes exist for the height below and for
        // placing the popup when it opens.
        popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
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

        // Popup Window
        loopPopupWindow = PopupWindow(this).apply {
            width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            contentView = popupBinding.root
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
            // A touch outside the popup, or back while it has focus, dismisses it, which runs
            // loopPopupDismissListener and commits the value.
            isOutsideTouchable = true
            isFocusable = true
            setOnDismissListener(loopPopupDismissListener)
            // Overrides the WRAP_CONTENT height set above: measured root height minus the
            // balloon's measured height, e.g. 300 px and 40 px gives 260.
            height = popupBinding.root.measuredHeight - popupBinding.popupMenuBalloon.measuredHeight
        }
    }

    /**
     * ループ変更が可能かどうか.
     */
    private fun canLoopSet(): Boolean {
        // All three must hold: property data is loaded, the duration is positive (the clamp and
        // range check below rely on it), and the loop mode is AB.
        return playerController.currentPropertyData != null &&
                playerController.duration > 0 &&
                playerController.stateData.sequenceLoop == SequenceLoop.LOOP_AB
    }

    /**
     * ループ位置の設定ボタンリスナ
     */
    private val loopPositionSetButtonClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (!canLoopSet()) {
                return
            }

            // Any view other than the A set button is treated as B.
            val isLoopStart = (v.id == R.id.mediaLoopPositionASetImageButton)
            setLoopPosition(isLoopStart, playerController.position)
        }
    }

    /**
     * ループ位置の設定ボタンロングクリックリスナ
     */
    private val loopPositionSetButtonLongClickListener: View.OnLongClickListener = object : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if (!canLoopSet()) {
                return false
            }

            val isLoopStart = (v.id == R.id.mediaLoopPositionASetImageButton)
            // Long press sets the end to the controller's initial value instead of the playback
            // position.
            val loopPosition = if (isLoopStart) playerController.loopStartMillisInit else playerController.loopEndMillisInit
            setLoopPosition(isLoopStart, loopPosition)
            // Returning true consumes the long press, so the click listener does not also fire.
            return true
        }
    }

    /**
     * ループ位置の時刻ボタンクリックリスナ
     */
    private val loopPositionTimeButtonClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (!canLoopSet()) {
                return
            }

            // Init
            popupBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // Set values
            val isLoopStart = (v.id == R.id.mediaLoopPositionAButton)
            // The tags must be set before updateLoopPositionEditText, because it and the
            // TextWatcher read them to know which end is edited.
            popupBinding.root.tag = isLoopStart
            val position = if (isLoopStart) playerController.loopStartMillis else playerController.loopEndMillis
            // Keeps the opening value so the TextWatcher can colour the text once it differs.
            popupBinding.popupLoopPositionEditText.tag = position
            // setText fires the TextWatcher while the popup is not yet showing, so the text gets
            // the primary colour. updateLoopPosition then resets both bar buttons.
            updateLoopPositionEditText(position)

            // Begin position
            val dw = resources.getDimensionPixelSize(R.dimen.popup_balloon_height)
            // The left padding moves the balloon pointer under the button. For start it is (button
            // width - dw) / 2, e.g. (120 - 40) / 2 = 40 px.
            if (isLoopStart) {
                popupBinding.popupMenuBalloon.setPadding(
                        (v.measuredWidth - dw) / 2, 0, 0, 0)
            } else {
                // For end it is the popup width minus (button width + dw) / 2, e.g. 400 - (120 +
                // 40) / 2 = 320 px.
                popupBinding.popupMenuBalloon.setPadding(
                        (popupBinding.root.measuredWidth - (v.measuredWidth + dw) / 2), 0, 0, 0)
            }

            // showAsDropDown places the popup below the anchor, so this negative offset lifts it
            // above the button, overlapping by dw. For example, 300 + 100 - 40 gives -360.
            val yoff = -(popupBinding.root.measuredHeight + v.measuredHeight - dw)
            // Show
            if (isLoopStart) {
                loopPopupWindow.showAsDropDown(v, 0, yoff)
            } else {
                // The end popup is shifted left so its right edge lines up with the button's right
                // edge.
                loopPopupWindow.showAsDropDown(v, -popupBinding.root.measuredWidth + v.measuredWidth, yoff)
            }
            loopPopupWindow.animationStyle = R.style.AnimationSlideBottomInOut
        }
    }


    /**
     * ループ変更ボタンクリックリスナ.
     */
    private val loopPositionChangeButtonClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (!canLoopSet()) {
                return
            }

            // Change value
            val changeValue: Int = when (v.id) {
                // Steps are in milliseconds: ±1000 for the large buttons and ±10 for the small
                // ones. Any other id gives 0.
                R.id.popupLoopBackLargeButton -> -1000
                R.id.popupLoopBackSmallButton -> -10
                R.id.popupLoopForwardSmallButton -> 10
                R.id.popupLoopForwardLargeButton -> 1000
                else -> 0
            }

            // Empty or non-numeric text counts as 0.
            val position = popupBinding.popupLoopPositionEditText.text.toString().toLongOrNull() ?: 0L
            // Clamped to 0..duration. For example, 500 - 1000 gives 0, and with a duration of
            // 60000, 59995 + 10 gives 60000.
            val loopPosition = (position + changeValue).let {
                if (it < 0) {
                    0L
                } else {
                    min(it, playerController.duration)
                }
            }

            // setText fires the TextWatcher, which refreshes the bar. The controller is only
            // updated when the popup is dismissed.
            popupBinding.popupLoopPositionEditText.setText(loopPosition.toString())
        }
    }

    /**
     * ループ位置クリアリスナ
     */
    private val loopPositionEditTextLongClickListener: View.OnLongClickListener = object : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if (!canLoopSet()) {
                return false
            }

            // Reset to the current loop position
            updateLoopPositionEditText(-1L)

            return true
        }
    }

    /**
     * ループ位置時間変更リスナ
     */
    private val loopPositionEditTextChangedListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!canLoopSet()) {
                return
            }

            // Update data
            val isLoopStart = popupBinding.root.tag as? Boolean ?: true
            // Non-numeric text becomes -1 and is still formatted onto the bar button.
            val position = s.toString().toLongOrNull() ?: -1L
            // The position was stored as a boxed Long, so this cast recovers it. It defaults to 0
            // if the tag is absent.
            val currentPosition = popupBinding.popupLoopPositionEditText.tag as? Long ?: 0L
            val loopButton = if (isLoopStart) binding.mediaLoopPositionAButton else binding.mediaLoopPositionBButton
            loopButton.text = MedolyUtils.getTextFromMilliseconds(position, true)

            // Update text color
            if (loopPopupWindow.isShowing && currentPosition != position) {
                popupBinding.popupLoopPositionEditText.setTextColor(ContextCompat.getColor(context, R.color.changed_loop_position))
                loopButton.setTextColor(ContextCompat.getColor(context, R.color.changed_loop_position))
            } else {
                popupBinding.popupLoopPositionEditText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                MedolyUtils.setViewParamColor(loopButton, playerController.isAppliedParam(PlaybackParamCheck.LOOP_AB))
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * ループ位置選択ダイアログ閉じるリスナ.
     */
    private val loopPopupDismissListener: PopupWindow.OnDismissListener = object : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            if (!canLoopSet()) {
                return
            }

            // Set values
            var isLoopStart = true
            var position = -1L
            try {
                // If the tag is absent or not a Boolean, the failure is logged and start is
                // assumed.
                isLoopStart = popupBinding.root.tag as Boolean
            } catch (e: ClassCastException) {
                logE(e)
            } catch (e: NullPointerException) {
                logE(e)
            }
            try {
                // If the text is not a number, the failure is logged and position stays -1, which
                // is passed on unchanged.
                position = popupBinding.popupLoopPositionEditText.text.toString().toLong()
            } catch (e: NumberFormatException) {
                logE(e)
            } catch (e: NullPointerException) {
                logE(e)
            }
            // Dismissal is the only path that writes a popup edit to the controller.
            setLoopPosition(isLoopStart, position)
        }
    }

    /**
     * ループ位置を設定する.
     *
     * @param isLoopStart ループの開始か否か
     * @param position ループ位置
     */
    private fun setLoopPosition(isLoopStart: Boolean, position: Long) {
        if (!canLoopSet()) {
            return
        }

        // Only the chosen end is written. The bar text is not refreshed here.
        if (isLoopStart) {
            playerController.loopStartMillis = position
        } else {
            playerController.loopEndMillis = position
        }
    }

    /**
     * ループ位置の表示を更新する.
     *
     * @param mediaPosition 再生位置(入力値なしの場合は負数)
     */
    private fun updateLoopPositionEditText(mediaPosition: Long) {
        if (!canLoopSet()) {
            return
        }

        var position = mediaPosition
        var isLoopStart = true
        try {
            isLoopStart = (popupBinding.root.tag as Boolean)
        } catch (e: Exception) {
            logE(e)
        }

        // Negative values, or values at or beyond the duration, fall back to the stored end. For
        // example, with a duration of 60000, an input of 60000 shows the stored value instead.
        if (position < 0 || position >= playerController.duration) {
            position = if (isLoopStart) playerController.loopStartMillis else playerController.loopEndMillis
        }

        popupBinding.popupLoopPositionEditText.setText(position.toString())
        // Restores both bar buttons from the controller, undoing colours the TextWatcher applied.
        updateLoopPosition()
    }


    /**
     * ループ位置を更新する.
     */
    fun updateLoopPosition() {
        if (!canLoopSet()) {
            return
        }

        // Both buttons first get the primary colour. setViewParamColor then recolours them by
        // whether LOOP_AB is applied.
        binding.mediaLoopPositionAButton.text = MedolyUtils.getTextFromMilliseconds(playerController.loopStartMillis, true)
        binding.mediaLoopPositionAButton.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        binding.mediaLoopPositionBButton.text = MedolyUtils.getTextFromMilliseconds(playerController.loopEndMillis, true)
        binding.mediaLoopPositionBButton.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        MedolyUtils.setViewParamColor(binding.mediaLoopPositionAButton, playerController.isAppliedParam(PlaybackParamCheck.LOOP_AB))
        MedolyUtils.setViewParamColor(binding.mediaLoopPositionBButton, playerController.isAppliedParam(PlaybackParamCheck.LOOP_AB))
    }

    /**
     * ポップアップを閉じる.
     *
     * @return 閉じた場合True
     */
    fun closePopup(): Boolean {
        if (loopPopupWindow.isShowing) {
            // Dismissing runs the dismiss listener, so closing the popup this way also commits the
            // edited value.
            loopPopupWindow.dismiss()
            return true
        }
        return false
    }

}
