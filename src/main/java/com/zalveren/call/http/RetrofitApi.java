/*
 * Declares the app's HTTP endpoints for Retrofit; each method returns an RxJava Observable that
 * runs the request once subscribed and emits the parsed reply. Relative paths resolve against the
 * Retrofit instance's base URL, and paths starting with a slash resolve against the host root
 * instead. Full URLs, whether in an annotation or passed as a @Url argument, replace the base URL
 * entirely. POST bodies arrive prebuilt as RequestBody and are sent unchanged, while many replies
 * are typed as plain String and left for the subscriber to interpret.
 */
package com.zalveren.call.http;

import com.zalveren.call.entity.AnchorAlbum;
import com.zalveren.call.entity.AnchorDetail;
import com.zalveren.call.entity.AnchorEvaluate;
import com.zalveren.call.entity.AnchorInfo;
import com.zalveren.call.entity.AnchorRecommend;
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
import com.zalveren.call.entity.MyCall;
import com.zalveren.call.entity.MyCoin;
import com.zalveren.call.entity.Search;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.TaskInfo;
import com.zalveren.call.entity.Update;
import com.zalveren.call.entity.UserCard;
import com.zalveren.call.entity.VideoGiftSlider;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.entity.VideoTalkBespeak;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public interface RetrofitApi {

    /**
     * Replies parse into Login, the same type that wxLogin and the two account login posts further
     * down return.
     */
    @POST("account/RegisterPhone")
    Observable<Login> register(@Body RequestBody body);

    //get api name
    @GET("https://api-one.example/common/getApiName")
    Observable<ApiName> getApiName1();

    //get api name
    @GET("https://api-two.example/common/getApiName")
    Observable<ApiName> getApiName2();

    //访问统计
    @GET
    Observable<String> statistics(@Url String packupName, @QueryMap Map<String, String> map);

    //检查更新
    @GET("common/updatecheck")
    Observable<Update> checkUpdate(@QueryMap Map<String, String> map);

    /**
     * No entity type is attached, so success shows up only as a String emission and failure only
     * through onError.
     */
    @POST("account/BindPhoneNum")
    Observable<String> bindPhone(@Body RequestBody body);

    /**
     * Same shape as bindPhone: a caller-built body goes in and a raw String comes out.
     */
    @POST("account/InviteUser")
    Observable<String> inviteUser(@Body RequestBody body);

    //异常上传
    @POST("upload/CrashLog")
    Observable<String> reportLog(@Body RequestBody body);

    /**
     * The request goes to account/checkphone, and whatever that endpoint returns reaches the
     * subscriber as an unparsed String.
     */
    @POST("account/checkphone")
    Observable<String> getAutoCode(@Body RequestBody body);

    //上传相册
    @POST("upload/UploadAlbum")
    Observable<String> uploadAlbum(@Body RequestBody body);

    //上传音频
    @POST("Upload/UploadAudio")
    Observable<String> uploadAudio(@Body RequestBody body);

    /**
     * This path uses lowercase upload/ while uploadAudio and uploadAlbumByType use Upload/; each
     * segment is sent with the casing written here.
     */
    @POST("upload/PhotoUpdate")
    Observable<String> photoUpdate(@Body RequestBody body);

    //相册分类
    @POST("Upload/UploadAlbumbyType")
    Observable<String> uploadAlbumByType(@Body RequestBody body);

    //上传视频
    @POST("upload/uploadvideo")
    Observable<String> uploadVideo(@Body RequestBody body);

    //首页主播列表
    @GET("Home/getHomeList")
    Observable<AnchorInfo> getAnchorList(@QueryMap Map<String, String> map);

    //视频列表
    @GET("video/homevideo")
    Observable<VideoInfo> getVideoList(@QueryMap Map<String, String> map);

    //视频信息
    @GET("video/videoinfo")
    Observable<VideoInfo> getVideoInfo2(@QueryMap Map<String, String> map);

    //视频信息
    @GET("video/videoinfo")
    Observable<VideoInfo.VideoDetailBean> getVideoInfo(@QueryMap Map<String, String> map);

    //视频点赞
    @POST("video/videopraise")
    Observable<String> videoPraise(@Body RequestBody body);

    //我的视频
    @GET("video/myvideo")
    Observable<VideoInfo> getMyVideo(@QueryMap Map<String, String> map);

    //删除视频
    @POST("video/videodelete")
    Observable<String> videoDelete(@Body RequestBody body);

    //分享视频
    @POST("video/videoshare")
    Observable<String> videoShare(@Body RequestBody body);

    //图片分享
    @POST("Anchor/AtlasShare")
    Observable<String> getAtlasShare(@Body RequestBody body);

    //举报视频
    @POST("video/videoreport")
    Observable<String> videoReport(@Body RequestBody body);

    //礼物榜单
    @GET("Anchor/sendGiftUser")
    Observable<GiftRank> getSendGiftUser(@Query("toUseridx") long toUseridx);

    //获取视频礼物排行
    @GET("Video/sendGiftRank")
    Observable<GiftRank> getVideoGiftRank(@Query("vid") int vid, @Query("toUseridx") long toUseridx);

    //视频礼物弹幕
    @GET("Video/sendGiftSlider")
    Observable<VideoGiftSlider> getVideoSendGiftSlider(@Query("vid") int vid, @Query("toUseridx") long toUseridx);

    //图片点赞
    @POST("Anchor/AtlasPraise")
    Observable<String> getAtlasPraise(@Body RequestBody body);

    //图集列表
    @GET("Home/AtlasList")
    Observable<ImageList> getAtlasList(@Query("useridx") long userIdx, @Query("tagtype") int tagType, @Query("page") int page, @Query("pageSize") int pageSize);

    //图集详情
    @GET("Anchor/AtlasInfo")
    Observable<ImageDetailInfo> getAtlasInfo(@Query("useridx") long userIdx, @Query("toUseridx") long toUseridx, @Query("atlasid") int atlasId);

    //相册分类显示设置
    @POST("Anchor/AnchorAlbumTypeIsShow")
    Observable<String> albumTypeIsShow(@Body RequestBody body);

    //礼物列表
    @GET("Home/giftList/2")
    Observable<GiftData> getGiftData();

    //图集收藏
    @GET("Anchor/CollectionAtlas")
    Observable<ImageList> getCollectionAtlas(@Query("useridx") long userIdx, @Query("page") int page);

    //我收藏的视频
    @GET("video/collectionvideo")
    Observable<VideoInfo> getCollectionVideo(@QueryMap Map<String, String> map);

    //首页热门主播
    @GET("Common/HomeInfo")
    Observable<HomeHot> getHomeHost(@Query("tagtype") int tag);

    //搜索
    @POST("Home/Search")
    Observable<Search> search(@Body RequestBody body);

    //获取ip接口
    @GET("http://whois.pconline.com.cn/ipJson.jsp?json=true")
    Observable<String> getIp();

    //获取代理ip
    @GET("Common/getServerProxyPort")
    Observable<List<Ip>> getServerProxyPort(@Query("apiversion") int version);

    //主播详情页面标签列表
    @GET("common/FeatureTagsList")
    Observable<List<FeatureTag>> getFeatureTags(@Query("type") long type);

    //获取聊天历史记录
    @GET("user/getTalkInfo")
    Observable<TalkInfo> getTalkInfo(@Query("useridx") long userIdx, @Query("cardId") int cardID, @Query("page") int page, @Query("pageSize") int pageSize, @Query("anchoridx") long Anchoridx);

    //获取卡包
    @GET("/User/getUserCouponCardBag")
    Observable<TalkInfo> getUserCouponCardBag(@Query("useridx") long userIdx, @Query("cardId") int cardID, @Query("page") int page, @Query("pageSize") int pageSize, @Query("anchoridx") long Anchoridx);

    //获取任务列表
    @GET("user/getUserTaskInfo")
    Observable<TaskInfo> getUserTask(@Query("useridx") long userIdx);

    //获取黑名单列表
    @GET("Anchor/getUserBlacklist")
    Observable<BlackList> getUserBlacklist(@Query("useridx") long useridx, @Query("page") int Page, @Query("pageSize") int pageSize);

    //设置拉黑主播
    @POST("Anchor/userBlacklist")
    Observable<String> setBlacklist(@Body RequestBody body);

    //我的关注列表
    @GET("User/getMyFollowByuidx")
    Observable<Follow> getMyFollowByIdx(@Query("useridx") long userIdx, @Query("type") int types, @Query("page") int pageIndex, @Query("pageSize") int pageSize);

    //设置主播粉丝关注
    @POST("User/setFollow")
    Observable<String> setFollow(@Body RequestBody body);

    //获取交易明细
    @GET("User/getUserTransactiondetails_Ex")
    Observable<MyCoin> getUserTransactiondetails(@QueryMap Map<String, String> map);

    //获取充值列表
    @POST
    Observable<List<String>> getRechargeList(@Url String packageName, @Query("paytype") String type, @Query("useridx") long useridx);

    //主播分享详情
    @GET("Home/HomeSharAnchorInfo")
    Observable<AnchorDetail> getHomeSharAnchorInfo(@Query("useridx") long userIdx);

    //礼物盒
    @GET("Anchor/myGiftBox")
    Observable<GiftBox> getGiftBox(@Query("useridx") long userIdx, @Query("toUseridx") long toUseridx);

    //对方用户信息
    @POST("User/getUserCard")
    Observable<UserCard> getUserCard(@Body RequestBody body);

    //获取主播详情
    @GET("Anchor/getAnchorInfo")
    Observable<AnchorDetail> getAnchorDetail(@Query("anchoridx") long anchorIdx, @Query("useridx") long userIdx);

    //获取是否被拉黑
    @GET("Anchor/getIsBlack")
    Observable<String> getIsBlack(@Query("useridx") long userIdx, @Query("toUseridx") long toUseridx);

    /**
     * Each map entry becomes one query parameter; a null key or value makes Retrofit throw when
     * the request is built, before anything is sent.
     */
    @GET("User/getVideoTalkOredr")
    Observable<MyCall> getVideoTalkOredr(@QueryMap Map<String, String> map);

    //用户评论列表
    @GET("Anchor/getEvaluateList")
    Observable<AnchorEvaluate> getEvaluateList(@Query("Useridx") long Useridx, @Query("page") int page, @Query("pageSize") int pageSize);

    //应用配置
    @GET("common/AppConfig")
    Observable<AppConfig> getAppConfig();

    //用户消费排行
    @GET("Anchor/getAnchorUserConsumRankingList")
    Observable<Fans> getAnchorUserConsumRankingList(@Query("useridx") long useridx, @Query("page") int page, @Query("pageSize") int pa);

    //主播相册查看
    @POST("Anchor/AnchorAlbumIsShow")
    Observable<String> anchorAlbumIsShow(@Body RequestBody body);

    /**
     * The reply is parsed straight into a List of AnchorAlbum, with no wrapper entity around it.
     */
    @GET("Anchor/getAnchorAlbumTalkImg")
    Observable<List<AnchorAlbum>> getAnchorAlbumTalkImg(@Query("useridx") long useridx, @Query("type") int type);

    //主播相册删除
    @POST("Anchor/AnchorAlbumDel")
    Observable<Boolean> anchorAlbumDel(@Body RequestBody body);

    //视频聊天预约
    @GET("User/getVideoTalkBespeak")
    Observable<VideoTalkBespeak> getVideoTalkBespeak(@QueryMap Map<String, String> map);

    //用户评价
    @POST("User/evaluateInfoInsert")
    Observable<String> evaluateInfoInsert(@Body RequestBody body);

    //获取主播审核信息
    @GET("Anchor/getAnchorInfoToExamine")
    Observable<AnchorToExamine> getAnchorInfoToExamine(@Query("useridx") long useridx);

    //提交主播审核
    @POST("Anchor/anchorToExamineInsert")
    Observable<String> anchorToExamineInsert(@Body RequestBody body);

    //微信登录
    @GET("account/weixinlogin")
    Observable<Login> wxLogin(@QueryMap Map<String, String> map);

    //Facebook登录
    @POST("Account/Facebook")
    Observable<Login> loginFacebook(@Body RequestBody body);
    //google登录
    @POST("Account/Google")
    Observable<Login> loginGoogle(@Body RequestBody body);

    /**
     * Has no path of its own: the caller supplies the URL each time. The body is a RequestParams
     * object rather than a RequestBody, so the Retrofit instance needs a converter able to
     * serialize that type.
     */
    @POST
    Observable<String> googlePayNotify(@Url String packupName, @Body RequestParams params);

    /**
     * Like getServerProxyPort and getFeatureTags, the reply is a bare list rather than a wrapper
     * entity.
     */
    @GET("Home/getAnchorRecommend")
    Observable<List<AnchorRecommend>> getAnchorRecommend(@Query("useridx") long useridx);

    @POST
    Observable<String> createOrderByGoogle(@Url String payUrl, @Body RequestBody body);

    //意见反馈
    @POST("/User/userFeedbackInsert")
    Observable<String> feedback(@Body RequestBody body);

}
