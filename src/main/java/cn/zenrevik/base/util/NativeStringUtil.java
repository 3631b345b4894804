/*
 * Declares static native methods for book, album, rank, search, subscription and charge request
 * types, plus a few that take plain values; none has a Java body. As in NativeStringBridge, the
 * static initializer binds them when the class first initializes, passing 9 instead of 8 to
 * byDM_share.registerNativesForClass and then calling Hidden0.special_clinit_9_00. A native called
 * without a bound implementation throws UnsatisfiedLinkError.
 */
package cn.zenrevik.base.util;

import selbevik.byDM_share;
import selbevik.hidden.Hidden0;

import app.request.AlbumDetailRequest;
import app.request.ApiRequest;
import app.request.BookChargeRequest;
import app.request.BookDetailRequest;
import app.request.BookInfoRequest;
import app.request.BookListRequest;
import app.request.BookRequest;
import app.request.BookShelfRequest;
import app.request.CategoryRequest;
import app.request.ChapterListRequest;
import app.request.ChargeRequest;
import app.request.NearChargeRequest;
import app.request.PageRequest;
import app.request.RankByTagRequest;
import app.request.RankRequest;
import app.request.SearchRequest;
import app.request.SimilarAlbumRequest;
import app.request.SubscribeActionRequest;
import app.request.SubscribeCheckRequest;
import app.request.SubscribeListRequest;
import app.request.TopicRequest;

public class NativeStringUtil {
    /**
     * Public, static and not final, so any class can read or replace this value at any time.
     */
    public static String sharedValue;
    private static final byte[] emptyKey = null;
    private static final int defaultCode = 0;
    /**
     * Private and not final, so only this class, its natives included, can change it.
     */
    private static String cachedValue;

    private static native String A(SubscribeActionRequest request);

    private static native String B(SubscribeCheckRequest request);

    public static native String C();

    public static native String D();

    public static native String E(ApiRequest request);

    public static native String F();

    public static native String G(boolean flag);

    public static native String H(AlbumDetailRequest request);

    public static native String I(BookChargeRequest request);

    public static native String J(BookDetailRequest request);

    /**
     * Returns a primitive boolean rather than a String.
     */
    public static native boolean K();

    /**
     * Two long parameters of the same type followed by a flag; callers must keep the two longs in
     * order.
     */
    public static native String a(long first, long second, boolean flag);

    public static native String b();

    public static native String c(String text);

    public static native String d();

    private static native String e();

    public static native String f(BookInfoRequest request);

    public static native String g(BookListRequest request);

    public static native String h(BookRequest request);

    public static native String i(BookShelfRequest request);

    public static native String j(CategoryRequest request);

    public static native String k(ChapterListRequest request);

    public static native String l(ChargeRequest request);

    public static native String m(NearChargeRequest request);

    public static native String n(PageRequest request);

    public static native String o(RankByTagRequest request);

    public static native String p(RankRequest request);

    private static native String q();

    public static native String r();

    public static native String s(SearchRequest request);

    public static native String t(SimilarAlbumRequest request);

    public static native String u();

    public static native String v(long id, String text);

    public static native String w(TopicRequest request);

    private static native String x();

    /**
     * Takes a long id and two positional Strings; the Strings share a type, so a swapped pair
     * still compiles.
     */
    public static native String y(long id, String first, String second);

    private static native String z(SubscribeListRequest request);

    public static native String 拒绝脑残二改狗();

    static {
        // Runs once during class initialization, before the first call to any static member, so
        // registration precedes every native call here.
        byDM_share.registerNativesForClass(9, NativeStringUtil.class);
        // Called only after registration returns, with the same class object.
        Hidden0.special_clinit_9_00(NativeStringUtil.class);
    }
}
