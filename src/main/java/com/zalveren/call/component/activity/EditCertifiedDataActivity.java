/*
 * Edits the profile of an anchor who is already certified, on top of BaseCertifiedActivity. It
 * reports review state 1, locks the nickname, and turns every photo action into a request to set
 * the album cover. The unregisterEventBus override requests the data under review. bindExamineData
 * then fills the base class's shared albumList, audio fields, reviewParam location and
 * certifiedDataList rows in a fixed order, and refreshes both lists. setCover shows a wait dialog
 * and, when the server replies "3", removes the cover entry through deletePhoto.
 */
package com.zalveren.call.component.activity;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseCertifiedActivity;
import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.entity.AnchorMainInfo;
import com.zalveren.call.entity.AnchorToExamine;
import com.zalveren.call.entity.CertifiedData;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.ToastUtil;

import java.util.Collections;
import java.util.List;

/**
 * 修改认证资料
 */
public class EditCertifiedDataActivity extends BaseCertifiedActivity {

    @Override
    public int getSubmitTextRes() {
        return R.string.submit_edit_certified;
    }

    @Override
    protected int getReviewState() {
        return 1;
    }

    @Override
    public boolean canEditNickname() {
        return false;
    }

    @Override
    public void onPhotoAction(int showIndex, int coverIndex, AnchorAlbum album) {
        // Only the two indices are forwarded. The album passed in plays no part in setting the
        // cover.
        setCover(showIndex, coverIndex);
    }

    @Override
    public void unregisterEventBus() {
        // Requests the anchor's data under review, tied to the activity lifecycle, and binds it
        // into the shared lists once it arrives.
        ApiRequests.getAnchorInfoToExamine2()
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<AnchorToExamine>() {
                    @Override
                    protected void onSuccess(AnchorToExamine anchorToExamine) {
                        bindExamineData(anchorToExamine);
                    }
                });
    }

    /**
     * 设置封面
     */
    private void setCover(final int showIndex, final int coverIndex) {
        showWaitDialog();
        // Both ids are read from albumList, so showIndex and coverIndex must be valid positions in
        // that list when the action fires.
        ApiRequests.setAlbumShow(albumList.get(showIndex).getId(), albumList.get(coverIndex).getId())
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Only the exact reply "3" counts as success and leads to deletePhoto on
                        // the cover index. Any other string, including null, shows the failure
                        // toast.
                        if ("3".equals(s)) {
                            deletePhoto(coverIndex);
                        } else {
                            ToastUtil.showToast(R.string.set_cover_fail);
                        }
                    }

                    @Override
                    public void showError(int code, String message) {
                        super.showError(code, message);
                    }
                });

    }

    /**
     * 设置原始数据
     *
     * @param examineBean 审核实体
     */
    private void bindExamineData(AnchorToExamine examineBean) {
        AnchorMainInfo anchorInfo = examineBean.getAnchorInfo();

        String country = anchorInfo.getCountry();
        String province = anchorInfo.getProvince();
        String city = anchorInfo.getCity();

        List<AnchorAlbum> anchorAlbum = examineBean.getAnchorAlbum();
        // The audio URL and duration are restored only when not in video mode.
        if (!isVideo) {
            audioPath = examineBean.getAnchorAudioInfo().getUrl();
            audioDuration = examineBean.getAnchorAudioInfo().getTime();
            restoreAudioState();
        }
        // Sorts by isShow in descending order, so shown photos come first: isShow values 0,1,0
        // become 1,0,0. Collections.sort is stable, so photos with equal values keep the server's
        // order.
        Collections.sort(anchorAlbum, (o1, o2) -> o2.getIsShow() - o1.getIsShow());
        // The albums are appended to albumList rather than replacing it, so each call adds entries
        // to whatever is already there.
        albumList.addAll(anchorAlbum);

        List<AnchorAlbum> anchorAlbumTalk = examineBean.getAnchorAlbumTalk();
        CertifiedData bg = new CertifiedData(R.string.call_bg);
        // bgAlbum is replaced by the first call-background album only when that list has entries.
        // Otherwise it keeps whatever value the base class already holds.
        if (CommonUtils.isNotEmptyList(anchorAlbumTalk)) {
            bgAlbum = anchorAlbumTalk.get(0);
        }
        // An isShow of 1 shows the "background set" text. Any other value shows the default text.
        if (bgAlbum.getIsShow() == 1) {
            bg.setContent(getString(R.string.call_bg_ok));
        } else {
            bg.setContent(getString(R.string.call_bg_default));
        }
        // The adapter shows rows in the order they are added: background, nickname, phone, height,
        // weight, constellation, city, introduction, tags, signature.
        certifiedDataList.add(bg);
        certifiedDataList.add(new CertifiedData(R.string.anchor_nickname, anchorInfo.getMyName()));
        certifiedDataList.add(createPhoneData());
        // A height or weight of 0 is treated as unset and gets null content. For example, 165
        // becomes the text "165".
        certifiedDataList.add(new CertifiedData(R.string.anchor_height, anchorInfo.getHeight() == 0 ? null : anchorInfo.getHeight() + ""));
        certifiedDataList.add(new CertifiedData(R.string.anchor_weigh, anchorInfo.getWeight() == 0 ? null : anchorInfo.getWeight() + ""));
        certifiedDataList.add(new CertifiedData(R.string.anchor_constellation, anchorInfo.getConstellation()));

        String cityContent = null;

        // The location is used only when country, province and city are all non-empty. Then it is
        // also copied into reviewParam and shown as "country province city". If any of the three
        // is missing, the row's content is null and reviewParam is left unchanged.
        if (CommonUtils.isNotEmpty(country) &&
                CommonUtils.isNotEmpty(province) &&
                CommonUtils.isNotEmpty(city)) {
            reviewParam.setCountry(country);
            reviewParam.setProvince(province);
            reviewParam.setCity(city);
            cityContent = country + " " + province + " " + city;
        }
        certifiedDataList.add(new CertifiedData(R.string.anchor_city2, cityContent));

        certifiedDataList.add(new CertifiedData(R.string.anchor_introduce, anchorInfo.getIntroduce()));
        // The topic goes in the third constructor argument, and the text content is null.
        certifiedDataList.add(new CertifiedData(R.string.anchor_tags2, null, anchorInfo.getTopic()));
        certifiedDataList.add(new CertifiedData(R.string.anchor_sign, anchorInfo.getSignatures()));

        // The adapter is notified once, after every row has been added, and then the photo list is
        // refreshed from albumList.
        dataAdapter.notifyDataSetChanged();
        updatePhotoList();
    }
}
