/*
 * Checks that HttpRequestExecutor treats any HTTP status as a response, and only a missing
 * response as a failure.
 */
package com.draratix.android.sdk.network

import com.draratix.android.sdk.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpRequestExecutorTest {

    @Test
    fun anyStatusIsAResponseAndNoResponseIsAFailure() = runBlocking {
        TestServer().use { server ->
            server.responses["/gone"] = 410 to "gone".toByteArray()
            val executor = HttpRequestExecutor()

            // Status 410 is at least 400, so the body comes from the error stream, and its 4 bytes
            // also set the length.
            val result = executor.execute(server.url("/gone"), "{}", "POST", RequestOptions()) {
                it.readBytes().decodeToString()
            } as NetworkResult.Success
            assertEquals(410, result.statusCode())
            assertEquals("gone", result.value)
            assertEquals(4L, result.length)
            assertEquals("POST /gone {}", server.nextRequest())

            // With the server stopped, the connection is refused, which the executor turns into a
            // Failure rather than throwing.
            server.close()
            val failure = executor.execute(server.url("/gone"), null, "GET", RequestOptions()) { }
            assertTrue(failure is NetworkResult.Failure)
        }
    }
}
