package app.appconfig

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {
    @Test
    fun channelDecidesRegion() {
        ChannelConfig.channel = "huawei"
        assertTrue(ChannelConfig.isHuawei)
        assertEquals("cn", ChannelConfig.region)
        ChannelConfig.channel = "gp"
        assertFalse(ChannelConfig.isHuawei)
        assertEquals("global", ChannelConfig.region)
    }

    @Test
    fun appHostIsOneOfTheAppSites() {
        assertTrue(Uri.parse("https://m.webhome.example/app/index").isAppHost())
        assertFalse(Uri.parse("https://other.example/app/index").isAppHost())
        assertFalse(Uri.parse("file:///sdcard/a.png").isAppHost())
    }
}
