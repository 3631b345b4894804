/*
 * Builds and hands out a static table of 51 screen routes, keyed by fully qualified fragment class
 * name. Each value is a ConfigBean carrying a route URI string, three flags, a number and an empty
 * index array. The only entry point, getRoutes, first asks the SwordProxy hook whether it should
 * answer instead, testing one bit of the shared SwordSwitches.switches1 array. Otherwise it fills
 * the static map the first time it finds it empty and returns that same map on every later call.
 * Callers share one mutable map, so any change one caller makes is seen by all later callers.
 */
package app.routing;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.Map;

public final class FragmentRouteRegistry {
    /**
     * Shared by every caller of getRoutes, which returns this map itself rather than a copy. The
     * field is not final, but nothing here reassigns it, so the instance built at class load is
     * the one that gets filled.
     */
    private static Map<String, ConfigBean> routes = new HashMap<>();

    /**
     * Returns either a map supplied by SwordProxy or the static route table. The cast from the
     * proxy result is unchecked, so a proxy value of another type fails only when a caller reads
     * an entry as a ConfigBean.
     */
    public static Map<String, ConfigBean> getRoutes() {
        // Let the patch proxy supply the result when its switch is set
        byte[] switches1 = SwordSwitches.switches1;
        // Shift binds tighter than the mask, so this is (byte >> 6) & 1, which is bit 6 of entry
        // 202. For example 0x40 gives 64 >> 6 = 1 and 1 & 1 = 1, so the proxy is asked. A
        // sign-extended negative byte such as 0xC0 gives -1, and -1 & 1 is 1, so that byte also
        // asks the proxy. Any non-null array must have at least 203 entries, or this index throws.
        if (switches1 != null && (switches1[202] >> 6 & 1) > 0) {
            // Both object arguments are null because the method is static and takes no parameters.
            // The integer is passed through unchanged as the proxy's identifier for this call.
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 1623);
            // When the proxy says it does not support the call, control falls through to the
            // normal table path below, as if the switch were off.
            if (result.isSupported) {
                // The proxy's answer replaces the table completely, and the static map is neither
                // touched nor filled on this path.
                return (Map<String, ConfigBean>) result.result;
            }
        }
        // The table is filled on first use and reused afterwards
        if (routes.isEmpty()) {
            // A single local is reused for every entry. Each block ends with a put before the next
            // new ConfigBean, so no bean is shared between two keys.
            ConfigBean cb = new ConfigBean();
            // Every entry gets its own distinct number here. The code gives no meaning for these
            // values, so copy them exactly when editing an entry.
            cb.count = 538638228;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.albumMusicFragment";
            // The enabled flag is false in every entry except the MainFragment one.
            cb.enabled = false;
            // In this table, visible and locked are either both true or both false, with one
            // exception. The SearchFragment entry is visible but not locked.
            cb.visible = false;
            cb.locked = false;
            // Every label is equal to the map key used in the put that ends its block. Changing
            // one without the other breaks that pairing for any code that matches labels against
            // keys.
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment";
            // Every entry gets a fresh zero-length array rather than null, so readers can take its
            // length or loop over it without a null check.
            cb.indexes = new int[0];
            // Keys are all distinct across the table. A repeated key would make HashMap.put
            // silently replace the earlier bean, and the map would hold fewer than 51 routes.
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment", cb);
            cb = new ConfigBean();
            cb.count = 1110437915;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ArtistFragment", cb);
            cb = new ConfigBean();
            cb.count = 619493600;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.artistMusicFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment", cb);
            cb = new ConfigBean();
            cb.count = 719168533;
            // The first entry to use the second title scheme. Its path is just the short class
            // name, while the label keeps the full package.
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/BatchOperationFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.BatchOperationFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.BatchOperationFragment", cb);
            cb = new ConfigBean();
            cb.count = 431653202;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment", cb);
            cb = new ConfigBean();
            cb.count = 827401889;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.BillBoardFragment", cb);
            cb = new ConfigBean();
            cb.count = 447130381;
            // The package path in this title omits the ui.fragment segment that appears in the
            // key.
            cb.title = "content://cn.zenrevik.kwmusiccar.checkUpdateFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment";
            cb.indexes = new int[0];
            // This entry is one of the visible and locked pairs, together with
            // ArtistMusicFragment, ClearCacheFragment and the others set the same way.
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.CheckUpdateFragment", cb);
            cb = new ConfigBean();
            cb.count = 1591766820;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ClassifiedSongListFragment", cb);
            cb = new ConfigBean();
            cb.count = 1390801709;
            cb.title = "content://cn.zenrevik.kwmusiccar.clearCacheFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.ClearCacheFragment", cb);
            cb = new ConfigBean();
            cb.count = 68166977;
            cb.title = "content://cn.zenrevik.kwmusiccar.DailyRecommendFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment", cb);
            cb = new ConfigBean();
            cb.count = 1657653419;
            cb.title = "content://cn.zenrevik.kwmusiccar.DownloadManageFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.DownloadManageFragment", cb);
            cb = new ConfigBean();
            cb.count = 1394180244;
            cb.title = "content://cn.zenrevik.kwmusiccar.LocalHomeFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment", cb);
            cb = new ConfigBean();
            cb.count = 1884650794;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/LocalMusicListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.LocalMusicListFragment", cb);
            cb = new ConfigBean();
            cb.count = 361563023;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/MineFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.MineFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.MineFragment", cb);
            cb = new ConfigBean();
            cb.count = 130304888;
            cb.title = "content://cn.zenrevik.kwmusiccar.myCollectionFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment", cb);
            cb = new ConfigBean();
            cb.count = 1237636889;
            cb.title = "content://cn.zenrevik.kwmusiccar.myMusicListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.MyMusicListFragment", cb);
            cb = new ConfigBean();
            cb.count = 1613320319;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/PathListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.PathListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.PathListFragment", cb);
            cb = new ConfigBean();
            cb.count = 874758857;
            cb.title = "content://cn.zenrevik.kwmusiccar.RecentListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment", cb);
            cb = new ConfigBean();
            cb.count = 1248459970;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment", cb);
            cb = new ConfigBean();
            cb.count = 187718330;
            cb.title = "content://cn.zenrevik.kwmusiccar.searchFragment";
            cb.enabled = false;
            // SearchFragment is the single entry set visible without locked, which is the only
            // exception to the paired flags noted above.
            cb.visible = true;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment", cb);
            cb = new ConfigBean();
            cb.count = 2061595127;
            cb.title = "content://cn.zenrevik.kwmusiccar.skinPickerFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SkinPickerFragment", cb);
            cb = new ConfigBean();
            cb.count = 1910970146;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment", cb);
            cb = new ConfigBean();
            cb.count = 245571124;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.fragment.SongSheetFragment", cb);
            cb = new ConfigBean();
            cb.count = 352338428;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/RadioAudioFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            // From here the keys move out of the ui.fragment package into deeper subpackages. The
            // title path still uses only the short class name.
            cb.label = "cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio.RadioAudioFragment", cb);
            cb = new ConfigBean();
            cb.count = 1492215540;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/RadioFmCategoryFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory.RadioFmCategoryFragment", cb);
            cb = new ConfigBean();
            cb.count = 1342282548;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/RadioFmListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist.RadioFmListFragment", cb);
            cb = new ConfigBean();
            cb.count = 1896509342;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/RadioFmLocationFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation.RadioFmLocationFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlocation.RadioFmLocationFragment", cb);
            cb = new ConfigBean();
            cb.count = 542610788;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homeradio.radiomusic.RadioMusicFragment", cb);
            cb = new ConfigBean();
            cb.count = 765138557;
            cb.title = "content://cn.zenrevik.kwmusiccar.fiveOneAlbumFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment", cb);
            cb = new ConfigBean();
            cb.count = 566883443;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/FiveOneMusicsFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment", cb);
            cb = new ConfigBean();
            cb.count = 768465809;
            cb.title = "content://cn.zenrevik.kwmusiccar.hiResAlbumFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum.HiResAlbumFragment", cb);
            cb = new ConfigBean();
            cb.count = 1011167740;
            cb.title = "content://cn.zenrevik.kwmusiccar.hiResMusicFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment", cb);
            cb = new ConfigBean();
            cb.count = 1649245774;
            cb.title = "content://cn.zenrevik.kwmusiccar.hiResFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment", cb);
            cb = new ConfigBean();
            cb.count = 608784192;
            cb.title = "content://cn.zenrevik.kwmusiccar.vinylFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl.VinylFragment", cb);
            cb = new ConfigBean();
            cb.count = 88968128;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/VinylMusicFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment", cb);
            cb = new ConfigBean();
            cb.count = 1907340988;
            cb.title = "content://cn.zenrevik.kwmusiccar.vipSongListFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment", cb);
            cb = new ConfigBean();
            cb.count = 754967226;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/VipSongListDetailFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail.VipSongListDetailFragment", cb);
            cb = new ConfigBean();
            cb.count = 220330905;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/MainFragment";
            // This MainFragment entry is the only one whose enabled flag is true. It is also
            // visible and locked.
            cb.enabled = true;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.MainFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.MainFragment", cb);
            cb = new ConfigBean();
            cb.count = 1514079666;
            cb.title = "content://cn.zenrevik.kwmusiccar.ui.mv.MvFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.mv.MvFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.mv.MvFragment", cb);
            cb = new ConfigBean();
            cb.count = 1850375730;
            // The title here uses a shortened name, nowPlayingFrg, that differs from the class
            // name in the key.
            cb.title = "content://cn.zenrevik.kwmusiccar.nowPlayingFrg";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment", cb);
            cb = new ConfigBean();
            cb.count = 92540046;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/FmProgramFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.nowplayingfm.FmProgramFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.nowplayingfm.FmProgramFragment", cb);
            cb = new ConfigBean();
            cb.count = 1542442034;
            cb.title = "content://cn.zenrevik.kwmusiccar.nowPlayingFmFrg";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.nowplayingfm.NowPlayingFmFragment", cb);
            cb = new ConfigBean();
            cb.count = 1161442382;
            cb.title = "content://cn.zenrevik.kwmusiccar.relaxFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment", cb);
            cb = new ConfigBean();
            cb.count = 1917728754;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/RelaxSubFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.relax.RelaxSubFragment", cb);
            cb = new ConfigBean();
            cb.count = 677465238;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/CarEffectSettingDetailFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.kwmusiccar.ui.soundeffect.CarEffectSettingDetailFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.soundeffect.CarEffectSettingDetailFragment", cb);
            cb = new ConfigBean();
            cb.count = 1131503602;
            cb.title = "content://cn.zenrevik.kwmusiccar.soundEffectFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment", cb);
            cb = new ConfigBean();
            cb.count = 1823086679;
            cb.title = "content://cn.zenrevik.kwmusiccar.TsAlbumDetailFrg";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.tingshu.fragment.TingShuAlbumDetailFragment", cb);
            cb = new ConfigBean();
            cb.count = 1942789133;
            cb.title = "content://cn.zenrevik.kwmusiccar.TingShuClassifyFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.tingshu.fragment.TingShuClassifyFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.tingshu.fragment.TingShuClassifyFragment", cb);
            cb = new ConfigBean();
            cb.count = 86719569;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/TingShuDownloadAlbumDetailFragment";
            cb.enabled = false;
            cb.visible = false;
            cb.locked = false;
            cb.label = "cn.zenrevik.tingshu.fragment.TingShuDownloadAlbumDetailFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.tingshu.fragment.TingShuDownloadAlbumDetailFragment", cb);
            cb = new ConfigBean();
            cb.count = 973699328;
            cb.title = "content://cn.zenrevik.kwmusiccar.TsNowPlayingFrg";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            // The key and label spell TSNowPlayingFragment, while the title's path uses
            // TsNowPlayingFrg. Matching on one will not find the other.
            cb.label = "cn.zenrevik.tingshu.fragment.TSNowPlayingFragment";
            cb.indexes = new int[0];
            routes.put("cn.zenrevik.tingshu.fragment.TSNowPlayingFragment", cb);
            cb = new ConfigBean();
            cb.count = 767378100;
            cb.title = "kuwo://cn.zenrevik.kwmusicauto/TSRankFragment";
            cb.enabled = false;
            cb.visible = true;
            cb.locked = true;
            cb.label = "cn.zenrevik.tingshu.fragment.TSRankFragment";
            cb.indexes = new int[0];
            // This is the last of the 51 entries. After it the map is non-empty, so later calls
            // skip the whole block unless the map is emptied.
            routes.put("cn.zenrevik.tingshu.fragment.TSRankFragment", cb);
        }
        // The same static instance is returned on each non-proxied call. The returned map is the
        // live table and not a copy, so writes made through it change the table itself.
        return routes;
    }
}
