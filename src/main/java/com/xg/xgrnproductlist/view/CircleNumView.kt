package com.xg.xgrnproductlist.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.xg.xgrnproductlist.R

/**
 * A count on a round badge; no badge is drawn while the text is empty.
 */
class CircleNumView(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.resources.getColor(R.color.pl_color_ff4800) }

    override fun onDraw(canvas: Canvas) {
        if (!text.isNullOrEmpty()) {
            // The circle fits the shorter side and is centred. It is drawn before super.onDraw, so
            // the number appears on top of it.
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint)
        }
        super.onDraw(canvas)
    }
}
