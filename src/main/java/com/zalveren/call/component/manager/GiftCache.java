/*
 * Holds the gift catalogue and tab list fetched by loadGifts, groups gifts under their tabs for
 * display, and downloads the big-gift file on its own thread pool. The two lists are filled in
 * place by the network callback, and getTabs returns the list object itself, so holders see it
 * cleared and refilled by a later load. The big-gift file is stored under the external "big_gift"
 * directory. A version number saved in preferences decides whether the file is fetched again.
 */
package com.zalveren.call.component.manager;

import android.app.Application;

import com.zalveren.call.AppHolder;
import com.zalveren.call.entity.GiftData;
import com.zalveren.call.entity.GiftEntity;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GiftCache {

    private static GiftCache instance;

    private Application app;
    private List<GiftEntity> gifts;
    private List<GiftData.Tab> tabs;
    private ThreadPoolExecutor executor;
    private String giftDir;
    private String bigGiftDir;

    private GiftCache(Application app) {
        this.gifts = new ArrayList<>();
        this.tabs = new ArrayList<>();
        this.app = app;
        this.giftDir = getGiftDir();
        this.bigGiftDir = getBigGiftDir();

        // The pool size is the processor count clamped to the range 2 to 8: one core gives 2, four
        // cores give 4, twelve cores give 8.
        int numberOfProcessors = Runtime.getRuntime().availableProcessors();
        int threadCount = 2;
        int maxThreadCount = 8;
        numberOfProcessors = Math.min(numberOfProcessors, maxThreadCount);
        threadCount = Math.max(threadCount, numberOfProcessors);
        // Core and maximum sizes are equal and the queue is unbounded, so extra downloads wait in
        // the queue instead of adding threads. The core timeout lets idle threads exit after 30
        // seconds.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static GiftCache getInstance() {
        if (instance == null) {
            synchronized (GiftCache.class) {
                if (instance == null) {
                    instance = new GiftCache(AppHolder.getInstance());
                }
            }
        }
        return instance;
    }

    public void loadGifts() {
        ApiRequests.getGiftData2()
                .subscribe(new BaseObserver<GiftData>() {
                    @Override
                    protected void onSuccess(GiftData giftData) {
                        // A later start (a push opens the splash again) replaces the lists.
                        gifts.clear();
                        tabs.clear();
                        gifts.addAll(giftData.getGiftList());
                        tabs.addAll(giftData.getTabList());
                    }
                });
    }

    public void downloadGiftAsync(String url, int version) {
        executor.execute(() -> downloadGift(url, version));
    }

    private void downloadGift(String url, int version) {
        // The file name is the last path segment without its query: for "path/anim.zip?v=3", the
        // name starts after the last slash and ends at "?", giving "anim.zip".
        int startIndex = url.lastIndexOf("/") + 1;
        int endIndex = url.lastIndexOf("?");
        String fileName = url.substring(startIndex, endIndex == -1 ? url.length() : endIndex);
        File target = new File(bigGiftDir, fileName);

        // Downloads when the file is missing or the stored version differs. The version is saved
        // only after a successful download, so a failed download is tried again on the next call.
        if (!target.exists() || SpUtils.getInt2("big_gift_version", 0) != version) {
            boolean ret = MediaUtils.downloadToFile(url, target.getAbsolutePath());
            if (ret) {
                SpUtils.putInt2("big_gift_version", version);
            }
        }
    }

    public List<GiftData.Tab> getTabs() {
        return tabs;
    }

    public LinkedHashMap<GiftData.Tab, List<GiftEntity>> getTabGiftMap() {
        return groupGiftsByTab(tabs, gifts);
    }

    /**
     * Tabs keep their given order, and each maps to its gifts in catalogue order. A gift goes
     * under the first tab whose id matches, and a gift matching no tab is left out. Tabs without
     * gifts still appear with an empty list. Null for either argument gives null.
     */
    public static LinkedHashMap<GiftData.Tab, List<GiftEntity>> groupGiftsByTab(List<GiftData.Tab> tabs, List<GiftEntity> gifts) {
        if (tabs == null || gifts == null) return null;
        LinkedHashMap<GiftData.Tab, List<GiftEntity>> ret = new LinkedHashMap<>();
        if (ret.size() < tabs.size()) {
            for (GiftData.Tab tab : tabs) {
                ret.put(tab, new ArrayList<>());
            }
        }
        for (GiftEntity gift : gifts) {
            for (GiftData.Tab tab : tabs) {
                if (gift.getTabId() == tab.getTabId()) {
                    ret.get(tab).add(gift);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Linear scan that returns the first gift with this id, or null if none has it.
     */
    public GiftEntity getGiftById(int giftId) {
        for (GiftEntity gift : gifts) {
            if (gift.getId() == giftId) return gift;
        }
        return null;
    }

    /**
     * The constructor calls this while the field is still null, so the first call builds the
     * external "gift" directory path.
     */
    public String getGiftDir() {
        if (CommonUtils.isNotEmpty(giftDir)) return giftDir;
        return MediaUtils.getExternalFile(app, "gift").getAbsolutePath();
    }

    public String getBigGiftDir() {
        if (CommonUtils.isNotEmpty(bigGiftDir)) return bigGiftDir;
        return MediaUtils.getExternalFile(app, "big_gift").getAbsolutePath();
    }
}
