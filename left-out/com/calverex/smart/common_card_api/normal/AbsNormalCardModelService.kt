package com.calverex.smart.common_card_api.normal

import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.common_card_api.IDataCallback
import com.calverex.smart.common_card_api.normal.bean.NormalCardBean

/**
 * UI 卡片数据逻辑 接口
 */
abstract class AbsNormalCardModelService: MicroService() {

    /**
     * 创建一个UI卡片数据逻辑
     * @param lifecycleOwner 生命周期感知对象
     * @param cardId 卡片ID，与其他卡片数据逻辑中的ID不重复
     * @param callback 数据回调
     */
    abstract fun createCardModel(lifecycleOwner: LifecycleOwner, cardId: String, callback: IDataCallback<INormalCardModel, MutableList<NormalCardBean>>?): INormalCardModel

}
