/*
 * Checks that the isThirdPartMatter extension on DeviceBean follows its isTripartiteMatter flag:
 * false on a fresh bean, true once the flag is set.
 */
package com.calverex.smart.device_detail.utils

import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ThirdPartMatterUtilsTest {
    @Test
    fun answersWhetherTheDeviceIsTripartiteMatter() {
        val device = DeviceBean()
        assertFalse(device.isThirdPartMatter())
        device.isTripartiteMatter = true
        assertTrue(device.isThirdPartMatter())
    }
}
