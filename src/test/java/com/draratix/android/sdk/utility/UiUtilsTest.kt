/*
 * Checks the UI helpers under Robolectric: the failure toast, reading banner size and placement
 * from XML attributes, opening a URL, sending a custom event to a WebView, and routing a tapped
 * link to a UrlHandler. Dispatchers.Main is swapped for Unconfined around each test and restored
 * afterwards.
 */
package com.draratix.android.sdk.utility

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.draratix.android.R
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.webview.JavascriptEvaluator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class UiUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    // Dispatchers.Main would wait for the looper that runBlocking holds.
    @Before
    fun setMain() = Dispatchers.setMain(Dispatchers.Unconfined)

    @After
    fun resetMain() = Dispatchers.resetMain()

    @Test
    fun failureToastShowsTheString() = runBlocking {
        // The toast text is checked through Robolectric's record of the latest toast.
        DefaultFailureToastHandler().showFailureToast(context)
        assertEquals("Unable to save the image", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bannerAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.draraTixAdSize, "banner")
            .addAttribute(R.attr.draraTixPlacementName, "home_banner")
            .build()
        assertEquals(DraraTixBannerSize.DraraTixAdSizeBanner, getDraraTixAdSize(context, attrs))
        assertEquals("home_banner", getPlacementName(context, attrs))

        val custom = Robolectric.buildAttributeSet().addAttribute(R.attr.draraTixAdSize, "custom").build()
        // A custom size with no width or height attributes is expected to be 0 by 0, and an absent
        // placement name to be null.
        assertEquals(DraraTixBannerSize.DraraTixAdSizeCustom(0, 0), getDraraTixAdSize(context, custom))
        assertNull(getPlacementName(context, custom))
        // With no size attribute at all, there is no size.
        assertNull(getDraraTixAdSize(context, Robolectric.buildAttributeSet().build()))
    }

    @Test
    fun openUrlStartsAnActivity() {
        assertTrue(openUrl(context, "https://example.com/offer"))
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://example.com/offer"), intent.data)

        // From here on, starting an activity that nothing resolves throws, and openUrl is expected
        // to return false.
        shadowOf(context).checkActivities(true)
        assertFalse(openUrl(context, "https://example.com/offer"))
    }

    @Test
    fun customEventIsEvaluatedInTheWebView() = runBlocking {
        val webView = JavascriptEvaluator(context)
        // The payload is expected inside the script as a double-quoted JSON string literal, passed
        // as the event's detail, with its quotes escaped and the apostrophe left as is.
        sendCustomEvent(webView, "adReady", """{"title":"it's"}""")
        assertEquals(
            """window.dispatchEvent(new CustomEvent('adReady', { detail: "{\"title\":\"it's\"}" }));""",
            shadowOf(webView).lastEvaluatedJavascript
        )
    }

    @Test
    fun tappedLinkGoesToTheHandler() {
        val clicked = mutableListOf<String>()
        val textView = TextView(context)
        textView.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        val text = SpannableString("https://example.com/terms")
        text.setSpan(URLSpan("https://example.com/terms"), 0, text.length, 0)
        textView.text = text
        // The movement method is what turns a tap on a URLSpan into a call on the given handler.
        textView.movementMethod = UrlLinkMovementMethod(object : UrlHandler {
            override fun onLinkedClicked(url: String) {
                clicked += url
            }
        })
        // Measuring and laying out gives the text a size, so the touch at 5,5 falls on the linked
        // text.
        textView.measure(0, 0)
        textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
        val now = SystemClock.uptimeMillis()
        // A down then an up at the same point make one tap, which should reach the handler once.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            textView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, 5f, 0))
        }
        assertEquals(listOf("https://example.com/terms"), clicked)
    }
}
