/*
 * Fills each list row from an IgnoreDeviceBean: an image from its icon URL, its device name, and
 * one fixed resource string.
 */
package com.calverex.security.arm.plugin.activity.ignore.adapter

import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.security.arm.R
import com.calverex.security.arm.plugin.base.adapter.BaseQuickAdapter
import com.calverex.security.arm.plugin.base.adapter.BaseViewHolder
import com.calverex.security.arm.plugin.bean.IgnoreDeviceBean

class IgnoreDevicesAdapter(data: MutableList<IgnoreDeviceBean>?) : BaseQuickAdapter<IgnoreDeviceBean>(R.layout.p, data) {
    override fun bindItem(helper: BaseViewHolder?, item: IgnoreDeviceBean) {
        // A null helper makes every bind step a no-op instead of throwing.
        helper?.getView<SimpleDraweeView>(R.id.e)?.setImageURI(item.iconUrl)
        helper?.setText(R.id.h, item.deviceName)
        // Comes from resources, not the item, so every row shows it.
        helper?.setText(R.id.g, context.getString(R.string.w))
    }
}
