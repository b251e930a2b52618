/*
 * Drives UnlikeRecommendCallback with a hand-made Continuation that records every resume. Success
 * resumes with true whatever value it was given; an error resumes with a failure that carries the
 * error message.
 */
package com.calverex.smart.scene.repository.repository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class UnlikeRecommendCallbackTest {
    /**
     * Records results instead of running a coroutine, so the asserts can count resumes right after
     * the callback returns.
     */
    private class Recorder : Continuation<Boolean> {
        val results = mutableListOf<Result<Boolean>>()
        override val context: CoroutineContext = EmptyCoroutineContext
        override fun resumeWith(result: Result<Boolean>) {
            results.add(result)
        }
    }

    @Test
    fun successResumesWithTrueAndErrorWithItsMessage() {
        val success = Recorder()
        // Passing false shows that the resumed value does not come from the argument.
        UnlikeRecommendCallback(success).onSuccess(false)
        assertEquals(listOf(Result.success(true)), success.results)

        val failure = Recorder()
        UnlikeRecommendCallback(failure).onError("1001", "not allowed")
        assertTrue(failure.results.single().isFailure)
        assertEquals("not allowed", failure.results.single().exceptionOrNull()!!.message)
    }
}
