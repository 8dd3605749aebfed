/*
 * Handles touches on a TextView's linked text. A press on a clickable span highlights it by
 * selecting its range. A release on a URL span passes its URL to urlHandler, and the span's own
 * click handling is not invoked. A press or release away from any link clears the selection and
 * uses the default LinkMovementMethod behavior.
 */
package com.draratix.android.sdk.utility

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement method that selects touched links and passes clicked URLs to the handler.
 *
 * @param urlHandler link URL handler
 */
internal class UrlLinkMovementMethod(
    private val urlHandler: UrlHandler
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Removing the padding and adding the scroll offset converts touch coordinates into
            // layout space, so the character lookup matches the text actually under the finger.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())

            // The zero-width range returns every clickable span covering the touched character,
            // and only the first one is used.
            val link = buffer.getSpans(offset, offset, ClickableSpan::class.java)

            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0])
                    )
                } else if (action == MotionEvent.ACTION_UP) {
                    // Clickable spans that are not URL spans are consumed on release without any
                    // action.
                    if (link[0] is URLSpan) {
                        val url = (link[0] as URLSpan).url
                        urlHandler.onLinkedClicked(url)
                    }
                }
                return true
            } else {
                Selection.removeSelection(buffer)
                return super.onTouchEvent(widget, buffer, event)
            }
        }
        // Moves, cancels and other actions go straight to the default handling.
        return super.onTouchEvent(widget, buffer, event)
    }
}
