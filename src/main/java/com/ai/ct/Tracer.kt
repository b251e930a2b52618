/*
 * Empty hooks: calling trace or traceWith changes no state and has no effect.
 */
package com.ai.ct

/**
 * Instrumentation hooks that the code calls at trace points; they record nothing.
 */
object Tracer {
    fun trace() {}

    fun traceWith(i: Int) {}
}
