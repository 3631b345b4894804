/*
 * Declares static native methods that take request objects, ids, counts, flags and strings and
 * mostly return String; none has a Java body. The static initializer runs once, on first use of
 * the class, and hands the class to byDM_share.registerNativesForClass and then to
 * Hidden0.special_clinit_8_00. Any native not bound by then throws UnsatisfiedLinkError when
 * called. Private natives can only be reached from inside this class; the public ones are what
 * other code can call.
 */
package cn.zenrevik.base.util;

import selbevik.byDM_share;
import selbevik.hidden.Hidden0;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.quku.OnlineType;
import cn.zenrevik.unkeep.mod.quku.QukuRequest;

import request.FmByCategoryRequest;
import request.FmCategorizedRequest;
import request.FmDetailRequest;
import request.FmFavRequest;
import request.FmIdRequest;
import request.FmInfoRequest;
import request.FmListRequest;
import request.FmOtherRequest;
import request.FmRequest;
import request.FmSimpleRequest;
import request.FmTypedRequest;
import request.HomeFmRequest;
import app.cgi.RadioMusicListRequest;
import app.cgi.RadioRequest;
import app.cgi.SearchRadioRequest;

import app.cgi.PayBarSwitchRequest;
import pay.PayInfoRequest;
import pay.PayOrderRequest;
import pay.PayRecordRequest;
import pay.PayStatusRequest;
import app.cgi.PaySwitchQualityRequest;
import app.cgi.PurchasedRequest;
import app.cgi.VipSongListRequest;

import app.cgi.AlbumArtistRequest;
import app.cgi.AlbumIdRequest;
import app.cgi.AlbumRequest;
import app.cgi.AlbumSearchRequest;
import urlrequest.AntiStealRequest;
import urlrequest.ArtistAlbumRequest;
import urlrequest.ArtistInfoRequest;
import app.cgi.ArtistListRequest;
import urlrequest.ArtistMusicRequest;
import app.cgi.ArtistSearchRequest;
import urlrequest.BannerRequest;
import app.cgi.BaseListRequest;
import app.cgi.BillboardIdsRequest;
import app.cgi.BillboardListRequest;
import app.cgi.BillboardRequest;
import urlrequest.ChannelRequest;
import urlrequest.ChartRequest;
import app.cgi.ClassifyRecommendRequest;
import app.cgi.CodeRequest;
import app.cgi.CollectRequest;
import app.cgi.CollectStatusRequest;
import app.cgi.CollectedRequest;
import urlrequest.CommentListRequest;
import urlrequest.CommentRequest;
import urlrequest.ConfigRequest;
import app.cgi.CountAndTimestamp;
import app.cgi.CountRequest;
import app.cgi.CountedNameRequest;
import app.cgi.DailyRecommendRequest;
import cn.zenrevik.changtingkit.core.play.download.DownloadRequest;
import app.cgi.FavoriteOperation;
import urlrequest.FeedbackRequest;
import app.cgi.FiveOneAlbumRequest;
import urlrequest.FiveOneRecommendRequest;
import app.cgi.HiresZoneRequest;
import urlrequest.HistoryRequest;
import urlrequest.HotWordRequest;
import app.cgi.IdArrayHolder;
import app.cgi.ItemIdRequest;
import app.cgi.ItemListRequest;
import app.cgi.KeywordActionRequest;
import app.cgi.LocalFavoriteOperation;
import urlrequest.LoginRequest;
import urlrequest.LosslessListRequest;
import app.cgi.LyricRequest;
import urlrequest.ModuleRequest;
import urlrequest.MusicInfoRequest;
import urlrequest.MusicListRequest;
import urlrequest.MvListRequest;
import urlrequest.MvRequest;
import app.cgi.NameHolder;
import urlrequest.NameListRequest;
import app.cgi.NameOnlyRequest;
import app.cgi.NameRequest;
import app.cgi.NamedCountRequest;
import urlrequest.NewAlbumRequest;
import urlrequest.NewSongRequest;
import app.cgi.PagedRequest;
import app.cgi.PagedSearchRequest;
import app.cgi.PagingRequest;
import urlrequest.PlaylistInfoRequest;
import urlrequest.PlaylistMusicRequest;
import urlrequest.PlaylistRequest;
import app.cgi.PositionRequest;
import urlrequest.ProfileRequest;
import urlrequest.QualityRequest;
import urlrequest.RankListRequest;
import urlrequest.RankMusicRequest;
import app.cgi.RecommendRequest;
import urlrequest.ReportRequest;
import app.cgi.SearchAllRequest;
import app.cgi.SearchParamsRequest;
import app.cgi.SearchPlaylistRequest;
import urlrequest.ShareRequest;
import urlrequest.SimilarMusicRequest;
import urlrequest.SingerRequest;
import app.cgi.SongListRequest;
import app.cgi.SongListTypeRequest;
import urlrequest.SubListRequest;
import urlrequest.SuggestRequest;
import urlrequest.TagListRequest;
import app.cgi.TagRequest;
import urlrequest.TemplateAreaRequest;
import app.cgi.TextHolder;
import app.cgi.TextOnlyHolder;
import app.cgi.TimeHolder;
import app.cgi.TitledRequest;
import app.cgi.TrackIdRequest;
import urlrequest.UserInfoRequest;
import urlrequest.UserPlaylistRequest;
import urlrequest.VinylRequest;
import app.cgi.VoiceTipRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * String builders implemented in native code; the implementations are bound when the class loads.
 */
public class NativeStringBridge {
    /**
     * Private and final, so its false value never changes at run time; the debug parameters of
     * getTokenUrl and getTokenUrlWithKey are separate values each caller supplies.
     */
    private static final boolean debug = false;

    /**
     * Like every private native here, this one cannot be called from any other Java class.
     */
    private static native String A(TextHolder request);

    private static native String A0(FmListRequest request);

    private static native String A1(PlaylistRequest request);

    private static native String A2(RadioRequest request);

    /**
     * Public natives that take plain values instead of a request object depend on argument order;
     * the four String parameters share a type, so Java cannot catch a swapped pair.
     */
    public static native String B(String first, String second, String third, String fourth);

    private static native String B0(FmDetailRequest request);

    private static native String B1(MvListRequest request);

    private static native String B2(RadioMusicListRequest request);

    public static native String C();

    private static native String C0(FmOtherRequest request);

    public static native String C1();

    private static native String C2(SearchRadioRequest request);

    public static native String D(long id);

    private static native String D0(FiveOneAlbumRequest request);

    public static native String D1(long id);

    private static native String D2(FmCategorizedRequest request);

    // The form KwVideoPlayer calls; hidden like the others.
    public static native String stringify(FmCategorizedRequest request);

    public static native String E(String first, String second, boolean flag);

    public static native String E0(String text);

    private static native String E1(PlaylistInfoRequest request);

    public static native String E2(long id, int first, int second);

    private static native String F(SearchAllRequest request);

    private static native String F0(ArtistListRequest request);

    private static native String F1(PlaylistMusicRequest request);

    public static native String F2(long id);

    private static native String G(LoginRequest request);

    public static native String G0(long id);

    public static native String G1(String text, int first, int second);

    public static native String G2();

    private static native String H(CountRequest request);

    private static native String H0(TrackIdRequest request);

    private static native String H1(TagRequest request);

    public static native String H2();

    private static native String I(PaySwitchQualityRequest request);

    private static native String I0(PagedRequest request);

    public static native String I1(String text, int first, int second);

    public static native String I2(String text);

    public static native String J();

    private static native String J0(CodeRequest request);

    private static native String J1(TagListRequest request);

    public static native String J2();

    private static native String K(FmSimpleRequest request);

    public static native String K0(int first, int second, int third);

    private static native String K1(FmIdRequest request);

    public static native String K2(QukuRequest request, int first, int second);

    public static native String L(String first, String second);

    private static native String L0();

    private static native String L1(HotWordRequest request);

    public static native String L2(String first, String second, String third, String fourth);

    public static native String M(AntiStealRequest request);

    private static native String M0(NameOnlyRequest request);

    public static native String M1(String text, int first, int second);

    private static native String M2(CommentRequest request);

    public static native String N(String text, int first, int second);

    public static native String N0();

    private static native String N1(SuggestRequest request);

    public static native String N2(boolean flag);

    private static native String O(SearchPlaylistRequest request);

    public static native String O0(int value);

    public static native String O1(String text, int first, int second);

    private static native String O2(CommentListRequest request);

    public static native String P(int value, String first, String second);

    private static native String P0(NamedCountRequest request);

    private static native String P1(RankListRequest request);

    public static native String P2(String text);

    public static native String Q();

    public static native String Q0(String first, String second, String third);

    public static native String Q1(String text, OnlineType type, int first, int second);

    private static native String Q2(ShareRequest request);

    public static native String R(int value, String text);

    public static native String R0(String first, String second, boolean flag);

    private static native String R1(RankMusicRequest request);

    private static native String R2(ReportRequest request);

    private static native String S(PayBarSwitchRequest request);

    private static native String S0(NameHolder request);

    public static native String S1(String text, int first, int second);

    /**
     * Returns an org.json JSONObject rather than a String, so callers work with the parsed object
     * directly.
     */
    public static native JSONObject S2();

    private static native String T(VoiceTipRequest request);

    public static native String T0(long id, String first, String second, String third, int value);

    private static native String T1(ChartRequest request);

    private static native String T2();

    private static native String U(CountedNameRequest request);

    public static native String U0(Music music);

    private static native String U1(FmTypedRequest request);

    /**
     * Takes a Map whose values are typed Object, so any value type can be passed in and nothing in
     * the signature limits it.
     */
    private static native String U2(boolean flag, Map<String, Object> params);

    private static native String V(FavoriteOperation request);

    public static native String V0(long id, String text);

    public static native String V1();

    public static native String V2(FeedbackRequest request);

    private static native String W(TextOnlyHolder request);

    public static native String W0(FmCategorizedRequest request, boolean flag);

    public static native String W1(boolean flag);

    public static native String W2(ModuleRequest request);

    private static native String X(CollectStatusRequest request);

    private static native String X0(AlbumArtistRequest request);

    public static native String X1();

    public static native String X2(ChannelRequest request);

    private static native String Y(CollectRequest request);

    private static native String Y0(SongListRequest request);

    public static native String Y1();

    public static native String Y2(SimilarMusicRequest request);

    private static native JSONObject Z();

    private static native String Z0(FiveOneRecommendRequest request);

    public static native String Z1(String text, long id, int first, int second);

    public static native String Z2(DailyRecommendRequest request);

    /**
     * Takes a StringBuilder, the same type b returns, so b's result can be passed here without
     * conversion.
     */
    public static native String a(StringBuilder builder);

    private static native String a0();

    private static native String a1(ItemIdRequest request);

    private static native String a2(BannerRequest request);

    private static native String a3(NewSongRequest request);

    public static native StringBuilder b(String text, long id);

    public static native String b0(long id);

    public static native String b1(long id);

    public static native String b2();

    private static native String b3(NewAlbumRequest request);

    private static native String c(int[] values);

    /**
     * Returns a primitive long rather than a String.
     */
    private static native long c0();

    public static native String c1(List<Long> ids);

    private static native String c2(ConfigRequest request);

    private static native String c3(TemplateAreaRequest request);

    private static native String d(String text);

    private static native String d0(LocalFavoriteOperation request);

    private static native String d1(VipSongListRequest request);

    public static native String d2(long id, String first, String second, String third, int value);

    private static native String d3(SubListRequest request);

    private static native String e(String text);

    private static native String e0(ItemListRequest request);

    private static native String e1(PayInfoRequest request);

    /**
     * Mixes five String parameters with a long and a DownloadProxy.DownType; the String arguments
     * are positional and must be passed in the declared order.
     */
    public static native String e2(long id, String first, String second, String third, String fourth, String fifth,
            long size, DownloadProxy.DownType downType);

    private static native String e3(LosslessListRequest request);

    private static native String f(String text);

    private static native String f0(CountAndTimestamp request);

    private static native String f1(NameListRequest request);

    private static native String f2(UserInfoRequest request);

    private static native String f3(int first, int second, int third);

    public static native String g(String text, byte[] data);

    private static native String g0(TimeHolder request);

    public static native String g1(long id);

    public static native String g2();

    private static native String g3(VinylRequest request);

    public static native String h(String first, String second);

    public static native String h0();

    private static native String h1(BaseListRequest request);

    public static native String h2();

    private static native String h3(int first, int second, int third);

    private static native String i(String text);

    private static native String i0(SearchParamsRequest request);

    public static native String i1(QukuRequest request, int first, int second);

    public static native String i2();

    public static native String i3(QukuRequest request, String text, int first, int second);

    private static native String j(String text);

    public static native String j0(int value, String text);

    public static native String j1();

    private static native String j2(UserPlaylistRequest request);

    public static native String j3(String text);

    public static native String k(long id);

    public static native String k0();

    public static native String k1();

    private static native String k2(HistoryRequest request);

    public static native String l();

    private static native String l0(PurchasedRequest request);

    public static native String l1(long id, int first, int second, String text);

    private static native String l2(DownloadRequest request);

    private static native String m(long id);

    public static native String m0(int first, int second, int third, int fourth);

    private static native String m1(ArtistInfoRequest request);

    public static native String m2();

    private static native String n(BillboardRequest request);

    public static native String n0(CollectedRequest request);

    public static native String n1(int first, int second);

    public static native String n2(QukuRequest request, long id);

    private static native String o(BillboardListRequest request);

    private static native String o0();

    private static native String o1(SingerRequest request);

    public static native String o2(String first, String second, String third, String fourth, int value);

    private static native String p(BillboardIdsRequest request);

    private static native String p0(IdArrayHolder request);

    private static native String p1(ArtistAlbumRequest request);

    public static native String p2(long id);

    public static native String q(SongListTypeRequest request);

    private static native String q0(FmFavRequest request);

    private static native String q1(ArtistMusicRequest request);

    private static native String q2(QualityRequest request);

    private static native String r(PayRecordRequest request);

    private static native String r0(PagedSearchRequest request);

    public static native String r1(MusicInfoRequest request);

    public static native String r2(String text);

    private static native String s(HiresZoneRequest request);

    private static native String s0(KeywordActionRequest request);

    public static native String s1(String first, String second, String third);

    private static native String s2(PayOrderRequest request);

    private static native String t(PositionRequest request);

    private static native String t0(PagingRequest request);

    private static native String t1();

    private static native String t2(PayStatusRequest request);

    private static native String u(TitledRequest request);

    private static native String u0(AlbumIdRequest request);

    private static native String u1(MusicListRequest request);

    public static native String u2();

    public static native String v(int value, String first, String second, String third, String fourth, String fifth);

    private static native String v0(AlbumRequest request);

    public static native String v1(String text);

    /**
     * Overloaded with the FmRequest form below; Java picks between them from the argument's
     * declared type. If FmByCategoryRequest is itself an FmRequest, a reference declared as
     * FmRequest selects the other overload.
     */
    public static native String v2(FmByCategoryRequest request);

    // The form RemoteDataTask calls; hidden like the others.
    public static native String v2(FmRequest request);

    private static native String w(AlbumSearchRequest request);

    private static native String w0(NameRequest request);

    /**
     * Nine positional parameters of four types; the three String and two int parameters of the
     * same type must be kept in order by callers.
     */
    public static native String w1(OnlineType type, long id, int first, int second, String firstText, String secondText,
            String thirdText, int value, long extra);

    public static native String w2(RecommendRequest request);

    public static native String x(ClassifyRecommendRequest request);

    private static native String x0(FmRequest request);

    private static native String x1(MvRequest request);

    public static native String x2(long id, int first, int second);

    public static native String y(ArtistSearchRequest request);

    private static native String y0();

    private static native String y1(LyricRequest request);

    public static native String y2(String first, String second);

    private static native String z(ProfileRequest request);

    private static native String z0(FmInfoRequest request);

    public static native String z1(int value, int[] values, int first, long id, int second, String text);

    private static native String z2(HomeFmRequest request);

    public static native String _̝();

    // URL builders the account, pay, ad and upgrade code call by name; native like the others.
    // The open API requests' URL, as OpenRequestRunnable calls it; hidden like the others.
    public static native String getRequestUrl(BaseListRequest request);

    /**
     * Takes the uid as an int and the session and credential values as Strings, in the order
     * shown.
     */
    public static native String buildAutoLoginUrl(int uid, String sid, String userName, String password,
            String appUid, String model);

    /**
     * Three String parameters of the same type; the order is user name, password, token.
     */
    public static native String buildLoginUrl(String userName, String password, String token);

    /**
     * Same first two parameters as buildLoginUrl, but the third String is a model value instead of
     * a token.
     */
    public static native String genNPLoginUrl(String userName, String password, String model);

    /**
     * Its debug argument is supplied by each caller and is independent of this class's own debug
     * field.
     */
    public static native String getTokenUrl(String appId, String token, boolean debug);

    /**
     * Same three parameters as getTokenUrl, so callers choose between the two only by name.
     */
    public static native String getTokenUrlWithKey(String appId, String token, boolean debug);

    /**
     * Takes uid as an int, while buildValidateUrl below takes it as a String; callers holding one
     * form must convert for the other.
     */
    public static native String buildLogoutUrl(int uid, String sid);

    public static native String buildValidateUrl(String uid, String sid);

    /**
     * Four String parameters followed by an int version code; the Strings must be passed in the
     * declared order.
     */
    public static native String getQrLoginTokenUrl(String model, String appUid, String channel, String appId,
            int versionCode);

    public static native String getQrCodeImageUrl(String token);

    /**
     * Takes the same token string passed to getQrCodeImageUrl, plus a callback string.
     */
    public static native String getQrLoginCheckUrl(String token, String callback);

    /**
     * Count comes before start in the parameter list, followed by an int type.
     */
    public static native String getUserFavoriteUrl(int uid, int count, int start, int type);

    /**
     * Same first three parameters as getUserFavoriteUrl, without the type argument.
     */
    public static native String getUserFavoriteSongListUrl(int uid, int count, int start);

    public static native String getActivateUrl();

    public static native String getApkUpgradeUrl();

    /**
     * Takes the id as a long, so values beyond the int range pass through unchanged.
     */
    public static native String getUpgradeDialogReportUrl(long dialogId);

    /**
     * Takes a long timestamp; getConsumptionUrl below has the same signature.
     */
    public static native String getBoughtSongsUrl(long timestamp);

    public static native String getConsumptionUrl(long timestamp);

    public static native String getFaqUrl();

    public static native String getServerConfigUrl();

    public static native String getStartUpConfigUrl();

    /**
     * The only builder in this group that takes the app uid as its sole argument.
     */
    public static native String getAppUidUrl(String appUid);

    // Artist picture, rid string, trial-listen and phone-code builders the lyric, downloader and open code call
    // by name; native like the others.
    public static native String getArtistPicUrl(long rid, String name, String artist, String album, int size);

    /**
     * Takes a long rid; buildTryUrl below takes the same type.
     */
    public static native String toRidString(long rid);

    public static native String buildTryUrl(long rid);

    /**
     * Takes a single phone String.
     */
    public static native String buildPhoneCodeParams(String phone);

    static {
        // Runs during class initialization, which the JVM performs before the first static method
        // call, so registration precedes any native call; if it throws, the class fails with
        // ExceptionInInitializerError and later uses get NoClassDefFoundError.
        byDM_share.registerNativesForClass(8, NativeStringBridge.class);
        // Called only after registerNativesForClass has returned, with the same class object.
        Hidden0.special_clinit_8_00(NativeStringBridge.class);
    }
}
