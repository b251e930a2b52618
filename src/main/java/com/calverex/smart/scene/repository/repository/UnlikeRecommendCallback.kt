/*
 * Adapts an IResultCallback to a coroutine continuation: a success callback resumes the suspended
 * caller with true, and an error callback resumes it with an exception. Both callbacks resume the
 * same continuation, so the request side should call only one of them, and only once.
 */
package com.calverex.smart.scene.repository.repository

import com.ai.ct.Tracer
import com.calverex.smart.scene.api.IResultCallback
import kotlin.coroutines.Continuation

/**
 * 踩场景
 */
class UnlikeRecommendCallback(private val continuation: Continuation<Boolean>) : IResultCallback {
    /**
     * The continuation always receives true, whatever the argument is; the parameter only carries
     * the value that onSuccess has already cast.
     */
    fun resumeWithTrue(result: Boolean) {
        continuation.resumeWith(Result.success(true))
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
    }

    /**
     * The failure carries only errorMessage, which may be null; errorCode is dropped and does not
     * reach the caller.
     */
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWith(Result.failure(Exception(errorMessage)))
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
    }

    /**
     * A null or non-Boolean result makes this cast throw, so the continuation is not resumed on
     * that path.
     */
    override fun onSuccess(result: Any?) {
        resumeWithTrue(result as Boolean)
    }
}
