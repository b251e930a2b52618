package com.ai.ct

/**
 * Instrumentation hooks that the code calls at trace points; they record nothing.
 */
object Tz {
    fun a() {}

    fun b(i: Int) {}
}
