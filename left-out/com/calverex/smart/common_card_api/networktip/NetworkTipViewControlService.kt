/*
 * Abstract MicroService that subclasses implement to build the network tip card's view control.
 */
package com.calverex.smart.common_card_api.networktip

import android.content.Context
import android.view.ViewGroup
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.common_card_api.IViewControl

/**
 * 网络配置卡片UI实现服务
 */
abstract class NetworkTipViewControlService: MicroService() {
    /**
     * Builds a Boolean-driven view control for this parent and viewType.
     */
    abstract fun createViewControl(context: Context, parent: ViewGroup, viewType: Int): IViewControl<Boolean>
}
