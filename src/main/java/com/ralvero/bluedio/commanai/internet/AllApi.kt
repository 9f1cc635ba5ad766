/*
 * Declares the Retrofit endpoints the app uses for balance, payment, music, comment, product,
 * forum, score and sport calls. Each returns an RxJava Observable, so the request only runs when
 * the caller subscribes. Most methods fill in their own access token and locale through Kotlin
 * default arguments. Those defaults are evaluated on every call, so whatever token is stored at
 * that moment is the one sent. Paths with a leading slash resolve from the host root, and the rest
 * resolve against the base URL. getVersion and prolist ignore the base URL through @Url. Several
 * GETs share api/user/sport/body/info and differ only in their query and in the bean the body is
 * parsed into.
 */
package com.ralvero.bluedio.commanai.internet

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.bean.BalanceBean
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.bean.ChargePriceLs
import com.ralvero.bluedio.commanai.bean.CommentBean
import com.ralvero.bluedio.commanai.bean.ForumHeadBean
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.bean.ImgUpToken
import com.ralvero.bluedio.commanai.bean.PayBean
import com.ralvero.bluedio.commanai.bean.ProManu
import com.ralvero.bluedio.commanai.bean.ProPush
import com.ralvero.bluedio.commanai.bean.ProlsBean
import com.ralvero.bluedio.commanai.bean.SportHistryBean
import com.ralvero.bluedio.commanai.bean.SportHomPopBean
import com.ralvero.bluedio.commanai.bean.SportPerPopBean
import com.ralvero.bluedio.commanai.bean.SportPerRankBean
import com.ralvero.bluedio.commanai.bean.SportPerStaticBean
import com.ralvero.bluedio.commanai.bean.SportPerTitleBean
import com.ralvero.bluedio.commanai.bean.SportRankBean
import com.ralvero.bluedio.commanai.bean.UsrBean
import com.ralvero.bluedio.commanai.bean.VersionBean
import com.ralvero.bluedio.commanai.bean.VipPayLsBean
import com.ralvero.bluedio.commanai.bean.VipState
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil

import io.reactivex.Observable

import java.util.Random

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AllApi {
    /**
     * Reads the wallet balance, sending only the token. The leading slash makes this path resolve
     * from the host root. It therefore reaches the same resource as usrBalance's relative
     * api/user/amount only when the base URL has no path segment. Both parse the reply into
     * BalanceBean.
     */
    @GET("/api/user/amount")
    fun usrBal(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String):
            Observable<BalanceBean>
    /**
     * Creates a top-up order. channel and amount have no defaults and must be passed, with amount
     * as a string. For example, amount = "10" is sent as amount=10 alongside the filled-in
     * location and appname fields. appname is read from the app_name string resource through
     * MyApp.instance at call time, so that instance must be set before this call. The reply is a
     * PayBean, the same type that mcPay, vipPay, vipYearOd and burnOrder return.
     */
    @POST("api/user/recharge/order")
    @FormUrlEncoded
    fun chargeBalanByCard(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                          @Field("location") location: String = CommUtil.getSystemLocale(),
                          @Field("channel") channel: String,
                          @Field("amount") amount: String,
                          @Field("appname") appname: String = MyApp.instance.getString(R.string.app_name)):
            Observable<PayBean>

    //余额提交充钱
    @POST("api/user/music/crowdfunding")
    @FormUrlEncoded
    fun chargeBalan(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                    @Field("location") location: String = CommUtil.getSystemLocale(),
                    @Field("code") code: String = ""):
            Observable<BalanceBean>
    /**
     * Pages the manual list with no token and no locale. page is required and pageSize defaults to
     * 20. So listProAll(2) requests /api/info/manual/list?page=2&pageSize=20 from the host root,
     * not under any base URL path.
     */
    @GET("/api/info/manual/list")
    fun listProAll(@Query("page") page: Int, @Query("pageSize") pageSize: Int = 20):
            Observable<BaseBean<ProManu>>
    //商品列表
    @GET("api/info/music/member/list")
    fun vipPayInfo(@Query("location") location: String = CommUtil.getSystemLocale()):
            Observable<BaseBean<VipPayLsBean>>
    //歌曲 购买（或者vip）
    @POST("api/user/music/order")
    @FormUrlEncoded
    fun mcPay(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
              @Field("location") location: String = CommUtil.getSystemLocale(),
              @Field("musicid") musicid: String, @Field("channel") channel: String):
            Observable<PayBean>
    //用余额购买成功结果
    @POST("api/user/music/wallet/pay")
    @FormUrlEncoded
    fun payByBalan(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                   @Field("orderno") orderno: String = ""):
            Observable<BaseBean<BaseOj>>

    //是否是收藏
    @GET("api/user/music/item/state")
    fun isMuBy(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
               @Query("musicid") musicid: String = ""):
            Observable<BaseBean<BaseOj>>
    //获黑胶列表
    @GET("api/info/music/list")
    fun musicLs(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                @Query("location") location: String = CommUtil.getSystemLocale(),
                @Query("page") page: Int = 0, @Query("pageSize") pageSize: Int = 20):
            Observable<BaseBean<HomeBean>>

    /**
     * Fetches comments for one track, parsed into CommentBean. musicid is required, while page
     * defaults to 0 and pageSize to 20. So commentmusicLs(musicid = "7") sends page=0&pageSize=20
     * along with the token header. Posting a comment goes through api/music/commit/save instead
     * and returns a single CommentItm or CommentReply. This list only changes on the caller's side
     * when it is requested again.
     */
    @GET("api/info/music/item")
    fun commentmusicLs(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                       @Query("musicid") musicid: String, @Query("page") page: Int = 0, @Query("pageSize") pageSize: Int = 20):
            Observable<BaseBean<CommentBean>>

    //收藏列表
    @GET("api/user/favorite/music/list")
    fun musicLikeLs(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                    @Query("location") location: String = CommUtil.getSystemLocale(),
                    @Query("page") page: Int = 0, @Query("pageSize") pageSize: Int = 20):
            Observable<BaseBean<HomeBean>>
    //提交收藏
    @GET("api/user/favorite/music")
    fun addLike(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                @Query("musicid") musicid: String):Observable<BaseBean<BaseOj>>
    //提交评论
    @POST("api/music/commit/save")
    @FormUrlEncoded
    fun comtMusSav(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                   @Field("musicid") musicid: String,@Field("parentid") parentid: String, @Field("context") context: String):
            Observable<BaseBean<CommentBean.CommentItm>>
    /**
     * Posts to the same route and sends the same three fields as comtMusSav. The only difference
     * is that the response is parsed as CommentReply instead of CommentItm, so choose the variant
     * by the reply shape the caller reads.
     */
    @POST("api/music/commit/save")
    @FormUrlEncoded
    fun comtMusReplySav(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                   @Field("musicid") musicid: String, @Field("parentid") parentid: String, @Field("context") context: String):
            Observable<BaseBean<CommentBean.CommentReply>>


    //获取profile推荐的产品
    @GET("api/info/pro/push")
    fun proPush(@Query("location") location: String = CommUtil.getSystemLocale(),
                @Query("pushproductname") pushproductname: String):
            Observable<BaseBean<ProPush>>
    //获取对于用户产品
    @GET("api/pro/pushbyusrid")
    fun proPushByid(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                    @Query("location") location: String = CommUtil.getSystemLocale(),
                    @Query("pushproductname") pushproductname: String):
            Observable<BaseBean<ProPush>>

    //升级信息
    @GET
    fun getVersion(@Url url: String =
                           "${Constances.stubServer ?: "https://"}${CommUtil.getSystemLocale()}.service.vendor.example/ai-version.json"):
            Observable<VersionBean>

    //产品列表
    @GET
    fun prolist(@Url url: String =
                        "${Constances.stubServer ?: "https://"}${CommUtil.getSystemLocale()}.service.vendor.example/ai-devices.json?k=${Random().nextInt()}")
            : Observable<ProlsBean>

    /**
     * Login sends username and password as form fields, with no access_token header and no locale.
     * Both fields are required and have no defaults. Because the body is form-encoded, characters
     * such as & or = in a password are escaped and cannot split the body into extra fields. The
     * reply is parsed into BaseBean<UsrBean>, the same wrapper getManRangScore uses.
     */
    @FormUrlEncoded
    @POST("/api/user/login")
    fun logins(@Field("username") username: String, @Field("password") password: String): Observable<BaseBean<UsrBean>>

    //邮箱注册
    @POST("/api/user/register")
    @FormUrlEncoded
    fun registers(@Field("email") email: String, @Field("username") username: String,
                  @Field("password") password: String): Observable<BaseBean<BaseOj>>

    //气泡  （欢迎 今日掌格1：）
    @GET("api/sport/home/pop")
    fun homePop(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                @Query("iso") iso: String = CommUtil.getSystemLocale())
            : Observable<SportHomPopBean>

    //获取用户基本信息
    @GET("api/user/sport/body/info")
    fun getSportUsrInfo(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                        @Query("location") location: String = CommUtil.getSystemLocale())
            : Observable<SportPerStaticBean>

    //获取掌格置顶
    @GET("api/user/sport/body/info")
    fun getSportRank(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String, @Query("type") type: String,
                     @Query("iso") iso: String = "")
            : Observable<SportRankBean>

    @FormUrlEncoded
    @POST("api/user/sport/body/info/save")
    fun saveSportUsrInfo(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                         @Field("age") age: String = "",
                         @Field("gender") gender: String = "",
                         @Field("height") height: String = "",
                         @Field("weight") weight: String = "",
                         @Field("length") length: String = "",
                         @Field("rank") rank: String = "",
                         @Field("iso") iso: String = "")
            : Observable<BalanceBean>

    //获取用户异常体重信息
    @GET("api/user/sport/body/info")
    fun sportRankPer(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String)
            : Observable<SportPerRankBean>

    //统计历史开始时间
    @GET("api/sport/person/record/pop")
    fun sportHistryPop(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String)
            : Observable<SportHomPopBean>

    //获取运动历史
    @GET("api/user/sport/list")
    fun sportHistory(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                     @Query("date") date: String)
            : Observable<SportHistryBean>

    //个人模式 气泡
    @GET("api/sport/person/home/pop") //用户模式气泡
    fun sportPerHomePop(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String)
            : Observable<SportPerPopBean>

    //获取用户 标题
    @GET("api/user/sport/person/title")
    fun sportTitlePer(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String)
            : Observable<SportPerTitleBean>

    //获取VIP是否越期
    @GET("api/user/music/member/state")
    fun isVip(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String): Observable<VipState>

    //获取七牛云密钥
    @GET("api/user/qiniu/uptoken")
    fun qiniuToken(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                   @Query("key") key: String = ""): Observable<ImgUpToken>

    //获取社区标签
    @GET("api/info/forum/list")
    fun lsForumTitleTag(@Query("platform") platform: String = "user",
                        @Query("location") location: String = CommUtil.getSystemLocale(),
                        @Query("page") page: Int = 0, @Query("pageSize") pageSize: Int = 15):
            Observable<BaseBean<ForumHeadBean>>


    //历史比较里面添加积分
    @FormUrlEncoded
    @POST("api/score/add")
    fun addScore(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                 @Field("action") action: String, @Field("score") score: String = "10",
                 @Field("comid") comid: Long = 0):
            Observable<BaseBean<BaseOj>>
    //榜单获取用户积分
    @GET("api/score/getmanrangscore")
    fun getManRangScore(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                 @Query("isall") isall: Boolean):
            Observable<BaseBean<UsrBean>>

    //黑胶会员Paypal
    @POST("api/user/music/member/order")
    @FormUrlEncoded
    fun vipPay(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
               @Field("location") location: String = CommUtil.getSystemLocale(),
               @Field("type") type: String, @Field("channel") channel: String):
            Observable<PayBean>

    //黑胶会员Paypal状态
    @GET("music/paypal/checkout")
    fun vipPayCheck(@Query("orderno") orderno: String, @Query("pay_signature") pay_signature: String):
            Observable<BaseBean<VipPayLsBean>>

    //黑胶会员年卡
    @POST("api/user/music/member/year/order")
    @FormUrlEncoded
    fun vipYearOd(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
               @Field("channel") channel: String = "android",
               @Field("location") location: String = CommUtil.getSystemLocale()):
            Observable<PayBean>

    //load屏 推荐
    @GET("api/info/pro/pushsplash")
    fun pushSplash( @Query("location") location: String = CommUtil.getSystemLocale()):
            Observable<BaseBean<ProPush>>

    //充值列表，根据不同地区
    @GET("api/user/recharge/amount/list")
    fun chargelist( @Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String,
                    @Query("location") location: String = CommUtil.getSystemLocale()):
            Observable<BaseBean<ChargePriceLs>>

    //余额
    @GET("api/user/amount")
    fun usrBalance(@Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String):
            Observable<BalanceBean>
    //燃脂resources:商品价，支付方式等信息
    @POST("api/user/burning/member/order")
    fun burnOrder( @Header("access_token") access_token: String = PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "") as String):
            Observable<PayBean>
}
