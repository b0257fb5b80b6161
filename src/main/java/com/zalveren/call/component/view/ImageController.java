/*
 * Inflates the overlay drawn over an image-detail page: a page counter, the author's avatar, name,
 * signature and online status, and like, share and watch counts. ButterKnife.bind fills the
 * annotated fields through the matching binding class, so the fields are usable right after the
 * constructor. One click listener is routed to every actionable child. The owner calls bindData
 * once per entry and then updatePageIndex and the setters as the page or counts change.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.album.ImageLoader2;
import com.belvitro.vtalk.R;
import com.zalveren.call.entity.ImageDetailInfo;
import com.zalveren.call.entity.ImageList;
import com.zalveren.call.entity.User;

/**
 * 图片详情控制层
 */
public class ImageController extends FrameLayout {

    /**
     * Each annotated field is assigned by ImageController_ViewBinding and must keep a type
     * compatible with the view in the layout, or binding fails.
     */
    @BindView(R.id.group_top)
    Group group_top;
    @BindView(R.id.tv_count)
    TextView tvCount;  //页数
    @BindView(R.id.tv_giveCount)
    TextView tvGiveCount;
    @BindView(R.id.tv_watchCount)
    TextView tvWatchCount;
    @BindView(R.id.tv_shartCount)
    TextView tvShartCount;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_line)
    AnchorStatusView ivLine;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.iv_govideo)
    LinearLayout ivGovideo;
    @BindView(R.id.iv_redPck)
    ImageView ivRedPck;
    @BindView(R.id.tv_photo)
    CircleImageView tvPhoto;
    @BindView(R.id.iv_follow)
    ImageView ivFollow;
    @BindView(R.id.iv_give)
    ImageView ivGive;
    @BindView(R.id.iv_shart)
    ImageView ivShart;
    /**
     * Number of images in the bound entry. It is kept so updatePageIndex can redraw the counter
     * without the entity.
     */
    private int pageCount;

    public ImageController(Context context) {
        this(context, null);
    }

    public ImageController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come before binding, since the binding looks up children of this view.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.image_detail_controller, this);
        ButterKnife.bind(this);
    }

    /**
     * Does not call super, so the container itself never gets the listener. It goes to the eight
     * children, and the callback tells them apart by view id. A null listener leaves the existing
     * ones in place.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (l != null) {
            //返回箭头
            ivClose.setOnClickListener(l);
            ivMore.setOnClickListener(l);
            ivGovideo.setOnClickListener(l);
            ivRedPck.setOnClickListener(l);
            tvPhoto.setOnClickListener(l);
            ivFollow.setOnClickListener(l);
            ivGive.setOnClickListener(l);
            ivShart.setOnClickListener(l);
        }
    }

    //初始化数据
    public void bindData(int position, ImageList.ListEntity entity) {
        // Assumes the entity's detail info and atlas info are non-null.
        ImageDetailInfo.AtlasInfoEntity info = entity.getImageDetailInfo().getAtlasInfo();
        pageCount = entity.getImageDetailInfo().getAtlasList().size();

        // Position is zero-based and shown one-based. For example, position 0 of 5 images passes 1
        // and 5 to the format string.
        tvCount.setText(getContext().getString(R.string.input_length_tip, position + 1, pageCount));

        ImageLoader2.load(entity.getAvatar(), tvPhoto);
        tvWatchCount.setText(String.valueOf(info.getWatchNum()));
        tvExplain.setText(entity.getSignatures());
        tvName.setText(entity.getMyName());

        ivLine.setStatus(info.getOnlineState()); //在线状态
        setPraise(info.getIsPraise(), info.getPraiseNum());
        setShareCount(info.getShareNum());

        // isNotFollowed is inverted here so setFollow receives "already following".
        setFollow(!info.isNotFollowed());
        //主播判断
        ivGovideo.setVisibility(User.get().isStar() ? INVISIBLE : VISIBLE);
        ivRedPck.setVisibility(User.get().isStar() ? INVISIBLE : VISIBLE);
    }


    /**
     * The follow button shows only for non-star users who do not yet follow; otherwise it is GONE.
     */
    public void setFollow(boolean follow) {
        if (User.get().isStar()) {
            ivFollow.setVisibility(GONE);
        } else {
            ivFollow.setVisibility(!follow ? VISIBLE : GONE);
        }
    }

    /**
     * ViewShake
     */
    public void shakeView(View view) {
        // Loaded on every call, and reset before starting so the shake always plays from the first
        // frame.
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_y);
        shake.reset();
        view.startAnimation(shake);
    }


    /**
     * 分享总数
     */
    public void setShareCount(int shareNum) {
        tvShartCount.setText(String.valueOf(shareNum));
    }

    /**
     * 点赞
     */
    public void setPraise(boolean isPraise, int count) {
        // The icon switches between the liked and the unliked drawable; the count is shown as
        // given.
        tvGiveCount.setText(String.valueOf(count));
        ivGive.setImageResource(isPraise ? R.drawable.lt_icon_dianjilike : R.drawable.lt_icon_like);
    }

    public void updatePageIndex(int position) {
        // Uses the pageCount stored by the last bindData; before that call it shows a total of 0.
        tvCount.setText(getContext().getString(R.string.input_length_tip, position + 1, pageCount));
    }
}
