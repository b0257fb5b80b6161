/*
 * Shows a list of image entries as a full-screen, swipeable dialog that opens at a given index.
 * Arguments are read into images and position in onCreate, and the pager and its adapter are built
 * in onViewCreated. The page listener keeps position current, so onDismiss can report the last
 * page shown to the DismissListener. The inner adapter loads each bitmap with Glide and scales it
 * to the screen width. A tap on an image closes the dialog, and a long press saves it after a
 * storage permission request.
 */
package com.zalveren.call.component.df;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.album.view.ZoomImageView;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.util.BitmapUtil;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.MediaUtils;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.entity.ImageDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageDF extends BaseDialogFragment {
    /**
     * Filled once in onCreate from the arguments; the pager adapter receives this same list.
     */
    private List<ImageDetailInfo.AtlasListEntity> images = new ArrayList<>();
    /**
     * Start page from the arguments, overwritten with each page the user selects, and the value
     * passed to the dismiss listener.
     */
    private int position;
    private DismissListener dismissListener;
    private Unbinder unbinder;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * images must really be an ArrayList of Parcelable entries, or the cast throws
     * ClassCastException. The keys "postion" and "list" must match those read in onCreate(Bundle).
     */
    public static ImageDF newInstance(List<ImageDetailInfo.AtlasListEntity> images, int position) {
        ImageDF fragment = new ImageDF();
        Bundle args = new Bundle();
        args.putInt("postion", position);
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) images);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style on a Holo light theme, set in onCreate before the dialog is built.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("postion");
            ArrayList<ImageDetailInfo.AtlasListEntity> arrayList = bundle.getParcelableArrayList("list");
            // A missing list leaves images empty, which gives the pager zero pages.
            if (arrayList != null)
                images.addAll(arrayList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart because the dialog window exists by then; the window is then sized to
        // the full screen width and height.
        dialog.getWindow().setWindowAnimations(R.style.Animation_ImageDf);
        dialog.getWindow().setLayout(DeviceUtils.getScreenWidth(getContext()), DeviceUtils.getScreenHeight(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_df, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImagePagerAdapter adapter = new ImagePagerAdapter(images);
        mViewPager.setAdapter(adapter);
        // Called after setAdapter, since the pager needs the adapter before it can select the
        // start page.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Writes the outer field, not this parameter, so a later dismiss reports the page
                // the user ended on.
                ImageDF.this.position = position;
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if onCreateView never ran, in which case there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void requestSaveImage(String imgUrl) {
        // Empty or null URLs are ignored, and no permission is asked for.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Hands the save, as a callback, to the base class requestPermission together with the
        // external storage write permission.
        requestPermission(() -> saveImage(imgUrl), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    private static void saveImage(String imgUrl) {
        MediaUtils.saveImageToGallery(imgUrl);
    }

    class ImagePagerAdapter extends PagerAdapter {

        /**
         * Page views are reused by slot; a layout is inflated only for an empty slot, so at most
         * four are ever inflated.
         */
        private View[] viewCache;
        /**
         * Glide target last bound to each slot, kept so it can be cleared when the slot is reused.
         */
        private SimpleTarget<?>[] targetCache = new SimpleTarget<?>[4];
        private List<ImageDetailInfo.AtlasListEntity> images;
        /**
         * Always 4, the length of viewCache.
         */
        private int cacheSize;

        ImagePagerAdapter(List<ImageDetailInfo.AtlasListEntity> images) {
            viewCache = new View[4];
            this.images = images;
            cacheSize = viewCache.length;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages share slots by position modulo 4; for example, position 5 uses slot 1, the
            // same slot as position 1.
            int index = position % cacheSize;
            View view;
            if (viewCache[index] == null) {
                // Inflated with no parent; the view is attached to the container at the end of
                // this method.
                view = LayoutInflater.from(ImageDF.this.getActivity()).inflate(R.layout.item_image_df, null);
                viewCache[index] = view;
            } else {
                view = viewCache[index];
            }
            ZoomImageView zoomImageView = view.findViewById(R.id.thumb);
            // Cancels the slot's previous load, so a late bitmap for an older position can't
            // overwrite this page in the reused view.
            if (targetCache[index] != null) {
                Glide.with(ImageDF.this.getActivity()).clear(targetCache[index]);
            }
            targetCache[index] = Glide.with(ImageDF.this.getActivity())
                    .asBitmap()
                    .load(images.get(position).getImgUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int srcWidth = resource.getWidth();
                            int srcHeight = resource.getHeight();
                            double screenWidth = DeviceUtils.getScreenWidth(AppHolder.getInstance());
                            // scale to the screen width, keeping the aspect ratio
                            float ratio = (float) (screenWidth * 0.1) / (float) (srcWidth * 0.1);
                            // The ratio reduces to screenWidth / srcWidth because both factors of
                            // 0.1 cancel; for example, a 540x960 bitmap on a screen 1080 px wide
                            // gives a ratio of 2 and a scaledHeight of 1920.
                            int scaledHeight = (int) (srcHeight * ratio);
                            Bitmap bitmap = BitmapUtil.resizeBitmap(resource, screenWidth, scaledHeight);
                            zoomImageView.setImageBitmap(bitmap);
                        }
                    });
            // A tap anywhere on the image closes the whole dialog.
            zoomImageView.setOnClickListener(this::onImageClick);
            // The lambda captures this page's position, so a long press saves the image of the
            // page the listener was set on.
            zoomImageView.setOnLongClickListener(v -> onImageLongClick(position, v));
            container.addView(view);
            return view;
        }

        private void onImageClick(View v) {
            // Allows state loss, so the dismiss still goes through after the host has saved its
            // state.
            ImageDF.this.dismissAllowingStateLoss();
        }

        private boolean onImageLongClick(int position, View v) {
            requestSaveImage(images.get(position).getImgUrl());
            // Returning true consumes the long press.
            return true;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewCache for the next position that maps to the
            // same slot.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Receives the page index shown when the dialog is dismissed.
     */
    public interface DismissListener {
        void onDismiss(int position);
    }
}
