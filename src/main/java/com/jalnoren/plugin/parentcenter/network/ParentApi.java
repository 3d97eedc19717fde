/*
 * Declares the parent-center HTTP endpoints as a Retrofit service interface. instance() turns it
 * into a working proxy through the shared RetrofitClient. Relative paths resolve against the
 * configured base URL, and @Url parameters or absolute WeChat URLs replace it. Methods returning
 * Call are run with enqueue or execute, usually with a ResponseCallback. Methods returning
 * Observable run when subscribed, through RxJavaCallAdapterFactory. Form fields are URL-encoded,
 * and Gson converts each response body into the declared bean type.
 */
package com.jalnoren.plugin.parentcenter.network;

import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.bean.BabyInfoBean;
import com.jalnoren.bean.BaseNetBean;
import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.plugin.parentcenter.bean.ActivityBannerBean;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.bean.AdActivity;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.bean.ApkDlUrlBean;
import com.jalnoren.plugin.parentcenter.bean.AppCourseInfoBean;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.BaseResponseBean;
import com.jalnoren.plugin.parentcenter.bean.CardWelfareBean;
import com.jalnoren.plugin.parentcenter.bean.ContactBean;
import com.jalnoren.plugin.parentcenter.bean.CourseBean;
import com.jalnoren.plugin.parentcenter.bean.CourseRoomBean;
import com.jalnoren.plugin.parentcenter.bean.LearningReportBean;
import com.jalnoren.plugin.parentcenter.bean.MiniProgramBannerBean;
import com.jalnoren.plugin.parentcenter.bean.PostContentBean;
import com.jalnoren.plugin.parentcenter.bean.PostRespBean;
import com.jalnoren.plugin.parentcenter.bean.QuestionBean;
import com.jalnoren.plugin.parentcenter.bean.ReplyBean;
import com.jalnoren.plugin.parentcenter.bean.RestBean;
import com.jalnoren.plugin.parentcenter.bean.SignBean;
import com.jalnoren.plugin.parentcenter.bean.TokenKey;
import com.jalnoren.plugin.parentcenter.bean.VersionBean;
import com.jalnoren.plugin.parentcenter.bean.VideoZipBean;
import com.jalnoren.plugin.parentcenter.bean.WxToken;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ParentApi {

    /**
     * 家长中心接口，基于 RetrofitClient
     */
    static ParentApi instance() {
        // Each call asks Retrofit for a new proxy. The underlying Retrofit and OkHttpClient are
        // the shared singletons in RetrofitClient, so the first call also triggers their lazy
        // setup and fixes the base URL.
        return RetrofitClient.getRetrofit().create(ParentApi.class);
    }

    /**
     * 检查手机号是否已经注册
     */
    @FormUrlEncoded
    @POST("User/exist_phone")
    Call<BaseRespBean> checkPhoneExist(@Field("phone") String phone);

    /**
     * 获取视频包地址
     */
    @GET("Feedback/get_zip_address")
    Observable<BaseRespBean<List<VideoZipBean>>> getZipAddress();

    /**
     * 获取版本信息
     */
    @FormUrlEncoded
    @POST
    Observable<BaseRespBean<List<VersionBean>>> getVersion(@Url String url,
                                                   @Field("platform") String platform,
                                                   @Field("app_key") String appKey,
                                                   @Field("lang") String lang);
    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("User/login/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> loginByCode(@Field("phone") String phone,
                                                              @Field("ident") String ident,
                                                              @Field("platform") String platform,
                                                              @Field("device_name") String deviceName,
                                                              @Field("code") String code);
    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("User/login/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> loginByPassword(@Field("phone") String phone,
                                                                  @Field("ident") String ident,
                                                                  @Field("platform") String platform,
                                                                  @Field("device_name") String deviceName,
                                                                  @Field("password") String password);
    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("User/register/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> register(@Field("phone") String phone,
                                                           @Field("ident") String ident,
                                                           @Field("platform") String platform,
                                                           @Field("device_name") String deviceName,
                                                           @Field("password") String password,
                                                           @Field("code") String code);

    /**
     * 更新密码
     */
    @FormUrlEncoded
    @POST("User/updatePassword/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> updatePassword(@Field("phone") String phone,
                                                                 @Field("password") String password,
                                                                 @Field("new_password") String newPassword);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("User/sendCode/flag/1")
    Observable<BaseRespBean> sendCode(@Field("phone") String phone);

    /**
     * 确认用户
     */
    @FormUrlEncoded
    @POST("User/checkUser/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> checkUser(@Field("phone") String phone, @Field("ident") String ident);
    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("User/resetPassword/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> resetPassword(@Field("phone") String phone,
                                                                @Field("code") String code,
                                                                @Field("new_password") String newPassword);

    /**
     * 登出
     */
    @FormUrlEncoded
    @POST("User/logout/flag/1")
    Observable<BaseRespBean> logout(@Field("phone") String phone,
                                    @Field("ident") String ident);

    /**
     * 获取所有在线设备
     */
    @FormUrlEncoded
    @POST("User/getOnlineDevice/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> getOnlineDevices(@Field("phone") String phone);

    /**
     * 删除设备
     */
    @FormUrlEncoded
    @POST("User/offDevice/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> offDevice(@Field("phone") String phone,
                                                            @Field("ident") String ident,
                                                            @Field("platform") String platform,
                                                            @Field("device_name") String deviceName,
                                                            @Field("off_ident") String offIdent,
                                                            @Field("code") String code);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("User/updateUser/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> updateUser(@Field("userinfo") String userinfo);

    /**
     * 合并支付
     */
    @FormUrlEncoded
    @POST("Orders/mergePayment/flag/1")
    Observable<BaseRespBean<List<LoginInfoBean>>> mergePayment(@Field("phone") String phone,
                                                               @Field("ident") String ident,
                                                               @Field("dsn") String dsn);
    /**
     * 上传周报数据
     */
    @FormUrlEncoded
    @POST("ParentsCenter/reportWeekData")
    Observable<BaseRespBean> reportWeekData(@Field("phone") String phone,
                                            @Field("ident") String ident,
                                            @Field("data") String base64Data);

    /**
     * 检查登录
     */
    @FormUrlEncoded
    @POST("User/islogin")
    Call<BaseRespBean> checkLogin(@Field("data") String data);

    /**
     * 获取应用信息
     */
    @FormUrlEncoded
    @POST("User/get_apps_info")
    Call<BaseRespBean<AppInfoBean>> getAppsInfo(@Field("app_key") String appKey);

    /**
     * 获取应用下载地址
     */
    @FormUrlEncoded
    @POST
    Call<BaseNetBean<ApkDlUrlBean>> getApkDownloadUrl(@Url String url, @Field("lang") String lang, @Field("app_key") String appKey, @Field("platform") String platform);
    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("User/userinfo")
    Call<BaseRespBean<UserInfoBean>> getUserInfo(@Field("data") String data);

    /**
     * 添加宝宝信息
     */
    @FormUrlEncoded
    @POST("User/add_babyinfo")
    Call<BaseRespBean<BabyInfoBean>> addBabyInfo(@Field("data") String data, @Field("info") String info);
    /**
     * 更新宝宝信息
     */
    @FormUrlEncoded
    @POST("User/update_babyinfo")
    Call<BaseRespBean<BabyInfoBean>> updateBabyInfo(@Field("data") String data, @Field("info") String info);

    /**
     *
     * 获取token
     */
    @FormUrlEncoded
    @POST("User/login_auth")
    Call<BaseRespBean<TokenKey>> loginAuth(@Field("data") String data, @Field("dsn") String dsn);
    /**
     *
     * 获取我的点赞
     */
    @FormUrlEncoded
    @POST("User/my_thumpup")
    Call<BaseRespBean> getMyThumbUp(@Field("data") String data);
    /**
     *
     * 上传游客点赞
     */
    @FormUrlEncoded
    @POST("User/thumpup_guest")
    Call<BaseRespBean> thumbUpGuest(@Field("dsn") String dsn, @Field("type") String type, @Field("id") String id);

    /**
     * 获取休息设置
     */
    @FormUrlEncoded
    @POST("Rest/get_info")
    Call<BaseRespBean<RestBean>> getRestInfo(@Field("data") String data);

    /**
     *
     * 设置休息信息
     */
    @FormUrlEncoded
    @POST("Rest/set_info")
    Call<BaseRespBean<RestBean>> setRestInfo(@Field("data") String data,
                                             @Field("night_state") String nightState,
                                             @Field("day_time") String duration,
                                             @Field("night_time") String restTime,
                                             @Field("use_length") String useLength);
    /**
     * 获取广告
     */
    @FormUrlEncoded
    @POST("Activity/get_ad")
    Call<BaseRespBean<List<AdBean>>> getAd(@Field("pos_name") String posName, @Field("app_key") String appKey);

    /**
     * 获取广告次数
     */
    @FormUrlEncoded
    @POST("Activity/get_ad_count")
    Call<BaseRespBean> getAdCount(@Field("string") String string);
    /**
     * 获取课程信息
     */
    @FormUrlEncoded
    @POST("Course/courseInfo")
    Observable<BaseRespBean<List<LearningReportBean>>> getCourseInfo(@Field("tel") String tel);

    /**
     * 获取帖子详情
     */
    @FormUrlEncoded
    @POST("User/post_detail")
    Call<BaseRespBean<PostContentBean>> getPostDetail(@Field("postid") String postid, @FieldMap Map<String, String> param);
    /**
     * 获取帖子回复列表
     */
    @FormUrlEncoded
    @POST("User/post_detail_replylist")
    Call<PostRespBean<List<ReplyBean>>> getPostReplyList(@Field("postid") String postid, @Field("pno") String pno, @FieldMap Map<String, String> param);

    /**
     * 微信相关
     */
    @POST
    Observable<WxToken> postWxRequest(@Url String url, @Body RequestBody body);
    /**
     * 获取签到数据
     *
     */
    @POST
    Call<BaseRespBean<SignBean>> getSignInfo(@Url String url);
    /**
     * 获取第三方广告
     *
     */
    @GET
    Observable<ThirdPartyADBean> getThirdPartyAd(@Url String url);

    /**
     * 获取第三方广告
     *
     */
    @GET
    Call<ThirdPartyADBean> getThirdPartyAdUrl(@Url String url);

    /**
     * 获取应用课程信息
     */
    @FormUrlEncoded
    @POST("Course/appCourseInfo")
    Observable<BaseRespBean<List<AppCourseInfoBean>>> getAppCourseInfo(@Field("app_key") String version);
    /**
     * 获取课程
     */
    @FormUrlEncoded
    @POST("Course/courseRoom/flag/1")
    Observable<BaseRespBean<List<CourseBean>>> getCourseRooms(@Field("platform") String platform, @Field("age") String age);
    /**
     * 获取课程房间列表
     */
    @FormUrlEncoded
    @POST("Course/courseRoomList/flag/1")
    Observable<BaseRespBean<List<CourseRoomBean>>> getCourseRoomList(@Field("platform") String platform);

    /**
     * 获取子课程信息
     */
    @FormUrlEncoded
    @POST("Course/subCounrseInfo")
    Observable<BaseRespBean> getSubCourseInfo(@Field("data") String data);

    /**
     * 获取活动banner
     */
    @FormUrlEncoded
    @POST("Activity/getActivityBanner")
    Observable<BaseRespBean<List<CardWelfareBean>>> getActivityBanner(@Field("platform") String platform);

    /**
     * Takes the full address from the caller, so the base URL is ignored. The body is parsed into
     * BaseResponseBean, a different wrapper from the BaseRespBean used elsewhere.
     */
    @GET
    Observable<BaseResponseBean<List<ActivityBoonBean>>> getActivityBoon(@Url String url);

    /**
     * 广告位信息
     */
    @GET("Activity/getInfo/flag/1")
    Observable<BaseRespBean<List<AdActivity>>> getActivityInfo();

    /**
     * 获取联系方式
     */
    @GET("ParentsCenter/getContact")
    Observable<BaseRespBean<List<ContactBean>>> getContacts();

    /**
     * 家长中心问题
     */
    @GET("ParentsCenter/getQuestion")
    Observable<BaseRespBean<List<QuestionBean>>> getQuestions();

    /**
     * 获取活动banner列表
     */
    @GET("ParentsCenter/getActivityBanner")
    Observable<BaseRespBean<List<ActivityBannerBean>>> getActivityBannerList();
    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("Feedback/add")
    Observable<BaseRespBean> addFeedback(@Field("equip_id") String equipId,
                                 @Field("tel") String tel,
                                 @Field("equip_name") String equipName,
                                 @Field("contact") String contact,
                                 @Field("wrong_type") String wrongType,
                                 @Field("suggest_discrib") String suggestDiscrib,
                                 @Field("app_name") String appName,
                                 @Field("version") String version,
                                 @Field("system_version") String systemVersion,
                                 @Field("date") String date);
    /**
     * 获取微信token
     */
    @FormUrlEncoded
    @POST("https://api.weixin.qq.com/cgi-bin/token")
    Observable<WxToken> getWxAccessToken(@Field("grant_type") String grantType,
                                         @Field("appid") String appId,
                                         @Field("secret") String secret);
    /**
     * 订阅消息
     */
    @FormUrlEncoded
    @POST("https://api.weixin.qq.com/cgi-bin/message/template/subscribe")
    Observable<WxToken> subscribeWxMessage(@Field("access_token") String accessToken,
                                           @Field("touser") String touser,
                                           @Field("template_id") String templateId,
                                           @Field("scene") String scene,
                                           @Field("title") String title,
                                           @Field("data") String data);

    /**
     * 获取小程序引导banner
     */
    @GET("ParentsCenter/weixinGuide")
    Observable<BaseRespBean<List<MiniProgramBannerBean>>> getWeixinGuide();
}
