/*
 * Dispatches "open" deep links to app pages according to their numeric "t" query parameter.
 * handleSchemeAction reads the host and type, then either opens a home tab or web pay directly or
 * hands the URI to handleIdJump, handleTagJump or handleSecondaryJump. Those handlers read the id,
 * ids, subid, tag and autoplay parameters, call the matching JumpUtils method and report its
 * boolean through logJumpResult. When a method's bit in SwordSwitches.switches1 is set and
 * SwordProxy reports support, the method returns early or returns the proxy's result. Links whose
 * host is not "open", or whose type is unparsable or unknown, do nothing and log no result.
 */
package cn.zenrevik.base.util;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.base.log.KwLogger;
import talnoro.PageOperations;

public class DeeplinkUtils {
    /**
     * 处理DeepLink
     *
     * @param uri URL
     */
    public static void handleSchemeAction(Uri uri) {
        // When the proxy handles the URI, the whole dispatch is skipped, including the info log
        // below.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[119] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(uri, null, 958).isSupported) {
            return;
        }
        // A null URI gives "" here, which fails the "open" check, so nothing further happens for
        // it.
        String host = getHost(uri);
        // Logged for every link that reaches this point, including those whose host is not "open".
        KwLogger.info("DeeplinkUtils", " dealSchemeAction uri:" + uri);
        if ("open".equalsIgnoreCase(host)) {
            // The host is already known to be "open" here, so this returns the raw "t" value or
            // null.
            String typeParam = getTypeParam(uri, host);
            int parseInt;
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for
                // non-numeric text, so a missing "t" also ends here without a log.
                parseInt = Integer.parseInt(typeParam);
            } catch (NumberFormatException e) {
                return;
            }
            // Type 27 opens web pay with the raw "u" value and logs no jump result.
            if (parseInt == 27) {
                JumpUtils.openWebPay(uri.getQueryParameter("u"));
                return;
            }
            // The nested switches group types by thousands. Each case sent to a handler must also
            // appear in that handler's own checks, or the handler falls to its default and logs
            // false.
            switch (parseInt) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                    // The type value itself, 1001 to 1005, is passed as the tab identifier, and
                    // the result is logged as true whatever openHomeTab does.
                    PageOperations.openHomeTab(parseInt);
                    logJumpResult(uri, true);
                    return;
                default:
                    switch (parseInt) {
                        case 2001:
                        case 2002:
                        case 2003:
                        case 2004:
                        case 2005:
                        case 2006:
                            // Every 2001 to 2006 type needs a numeric "id" parameter, which
                            // handleIdJump checks.
                            handleIdJump(uri, parseInt);
                            return;
                        default:
                            switch (parseInt) {
                                case 3001:
                                case 3008:
                                case 3016:
                                    handleTagJump(uri, parseInt);
                                    return;
                                case 3002:
                                case 3005:
                                case 3006:
                                case 3007:
                                case 3009:
                                    handleIdJump(uri, parseInt);
                                    return;
                                case 3003:
                                case 3004:
                                case 3010:
                                case 3011:
                                case 3012:
                                case 3013:
                                case 3014:
                                case 3015:
                                case 3017:
                                    handleSecondaryJump(uri, parseInt);
                                    return;
                                default:
                                    switch (parseInt) {
                                        case 4001:
                                        case 4004:
                                        case 4006:
                                        case 4007:
                                            handleIdJump(uri, parseInt);
                                            return;
                                        case 4002:
                                        case 4003:
                                        case 4005:
                                        case 4008:
                                            handleSecondaryJump(uri, parseInt);
                                            return;
                                        default:
                                            // Unknown types in the 4000 range, like unknown types
                                            // in every other range, are dropped without logging.
                                            return;
                                    }
                            }
                    }
            }
        }
    }

    /**
     * Returns "" for a null URI. Otherwise it returns Uri.getHost, which is null for a URI without
     * an authority; callers compare against the literal first, so null is tolerated.
     */
    public static String getHost(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[133] >> 3) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(uri, null, 1068)).isSupported) {
            return (String) proxyResult.result;
        }
        return uri == null ? "" : uri.getHost();
    }

    /**
     * Returns "" unless host is "open" and uri is non-null. Otherwise it returns the raw "t" value,
     * which is null when absent.
     */
    public static String getTypeParam(Uri uri, String host) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[133] >> 7) & 1) > 0 && (proxyResult = SwordProxy.proxyMoreArgs(new Object[]{uri, host}, null, 1072)).isSupported) {
            return (String) proxyResult.result;
        }
        // The host is passed in rather than read from the URI again, so callers should pass the
        // value getHost returned for the same URI.
        if (!"open".equalsIgnoreCase(host) || uri == null) {
            return "";
        }
        return uri.getQueryParameter("t");
    }

    /**
     * Opens pages that need no numeric id, with one JumpUtils call per type, and logs whatever
     * boolean that call returns. A type not listed here yields false.
     */
    private static void handleSecondaryJump(Uri uri, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        boolean jumped;
        if (switches1 != null && ((switches1[122] >> 1) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{uri, Integer.valueOf(type)}, null, 978).isSupported) {
            return;
        }
        if (type != 3003) {
            if (type != 3004) {
                if (type != 3017) {
                    if (type != 4005) {
                        if (type != 4008) {
                            // Types 4002 and 4003 take only the URI; they are tested here before
                            // the switch that covers the 3010 to 3015 range.
                            if (type == 4002) {
                                jumped = JumpUtils.openMyPlaylist(uri);
                            } else if (type == 4003) {
                                jumped = JumpUtils.openSkinPicker(uri);
                            } else {
                                switch (type) {
                                    case 3010:
                                        jumped = JumpUtils.openArtist(uri);
                                        break;
                                    case 3011:
                                        jumped = JumpUtils.openVinylMusic(uri);
                                        break;
                                    case 3012:
                                        jumped = JumpUtils.openRecordStoreFromUri(uri);
                                        break;
                                    case 3013:
                                        // Types 3013 to 3015 pass empty strings, and 3015 also
                                        // passes a zero id, for arguments that handleTagJump's
                                        // 3016 path fills from the link.
                                        jumped = JumpUtils.openSoundEffect(uri, "");
                                        break;
                                    case 3014:
                                        jumped = JumpUtils.openRelax(uri, "");
                                        break;
                                    case 3015:
                                        jumped = JumpUtils.openSearchWithKeyword(uri, "", 0, false, "");
                                        break;
                                    default:
                                        jumped = false;
                                        break;
                                }
                            }
                        } else {
                            jumped = JumpUtils.openClearCache(uri);
                        }
                    } else {
                        jumped = JumpUtils.openAboutUs(uri);
                    }
                } else {
                    String idsParam = getIdsParam(uri);
                    // Type 3017 needs a non-empty "ids" value; without one nothing opens and false
                    // is logged. Autoplay comes from getAutoPlayParam.
                    jumped = TextUtils.isEmpty(idsParam) ? false : JumpUtils.openNowPlaying(uri, idsParam, getAutoPlayParam(uri), "");
                }
            } else {
                jumped = JumpUtils.openRadioMusic(uri);
            }
        } else {
            // Type 3003 opens the recommend page with a fixed label rather than a "tag" parameter
            // from the link.
            jumped = JumpUtils.openRecommend(uri, "榜单");
        }
        logJumpResult(uri, jumped);
    }

    /**
     * Parses "id" with StringUtils.parseLongOr using -1 as the fallback. When the result is -1,
     * nothing opens and false is logged; otherwise the type picks exactly one JumpUtils call.
     */
    private static void handleIdJump(Uri uri, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        boolean jumpResult;
        if (switches1 != null && ((switches1[124] >> 0) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{uri, Integer.valueOf(type)}, null, 993).isSupported) {
            return;
        }
        long id = StringUtils.parseLongOr(getIdParam(uri), -1L);
        boolean jumped = false;
        if (id != -1) {
            if (type != 3002) {
                if (type != 3009) {
                    if (type != 4001) {
                        if (type != 4004) {
                            if (type != 4006) {
                                if (type != 4007) {
                                    switch (type) {
                                        case 2001:
                                            // Types 2001 to 2005 also pass the autoplay flag and a
                                            // trailing 0.
                                            jumpResult = JumpUtils.openSongListDetail(uri, id, getAutoPlayParam(uri), 0);
                                            break;
                                        case 2002:
                                            jumpResult = JumpUtils.openBillboardDetail(uri, id, getAutoPlayParam(uri), 0);
                                            break;
                                        case 2003:
                                            jumpResult = JumpUtils.openArtistMusic(uri, id, getAutoPlayParam(uri), 0);
                                            break;
                                        case 2004:
                                            jumpResult = JumpUtils.openTingShuAlbum(uri, id, getAutoPlayParam(uri), 0);
                                            break;
                                        case 2005:
                                            jumpResult = JumpUtils.openAlbumMusic(uri, id, getAutoPlayParam(uri), 0);
                                            break;
                                        case 2006:
                                            jumpResult = JumpUtils.openMv(uri, id);
                                            break;
                                        default:
                                            switch (type) {
                                                case 3005:
                                                    // Type 3005 also passes the raw "subid" value, which
                                                    // is null when absent.
                                                    jumpResult = JumpUtils.openTingShuClassify(uri, id, getSubIdParam(uri));
                                                    break;
                                                case 3006:
                                                    // Types 3006 and 3007 cast the long id to int, so
                                                    // ids beyond the int range wrap around.
                                                    jumpResult = JumpUtils.openHomeZhenxuanPage(uri, (int) id);
                                                    break;
                                                case 3007:
                                                    jumpResult = JumpUtils.openHiResPage(uri, (int) id);
                                                    break;
                                                default:
                                                    jumpResult = false;
                                                    break;
                                            }
                                    }
                                } else {
                                    jumpResult = JumpUtils.openLocalMusic(uri, id);
                                }
                            } else {
                                jumpResult = JumpUtils.openMyCollection(uri, id, "");
                            }
                        } else {
                            jumpResult = JumpUtils.openDownloadManage(uri, id);
                        }
                    } else {
                        jumpResult = JumpUtils.openRecentPlay(uri, id, "");
                    }
                } else {
                    // Type 3009 passes the raw "tag" value alongside the id.
                    jumpResult = JumpUtils.openSongSheet(uri, id, getTagParam(uri));
                }
            } else {
                jumpResult = JumpUtils.openDailyRecommend(uri, id, getAutoPlayParam(uri));
            }
            // Copied only inside the id check, so jumped stays false for a -1 id.
            jumped = jumpResult;
        }
        logJumpResult(uri, jumped);
    }

    /**
     * Requires a non-empty "tag" value, or false is logged. Type 3016 also needs an int "id"
     * (fallback -1). Example: t=3016&tag=rock&id=5 calls openSearchWithKeyword(uri, "rock", 5,
     * false, "").
     */
    private static void handleTagJump(Uri uri, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[131] >> 3) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{uri, Integer.valueOf(type)}, null, 1052).isSupported) {
            return;
        }
        String tagParam = getTagParam(uri);
        boolean jumped = false;
        if (!TextUtils.isEmpty(tagParam)) {
            if (type != 3001) {
                if (type != 3008) {
                    if (type == 3016) {
                        int countryId = StringUtils.parseIntOr(getIdParam(uri), -1);
                        if (countryId != -1) {
                            jumped = JumpUtils.openSearchWithKeyword(uri, tagParam, countryId, false, "");
                        }
                    }
                } else {
                    jumped = JumpUtils.openClassifiedSongList(uri, tagParam);
                }
            } else {
                jumped = JumpUtils.openRecommend(uri, tagParam);
            }
        }
        logJumpResult(uri, jumped);
    }

    /**
     * Last step of every handler path and of the home-tab path. It writes the URI and the outcome
     * at debug level.
     */
    private static void logJumpResult(Uri uri, boolean jumped) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && ((switches1[132] >> 4) & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{uri, Boolean.valueOf(jumped)}, null, 1061).isSupported) {
            return;
        }
        KwLogger.debug("DeeplinkUtils", "onSchemeJumpResult uri:" + uri + " result:" + jumped);
    }

    private static String getIdParam(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[125] >> 7) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(uri, null, 1008)).isSupported) {
            return (String) proxyResult.result;
        }
        // Assumes a non-null URI. handleSchemeAction only reaches these readers after getHost
        // returned "open", which requires a non-null URI.
        return uri.getQueryParameter("id");
    }

    private static String getIdsParam(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[128] >> 4) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(uri, null, 1029)).isSupported) {
            return (String) proxyResult.result;
        }
        // Read only for type 3017; an empty or missing value stops that jump.
        return uri.getQueryParameter("ids");
    }

    private static boolean getAutoPlayParam(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[128] >> 7) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(uri, null, 1032)).isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Autoplay is on only when StringUtils.parseInt yields exactly 1: autoplay=1 turns it on,
        // and autoplay=2 leaves it off.
        return StringUtils.parseInt(uri.getQueryParameter("autoplay")) == 1;
    }

    private static String getSubIdParam(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[130] >> 7) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(uri, null, 1048)).isSupported) {
            return (String) proxyResult.result;
        }
        return uri.getQueryParameter("subid");
    }

    private static String getTagParam(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        SwordProxyResult proxyResult;
        if (switches1 != null && ((switches1[130] >> 0) & 1) > 0 && (proxyResult = SwordProxy.proxyOneArg(uri, null, 1041)).isSupported) {
            return (String) proxyResult.result;
        }
        return uri.getQueryParameter("tag");
    }
}
