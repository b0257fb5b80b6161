/*
 * Plays gift animations one after another. For each gift it loads the sender's and receiver's
 * avatars as circular bitmaps on an IO thread, waiting up to three seconds. It then parses the
 * gift's SVGA file from its URL, inserts the avatars, and plays it once while showing a
 * description placed according to a JSON config. When playback ends or parsing fails, onFinished
 * starts the next queued gift or removes the fragment. mGiftEntity, mBitmaps and mDisposable hold
 * the state of the gift currently playing.
 */
package com.zalveren.call.component.df;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.manager.GiftCache;
import com.zalveren.call.entity.AnimationConfig;
import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.IoUtils;
import com.zalveren.call.util.JsonUtils;

import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigGiftFragment extends BaseFragment implements com.opensource.svgaplayer.SVGACallback {
    /**
     * Read when the fragment instance is created. applyAnimationConfig looks for
     * AnimationConfig.json in this directory.
     */
    private final String mResDir=GiftCache.getInstance().getBigGiftDir();
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.iv_svga)
    SVGAImageView mSVGAImageView;

    private SVGAParser mParser;
    private io.reactivex.disposables.Disposable mDisposable;
    private GiftDonateEntity mGiftEntity;
    private List<GiftDonateEntity> mGiftQueue = new ArrayList<>();
    /**
     * Slot 0 holds the sender's avatar and slot 1 the receiver's. The array is reused for every
     * gift. If an avatar load does not complete, the slots keep their earlier contents, which are
     * null for the first gift.
     */
    private Bitmap[] mBitmaps = new Bitmap[2];

    public static BigGiftFragment newInstance(GiftDonateEntity entity) {

        Bundle args = new Bundle();
        BigGiftFragment fragment = new BigGiftFragment();
        args.putParcelable(entity.getClass().getSimpleName(), entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mGiftEntity must be non-null before loadHeadBitmaps, which reads its avatar URLs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGiftEntity = bundle.getParcelable(GiftDonateEntity.class.getSimpleName());
        }
        mParser = new SVGAParser(getActivity());
        mSVGAImageView.setCallback(this);
        loadHeadBitmaps();
    }

    private void loadCartoon(final Bitmap left, final Bitmap right) {
        try {
            // The callback can arrive after the view field has been cleared, so the null check
            // skips playback in that case. A bad URL goes straight to onFinished so the queue
            // keeps moving.
            mParser.parse(new URL(mGiftEntity.getGiftCartoonURL()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem, buildDynamicItem(left, right));
                    if (mSVGAImageView != null) {
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.setLoops(1);
                        mSVGAImageView.startAnimation();
                        showGift();
                    }
                }

                @Override
                public void onError() {
                    onFinished();
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            onFinished();
        }
    }

    /**
     * The left bitmap fills the "righthead" key and the right bitmap fills "lefthead". A null
     * bitmap leaves that key's built-in image.
     */
    private SVGADynamicEntity buildDynamicItem(Bitmap left, Bitmap right) {
        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
        if (left != null) {
            dynamicItem.setDynamicImage(left, "righthead");
        }

        if (right != null) {
            dynamicItem.setDynamicImage(right, "lefthead");
        }

        return dynamicItem;
    }

    private void showDesc(GiftDonateEntity entity) {
        // Either name is replaced with the "me" string when its idx equals the current user's idx.
        String from = entity.getFromIdx() == User.getIdx() ? getString(R.string.me) : entity.getFromName();
        String to = entity.getToIdx() == User.getIdx() ? getString(R.string.me) : entity.getToName();
        mTvDesc.setText(Html.fromHtml(getString(R.string.send_cocos_gift_info, from, to, entity.getName())));
        mTvDesc.setVisibility(View.VISIBLE);
    }

    private void loadHeadBitmaps() {
        // zip emits only when both avatar loads succeed. The three-second timeout turns a slow
        // load into a logged error. doFinally still calls startCartoon, so the animation plays
        // with or without avatars.
        mDisposable = Observable.zip(loadBitmap(mGiftEntity.getFromHeadPic()), loadBitmap(mGiftEntity.getToHeadPic()),
                this::setBitmaps)
                .timeout(3, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::startCartoon)
                .subscribe(bitmaps -> { }, Throwable::printStackTrace);
    }

    private Bitmap[] setBitmaps(Bitmap left, Bitmap right) throws Exception {
        mBitmaps[0] = left;
        mBitmaps[1] = right;
        return mBitmaps;
    }

    private void startCartoon() throws Exception {
        loadCartoon(mBitmaps[0], mBitmaps[1]);
    }

    /**
     * The config holds a count "num" and arrays named obj1 to objN; the first entry whose "type"
     * equals the gift id is used. A value above 1 is converted from dp, and a value of 1 or less
     * is a fraction of the screen width. Example: 0.25 on a 1080 px wide screen gives a 270 px
     * margin and a bias of 0.125. basicFrom 0 sets the left or top margin, 2 sets the right or
     * bottom margin, and any other value sets only the bias.
     */
    private void applyAnimationConfig(int type, View anchorView) {
        String json = IoUtils.readText(mResDir+"/AnimationConfig.json");
        if (TextUtils.isEmpty(json)) return;
        AnimationConfig anim = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            int num = jsonObject.optInt("num", 0);
            search:
            for (int j=1;j<=num;++j) {
                // A missing objN array throws JSONException, which the catch below logs, leaving
                // the layout unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("obj"+j);
                int count = jsonArray.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject temp = jsonArray.getJSONObject(i);
                    if (temp.optString("type").equals(String.valueOf(type))) {
                        anim = JsonUtils.fromJson(temp.toString(), AnimationConfig.class);
                        break search;
                    }
                }
            }
            if (anim == null) return;
            // The cast requires anchorView to sit in a ConstraintLayout. Margins are zeroed first
            // so values from the previous gift do not carry over.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) anchorView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            AnimationConfig.FrameBean frame = anim.getFrame();
            AnimationConfig.FrameBean.Point pointX = frame.getX();
            AnimationConfig.FrameBean.Point pointY = frame.getY();
            int basicFrom = pointX.getBasicFrom();
            float value = pointX.getValue();
            int margin;
            if (value > 1) {
                margin = DeviceUtils.dpToPx(value);
            } else {
                margin = (int) (DeviceUtils.getScreenWidth(getActivity()) * value);
            }
            layoutParams.horizontalBias = value / 2;
            if (basicFrom == 0) {
                layoutParams.leftMargin = margin;
            } else if (basicFrom == 2) {
                layoutParams.rightMargin = margin;
            }
            basicFrom = pointY.getBasicFrom();
            value = pointY.getValue();
            if (value > 1) {
                margin = DeviceUtils.dpToPx(value);
            } else {
                margin = (int) (DeviceUtils.getScreenWidth(getActivity()) * value);
            }
            layoutParams.verticalBias = value / 2;
            if (basicFrom == 0) {
                layoutParams.topMargin = margin;
            } else if (basicFrom == 2) {
                layoutParams.bottomMargin = margin;
            }
            anchorView.setLayoutParams(layoutParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Called from the parse callback right after playback starts.
     */
    public void showGift() {
        showDesc(mGiftEntity);
        applyAnimationConfig(mGiftEntity.getId(), mTvDesc);
    }

    @Override
    public void onFinished() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::onAnimationFinished
            );
        }
    }

    private void onAnimationFinished() {
        // A null mTvDesc means the view is gone, so the queue is left alone. Queued gifts are
        // taken in the order they were added.
        if (mTvDesc != null) {
            mTvDesc.setVisibility(View.GONE);
            if (mGiftQueue.size() > 0) {
                mGiftEntity = mGiftQueue.remove(0);
                loadHeadBitmaps();
            } else {
                if (getFragmentManager() != null)
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /**
     * A queued gift is read only when the current animation finishes.
     */
    public void enqueue(GiftDonateEntity entity) {
        mGiftQueue.add(entity);
    }

    private Observable<Bitmap> loadBitmap(final String url) {
        // Glide's submit returns a Future, and fromFuture blocks on it. subscribeOn keeps that
        // wait on an IO thread. circleCrop makes the avatar round.
        return Observable.fromFuture(com.bumptech.glide.Glide.with(this).asBitmap().load(url).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).submit())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending avatar load when the view is destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cocos_layout;
    }
}
