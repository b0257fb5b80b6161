/*
 * Drives an anchor certification form that collects photos, a fixed list of ten profile items, an
 * optional call background and, for voice anchors, a recorded audio clip. Clicks on data items
 * open pickers, dialogs or other screens. Each result is written back into certifiedDataList or
 * albumList, followed by a call to updateSubmitState to re-check whether submit is allowed. On
 * submit, local photos, the background and the audio are uploaded in parallel. Their results are
 * then combined, and only after that is the review request built from the list items and sent.
 * Subclasses supply the review state, the submit label, photo actions and event bus
 * unregistration.
 */
package com.zalveren.call.component.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.album.PhotoListActivity;
import com.example.album.model.Photo;
import com.example.album.model.Section;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.component.activity.BindPhoneActivity;
import com.zalveren.call.component.activity.CertifiedActivity;
import com.zalveren.call.component.activity.EditCertifiedDataActivity;
import com.zalveren.call.component.activity.InputActivity;
import com.zalveren.call.component.activity.SelectTagsActivity;
import com.zalveren.call.component.activity.SubmitCertifiedDataActivity;
import com.zalveren.call.component.activity.ToolBarActivity;
import com.zalveren.call.component.adapter.CertifiedAdapter;
import com.zalveren.call.component.adapter.CertifiedPhotoAdapter;
import com.zalveren.call.component.manager.VoicePlayer;
import com.zalveren.call.component.manager.FeatureTagManager;
import com.zalveren.call.component.df.CallBgSelectDF;
import com.zalveren.call.component.df.WaitDialog;
import com.zalveren.call.component.view.AudioRecordButton;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.component.view.picker.PickerHelper;
import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.entity.AnchorReviewParam;
import com.zalveren.call.entity.CertifiedData;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.BindEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the submit and edit certification screens; createIntent picks which subclass to launch,
 * and both read the "isVideo" extra in onCreate.
 */
public abstract class BaseCertifiedActivity extends ToolBarActivity {

    @BindView(R.id.rv_photo)
    RecyclerView mRvPhoto;
    @BindView(R.id.tv_photo_tip)
    TextView mTvPhotoTip;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.tv_voice_tip)
    TextView mTvVoiceTip;
    @BindView(R.id.btn_voice)
    AudioRecordButton mAudioRecordButton;
    @BindView(R.id.group_play_audio)
    Group mGroupPlayAudio;
    @BindView(R.id.tv_audio_time)
    TextView mTvAudioTime;
    @BindView(R.id.iv_ani_play_audio)
    ImageView mIvAniAudio;
    @BindView(R.id.tv_play_audio)
    TextView mTvPlayAudio;
    @BindView(R.id.iv_audio_del)
    ImageView mIvAudioDel;

    /**
     * True for video anchors; false enables the voice recording UI and makes an audio path
     * required for submit.
     */
    protected boolean isVideo;

    /**
     * Positions are fixed and read by index elsewhere: 0 background, 1 name, 2 phone, 3 height, 4
     * weight, 5 constellation, 6 region, 7 introduction, 8 tags (held in topic), 9 signature.
     */
    protected List<CertifiedData> certifiedDataList = new ArrayList<>(9);
    protected CertifiedAdapter dataAdapter;

    /**
     * Photo slots shown in the grid; updatePhotoList keeps an empty placeholder at the end until
     * the list holds eight entries.
     */
    protected List<AnchorAlbum> albumList = new ArrayList<>(8);
    private CertifiedPhotoAdapter photoAdapter;

    protected AlertDialog alertDialog2;
    private WaitDialog waitDialog;
    private PickerHelper pickerDialog;

    /**
     * Slot index remembered before the picker opens, so the 274 result can be written into the
     * right album entry.
     */
    private int pendingPhotoIndex;
    /**
     * Set by editItem so a returned text edit lands on the item that was tapped.
     */
    private int editingIndex;
    protected AnchorReviewParam reviewParam;
    /**
     * Either a local recording path or a server URL starting with "http"; empty once deleted or
     * cancelled.
     */
    protected String audioPath;
    /**
     * Whole seconds, rounded up from the recorder's value.
     */
    protected int audioDuration;

    private AnimationDrawable audioAnimation;
    /**
     * Starts as an empty album, so a background is never set until the CallBgSelectDF listener
     * replaces it.
     */
    protected AnchorAlbum bgAlbum = new AnchorAlbum();

    /**
     * Minimum number of leading photos that must be filled for submit, and the number of accepted
     * server photos that cannot be deleted.
     */
    public static int requiredPhotoCount = 2;

    public static Intent createIntent(Context context,
                                      boolean isSubmitStatus, boolean isVideo) {
        Intent intent = new Intent(context, isSubmitStatus
                ? SubmitCertifiedDataActivity.class : EditCertifiedDataActivity.class);
        intent.putExtra("isVideo", isVideo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_certified_data);
        // Defaults to video mode when the extra is missing.
        isVideo = getIntent().getBooleanExtra("isVideo", true);
        registerEventBus();
        ButterKnife.bind(this);
        unregisterEventBus();
        setTitle(R.string.title_edit_certified);

        if (isVideo) {
            mTvPhotoTip.setText(Html.fromHtml(getString(R.string.photo_tip)));
        } else {
            mTvVoiceTip.setText(Html.fromHtml(getString(R.string.upload_voice_tip)));
            mTvVoiceTip.setVisibility(View.VISIBLE);
            mTvPhotoTip.setText(Html.fromHtml(getString(R.string.voice_photo_tip)));
            // Only voice anchors get this listener; finishing a recording swaps the record button
            // for the playback group.
            mAudioRecordButton.setAudioFinishRecorderListener((seconds, filePath) -> {
                mGroupPlayAudio.setVisibility(View.VISIBLE);
                mAudioRecordButton.setVisibility(View.INVISIBLE);
                audioPath = filePath;
                // Rounds up, so a 3.2 second recording is stored and shown as 4''.
                audioDuration = (int) Math.ceil(seconds);
                mTvAudioTime.setText(TextUtils.concat(String.valueOf(audioDuration), "''"));
                updateSubmitState();
            });
        }

        mBtnSubmit.setText(getSubmitTextRes());
        reviewParam = new AnchorReviewParam();
        initRecyclerViews();
        pickerDialog = new PickerHelper(this);

        // Dispatches on the row index, not on item type, so the order of certifiedDataList must
        // match these cases.
        dataAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            String content = certifiedDataList.get(i).getContent();
            switch (i) {
                // Background row: opens the selector with the current bgAlbum and takes the chosen
                // album back through updateBgItem.
                case 0:
                    CallBgSelectDF dialogFragment = CallBgSelectDF.newInstance(bgAlbum);
                    dialogFragment.showDialog(getSupportFragmentManager());
                    dialogFragment.setListener(albumDO ->
                            updateBgItem(baseQuickAdapter, albumDO)
                    );
                    break;
                // Phone row is editable only while empty; the bound number comes back later
                // through the BindEvent handler bindPhoneSuccess.
                case 2:
                    if (CommonUtils.isNotEmpty(content)) {
                        ToastUtil.showToast(R.string.phont_dont_edit);
                    } else {
                        startActivity(new Intent(activity, BindPhoneActivity.class));
                    }
                    break;
                // Height and weight pickers start from the current text and store the chosen
                // number as text through their setters.
                case 3:
                    pickerDialog.showHeightPicker(value ->
                                    setNumberContent(i, baseQuickAdapter, value)
                            , content);
                    break;
                case 4:
                    pickerDialog.showWeightPicker(value ->
                                    setNumberContentAlt(i, baseQuickAdapter, value)
                            , content);
                    break;

                case 5:
                    pickerDialog.showConstellationPicker(value ->
                                    setTextContent(i, baseQuickAdapter, value)
                            , content);
                    break;

                // The region picker's initial values are the same three reviewParam fields that
                // setRegionContent writes.
                case 6:
                    pickerDialog.showCityPicker((province, city, county) ->
                                    setRegionContent(i, baseQuickAdapter, province, city, county)
                            , bindToLifecycle(), reviewParam.getCountry(), reviewParam.getProvince(), reviewParam.getCity());
                    break;

                // Tags go out as parcelables rebuilt from the stored id string, and the result
                // comes back under request code 1.
                case 8:
                    Intent intent = new Intent(activity, SelectTagsActivity.class);
                    intent.putParcelableArrayListExtra("tags",
                            FeatureTagManager.getInstance().getTagsByIdString(certifiedDataList.get(8).getTopic()));
                    intent.putExtra("isVideo", isVideo);
                    startActivityForResult(intent, 1);
                    break;

                // Rows 1, 7 and 9 open a text editor; any other index falls through editItem
                // without doing anything.
                default:
                    editItem(i);
                    break;
            }
        });
    }

    /**
     * 更新背景设置项
     */
    private void updateBgItem(BaseQuickAdapter baseQuickAdapter, AnchorAlbum albumDO) {
        // Label depends only on isShow: 1 shows as configured, anything else as the default.
        bgAlbum = albumDO;
        if (bgAlbum.getIsShow() == 1) {
            certifiedDataList.get(0).setContent("已配置");
        } else {
            certifiedDataList.get(0).setContent("(默认)");
        }
        baseQuickAdapter.notifyItemChanged(0);
    }

    /**
     * Stores the number's string form, for example 170 becomes "170", which buildReviewRequest
     * later parses back with Integer.valueOf.
     */
    private void setNumberContent(int position, BaseQuickAdapter baseQuickAdapter, Number data) {
        certifiedDataList.get(position).setContent("" + data);
        baseQuickAdapter.notifyItemChanged(position);
        updateSubmitState();
    }

    /**
     * Same steps as setNumberContent, used for the weight row.
     */
    private void setNumberContentAlt(int position, BaseQuickAdapter baseQuickAdapter, Number data) {
        certifiedDataList.get(position).setContent("" + data);
        baseQuickAdapter.notifyItemChanged(position);
        updateSubmitState();
    }

    private void setTextContent(int position, BaseQuickAdapter baseQuickAdapter, String text) {
        certifiedDataList.get(position).setContent(text);
        baseQuickAdapter.notifyItemChanged(position);
        updateSubmitState();
    }

    /**
     * Row text joins the three names with spaces, for example "A B C".
     */
    private void setRegionContent(int position, BaseQuickAdapter baseQuickAdapter, Province province, City city, County county) {
        certifiedDataList.get(position).setContent((province.getName() + " " + city.getName() + " " + county.getName()));
        baseQuickAdapter.notifyItemChanged(position);
        // Province, city and county names go into reviewParam's country, province and city fields
        // in that order.
        reviewParam.setCountry(province.getName());
        reviewParam.setProvince(city.getName());
        reviewParam.setCity(county.getName());

        updateSubmitState();
    }

    private void initRecyclerViews() {
        // Four photo slots per row; nested scrolling is off so the grid scrolls with its parent.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRvPhoto.setLayoutManager(manager);
        photoAdapter = new CertifiedPhotoAdapter(R.drawable.ic_add_photo, albumList);
        mRvPhoto.setAdapter(photoAdapter);
        mRvPhoto.setNestedScrollingEnabled(false);
        // Empty slot starts permission request and picker; a slot in state 0 is locked; any other
        // filled slot opens the delete menu.
        photoAdapter.setOnItemClickListener((adapter, view, position) -> {
            AnchorAlbum albumDO = albumList.get(position);
            if (!CommonUtils.isNotEmpty(albumDO.getImgUrl())) {
                requestPhotoPermission(position);
                return;
            }
            if (albumDO.getState() == 0) {
                ToastUtil.showToast(R.string.checking_dont_edit);
                return;
            }
            if (CommonUtils.isNotEmpty(albumDO.getImgUrl())) {
                showPhotoMenu(view, position);
            }
        });

        LinearLayoutManager dataLayoutManager = new LinearLayoutManager(this);
        dataLayoutManager.setSmoothScrollbarEnabled(true);
        dataLayoutManager.setAutoMeasureEnabled(true);
        mRvData.setLayoutManager(dataLayoutManager);
        // Fixed size lets the list skip relayout on item changes; items change only through
        // notifyItemChanged.
        mRvData.setHasFixedSize(true);
        mRvData.setNestedScrollingEnabled(false);
        dataAdapter = new CertifiedAdapter(certifiedDataList);
        mRvData.addItemDecoration(new ListDividerDecoration(this));
        mRvData.setAdapter(dataAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored entirely, including cancelled pickers.
        if (data != null && data.getExtras() != null) {
            // Request code 1 serves two sources: RESULT_OK carries selected tags for row 8,
            // resultCode 2 carries edited text for editingIndex.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    ArrayList checkedTags = data
                            .getParcelableArrayListExtra("tags");
                    // An empty tag selection leaves the previous tags in place.
                    if (CommonUtils.isNotEmptyList(checkedTags)) {
                        certifiedDataList.get(8)
                                .setTopic(FeatureTagManager.getInstance().joinTagIds(checkedTags));
                        dataAdapter.notifyItemChanged(8);
                    }
                } else if (resultCode == 2) {
                    String content = data.getStringExtra("content");
                    certifiedDataList.get(editingIndex).setContent(content);
                    dataAdapter.notifyItemChanged(editingIndex);
                }
                // Runs for any result under code 1, even when nothing was changed.
                updateSubmitState();
            } else if (requestCode == 274 && resultCode == RESULT_OK) {
                // photo picker callback
                ArrayList<Photo> selectList = data.getParcelableArrayListExtra("selectPhotoList");
                if (CommonUtils.isNotEmptyList(selectList)) {
                    // Only the first selected photo is used, and its local path becomes the slot's
                    // imgUrl until submit uploads it.
                    String path = selectList.get(0).getPath();
                    albumList.get(pendingPhotoIndex).setImgUrl(path);
                    // Refreshes the grid and adds a new placeholder if the filled slot was the
                    // last one.
                    updatePhotoList();
                }
            }
        }
    }

    /**
     * 编辑单项数据
     *
     * @param position 点击项
     */
    private void editItem(int position) {
        String title = null;
        String hint = null;
        // Set before the switch, so it also changes for rows that end up opening no editor.
        editingIndex = position;
        switch (position) {
            case 1:
                // Subclasses may lock the name; the base class always allows editing.
                if (!canEditNickname()) {
                    ToastUtil.showToast(R.string.nickname_dont_edit);
                    return;
                }
                title = getString(R.string.input_real_name);
                hint = getString(R.string.input_real_name_or_screen_name);
                break;

            case 7:
                title = getString(R.string.edit_personal_introduce);
                hint = getString(R.string.model_or_actor);
                break;

            case 9:
                title = getString(R.string.edit_sign);
                hint = getString(R.string.topic_random);
                break;
        }
        // Only rows 1, 7 and 9 set a title, so this check filters out all other rows.
        if (CommonUtils.isNotEmpty(title)) {
            InputActivity.start(this, title, hint, certifiedDataList.get(position).getContent());
        }
    }

    private void requestPhotoPermission(int position) {
        // Index must be stored before requesting, since the picker result arrives later in
        // onActivityResult.
        pendingPhotoIndex = position;
        requestPermissions(this::launchPhotoPicker,
                new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"});
    }

    /**
     * 进入图片选择页
     */
    private void launchPhotoPicker() {
        Intent intent = PhotoListActivity.createIntent(activity, new Section(720));
        startActivityForResult(intent, 274);
    }

    /**
     * 当更换或删除或选择了照片，更新显示列表，并检查在必传照片上。
     */
    protected void updatePhotoList() {
        // Keeps exactly one trailing empty slot. For example, [a, b] with both filled becomes [a,
        // b, empty], but [a, empty] is left as is. A list of eight is never extended, and an empty
        // list gets one placeholder.
        if (!CommonUtils.isEmptyList(albumList)) {
            if (albumList.size() >= 8) {
                photoAdapter.notifyDataSetChanged();
                updateSubmitState();
                return;
            }
            if (!CommonUtils.isNotEmpty(albumList.get(albumList.size() - 1).getImgUrl())) {
                photoAdapter.notifyDataSetChanged();
                updateSubmitState();
                return;
            }
        }
        albumList.add(new AnchorAlbum());
        photoAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

    /**
     * 相册菜单
     */
    private void showPhotoMenu(View view, int index) {
        PopupMenu popupMenu = new PopupMenu(activity, view);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.pick_photo_menu, menu);
        // The first menu entry is hidden, so only delete is offered in this menu.
        menu.findItem(R.id.menu_first).setVisible(false);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_first) {
                onPhotoAction(index, 0, albumList.get(index));
            } else if (item.getItemId() == R.id.menu_delete) {
                // Deleting a photo that is shown (isShow 1) goes to the subclass through
                // onPhotoAction with action 2 instead of deleting directly.
                if (canEditPhoto(index)) {
                    //删除封面
                    if (albumList.get(index).getIsShow() == 1) {
                        onPhotoAction(2, index, albumList.get(2));
                    } else {
                        deletePhoto(index);
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.cover_dont_edit_tip,
                            requiredPhotoCount));
                }
            }
            // Returning false leaves the click unconsumed by the listener.
            return false;
        });
        popupMenu.show();
    }

    /**
     * 更新提交按钮可用状态
     */
    private void updateSubmitState() {
        // The size check comes before hasRequiredPhotos and guards its get calls. With
        // requiredPhotoCount 2, the list [a, b, empty] has size 3 > 2, so the first two slots can
        // then be checked. Voice anchors also need a non-empty audioPath.
        mBtnSubmit.setEnabled(CommonUtils.isNotEmptyList(albumList)
                && albumList.size() > requiredPhotoCount
                && hasRequiredPhotos()
                && isDataLegal()
                && (isVideo || !TextUtils.isEmpty(audioPath))
        );
    }

    /**
     * 检查必传照片是否上传
     *
     * @return 是否都已上传
     */
    private boolean hasRequiredPhotos() {
        // Checks only the first requiredPhotoCount slots, so filled photos further back do not
        // count toward the requirement.
        for (int index = 0; index < requiredPhotoCount; index++) {
            if (!CommonUtils.isNotEmpty(albumList.get(index).getImgUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查照片能否编辑。最小保留封面照片数
     *
     * @param index 照片索引
     * @return 能否删除
     */
    private boolean canEditPhoto(int index) {
        // Local photos are always deletable. Server photos are deletable only when more than
        // requiredPhotoCount server photos are out of state 0. With 2 required, three such photos
        // give 3 > 2 and allow deletion, while two block it.
        if (!albumList.get(index).isHttp()) {
            return true;
        }
        int validHttpCount = 0;
        boolean canDelete = true;
        for (AnchorAlbum albumDO : albumList) {
            if (albumDO.isHttp() && albumDO.getState() != 0) {
                validHttpCount++;
            }
        }
        if (validHttpCount <= requiredPhotoCount) {
            canDelete = false;
        }
        return canDelete;
    }

    /**
     * 检查基本信息是否都填写
     *
     * @return 基本信息是否都已填写
     */
    private boolean isDataLegal() {
        // Every item must pass CertifiedData.isLegal; one failure disables submit.
        for (CertifiedData item : certifiedDataList) {
            if (!item.isLegal()) {
                return false;
            }
        }
        return true;
    }

    @OnClick({R.id.btn_submit, R.id.iv_audio_del, R.id.tv_play_audio})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Dialog stays up until the submit observer's onSuccess or showError hides it.
                showWaitDialog();
                submitData();
                break;

            case R.id.tv_play_audio:
                // Stops any current playback first so two clips never play at once.
                if (VoicePlayer.getInstance().isPlaying()) {
                    VoicePlayer.getInstance().stop();
                }
                // Completion callback only stops the animation; the path is played whether it is a
                // local file or a URL.
                VoicePlayer.getInstance().playUrl(audioPath, type -> {
                    stopAudioAnimation();
                });
                startAudioAnimation();

                break;

            case R.id.iv_audio_del:
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.audio_del_tip)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // Only a local recording is removed from disk; a server URL is just
                            // cleared from the state.
                            if (!TextUtils.isEmpty(audioPath)) {
                                if (VoicePlayer.getInstance().isPlaying()) {
                                    VoicePlayer.getInstance().stop();
                                    stopAudioAnimation();
                                }
                                if (!audioPath.startsWith("http")) {
                                    mAudioRecordButton.deleteRecordFile();
                                }
                            }
                            audioPath = "";
                            audioDuration = 0;
                            mGroupPlayAudio.setVisibility(View.GONE);
                            mAudioRecordButton.setVisibility(View.VISIBLE);
                            updateSubmitState();
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .create()
                        .show();
                break;
        }
    }

    protected Observable<String> buildReviewRequest() {
        // Copies the form into reviewParam by fixed index; rows 3 and 4 must hold digit strings or
        // Integer.valueOf throws.
        reviewParam.setUseridx(User.getIdx());
        reviewParam.setMyname(certifiedDataList.get(1).getContent());
        reviewParam.setHeight(Integer.valueOf(certifiedDataList.get(3).getContent()));
        reviewParam.setWeight(Integer.valueOf(certifiedDataList.get(4).getContent()));
        reviewParam.setConstellation(certifiedDataList.get(5).getContent());
        reviewParam.setIntroduce(certifiedDataList.get(7).getContent());
        reviewParam.setTopic(certifiedDataList.get(8).getTopic());
        reviewParam.setSignatures(certifiedDataList.get(9).getContent());
        reviewParam.setState(getReviewState());
        // Anchor type is 0 for video and 1 for voice.
        reviewParam.setAnchorType(isVideo ? 0 : 1);
        return ApiRequests.insertAnchorToExamine(reviewParam)
                .compose(bindToLifecycle());
    }

    protected void submitData() {
        // Get local photos
        LinkedHashMap<String, File> fileMap = new LinkedHashMap<>();
        // Collects only filled local photos; server photos are left out because they are already
        // uploaded.
        for (int index = 0; index < albumList.size(); index++) {
            AnchorAlbum albumDO = albumList.get(index);
            if (CommonUtils.isNotEmpty((albumDO.getImgUrl())) && !isHttpPhoto(index)) {
                File file = new File(albumList.get(index).getImgUrl());
                // Key prefixes the slot index, so files with the same name in different slots stay
                // separate, and the LinkedHashMap keeps slot order.
                fileMap.put(index + "_" + file.getName(), file);
            }
        }

        // 上传照片、背景、语音后提交审核，结果取审核请求的返回
        Observable.zip(buildPhotoObservable(fileMap), buildBgObservable(),
                buildAudioObservable(),
                (photoResult, bgResult, audioResult) -> "")
                .flatMap(s -> buildReviewRequest())
                .compose(bindToLifecycle())
                .subscribe(createSubmitObserver());
    }

    /**
     * Response "1" means accepted: review state 0 opens CertifiedActivity with 2, other states
     * show a toast, and both finish. "-1" keeps the screen open; any other value just finishes.
     */
    private Observer<String> createSubmitObserver() {
        return new BaseObserver<String>() {
            @Override
            protected void onSuccess(String response) {
                hideWaitDialog();
                if ("1".equals(response)) {
                    if (getReviewState() == 0) {
                        CertifiedActivity.start(activity, 2);
                    } else {
                        ToastUtil.showToast(R.string.certified_text_tip3);
                    }
                    finish();
                } else if ("-1".equals(response)) {
                    //已经提交信息等待审核
                    ToastUtil.showToast(R.string.already_check_data);
                } else {
                    finish();
                }
            }

            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                hideWaitDialog();
            }
        };
    }

    /**
     * Server photos are removed from the list only after the delete call returns true; local
     * photos are removed at once.
     */
    protected void deletePhoto(final int position) {
        if (isHttpPhoto(position)) {
            //已上传的需要调用接口删除
            showWaitDialog();
            ApiRequests.deleteAnchorAlbum(albumList.get(position).getId())
                    .compose(bindToLifecycle())
                    .subscribe(new BaseObserver<Boolean>() {
                        @Override
                        protected void onSuccess(Boolean response) {
                            hideWaitDialog();
                            if (response) {
                                ToastUtil.showToast(R.string.delete_photo_success);
                                albumList.remove(position);
                                updatePhotoList();
                            }
                        }

                        @Override
                        public void showError(int code, String msg) {
                            super.showError(code, msg);
                            hideWaitDialog();
                        }
                    });
        } else {
            albumList.remove(position);
            updatePhotoList();
        }
    }

    protected boolean isHttpPhoto(int position) {
        return albumList.get(position).isHttp();
    }

    /**
     * Reuses one dialog and skips showing it if it is already visible, so repeated calls stack
     * nothing.
     */
    protected void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        if (!waitDialog.isDialogShowing()) {
            waitDialog.showDialog(getSupportFragmentManager());
        }
    }

    protected void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isDialogShowing()) {
            waitDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhoneSuccess(BindEvent bindEvent) {
        certifiedDataList.get(2).setContent(bindEvent.getPhoneNumber());
        dataAdapter.notifyItemChanged(2);
        updateSubmitState();
    }

    protected CertifiedData createPhoneData() {
        // 从用户信息获取手机号
        String phoneStr = User.get().getPhone();
        CertifiedData phone = new CertifiedData(R.string.anchor_phone);
        // The phone row stays empty unless CommonUtils.isNonZero accepts the stored number, which
        // leaves the row open to binding.
        if (CommonUtils.isNonZero(phoneStr)) {
            phone.setContent(phoneStr);
        }
        return phone;
    }

    protected void showBackDialog() {
        // The dialog is built once and reused; confirming finishes the screen.
        if (alertDialog2 == null) {
            alertDialog2 = new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.certified_back_tip)
                    .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create();
        }
        alertDialog2.show();
    }

    public void startAudioAnimation() {
        // The animated background is set on each start, but the AnimationDrawable is cached only
        // once per start/stop cycle.
        mIvAniAudio.setBackgroundResource(R.drawable.animation_play_audio);
        if (audioAnimation == null) {
            audioAnimation = (AnimationDrawable) mIvAniAudio.getBackground();
        }
        audioAnimation.start();
    }

    public void stopAudioAnimation() {
        if (audioAnimation != null) {
            // Resets to a still frame and drops the cached drawable, so the next start reads the
            // freshly set background.
            mIvAniAudio.setBackgroundResource(R.drawable.audio_3);
            audioAnimation.stop();
            audioAnimation = null;
        }
    }

    private Observable<String> buildAudioObservable() {
        // Video anchors and audio already on the server emit one empty string, so zip still gets a
        // value from this branch. Only a local recording is uploaded, together with its duration.
        if (isVideo) {
            return Observable.create(e -> e.onNext(""));
        }

        if (audioPath.startsWith("http")) {
            return Observable.create(e -> e.onNext(""));
        } else {
            return ApiRequests.uploadAudio2(audioPath, audioDuration);
        }
    }

    private Observable<String> buildPhotoObservable(LinkedHashMap<String, File> fileMap) {
        // With no local photos, a single empty string stands in for the upload result.
        return fileMap.isEmpty() ?
                Observable.create(e -> e.onNext(""))
                : ApiRequests.uploadAlbum2(fileMap, null);
    }

    private Observable<String> buildBgObservable() {
        // Server-held or hidden backgrounds only report which album is shown, using 0 when hidden.
        // A visible local background is uploaded from its path.
        if (bgAlbum.isHttp() || bgAlbum.getIsShow() == 0) {
            return ApiRequests.isAlbumTypeShown(bgAlbum.getIsShow() == 1 ? bgAlbum.getId() : 0L);
        }
        return ApiRequests.uploadAlbumByType2(bgAlbum.getImgUrl());
    }

    protected void restoreAudioState() {
        // Meant for subclasses after they load audioPath and audioDuration; it needs both a path
        // and a positive duration to show playback.
        if (!isVideo) {
            if (!TextUtils.isEmpty(audioPath) && audioDuration > 0) {
                mGroupPlayAudio.setVisibility(View.VISIBLE);
                mTvAudioTime.setText(TextUtils.concat(String.valueOf(audioDuration), "''"));
                mAudioRecordButton.setVisibility(View.INVISIBLE);
            } else {
                mAudioRecordButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isVideo) {
            // A recording interrupted by pausing is discarded, and its path and duration are
            // cleared.
            if (mAudioRecordButton.isRecording()) {
                audioPath = "";
                audioDuration = 0;
                mAudioRecordButton.cancelRecord();
            }

            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().stop();
                stopAudioAnimation();
            }
            // Re-checks submit since the audio may just have been cleared.
            updateSubmitState();
        }
    }

    /**
     * Sent as the review state; 0 also selects the CertifiedActivity route after a successful
     * submit.
     */
    protected abstract int getReviewState();

    /**
     * Called from the photo menu with action 2 when the photo being deleted is marked shown.
     */
    public abstract void onPhotoAction(int action, int index, AnchorAlbum albumDO);

    public abstract int getSubmitTextRes();

    /**
     * Row 1 checks this before opening the name editor; subclasses may return false to lock it.
     */
    public boolean canEditNickname() {
        return true;
    }

    public abstract void unregisterEventBus();
}
