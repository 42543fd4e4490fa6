package com.peltaria.lib_common.config

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetApiKVConfigTest {

    @Test
    fun savedUrlsReadBackAndClearRestoresTheBuiltInHosts() {
        NetApiKVConfig.putSAASBaseUrl("http://127.0.0.1:8080")
            .putWWWBaseUrl("http://127.0.0.1:8081")
            .putEnvConfig("test")
        assertTrue(NetApiKVConfig.commit())
        assertEquals("http://127.0.0.1:8080", NetApiKVConfig.getSAASBaseUrl())
        assertEquals("http://127.0.0.1:8081", NetApiKVConfig.getWWWBaseUrl())
        assertEquals("test", NetApiKVConfig.getEnvConfig())

        assertTrue(NetApiKVConfig.clear())

        assertEquals("", NetApiKVConfig.getSAASBaseUrl())
        assertEquals("https://www.service.example", NetApiKVConfig.getWWWBaseUrl())
        assertEquals("https://anon.service.example", NetApiKVConfig.getAnonymousBaseUrl())
    }
}
