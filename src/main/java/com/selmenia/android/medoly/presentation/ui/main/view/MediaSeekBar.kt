/*
 * Provides a playback seek bar with elapsed and total time labels, A-B loop markers and
 * fast-forward/rewind buttons, driving the player through the injected PlayerController and
 * reading playback state from MainViewModel. bindLayout must run before any other method, since
 * every method uses the lateinit binding. A drag on the bar becomes a progress value, and the
 * doMediaSeek flag lets the change listener turn it into a seek. The buttons start and stop fast
 * movement, and dragging vertically past them changes its rate. Both touch paths share
 * isMediaControlling and report the start and end of each gesture to seekChangeListener.
 */
package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.selmenia.android.medoly.R
import com.selmenia.android.medoly.common.util.MedolyUtils
import com.selmenia.android.medoly.common.value.PlaybackParamCheck
import com.selmenia.android.medoly.data.AppPreferences
import com.selmenia.android.medoly.databinding.LayoutMainControlSeekBinding
import com.selmenia.android.medoly.presentation.player.PlayerController
import com.selmenia.android.medoly.presentation.ui.main.MainViewModel
import java.util.EventListener
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * 演奏操作用のシークバー
 */
class MediaSeekBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), KoinComponent {

    /** 演奏制御部分  */
    private val playerController: PlayerController by inject()

    /** ViewModel  */
    private val viewModel: MainViewModel by inject()

    /** 設定  */
    private val prefs: AppPreferences by inject()

    /** レイアウトデータバインド  */
    private lateinit var binding: LayoutMainControlSeekBinding

    /** メディアシークバーをタッチしている状態か  */
    var isMediaControlling = false
        /**
         * Set true on touch down and false on up or cancel, when a drag reaches the end while
         * playing, or through resetMediaControlling.
         */
        private set

    /** メディアシーク可否  */
    private var doMediaSeek = false

    /** シークリスナー  */
    var seekChangeListener: SeekChangeListener? = null

    /** メディアシークバーのリスナ
     * ユーザによるSeekバーの操作をハンドリングする
     */
    private val mediaSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // setPosition also changes progress but leaves doMediaSeek false, so playback
                // updates never seek back into the player.
                if (fromUser || doMediaSeek) { // ユーザによるシーク
                    playerController.seekTo(progress.toLong())
                }
                // Cleared on every change so one flagged update seeks only once.
                doMediaSeek = false
            }

            // The bar's touch listener always consumes events, so these thumb-tracking callbacks
            // are left empty.
            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }

    /** 前回の秒数  */
    private var progressSecond: Int = 0

    /**
     * Each gesture calls this with true when it starts and false when it ends, with one of the
     * companion constants as seekType.
     */
    interface SeekChangeListener : EventListener {
        /**
         * 早送り変更
         * @param seekType SEEK_BAR, SEEK_FORARD, SEEK_BACK
         * @param seekOn 状態
         */
        fun onSeekChange(seekType: Int, seekOn: Boolean)
    }

    /**
     * メディアシークバーのタッチリスナ
     * Seekバーのつまみ以外でのタッチ操作をハンドリングする
     */
    private val mediaSeekBarTouchListener =
        object : View.OnTouchListener {
            // Density truncated to an int, then doubled: density 2.75 gives 2 * 2 = 4 px, and a
            // density below 1 gives 0.
            private val touchThreshold: Int by lazy { context.resources.displayMetrics.density.toInt() * 2 }
            private var startX: Float = 0f
            private var startY: Float = 0f
            private var prevX: Float = 0f
            private var prevY: Float = 0f
            private var viewHeight: Int = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    viewHeight = height
                    startX = event.x
                    startY = event.y
                    // Starts the previous point off the view, so the first move after a down
                    // almost always passes the threshold check.
                    prevX = -touchThreshold.toFloat()
                    prevY = -touchThreshold.toFloat()

                    isMediaControlling = true
                    seekChangeListener?.onSeekChange(SEEK_BAR, true)
                    binding.mediaSeekRateTextView.visibility = View.VISIBLE
                } else if (isMediaControlling
                    && (Math.abs(event.x - prevX) > touchThreshold || Math.abs(event.y - prevY) > touchThreshold)) {
                    // Above the view the rate falls below 1, and below it the rate rises above 1.
                    // With viewHeight 100, y = -50 gives 100 / (100 + 80) = 0.556, and y = 150
                    // gives (100 + 50 * 1.6) / 100 = 1.8.
                    val rate = if (event.y < 0) {
                        viewHeight / (viewHeight + -event.y * RATE_COLLECT)
                    } else if (event.y - viewHeight > 0) {
                        (viewHeight + (event.y - viewHeight) * RATE_COLLECT) / viewHeight
                    } else {
                        1f
                    }
                    // Scales the horizontal distance from the touch-down point. With startX 200, x
                    // 300 and rate 0.556 this gives cx = 255.6, so moving above the bar seeks more
                    // finely.
                    val cx = startX + (event.x - startX) * rate
                    // Maps the pixel position to progress: max 180000, width 900 and cx 255.6 give
                    // 51120.
                    val position = (binding.mediaSeekBar.max * cx / binding.mediaSeekBar.width).toInt()
                    // Reaching the end while playing stops the drag, so later moves are ignored
                    // until the next down. Up or cancel still send the end notification.
                    if (position >= binding.mediaSeekBar.max && viewModel.isPlaying) {
                        // 終端指定の場合で最後まで行ったら終了
                        isMediaControlling = false
                    }
                    // The flag makes the change listener seek. It is cleared again afterwards
                    // because no callback fires if the progress value is unchanged.
                    doMediaSeek = true
                    binding.mediaSeekBar.progress = position
                    doMediaSeek = false
                    binding.mediaSeekRateTextView.text = context.getString(R.string.label_seek_rate, String.format("%.2f", rate))

                    // Updated only after a move is applied, so the threshold is measured from the
                    // last point that changed the bar.
                    prevX = event.x
                    prevY = event.y
                }

                // Checked separately from the branch above, so an up event that moved past the
                // threshold applies its final position before the gesture ends.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isMediaControlling = false
                    seekChangeListener?.onSeekChange(SEEK_BAR, false)
                    binding.mediaSeekRateTextView.visibility = View.INVISIBLE
                }
                // Consuming every event keeps the SeekBar's own touch handling from running.
                return true
            }
        }

    /**
     * 早送りボタンのリスナ
     */
    private val mediaFastMoveButtonTouchListener =
        object : View.OnTouchListener {
            private var startX: Float = 0.toFloat()
            private var startY: Float = 0.toFloat()
            private var viewHeight = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Both buttons share this listener and its fields, and the pressed button is told
                // apart by its view id.
                val type = when (v.id) {
                    R.id.mediaForwardButton -> SEEK_FORARD
                    R.id.mediaRewindButton  -> SEEK_BACK
                    else -> -1
                }
                // Reset on each event, so down and up show a rate of 1.00.
                var rate = 1f

                if (event.action == MotionEvent.ACTION_DOWN) {
                    isMediaControlling = true
                    viewHeight = height
                    startX = event.x
                    startY = event.y

                    if (type == SEEK_FORARD) {
                        // 早送り
                        seekChangeListener?.onSeekChange(SEEK_FORARD, true)
                        playerController.fastForward(true)
                    } else if (type == SEEK_BACK) {
                        // 巻き戻し
                        seekChangeListener?.onSeekChange(SEEK_BACK, true)
                        playerController.rewind(true)
                    }

                    binding.mediaSeekRateTextView.visibility = View.VISIBLE
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    isMediaControlling = false

                    if (type == SEEK_FORARD) {
                        // 早送り終了
                        seekChangeListener?.onSeekChange(SEEK_FORARD, false)
                        playerController.fastForward(false)
                    } else if (type == SEEK_BACK) {
                        // 巻き戻し終了
                        seekChangeListener?.onSeekChange(SEEK_BACK, false)
                        playerController.rewind(false)
                    }

                    binding.mediaSeekRateTextView.visibility = View.INVISIBLE
                } else if  (event.action == MotionEvent.ACTION_MOVE && isMediaControlling) {
                    if (event.y < 0) {
                        rate = viewHeight / (viewHeight + -event.y * RATE_COLLECT)
                    } else if (event.y - viewHeight > 0) {
                        rate = (viewHeight + (event.y - viewHeight) * RATE_COLLECT) / viewHeight
                    }
                    // Inside the vertical bounds the rate stays 1, so moving back into the button
                    // restores normal speed.
                    playerController.setFastMoveRate(rate)
                }

                binding.mediaSeekRateTextView.text = context.getString(R.string.label_seek_rate, String.format("%.2f", rate))

                // Returning false lets the button's own touch handling run as well.
                return false
            }

        }

    ///////////////////////////////////////////////////////////
    // Life Cycle

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isInEditMode) {
            return
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }
    }

    ///////////////////////////////////////////////////////////
    // UI

    /**
     * UIを初期化する
     */
    fun bindLayout() {
        // Must be called once after inflation. The non-null assertion throws if the view has no
        // binding.
        binding = DataBindingUtil.bind(this)!!

        binding.mediaSeekBar.setOnTouchListener(mediaSeekBarTouchListener)
        binding.mediaSeekBar.setOnSeekBarChangeListener(mediaSeekBarChangeListener)
        // Starts as GONE, and the listeners later switch it between VISIBLE and INVISIBLE.
        binding.mediaSeekRateTextView.visibility = View.GONE

        // The markers depend on the bar's measured width, so they are repositioned after every
        // layout pass.
        binding.mediaSeekBar.viewTreeObserver.addOnGlobalLayoutListener { updateLoopPosition() }

        binding.mediaForwardButton.setOnTouchListener(mediaFastMoveButtonTouchListener)
        binding.mediaRewindButton.setOnTouchListener(mediaFastMoveButtonTouchListener)

        // The preference is read only here.
        if (prefs.isMainHideForwardRewind) {
            binding.mediaForwardButton.visibility = View.GONE
            binding.mediaRewindButton.visibility = View.GONE
        } else {
            binding.mediaForwardButton.visibility = View.VISIBLE
            binding.mediaRewindButton.visibility = View.VISIBLE
        }
    }

    /**
     * ループ位置を更新する
     */
    fun updateLoopPosition() {

        if (! viewModel.enableABLoop) {
            binding.mediaSeekLoopPositionAImageView.visibility = View.GONE
            binding.mediaSeekLoopPositionBImageView.visibility = View.GONE
            return
        }

        // 表示
        binding.mediaSeekLoopPositionAImageView.visibility = View.VISIBLE
        binding.mediaSeekLoopPositionBImageView.visibility = View.VISIBLE

        // 最大長
        val uncheckW = binding.mediaSeekBar.measuredWidth - binding.mediaSeekBar.paddingLeft - binding.mediaSeekBar.paddingRight
        // Before measurement the width is 0, so the markers become visible but keep their previous
        // margins.
        if (uncheckW <= 0) {
            return
        }

        // 開始位置
        run {
            // Centers marker A over the loop start, using a Long product to avoid Int overflow.
            // Track 800, start 30000 and duration 120000 give 200, minus half of a 20 px image
            // gives 190, and paddingLeft is then added.
            val uncheckX = (uncheckW.toLong() * viewModel.loopStartMillis / viewModel.duration).toInt() - binding.mediaSeekLoopPositionAImageView.width / 2
            val checkX = binding.mediaSeekBar.paddingLeft + uncheckX
            val params = binding.mediaSeekLoopPositionAImageView.layoutParams as FrameLayout.LayoutParams
            // Assigning layoutParams requests a new layout, which fires the global layout listener
            // and calls this method again. Skipping unchanged margins stops that loop.
            if (checkX != params.leftMargin) { // 位置が変化した時のみ設定
                params.leftMargin = checkX
                binding.mediaSeekLoopPositionAImageView.layoutParams = params
            }
        }

        // 終了位置
        run {
            // Marker B is placed by its right margin, measured from the track's right end. With
            // end 90000 the position is 600, so 800 - 600 - 10 = 190, plus paddingRight.
            val uncheckX = uncheckW - (uncheckW.toLong() * viewModel.loopEndMillis / viewModel.duration).toInt() - binding.mediaSeekLoopPositionBImageView.width / 2
            val checkX = binding.mediaSeekBar.paddingRight + uncheckX
            val params = binding.mediaSeekLoopPositionBImageView.layoutParams as FrameLayout.LayoutParams
            if (checkX != params.rightMargin) { // 位置が変化した時のみ設定
                params.rightMargin = checkX
                binding.mediaSeekLoopPositionBImageView.layoutParams = params
            }
        }

        // パラメータ設定ステータス
        MedolyUtils.setViewParamColor(binding.mediaSeekLoopPositionAImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_AB))
        // Both markers take the same color, depending on whether the A-B loop parameter is
        // applied.
        MedolyUtils.setViewParamColor(binding.mediaSeekLoopPositionBImageView, viewModel.isAppliedParam(PlaybackParamCheck.LOOP_AB))
    }


    ///////////////////////////////////////////////////////////
    // Player Controller

    /**
     * 演奏時間の最終値を設定する。
     * @param duration 長さ
     */
    fun setDuration(duration: Int) {
        // progress and the drag mapping use the same units as max.
        binding.mediaSeekBar.max = duration
        binding.endTimeTextView.text = MedolyUtils.getTextFromMilliseconds(duration)
    }


    /**
     * 演奏時間の現在値を更新する。
     * @param position 位置
     */
    fun setPosition(position: Int) {
        binding.mediaSeekBar.progress = position
        // The label is redrawn only when the whole second changes, or when the text is null or
        // empty. Positions 1500 and 1900 both give second 1, so only the first one updates the
        // label.
        val second = position / 1000
        if (progressSecond != second || binding.playTimeTextView.text?.isEmpty() != false) {
            binding.playTimeTextView.text = MedolyUtils.getTextFromMilliseconds(position)
            progressSecond = second
        }
    }

    /**
     * MediaController のタッチ状態をリセットする
     * タッチ制御を強制中止する
     */
    fun resetMediaControlling() { isMediaControlling = false }

    /**
     * The first three values are the seekType codes passed to onSeekChange. RATE_COLLECT scales
     * the distance a finger moves outside the view into a rate change.
     */
    companion object {
        /** SeekBar操作  */
        const val SEEK_BAR = 0

        /** 早送り操作  */
        const val SEEK_FORARD = 1

        /** 巻き戻し操作  */
        const val SEEK_BACK = 2

        /** シークの変化量補正値  */
        const val RATE_COLLECT = 1.6f
    }

}
