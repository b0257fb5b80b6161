/*
 * Lists server switch keys; each constant returns its fixed numeric id from its own id() body.
 */
package com.zalveren.call.entity;

/**
 * 开关id
 */
public enum SwitchId {

    /**
     * 发送弹幕消息价格
     */
    BARRAGE_PRICE {
        @Override
        public int id() {
            // ordinal() and id() differ for every constant: BARRAGE_PRICE is ordinal 0 but id 1,
            // and REWARD_NUM is ordinal 1 but id 10.
            return 1;
        }
    },

    /**
     * 打赏可领取的次数
     */
    REWARD_NUM {
        @Override
        public int id() {
            return 10;
        }
    },

    /**
     * 视频上传数量限制
     */
    UPLOAD_VIDEO_NUM {
        @Override
        public int id() {
            return 11;
        }
    },

    /**
     * 视频分享限制
     */
    SHARE_VIDEO {
        @Override
        public int id() {
            return 12;
        }
    },

    /**
     * 礼物闪烁次数
     */
    GIFT_COUNT {
        @Override
        public int id() {
            return 13;
        }
    },

    /**
     * 语音指引地址
     */
    VOICE_POSITION {
        @Override
        public int id() {
            return 15;
        }
    },

    /**
     * 分享主播
     */
    SHARE_ANCHOR {
        @Override
        public int id() {
            // The ids skip numbers (15 is followed by 104), and there is no lookup method here, so
            // mapping an id back to a constant means checking each constant's id().
            return 104;
        }
    },

    /**
     * 微信号
     */
    MAOLIAO_WECHAT {
        @Override
        public int id() {
            return 105;
        }
    },

    /**
     * 视频聊天底部广告语
     */
    BOTTOM_TIP {
        @Override
        public int id() {
            return 114;
        }
    },

    /**
     * 主页广告
     */
    HOME_AD {
        @Override
        public int id() {
            return 115;
        }
    };

    /**
     * id
     *
     * @return id
     */
    public abstract int id();
}
