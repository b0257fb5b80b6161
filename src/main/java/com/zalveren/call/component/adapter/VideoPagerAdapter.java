/*
 * Pages through a video list by reusing a small ring of item views set through setItemViews,
 * instead of inflating one view per position. Each instantiateItem picks slot position %
 * viewCount, inflates that slot on first use, then loads the video's cover into it, blurred for
 * encrypted videos. setItemViews must run before the pager instantiates any item.
 */
package com.zalveren.call.component.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.album.ImageLoader2;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.BitmapUtil;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.entity.VideoInfo;

import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Slots may start null; instantiateItem fills them and they are kept after destroyItem for
     * reuse.
     */
    private View[] itemViews;
    private int viewCount;
    private int coverWidth;
    private int coverHeight;
    private int blurSize;

    private List<VideoInfo.VideoListBean> videos;

    public VideoPagerAdapter(Context context, List<VideoInfo.VideoListBean> videoList) {
        this.videos = videoList;
        this.context = context;
        coverWidth = DeviceUtils.dpToPx(120.0F);
        coverHeight = DeviceUtils.dpToPx(210.0F);
        blurSize = DeviceUtils.dpToPx(30.0F);
    }

    public void setItemViews(View[] itemViews) {
        this.itemViews = itemViews;
        // viewCount is the ring size; it stays 0 until this call, and instantiateItem would then
        // divide by zero.
        viewCount = itemViews.length;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // item views are recycled in a ring of viewCount views
        final int innerPosition = position % viewCount;
        View view;
        // With three views, positions 1 and 4 both map to slot 1 and share one view.
        if (itemViews[innerPosition] == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_douyin, null);
            itemViews[innerPosition] = view;
        } else {
            view = itemViews[innerPosition];
        }

        final VideoInfo.VideoListBean item = videos.get(position);
        final PhotoView cover = (PhotoView) view.findViewById(R.id.thumb);
        // Marks which video the view now shows, since a shared slot may be rebound before an
        // earlier load completes.
        cover.setTag(R.id.thumb, item);
        if (item.isEncryVideo()) {
            ImageLoader2.loadBitmap(context, item.getVideoCoverURL(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Drops a bitmap for a video this view no longer shows.
                    if (cover.getTag(R.id.thumb) != item) {
                        return;
                    }
                    // Shrinks the cover to a blurSize (30 dp) square, then blurs it with radius
                    // 10.
                    Bitmap blurBitmap = net.qiujuer.genius.blur.StackBlur.blurNatively(BitmapUtil.resizeBitmap(resource, blurSize, blurSize), 10, true);
                    cover.setImageBitmap(blurBitmap);
                }
            }, coverWidth, coverHeight);
        } else {
            cover.setImageSized(item.getVideoCoverURL(), coverWidth, coverHeight);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches only; the view stays in itemViews for the next position that maps to its slot.
        container.removeView((View) object);
    }
}
