/*
 * Holds a singleton whose only work is a fixed series of Tracer calls, made once when the object
 * is first accessed.
 */
package com.calverex.smart.plugin.tunidlipcmanager

import com.ai.ct.Tracer

object API {
    /**
     * Kotlin runs this block once, on first access to API, making the calls in the order written.
     */
    init {
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.traceWith(0)
        Tracer.trace()
        Tracer.trace()
        Tracer.trace()
        Tracer.traceWith(0)
    }
}
