package com.zalveren.call.component.view;

import com.zalveren.call.entity.Barrage;

/**
 * 弹幕接口
 */

public interface BarrageView<T extends Barrage> {

    /**
     * 添加弹幕
     *
     * @param barrage 弹幕
     */
    void bind(T barrage);


    /**
     * 设置弹幕监听器
     *
     * @param barrageListener 监听器
     */
    void setOnBarrageListener(BarrageLayout.BarrageListener barrageListener);


    /**
     * 获取弹幕区域宽度
     *
     * @return 宽度
     */
    float getContentWidth();
}
