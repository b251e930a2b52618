package com.calverex.smart.device_detail.utils

import com.ai.ct.Tz
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Returns isTripartiteMatter's result unchanged; the Tz call results are discarded.
 */
fun DeviceBean.isThirdPartMatter(): Boolean {
    Tz.b(0)
    Tz.a()
    Tz.b(0)
    Tz.b(0)
    Tz.b(0)
    Tz.a()
    Tz.b(0)
    Tz.b(0)
    Tz.a()
    Tz.b(0)
    Tz.a()
    Tz.b(0)
    Tz.b(0)
    Tz.a()
    Tz.a()
    Tz.a()
    Tz.b(0)
    Tz.b(0)
    Tz.a()
    Tz.a()
    return this.isTripartiteMatter()
}
