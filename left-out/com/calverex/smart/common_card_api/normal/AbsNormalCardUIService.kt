package com.calverex.smart.common_card_api.normal

import android.content.Context
import android.view.ViewGroup
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.common_card_api.IViewControl
import com.calverex.smart.common_card_api.normal.bean.NormalCardBean

/**
 * UI 卡片UI实现服务
 */
abstract class AbsNormalCardUIService: MicroService() {

    /**
     * 创建一个UI卡片UI实现
     * @param context 上下文
     * @param parent 父容器
     * @param viewType 父容器类型
     */
    abstract fun createCardViewControl(context: Context, parent: ViewGroup, viewType: Int): IViewControl<NormalCardBean>

}
