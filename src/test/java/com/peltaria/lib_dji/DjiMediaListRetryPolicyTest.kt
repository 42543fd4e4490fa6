package com.peltaria.lib_dji

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DjiMediaListRetryPolicyTest {
    @Test
    fun fullListRetriesOnlyCannotExecuteErrorsWithinTheAttemptLimit() {
        // Any of description, hint or code may carry the "cannot execute" wording, in any case.
        assertTrue(DjiMediaListRetryPolicy.shouldRetryFull(1, "other", null, "Cannot Execute now"))
        assertTrue(DjiMediaListRetryPolicy.shouldRetryFull(2, "相机忙，无法执行", null, null))
        assertFalse(DjiMediaListRetryPolicy.shouldRetryFull(1, "timeout", "busy", null))
        // The third attempt is the last one.
        assertFalse(DjiMediaListRetryPolicy.shouldRetryFull(3, "cannot execute", null, null))
        assertEquals(2_000L, DjiMediaListRetryPolicy.retryDelayMillis(2))
    }
}
