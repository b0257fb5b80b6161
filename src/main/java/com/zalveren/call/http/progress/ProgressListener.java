package com.zalveren.call.http.progress;

public interface ProgressListener {

    /**
     * 报告进度
     *
     * @param progress 进度，0~100
     */
    void onProgress(int progress);
}
