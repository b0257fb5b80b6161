/*
 * Wraps the app's server calls as RxJava Observables built on the service returned by
 * ApiClient.getApi(). Each public method fills a RequestParams map, usually starting with the
 * current user's id from User.getIdx(). It then sends that map in one of three forms: as plain
 * params, as AES-encrypted JSON through encryptBody, or as a multipart form through
 * buildMultipartBody. The params, encryption and multipart assembly run synchronously on the
 * caller's thread when the method is invoked. Only the request itself is scheduled, on the io
 * pool, with results observed on the Android main thread; getAnchorList2 is the one exception. The
 * payment and statistics calls pass a full URL built from ApiClient.payBaseUrl or
 * ApiClient.promoBaseUrl instead of relying on the service's default base.
 */
package com.zalveren.call.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.googleRecharge.pay.PurchaseData;
import com.zalveren.call.http.progress.ProgressListener;
import com.zalveren.call.http.progress.ProgressRequestBody;
import com.zalveren.call.util.AesUtils;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.Md5Util;
import com.zalveren.call.util.NetworkUtil;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.AnchorEvaluate;
import com.zalveren.call.entity.AnchorInfo;
import com.zalveren.call.entity.AnchorRecommend;
import com.zalveren.call.entity.AnchorReviewParam;
import com.zalveren.call.entity.AnchorToExamine;
import com.zalveren.call.entity.ApiName;
import com.zalveren.call.entity.AppConfig;
import com.zalveren.call.entity.BlackList;
import com.zalveren.call.entity.Fans;
import com.zalveren.call.entity.FeatureTag;
import com.zalveren.call.entity.Follow;
import com.zalveren.call.entity.GiftBox;
import com.zalveren.call.entity.GiftData;
import com.zalveren.call.entity.GiftRank;
import com.zalveren.call.entity.HomeHot;
import com.zalveren.call.entity.ImageDetailInfo;
import com.zalveren.call.entity.ImageList;
import com.zalveren.call.entity.Ip;
import com.zalveren.call.entity.Login;
import com.zalveren.call.entity.MyCoin;
import com.zalveren.call.entity.Search;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.TaskInfo;
import com.zalveren.call.entity.Update;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.UserCard;
import com.zalveren.call.entity.VideoGiftSlider;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.entity.VideoTalkBespeak;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no per-instance state; every member is static, and the only shared state is the two final
 * fields below.
 */
public class ApiRequests {

    /**
     * Media type given to every file part that buildMultipartBody adds; it is parsed once and
     * reused.
     */
    private static final MediaType octetStreamType = MediaType.parse("application/octet-stream");
    /**
     * One Gson instance is shared by every encryptBody call. It turns a RequestParams map into a
     * flat JSON object and any other object, such as AnchorReviewParam, into JSON built from its
     * fields.
     */
    private static final Gson gson = new Gson();

     /**
      * Uses raw types so a single helper fits every element type; the unchecked result is cast
      * back to the right type through the generic schedulers() transformer.
      */
     private static ObservableSource applySchedulers(Observable obs){
        return obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Used via compose(). It has the same effect as the inline
     * subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) chain that most
     * methods write out: the request subscribes on the io pool and subscribers are called on the
     * main thread.
     */
    private static <T> ObservableTransformer<T, T> schedulers(){
        return  observable -> applySchedulers(observable);
    }

    /**
     * The two ApiName lookups take no parameters and no user id; they differ only in which service
     * method they call.
     */
    public static Observable<ApiName> fetchApiName1(){
        return ApiClient.getApi().getApiName1().compose(schedulers());
    }

    public static Observable<ApiName> fetchApiName2(){
        return ApiClient.getApi().getApiName2().compose(schedulers());
    }

    /**
     * 检测版本更新
     */
    public static Observable<Update> checkUpdate2() {
        // Sent as plain params, without encryptBody.
        RequestParams params=new RequestParams();
        // The version is a fixed literal rather than a value read from the package. The "1.5.2"
        // strings in notifyGooglePay and statistics2 are separate literals, so changing one does
        // not change the others.
        params.putInt("appversion", 152);
        // appid is whatever ChannelHelper.getBitrateByChannel() returns for this build.
        params.putInt("appid", ChannelHelper.getBitrateByChannel());
        return ApiClient.getApi().checkUpdate(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取App配置信息
     */
    public static Observable<AppConfig> getAppConfig2() {
        return ApiClient.getApi().getAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信登录
     * @param code
     */
    public static Observable<Login> wxLogin2(String code) {
        // The two string literals differ, so equals returns false and appType is always 1 here;
        // the 4 branch is never taken with these literals.
        int appType = "com.shengyu.lm".equals("com.belvitro.vtalk") ? 4 : 1;
        RequestParams params=new RequestParams();
        params.put("accesscode", code);
        params.putInt("appType", appType);
        return ApiClient.getApi().wxLogin(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * facebook和google登陆接口
     *
     */

    public static Observable<Login> facebookLogin(String id, String token, String name, String email, String gender) {
        // The same five fields are built again in googleLogin; the two methods differ only in the
        // service endpoint. The third-party token travels under the access_code key, and the whole
        // map is encrypted.
        RequestParams builder = new RequestParams();
        builder.put("id", id);
        builder.put("name", name);
        builder.put("access_code", token);
        builder.put("email", email);
        builder.put("gender", gender);

        return ApiClient.getApi().loginFacebook(encryptBody(builder))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<Login> googleLogin(String id, String token, String name, String email, String gender) {
        RequestParams builder = new RequestParams();
        builder.put("id", id);
        builder.put("name", name);
        builder.put("access_code", token);
        builder.put("email", email);
        builder.put("gender", gender);

        // Same payload as facebookLogin, but posted to the Google login endpoint.
        return ApiClient.getApi().loginGoogle(encryptBody(builder))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取验证码
     * @param sendType
     * @param tellNum
     * @param geetest_challenge
     * @param geetest_validate
     * @param geetest_seccode
     */
    public static Observable<String> getAutoCode2(int sendType,String  tellNum,String geetest_challenge,
                                                  String geetest_validate,String geetest_seccode,String tellAreaNo){
        // The geetest challenge, validate and seccode values are forwarded unchanged from the
        // caller, next to the current user's id. The map is encrypted before sending.
        RequestParams params=new RequestParams();
        params.putInt("sendtype",sendType);
        params.put("tellnum",tellNum);
        params.putLong("useridx", User.getIdx());
        params.put("geetest_challenge",geetest_challenge);
        params.put("geetest_validate",geetest_validate);
        params.put("geetest_seccode",geetest_seccode);
        params.put("tellAreaNo",tellAreaNo);
        return ApiClient.getApi().getAutoCode(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机
     */
    public static Observable<String> bindPhone2(String smscode,String tellNum,String tellAreaNo){
        // Encrypted; pairs the SMS code with the phone number and area code for the current user.
        RequestParams params=new RequestParams();
        params.put("smscode",smscode);
        params.put("tellnum",tellNum);
        params.putLong("useridx",User.getIdx());
        params.put("tellAreaNo",tellAreaNo);
        return ApiClient.getApi().bindPhone(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注册
     */
    public static Observable<Login> register2(String smsCode,String tellNum,String password,int gender,String tellAreaNo){
        RequestParams params=new RequestParams();
        params.put("smscode",smsCode);
        params.put("tellnum",tellNum);
        // useridx is sent as the string "0" through put. Most other methods send User.getIdx()
        // through putLong instead.
        params.put("useridx","0");
        params.put("password",password);
        params.putInt("gender",gender);
        params.put("tellAreaNo",tellAreaNo);
        return ApiClient.getApi().register(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频
     * @param tagType
     * @param page
     */
    public static Observable<VideoInfo> getVideoList2(int tagType,int page){
        // Sent as plain params, so the user token travels in the unencrypted request.
        RequestParams params=new RequestParams();
        params.putInt("tagtype",tagType);
        params.putLong("useridx", User.getIdx());
        params.putInt("page",page);
        params.put("usertoken", User.get().getToken());
        return ApiClient.getApi().getVideoList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得主页数据
     * @param sex
     */
    public static Observable<HomeHot> getHomeHost2(int sex){
        return ApiClient.getApi().getHomeHost(sex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得主播列表
     * @param sex
     * @param page
     * @param pageSize
     */
    public static Observable<AnchorInfo> getAnchorList2(int sex,int page,int pageSize){
        RequestParams params=new RequestParams();
        // The caller's sex argument is sent under the key "type".
        params.putInt("type",sex);
        params.putLong("useridx", User.getIdx());
        params.putInt("page",page);
        params.putInt("pageSize",pageSize);
        // There is no observeOn here, so results and errors reach subscribers on the io thread. A
        // subscriber that updates views must switch to the main thread itself.
        return ApiClient.getApi().getAnchorList(params).subscribeOn(Schedulers.io());
    }
    /**
     * 获取视频详情
     * @param userIdx
     * @param vid
     */
    public static Observable<VideoInfo.VideoDetailBean> getVideoInfo3(long userIdx, int vid) {
        // Takes the same four params as getVideoInfo22 but calls a different endpoint and yields
        // only the detail bean.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("touseridx", userIdx);
        params.putInt("vid", vid);
        params.put("usertoken", User.get().getToken());
        return ApiClient.getApi().getVideoInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> getIsBlack2(long userIdx) {
        // Arguments go positionally: the current user first, then the user being checked.
        return ApiClient.getApi().getIsBlack(User.getIdx(),userIdx).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same params as getVideoInfo3, but the response is parsed as a full VideoInfo.
     */
    public static Observable<VideoInfo> getVideoInfo22(long userIdx, int vid) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("touseridx", userIdx);
        params.putInt("vid", vid);
        params.put("usertoken", User.get().getToken());
        return ApiClient.getApi().getVideoInfo2(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 视频点赞
     * @param userIdx
     * @param vId
     */
    public static Observable<String> videoPraise2(long userIdx, int vId, int operType) {
        // Encrypted. opertype is passed through unchanged from the caller; what its values mean is
        // decided by the server.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("touseridx", userIdx);
        params.putInt("vid", vId);
        params.putInt("opertype", operType);
        return ApiClient.getApi().videoPraise(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 视频举报
     * @param userIdx
     * @param vid
     * @param content
     */
    public static Observable<String> videoReport2(long userIdx, int vid, String content) {
        // Encrypted; the report text goes under the "content" key.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("touseridx", userIdx);
        params.putInt("vid", vid);
        params.put("content", content);
        return ApiClient.getApi().videoReport(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 视频分享
     * @param userIdx
     * @param vid
     * @param shareType
     */
    public static Observable<String> videoShare2(long userIdx, int vid, int shareType) {
        // Encrypted; sharetype is forwarded from the caller as given.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("touseridx", userIdx);
        params.putInt("vid", vid);
        params.putInt("sharetype", shareType);
        return ApiClient.getApi().videoShare(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置关注
     * @param userIdx
     * @param operType
     */
    public static Observable<String> setFollow2(long userIdx, int operType) {
        // The keys here are camel case (toUseridx, operType), while the video calls use lowercase
        // (touseridx, opertype). Each endpoint expects its own spelling, so the keys must not be
        // unified.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("toUseridx", userIdx);
        params.putInt("operType", operType);
        return ApiClient.getApi().setFollow(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取视频约聊列表
     * @param sex
     * @param page
     */
    public static Observable<VideoTalkBespeak> getVideoTalkBespeak2(int sex, int page) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("type", sex);
        params.putInt("page", page);
        // Page size is fixed at 20, like getEvaluateList2, getBlacklist, getMyFollow,
        // getAtlasList2 and getTalkInfo2; only the page number comes from the caller.
        params.putInt("pageSize", 20);
        return ApiClient.getApi().getVideoTalkBespeak(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 提交邀请码
     *
     * @param inviteParams
     */
    public static Observable<String> inviteUser2(String inviteParams, String inviteeIdx) {
        RequestParams params = new RequestParams();
        try {
            // An empty or null inviteParams skips parsing entirely, and the request carries only
            // the fixed fields below.
            if (!TextUtils.isEmpty(inviteParams)) {
                JsonParser parser = new JsonParser();
                // Parsing throws on malformed JSON, and getAsJsonObject throws when the top level
                // is not an object; both cases end in the catch below.
                JsonObject json = parser.parse(inviteParams).getAsJsonObject();
                for (Map.Entry<String, JsonElement> item : json.entrySet()) {
                    // Only entries with a non-empty key and a non-empty string value are copied.
                    // getAsString throws for a nested object or a JSON null, which aborts the loop
                    // partway through.
                    if (!TextUtils.isEmpty(item.getKey()) && !TextUtils.isEmpty(item.getValue().getAsString())) {
                        params.put(item.getKey(), item.getValue().getAsString());
                    }
                }
            }
        } catch (Exception e) {
            // Entries copied before the failure stay in params, and the request is still sent with
            // the fixed fields added below.
            Log.e("inviteUser", inviteParams);
            CommonUtils.reportErrorMessage("openInstallError" + inviteParams);
        }
        // These fixed fields are put after the JSON entries, on top of whatever was copied from
        // inviteParams.
        params.put("inviteeidx", inviteeIdx);//被邀请人idx
        params.putInt("type", 2);

        // The device id comes from DeviceUtils using the application instance, so no Activity
        // context is needed.
        params.put("deviceid", DeviceUtils.getDeviceId(AppHolder.getInstance()));
        return ApiClient.getApi().inviteUser(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户交易明细
     * @param type
     * @param userType
     * @param page
     * @param pageSize
     */
    public static Observable<MyCoin> getTransactionDetails(int type, int userType, int page, int pageSize) {
        // Sent as plain params; type and userType are forwarded unchanged, and the caller picks
        // the page size.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("userType", userType);
        params.putInt("type", type);
        params.putInt("page", page);
        params.putInt("pageSize", pageSize);
        return ApiClient.getApi().getUserTransactiondetails(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取主播详情
     * @param anchorIdx
     */
    public static Observable<AnchorDetail> getAnchorDetail2(long anchorIdx) {
        // The anchor id goes first and the current user's id second.
        return ApiClient.getApi().getAnchorDetail(anchorIdx, User.getIdx()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询主播评价列表
     * @param anchorIdx
     * @param page
     */
    public static Observable<AnchorEvaluate> getEvaluateList2(long anchorIdx, int page) {
        return ApiClient.getApi().getEvaluateList(anchorIdx, page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取主播特色标签
     */
    public static Observable<List<FeatureTag>> getFeatureTags2() {
        // Always asks for tags with the fixed argument 1L; no caller input reaches this request.
        return ApiClient.getApi().getFeatureTags(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取消费排行
     * @param anchorIdx
     * @param page
     * @param pageSize
     */
    public static Observable<Fans> getConsumRanking(long anchorIdx, int page, int pageSize) {
        return ApiClient.getApi().getAnchorUserConsumRankingList(anchorIdx, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取主播审核信息
     */
    public static Observable<AnchorToExamine> getAnchorInfoToExamine2() {
        return ApiClient.getApi().getAnchorInfoToExamine(User.getIdx()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除相册
     * @param id
     */
    public static Observable<Boolean> deleteAnchorAlbum(long id) {
        RequestParams params = new RequestParams();
        params.putLong("id", id);
        // Encrypted. The service reports the outcome as a Boolean rather than a String.
        return ApiClient.getApi().anchorAlbumDel(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 相册公开私密设置
     * @param id
     * @param ids
     */
    public static Observable<String> setAlbumShow(long id, long ids) {
        RequestParams params = new RequestParams();
        params.putLong("id", id);
        // Both ids are forwarded as given; the server decides what the second one selects.
        params.putLong("ids", ids);
        return ApiClient.getApi().anchorAlbumIsShow(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 插入主播提交审核信息
     * @param anchorReviewParam
     */
    public static Observable<String> insertAnchorToExamine(AnchorReviewParam anchorReviewParam) {

        // encryptBody accepts any object, so the review param object is serialized by its fields
        // and encrypted as a whole, without a RequestParams map.
        return ApiClient.getApi().anchorToExamineInsert(encryptBody(anchorReviewParam)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取用户黑名单列表
     * @param page
     */
    public static Observable<BlackList> getBlacklist(int page) {
        return ApiClient.getApi().getUserBlacklist(User.getIdx(), page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 搜索
     * @param name
     */
    public static Observable<Search> search2(String name) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("content", name);
        return ApiClient.getApi().search(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置黑名单
     * @param userIdx
     * @param isBlack
     */
    public static Observable<String> setBlacklist2(long userIdx, boolean isBlack) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("toUseridx", userIdx);
        // The flag is inverted into the code: isBlack true sends operType 0, and false sends 1.
        params.putInt("operType", isBlack ? 0 : 1);
        return ApiClient.getApi().setBlacklist(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户关注列表
     * @param page
     */
    public static Observable<Follow> getMyFollow(int page, int type) {
        return ApiClient.getApi().getMyFollowByIdx(User.getIdx(), page, type, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取私聊用户信息
     * @param userIdx
     */
    public static Observable<UserCard> getUserCard2(long userIdx) {

        RequestParams params = new RequestParams();
        // The user whose card is viewed goes in useridx, and the current user goes in anchoridx.
        params.putLong("useridx", userIdx);
        params.putLong("anchoridx", User.getIdx());//是谁看了我的名片
        return ApiClient.getApi().getUserCard(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 上传一张照片
     * @param src
     */
    public static Observable<String> uploadPhoto(String src) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());

        // The file name is used both as the form-part name and as the filename. If the path does
        // not point to an existing regular file, buildMultipartBody drops the part and the request
        // carries only useridx.
        Map<String, File> map = new HashMap<>();
        File file = new File(src);
        map.put(file.getName(), file);
        RequestBody body = buildMultipartBody(params, map);
        return ApiClient.getApi().photoUpdate(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 插入主播评价信息
     * @param anchorIdx
     * @param tagStr
     * @param starLevel
     */
    public static Observable<String> insertEvaluateInfo(long anchorIdx, String tagStr, int starLevel, String orderNum) {

        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("anchoridx", anchorIdx);
        params.putInt("state", starLevel);
        params.put("orderId", orderNum);
        params.put("featureTagsStr", tagStr);
        params.put("myName", User.get().getNickname());
        // compose(schedulers()) gives the same threading as the inline chain used elsewhere.
        return ApiClient.getApi().evaluateInfoInsert(encryptBody(params)).compose(schedulers());
    }
    /**
     * 获取推荐列表
     */
    public static Observable<List<AnchorRecommend>> getAnchorRecommend2() {
        return ApiClient.getApi().getAnchorRecommend(User.getIdx()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除视频
     * @param vid
     */
    public static Observable<String> deleteVideo(int vid) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("vid", vid);
        return ApiClient.getApi().videoDelete(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的视频
     * @param userIdx
     * @param page
     */
    public static Observable<VideoInfo> getMyVideo2(long userIdx, int page) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putLong("touseridx", userIdx);
        params.putInt("page", page);
        params.put("usertoken", User.get().getToken());
        return ApiClient.getApi().getMyVideo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 收藏的视频
     * @param tyPe
     * @param page
     */
    public static Observable<VideoInfo> getCollectionVideo2(long tyPe, int page) {
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("page", page);
        // The type is sent as a long under "tagtype", unlike getVideoList2, which sends an int.
        params.putLong("tagtype", tyPe);
        return ApiClient.getApi().getCollectionVideo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 发送反馈
     * @param content
     * @param phone
     */
    public static Observable<String> sendFeedback(String content, String phone) {

        // Encrypted; the current user's nickname is attached next to the feedback text and the
        // phone number.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("myName", User.get().getNickname());
        params.put("content", content);
        params.put("phoneNumber", phone);

        return ApiClient.getApi().feedback(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取代理IP信息
     */
    public static Observable<List<Ip>> getServerProxyPorts(){
        // The fixed argument 2 is the only input; nothing from the current user is sent.
        return ApiClient.getApi().getServerProxyPort(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取主播信息
     */
    public static Observable<AnchorDetail> getHomeShareAnchorInfo() {
        return ApiClient.getApi().getHomeSharAnchorInfo(User.getIdx()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得礼物背包
     * @param anchorIdx
     */
    public static Observable<GiftBox> getGiftBox2(long anchorIdx) {
        // The current user's id goes first and the anchor id second.
        return ApiClient.getApi().getGiftBox(User.getIdx(),anchorIdx).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取私聊界面用户贡献值
     * @param anchorIdx
     */
    public static Observable<GiftRank> getSendGiftUser2(long anchorIdx) {
        return ApiClient.getApi().getSendGiftUser(anchorIdx).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取ProVideo视频界面用户贡献值
     * @param vId
     * @param anchorIdx
     */
    public static Observable<GiftRank> getVideoGiftRank2(int vId, long anchorIdx) {
        return ApiClient.getApi().getVideoGiftRank(vId,anchorIdx).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取ProVideo视频界面礼物排布
     * @param vid
     * @param anchorIdx
     */
    public static Observable<VideoGiftSlider> getVideoSendGiftSlider2(int vid, long anchorIdx) {
        return ApiClient.getApi().getVideoSendGiftSlider(vid,anchorIdx).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 获取google支付金额列表
     *
     */
    public static Observable<List<String>> getRechargeList2(){
        // The full URL is built from payBaseUrl, so this request does not use the service's
        // default base address. "google" is passed as a fixed argument with the current user's id.
        String url = ApiClient.payBaseUrl + "Pay/payMenu.aspx";
        return ApiClient.getApi().getRechargeList(url, "google",User.getIdx()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取图集列表
     *
     */
    public static Observable<ImageList> getAtlasList2(int sex, int page) {
        // Query arguments in order: current user, sex, page, and the fixed size 20.
        return ApiClient.getApi().getAtlasList(User.getIdx(), sex, page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取图集详情
     *
     */
    public static Observable<ImageDetailInfo> getAtlasInfo2(long anchorIdx, int atlasId) {

        return ApiClient.getApi().getAtlasInfo(User.getIdx(), anchorIdx, atlasId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 图集点赞
     *
     */
    public static Observable<String> praiseAtlas(long anchorIdx, int atlaId, int operType) {
        // Encrypted. The atlas id is sent under "atlasid" and the anchor under "touseridx".
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("opertype", operType);
        params.putLong("touseridx", anchorIdx);
        params.putInt("atlasid", atlaId);
        return ApiClient.getApi().getAtlasPraise(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分享图集
     *
     */
    public static Observable<String> shareAtlas(long anchorIdx, int atlaID, int shareType) {

        // Encrypted, with the same key layout as praiseAtlas, except that sharetype replaces
        // opertype.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("sharetype", shareType);
        params.putLong("touseridx", anchorIdx);
        params.putInt("atlasid", atlaID);
        return ApiClient.getApi().getAtlasShare(encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取收藏图集列表
     *
     */
    public static Observable<ImageList> getCollectionAtlas2(int sex){
        return ApiClient.getApi().getCollectionAtlas(User.getIdx(), sex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传头像或者相册文件
     */
    public static Observable<String> uploadAlbumByType2(String src) {

        // albumType is fixed at 1 for every upload through this method. The file is keyed by its
        // own name, as in uploadPhoto.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("albumType", 1);

        Map<String, File> map = new HashMap<>();
        File file = new File(src);
        map.put(file.getName(), file);

        RequestBody body = buildMultipartBody(params, map);
        return ApiClient.getApi().uploadAlbumByType(body).compose(schedulers());
    }
    /**
     * 设置图集公开、隐私
     */
    public static Observable<String> isAlbumTypeShown(long getAlbumId) {
        // Encrypted; the album id goes under "id" along with the current user.
        RequestParams params = new RequestParams();
        params.putLong("id", getAlbumId);
        params.putLong("useridx", User.getIdx());
        return ApiClient.getApi().albumTypeIsShow(encryptBody(params)).compose(schedulers());
    }

    /**
     * 上传音频文件
     */
    public static Observable<String> uploadAudio2(String filePath, int duration) {

        // The duration is sent as a text part under "time" in the same multipart body as the audio
        // file.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.putInt("time", duration);
        Map<String, File> map = new HashMap<>();
        File file = new File(filePath);
        map.put(file.getName(), file);
        RequestBody body = buildMultipartBody(params, map);
        return ApiClient.getApi().uploadAudio(body).compose(schedulers());
    }

    /**
     * 获取聊天信息
     */
    public static Observable<TalkInfo> getTalkInfo2(long anchorIdx, int page) {

        // The second query argument is always 0 and the page size is always 20; the anchor id
        // comes last.
        return ApiClient.getApi().getTalkInfo(User.getIdx(), 0, page, 20, anchorIdx).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 生成google支付订单
     *
     */

    public static Observable<String> createGoogleOrder(String money) {
        // Encrypted. The amount string goes under "content", and introducer carries the app's
        // package name as a literal.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("content", money);
        params.put("introducer", "com.belvitro.vtalk");
        String url = ApiClient.payBaseUrl + "Pay/CreateOrderByGooglePay.aspx";
        return ApiClient.getApi().createOrderByGoogle(url, encryptBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通知服务端google支付结果
     *
     */
    public static Observable<String> notifyGooglePay(PurchaseData data) {
        // Unlike createGoogleOrder, these params are sent plain, not through encryptBody, to a
        // full URL under payBaseUrl.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("acc_code", data.getPackageName());
        params.put("gg_data", data.getPurchaseToken());
        // The purchase state is sent as an int under "orderid"; each key must stay paired with the
        // getter the server expects.
        params.putInt("orderid", data.getPurchaseState());
        params.put("gg_sign", data.getDeveloperPayload());
        params.put("tid", data.getSku());
        params.put("mykey", data.getSignature());
        params.put("curVersion", "1.5.2");
        params.put("deviceId", DeviceUtils.getDeviceId(AppHolder.getInstance()));

        String url = ApiClient.payBaseUrl + "Pay/GooglePayNotify.aspx";
        return ApiClient.getApi().googlePayNotify(url, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得礼物接口
     *
     */
    public static Observable<GiftData> getGiftData2() {
        // No parameters are sent; threading comes from compose(schedulers()).
        return ApiClient.getApi().getGiftData().compose(schedulers());
    }

    /**
     * 获取用户任务
     *
     */
    public static Observable<TaskInfo> getUserTask2() {
        return ApiClient.getApi().getUserTask(User.getIdx()).compose(schedulers());
    }


    /**
     * 上传相册
     */
    public static Observable<String> uploadAlbum2(LinkedHashMap<String, File> data, ProgressListener listener) {
        // The token travels as a plain multipart text field next to useridx.
        RequestParams params = new RequestParams();
        params.putLong("useridx", User.getIdx());
        params.put("usertoken", User.get().getToken());

        // The LinkedHashMap keeps insertion order, so the file parts appear in the body in the
        // order the caller added them.
        RequestBody uploadBody = buildMultipartBody(params, data);
        // The progress wrapper covers the whole multipart body, so the byte counts it reports
        // include text fields and boundaries as well as the file contents.
        if (listener != null) {
            uploadBody = new ProgressRequestBody(uploadBody, listener);
        }
        return ApiClient.getApi().uploadAlbum(uploadBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 上传log日志
     */
    public static Observable<String> reportLog2(File file) {

        RequestParams params = new RequestParams();
        // The log file is keyed by its own name. A missing file leaves a body that holds only
        // useridx.
        params.putLong("useridx", User.getIdx());

        Map<String, File> map = new HashMap<>();
        map.put(file.getName(), file);
        RequestBody body = buildMultipartBody(params, map);
        return ApiClient.getApi().reportLog(body).compose(schedulers());
    }

    /**
     * 上传视频文件
     */
    public static Observable<String> uploadVideo2(RequestParams params, Map<String, File> files, ProgressListener listener) {
        // The caller supplies every text field, including any user id, because this method adds
        // none of its own.
        RequestBody uploadBody = buildMultipartBody(params, files);
        if (listener != null) {
            uploadBody = new ProgressRequestBody(uploadBody, listener);
        }
        return ApiClient.getApi().uploadVideo(uploadBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Builds a multipart/form-data body. Every text entry is added first, in the map's iteration
     * order, and the file entries follow. Both maps must be non-null, since each is iterated
     * without a check.
     */
    private static RequestBody buildMultipartBody(Map<String, String> map, Map<String, File> data) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : data.entrySet()) {
            File file = entry.getValue();
            // A file that does not exist, or that is a directory, is skipped without an error, so
            // the request can go out with no file part at all.
            if (file.exists() && file.isFile()) {
                // The map key becomes the field name and the file's own name becomes the filename.
                // OkHttp reads the file contents when the body is written, not when the part is
                // created here.
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(octetStreamType, file));
            }
        }

        return builder.build();
    }

    // Serializes the object to JSON and sends it encrypted as a form body
    private static RequestBody encryptBody(Object obj) {
        // For a RequestParams map this yields one flat JSON object whose values are the strings
        // that were put in.
        String jsonStr = gson.toJson(obj);
        // Encrypts with AesUtils, using key bytes taken from the string literal in the platform
        // default charset. The result is raw ciphertext bytes.
        byte[] encryptStr = AesUtils.getInstance().encrypt("AES_KEY_PLACEHOLDER_000000000000".getBytes(), jsonStr);
        // The content type says form-urlencoded, but the body is the ciphertext itself, not
        // key=value pairs.
        MediaType formType = MediaType.parse("application/x-www-form-urlencoded");
        return FormBody.create(formType, encryptStr);
    }

    /**
     * The raw response string is parsed as JSON by logIpAddress, the caller shown here.
     */
    public static Observable<String> getIp2() {
        return ApiClient.getApi().getIp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 统计接口
     */
    public static Observable<String> statistics2(int type,long userIdx){
        // Sent as plain params to a full URL under promoBaseUrl. userIdx comes from the caller
        // rather than from User.getIdx().
        RequestParams params = new RequestParams();
        params.putInt("type", type);
        params.putLong("useridx",userIdx);
        params.putInt("deviceType",0);//0为安卓
        // The device name is the Build.MODEL string of the running device.
        params.put("deviceName",Build.MODEL);

        params.put("introducer", ChannelHelper.getChannelCode());
        params.put("version","1.5.2");
        // The app name is read from the string resource in the application context, so it follows
        // the current locale.
        params.put("imname", AppHolder.getInstance().getString(R.string.app_name));

        // The check value is the MD5 of a fixed prefix followed by userIdx in decimal. For userIdx
        // 1005, the hashed input is that prefix with "1005" appended.
        params.put("chk", Md5Util.md5("CHK_SALT_PLACEHOLDER"+userIdx));
        params.put("deviceID", DeviceUtils.getDeviceId(AppHolder.getInstance()));

        String url = ApiClient.promoBaseUrl + "Api/mliaoExt.aspx";

        return ApiClient.getApi().statistics(url, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget diagnostic: it looks up the device's public address and location, then sends
     * them with msg to CommonUtils.reportErrorMessage. Nothing is returned to the caller.
     */
    public static void logIpAddress(String msg){
        // When no network is available, the method does nothing and msg is not reported at all.
        if (NetworkUtil.isNetworkAvailable()) {
            ApiRequests.getIp2().subscribe(new BaseObserver<String>() {
                @Override
                protected void onSuccess(String result) {
                    // Expects a JSON object with string fields "ip" and "addr". The report reads
                    // "[" + ip + "-" + addr + "]-" + msg.
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    CommonUtils.reportErrorMessage("[" + jsonObject.get("ip").getAsString() + "-" + jsonObject.get("addr").getAsString() + "]-" + msg);
                }

                @Override
                public void showError(int errorNo, String strMsg) {
                    // The BaseObserver default handling runs first. Then msg, the error number and
                    // the server message, joined by a newline, are reported in place of the
                    // address.
                    super.showError(errorNo, strMsg);
                    CommonUtils.reportErrorMessage(msg + ":" + errorNo + "\n" + strMsg);
                }
            });
        }
    }

}
