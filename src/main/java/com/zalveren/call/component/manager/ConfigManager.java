/*
 * Fetches the remote app configuration and keeps it in memory: numbered switch values go into a
 * SparseArray keyed by id, and the game page URL goes into a field. The big-gift file location is
 * handed to GiftCache for a background download. When the response has a non-empty config list, an
 * UpdateConfigEvent is posted on the default EventBus so that listeners can read the values again.
 * Before a load succeeds, getGameUrl returns null and getSwitchValue gives only its built-in
 * fallbacks.
 */
package com.zalveren.call.component.manager;

import android.util.SparseArray;

import com.zalveren.call.entity.AppConfig;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.event.UpdateConfigEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ConfigManager {

    private static ConfigManager instance;

    /**
     * Entries are put or overwritten but never removed, so after a later load, ids missing from
     * the new response keep their old values.
     */
    private SparseArray<String> configData;
    private String gameUrl;

    private ConfigManager() {
        configData = new SparseArray<>();
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig() {
        ApiRequests.getAppConfig2()
                .subscribe(new BaseObserver<AppConfig>() {
                    @Override
                    protected void onSuccess(AppConfig appConfig) {
                        List<AppConfig.ConfigEntity> configs = appConfig.getConfig();
                        AppConfig.GiftConfig giftConfig = appConfig.getGiftConfig();
                        gameUrl = appConfig.getGameConfig().getGameURL();

                        String big_gif_url = giftConfig.getConfigURL();
                        GiftCache.getInstance().downloadGiftAsync(big_gif_url, giftConfig.getVersion());

                        // The gift download has already been queued at this point, so it runs even
                        // when the response carries no switch entries.
                        if (CommonUtils.isEmptyList(configs)) return;

                        for (AppConfig.ConfigEntity config : configs) {
                            configData.put(config.getId(), config.getData());
                        }
                        EventBus.getDefault().post(new UpdateConfigEvent());
                    }
                });
    }

    public String getSwitchValue(SwitchId switchId) {
        // An unset id and an empty map both give null here, which leads to the fallback lists
        // below. Ids other than those three stay null.
        String data = configData != null && configData.size() > 0 ? configData.get(switchId.id()) : null;
        if (CommonUtils.isEmpty(data)) {
            if (switchId == SwitchId.REWARD_NUM) {
                data = "9,66,99,188,520,888,1314,8888";
            } else if (switchId == SwitchId.UPLOAD_VIDEO_NUM) {
                data = "2,5,8,18,28";
            } else if (switchId == SwitchId.GIFT_COUNT) {
                data = "1,9,99,199";
            }
        }
        return data;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
