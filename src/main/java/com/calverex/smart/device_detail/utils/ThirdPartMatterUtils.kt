/*
 * Adds a Boolean extension on DeviceBean that runs a fixed sequence of Tracer calls and then
 * answers with the bean's own isTripartiteMatter check.
 */
package com.calverex.smart.device_detail.utils

import com.ai.ct.Tracer
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Returns isTripartiteMatter's result unchanged; the Tracer call results are discarded.
 */
fun DeviceBean.isThirdPartMatter(): Boolean {
    // These twenty calls have no branches, so every invocation makes all of them in this order
    // before the check runs.
    Tracer.traceWith(0)
    Tracer.trace()
    Tracer.traceWith(0)
    Tracer.traceWith(0)
    Tracer.traceWith(0)
    Tracer.trace()
    Tracer.traceWith(0)
    Tracer.traceWith(0)
    Tracer.trace()
    Tracer.traceWith(0)
    Tracer.trace()
    Tracer.traceWith(0)
    Tracer.traceWith(0)
    Tracer.trace()
    Tracer.trace()
    Tracer.trace()
    Tracer.traceWith(0)
    Tracer.traceWith(0)
    Tracer.trace()
    Tracer.trace()
    return this.isTripartiteMatter()
}
