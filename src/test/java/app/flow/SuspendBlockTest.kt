/*
 * Checks that the suspend body from suspendBlock applies its block to the receiver: "go" gives
 * "go!".
 */
package app.flow

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SuspendBlockTest {
    @Test
    fun bodyAppliesBlockToReceiver() {
        val body = suspendBlock({ receiver -> "${receiver}!" }, "go")
        assertEquals("go!", runBlocking(block = body))
    }
}
