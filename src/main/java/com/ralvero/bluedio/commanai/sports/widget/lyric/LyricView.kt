/*
 * Draws a timed LRC lyric centred on the line being sung. setLyric clears the state, reads the
 * file and parses it into lines sorted by time. updateIndex is called with the player position,
 * moves the highlight and returns how long until the next line, which the caller can use to time
 * its next update. onDraw lays the lines out one row apart around the centre, or shows the title
 * and a "no lyric" text when nothing was parsed.
 */
package com.ralvero.bluedio.commanai.sports.widget.lyric

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.ralvero.bluedio.commanai.R
import java.io.File
import java.io.IOException

/**
 * Shows an LRC lyric with the line being sung centred and highlighted. setLyric loads the file;
 * updateIndex moves the highlight to the playing position.
 */
class LyricView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * A line with a stamp repeated at several times becomes one Line per time.
     */
    private class Line(val timeMs: Long, val text: String)

    private val mLines = ArrayList<Line>()
    /**
     * -1 means the position is before the first line, so nothing is highlighted.
     */
    private var mCurrentIndex = -1
    private var mTitle = ""

    private val mNormalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF757575.toInt()
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
    }
    private val mCurrentPaint = Paint(mNormalPaint).apply {
        color = 0xFFFF6F00.toInt()
        isFakeBoldText = true
    }
    /**
     * Each row is 1.8 times the text size high.
     */
    private val mLineHeight: Float
        get() = mNormalPaint.textSize * 1.8f

    init {
        // Asks for room for five rows.
        minimumHeight = (mLineHeight * 5).toInt()
    }

    /**
     * Loads the lyric at path; a missing or unreadable file leaves the view showing the title.
     */
    fun setLyric(path: String, title: String) {
        mTitle = title
        // Cleared before reading, so a failed load never shows the previous song's lyric.
        mLines.clear()
        mCurrentIndex = -1
        val file = File(path)
        if (file.isFile) {
            try {
                parse(file.readText(Charsets.UTF_8))
            } catch (e: IOException) {
                // Discards any lines parsed before the read failed.
                mLines.clear()
            }
        }
        invalidate()
    }

    /**
     * Highlights the line playing at positionMs and returns the milliseconds until the next line
     * starts, or 0 when there is no later line.
     */
    fun updateIndex(positionMs: Int): Long {
        // Lines are sorted by time, so this is the line playing now: with lines at 0, 5000 and
        // 9000 ms, position 6000 gives index 1.
        val index = mLines.indexOfLast { it.timeMs <= positionMs }
        if (index != mCurrentIndex) {
            mCurrentIndex = index
            invalidate()
        }
        val next = index + 1
        // Continuing the example, the next line is at 9000, so 3000 is returned; before the first
        // line, index -1 makes the first line the next one.
        return if (next < mLines.size) mLines[next].timeMs - positionMs else 0L
    }

    /**
     * Each line carries one or more [mm:ss.xx] stamps before its text; tag lines such as [ti:..]
     * are skipped.
     */
    private fun parse(text: String) {
        for (raw in text.lines()) {
            // Example: "[00:12.50][01:02]Hello" gives stamps 12500 and 62000, both with the text
            // "Hello".
            var rest = raw.trim()
            val times = ArrayList<Long>()
            while (true) {
                val match = TIME_STAMP.find(rest) ?: break
                // Only stamps at the start of what remains count, so bracketed times inside the
                // text are kept as text.
                if (match.range.first != 0) break
                val minutes = match.groupValues[1].toLong()
                val seconds = match.groupValues[2].toDouble()
                times.add(minutes * 60000 + (seconds * 1000).toLong())
                rest = rest.substring(match.range.last + 1)
            }
            // A line with no stamp, such as a [ti:..] tag, gives no times and so adds nothing.
            for (time in times) mLines.add(Line(time, rest.trim()))
        }
        // Sorted by time so updateIndex can search by position; lines with equal times keep their
        // file order.
        mLines.sortBy { it.timeMs }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val centerY = height / 2f
        if (mLines.isEmpty()) {
            canvas.drawText(mTitle, centerX, centerY, mCurrentPaint)
            canvas.drawText(context.getString(R.string.lyric_none), centerX, centerY + mLineHeight, mNormalPaint)
            return
        }
        val current = Math.max(mCurrentIndex, 0)
        for (i in mLines.indices) {
            val y = centerY + (i - current) * mLineHeight
            // Skips lines more than one row outside the view.
            if (y < -mLineHeight || y > height + mLineHeight) continue
            canvas.drawText(mLines[i].text, centerX, y, if (i == mCurrentIndex) mCurrentPaint else mNormalPaint)
        }
    }

    companion object {
        /**
         * Minutes are whole digits; seconds may carry a fraction, as in 12 or 12.50.
         */
        private val TIME_STAMP = Regex("""\[(\d+):(\d+(?:\.\d+)?)]""")
    }
}
