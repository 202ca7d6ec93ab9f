package com.selmenia.android.medoly.presentation.ui.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.selmenia.android.medoly.R

/**
 * Text view drawing an outline around its text, so it stays readable over album art and lyrics.
 */
class OutlineTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    /** Outline color (attribute outlineColor, black by default) */
    private val outlineColor: Int

    /** True while onDraw swaps the text color */
    private var drawing = false

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.OutlineTextView)
        outlineColor = a.getColor(R.styleable.OutlineTextView_outlineColor, Color.BLACK)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The text is drawn twice: first stroked in the outline color, then filled in its own
        // colors on top. The color swap must not invalidate the view, or it would redraw forever.
        val textColors = textColors
        drawing = true
        paint.style = Paint.Style.STROKE
        // The outline width scales with the text, e.g. a 40px text size gives a 4px stroke.
        paint.strokeWidth = textSize / 10
        setTextColor(outlineColor)
        super.onDraw(canvas)

        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
        setTextColor(textColors)
        super.onDraw(canvas)
        drawing = false
    }

    override fun invalidate() {
        if (!drawing)
            super.invalidate()
    }
}
