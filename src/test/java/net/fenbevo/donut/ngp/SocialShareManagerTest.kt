package net.fenbevo.donut.ngp

import ai.lannero.R
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.appconfig.ChannelConfig
import app.appconfig.appContext
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import share.ShareHandler
import share.SharePlatform

/** Sharing a reading's link: WeChat and QQ are not installed here, so their own not-installed paths run. */
@RunWith(RobolectricTestRunner::class)
class SocialShareManagerTest {
    @After
    fun resetChannel() = ChannelConfig.setChannel("gp")

    @Test
    fun linkShareFallsBackWhereWeChatAndQqAreMissing() = runBlocking {
        appContext = ApplicationProvider.getApplicationContext()
        ChannelConfig.setChannel("cn")
        val handler = GlobalContext.get().get<ShareHandler>()
        assertTrue(handler is SocialShareManager)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val url = "http://127.0.0.1/r/1"

        // WeChat: nothing is sent, the caller learns the share did not happen.
        assertFalse(handler.shareText(activity, SharePlatform.WeChat, url, "My reading", "The Sun", "", null))

        // QQ: the request goes to the QQ SDK, which reports that QQ is missing; the user sees the failure.
        assertTrue(handler.shareText(activity, SharePlatform.QQ, url, "My reading", "The Sun", "", null))
        assertEquals(activity.getString(R.string.share_error_message), ShadowToast.getTextOfLatestToast())

        // Any other platform opens the system share sheet with the summary and the link.
        assertTrue(handler.shareText(activity, SharePlatform.Normal, url, "My reading", "The Sun", "", null))
        val chooser = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("The Sun\n$url", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
