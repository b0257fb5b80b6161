/*
 * Stand-in for youth Banner's OnBannerListener (com.youth.banner.listener), written from this
 * app's callers: told the index of the banner page that was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
