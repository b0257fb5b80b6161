/*
 * Builds pages for an outer pager, each holding a horizontally paged RecyclerView of one entry's
 * atlas images. A fresh RecyclerView and AtlasAdapter are built for each instantiated page. Page
 * changes in the inner layout manager and the index reported when the full-screen ImageDF is
 * dismissed both go to the single OnItemChangeListener, so a caller learns the current image index
 * whichever way the user moved. setPrimaryItem keeps the current page view so callers can reach
 * its RecyclerView, and entries without atlas images get their cover URL inserted as an atlas item
 * before display.
 */
package com.zalveren.call.component.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.BitmapUtil;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.component.df.ImageDF;
import com.zalveren.call.component.view.ViewPagerLayoutManager;
import com.zalveren.call.entity.ImageDetailInfo;
import com.zalveren.call.entity.ImageList;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageList.ListEntity> images;
    private Context context;
    /**
     * Null until the pager first calls setPrimaryItem; getPrimaryView and getPrimaryRecyclerView
     * depend on that call having happened.
     */
    private View primaryView;
    /**
     * May stay null; both notify paths check it before calling.
     */
    private OnItemChangeListener listener;

    public ImagePagerAdapter(Context context, List<ImageList.ListEntity> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        primaryView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, so the layout's root layout params are not resolved until
        // addView attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_thumb);
        // an empty atlas falls back to the cover image
        if (images.get(position).getImageDetailInfo().getAtlasList().isEmpty()) {
            // The fallback entity is stored in the entry's own detail info, not only handed to
            // this page's adapter.
            ImageDetailInfo.AtlasListEntity entity = new ImageDetailInfo.AtlasListEntity();
            entity.setImgUrl(images.get(position).getImgURL());
            images.get(position).getImageDetailInfo().setFirstAtlasList(entity);
        }
        AtlasAdapter adapter = new AtlasAdapter(images.get(position).getImageDetailInfo().getAtlasList());
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(context, 0);
        // The index reported here is the inner page within this entry's atlas, not the outer pager
        // position.
        layoutManager.setOnPageSelectedListener(index -> notifyPageSelected(index));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        container.addView(view);
        return view;
    }

    private void notifyPageSelected(int position) {
        if (listener != null) {
            listener.onItemChanged(position);
        }
    }

    public View getPrimaryView() {
        return primaryView;
    }

    /**
     * Throws NullPointerException if called before setPrimaryItem has set primaryView.
     */
    public RecyclerView getPrimaryRecyclerView() {
        return (RecyclerView) primaryView.findViewById(R.id.rv_thumb);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view; a new RecyclerView and adapter are built the next time this
        // position is instantiated.
        container.removeView((View) object);
    }

    public void setListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChanged(int position);
    }

    /**
     * Loads each atlas image into a Glide bitmap target scaled to screen width, and opens ImageDF
     * on click.
     */
    private class AtlasAdapter extends BaseQuickAdapter {

        AtlasAdapter(List<ImageDetailInfo.AtlasListEntity> data) {
            super(R.layout.item_image_child, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object dataItem) {
            bindAtlasItem((ViewHolder) holder, (ImageDetailInfo.AtlasListEntity) dataItem);
        }

        protected void bindAtlasItem(ViewHolder holder, ImageDetailInfo.AtlasListEntity info) {

            // Read at bind time and captured by the click listener below.
            int position = holder.getAdapterPosition();
            final ImageView thumb = (ImageView) holder.getView(R.id.thumb);
            // The view keeps its last Glide target under a tag; clearing it stops an earlier load
            // from landing on a recycled row.
            Object previousTarget = thumb.getTag(R.id.thumb);
            if (previousTarget instanceof SimpleTarget) {
                Glide.with(mContext).clear((SimpleTarget<?>) previousTarget);
            }
            SimpleTarget<Bitmap> target = Glide.with(mContext).asBitmap().load(info.getImgUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // scale to screen width, keeping the aspect ratio
                    int bitmapWidth = resource.getWidth();
                    int bitmapHeight = resource.getHeight();
                    double screenWidth = DeviceUtils.getScreenWidth(mContext);
                    // The two factors of 0.1 cancel, so the scale is screenWidth / bitmapWidth: a
                    // 540 x 800 bitmap on a 1080-px-wide screen gives scale 2.0 and a scaled
                    // height of 1600.
                    float bitmapScale = (float) (screenWidth * 0.1) / (float) (bitmapWidth * 0.1);
                    int scaledHeight = (int) (bitmapHeight * bitmapScale);
                    Bitmap newBitmap = BitmapUtil.resizeBitmap(resource, screenWidth, scaledHeight);
                    thumb.setImageBitmap(newBitmap);
                }
            });
            thumb.setTag(R.id.thumb, target);

            holder.itemView.setOnClickListener(v -> onAtlasItemClick(position, v));
        }

        private void onAtlasItemClick(int position, View v) {
            // The dialog gets the whole atlas list and the start index, and the index it reports
            // on dismiss goes to the same listener as inner page changes.
            ImageDF imageDF = ImageDF.newInstance(mData,position);
            imageDF.setDismissListener(index->onImagePageSelected(index));
            // The dialog is shown only when the context is a FragmentActivity, since it needs that
            // activity's support fragment manager.
            if (mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                imageDF.showDialog(activity.getSupportFragmentManager());
            }
        }

        private void onImagePageSelected(int position) {
            if (listener != null) {
                listener.onItemChanged(position);
            }
        }

    }

}
