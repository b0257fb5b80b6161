/*
 * Abstract RelativeLayout that is the common base for barrage views. It keeps no state of its own
 * and passes both constructors' arguments straight to RelativeLayout, so all barrage behaviour
 * comes from concrete subclasses.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalveren.call.entity.Barrage;

/**
 * 弹幕控件基类
 */

public abstract class BaseBarrageLayout<T extends Barrage> extends RelativeLayout implements BarrageView<T> {
    /**
     * Adds no behavior. Subclasses supply bind, setOnBarrageListener and getContentWidth.
     */
    public BaseBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
