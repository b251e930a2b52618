package com.calverex.smart.plugin.tunidlipcmanager

import com.ai.ct.Tz

object API {
    /**
     * Runs once, on first access to API; the JVM runs it before any caller sees the object.
     */
    init {
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.a()
        Tz.b(0)
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.b(0)
        Tz.a()
        Tz.a()
        Tz.a()
        Tz.b(0)
    }
}
