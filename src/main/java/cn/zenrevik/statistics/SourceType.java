/*
 * Builds the '->'-joined source paths used as statistics labels. A SourceType holds a name and an
 * ordered list of children, and generatePath flattens it into the node's name followed by each
 * child's name. The static helpers copy a node, falling back to ROOT, before appending, so these
 * helpers never extend the shared constants. Other helpers build dated labels or test a path
 * string for the VIP names. Every method first checks a bit in SwordSwitches.switches1; when that
 * bit is set and SwordProxy reports the call supported, the proxy's result is returned and the
 * body below is skipped.
 */
package cn.zenrevik.statistics;

import android.text.TextUtils;

import cn.zenrevik.mod.quku.OnlineOrder;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class SourceType implements Serializable {

    /**
     * scheme 路径
     */
    public static final String SCHEME = "scheme";
    /**
     * Joins path segments. isVIPPaySongList also expects this right after the VIP song list name.
     */
    public static final String DEF_SEPARETOR = "->";
    public static final String DEF_PAGE_NAME = "unknown";

    /**
     * Shared constants. makeSourceTypeWithRoot works on a copy, so appends made through it do not
     * reach them.
     */
    public static final SourceType ROOT = new SourceType("车载6_0");
    public static final SourceType DAILY_RECOMMENTION = new SourceType("每日为你精选好歌");
    public static final SourceType VIP_PAY_SONG_LIST = new SourceType("VIP歌单");
    public static final SourceType VIP_PAY_AUDIO_CONTENT = new SourceType("VIP专属精品");

    private String typeName;

    private OnlineOrder onlineOrder;

    /**
     * Child nodes in append order, null until the first append. generatePath reads only each
     * child's name, never the child's own children.
     */
    private ArrayList<SourceType> childred;

    public SourceType() {
    }

    public SourceType(String typeName) {
        setTypeName(typeName);
    }

    /**
     * Copies the name and the order, and puts the children into a new list holding the same child
     * objects. Appending to the copy leaves the source's list unchanged, while the children
     * themselves stay shared.
     */
    public SourceType(SourceType sourceType) {
        setTypeName(sourceType.getTypeName());
        setOnlineOrder(sourceType.getOnlineOrder());
        if (sourceType.childred != null && !sourceType.childred.isEmpty()) {
            if (childred == null) {
                childred = new ArrayList<>();
            }
            childred.addAll(sourceType.childred);
        }
    }

    public OnlineOrder getOnlineOrder() {
        return onlineOrder;
    }

    public void setOnlineOrder(OnlineOrder onlineOrder) {
        this.onlineOrder = onlineOrder;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Adds the child in place and returns this, so calls chain:
     * makeSourceTypeWithRoot(null).appendChild("a").appendChild("b") yields a three-segment path.
     * A null child is stored but adds no text to generatePath.
     */
    public SourceType appendChild(SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[865] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sourceType, this, 6922);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        if (childred == null) {
            childred = new ArrayList<>();
        }
        childred.add(sourceType);
        return this;
    }

    public SourceType appendChild(String sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[865] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sourceType, this, 6924);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        // A null name is skipped entirely, so getSchemePath(null) gives just the root name, the
        // separator and scheme.
        if (sourceType != null) {
            appendChild(new SourceType(sourceType));
        }
        return this;
    }

    /**
     * Writes a node's name and, if asked, the separator. When the node or its name is null it
     * returns false and writes nothing, not even the separator.
     */
    private boolean appendToBuffer(StringBuilder sb, SourceType type, boolean addDefSeparetor) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[866] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{sb, type, addDefSeparetor}, this, 6932);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (type != null && type.getTypeName() != null) {
            sb.append(type.getTypeName());
            if (addDefSeparetor) {
                sb.append(DEF_SEPARETOR);
            }
            return true;
        }
        return false;
    }

    /**
     * Same as generatePath(true).
     */
    public String generatePath() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[865] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6925);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        return generatePath(true);
    }

    /**
     * The separator after the node's own name is added whenever there are children, whatever the
     * flag says. The flag only governs separators between children, and the last child never gets
     * one. For a node R with children a, b, c, true gives R->a->b->c and false gives R->abc; with
     * no children the result is just R.
     */
    public String generatePath(boolean addDefSeparetor) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[865] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(addDefSeparetor, this, 6926);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        StringBuilder sb = new StringBuilder();
        boolean appendDefSeperator = false;
        if (childred != null && childred.size() > 0) {
            appendDefSeperator = true;
        }
        // 先追加自身名称
        appendToBuffer(sb, this, appendDefSeperator);

        // 依次追加子节点
        if (appendDefSeperator) {
            // Stops one short so the final child is written below without a trailing separator.
            for (int i = 0; i < childred.size() - 1; i++) {
                SourceType intelSourceType = childred.get(i);
                appendToBuffer(sb, intelSourceType, addDefSeparetor);
            }
            // 最后一个子节点不加分隔符
            appendToBuffer(sb, childred.get(childred.size() - 1), false);
        }
        return sb.toString();
    }

    /**
     * Plain concatenation with no null handling, so a null argument appears as the text null. For
     * parent P and source s, true gives P->s and false gives Ps.
     */
    public static String generatePath(String parentSourceName, String source, boolean tagSplit) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[867] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parentSourceName, source, tagSplit}, null, 6938);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (tagSplit) {
            return parentSourceName + DEF_SEPARETOR + source;
        } else {
            return parentSourceName + source;
        }
    }

    public static String getDailyRecommendStatistics() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[869] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 6958);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Appends year, month and day in parentheses after the daily recommendation name. Calendar
        // months are zero-based, hence the +1, and the three numbers are joined with no separators
        // or padding.
        Calendar c = Calendar.getInstance();
        StringBuilder builder = new StringBuilder(SourceType.DAILY_RECOMMENTION.getTypeName());
        builder.append("(")
                .append(c.get(Calendar.YEAR))
                .append(c.get(Calendar.MONTH) + 1)
                .append(c.get(Calendar.DATE))
                .append(")");

        return builder.toString();
    }

    /**
     * Builds token-<DIGEST_8;PID_pid>(yearmonthday) with the same date digits as
     * getDailyRecommendStatistics. A null token uses the default text instead; with pid 42 the
     * middle part reads -<DIGEST_8;PID_42>.
     */
    public static String getRecomSongListStatistics(String token, long pid) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[870] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{token, pid}, null, 6966);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        Calendar c = Calendar.getInstance();
        String feedToken = (token != null ? token : "猜你喜欢");
        StringBuilder builder = new StringBuilder(feedToken);
        builder.append("-<DIGEST_8;PID_").append(pid).append(">")
                .append("(")
                .append(c.get(Calendar.YEAR))
                .append(c.get(Calendar.MONTH) + 1)
                .append(c.get(Calendar.DATE))
                .append(")");
        return builder.toString();
    }

    /**
     * 默认跟root开始
     */
    public static String getRootPath() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[865] & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 6921);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // A root copy without children, so the result is the root name alone with no separator.
        return makeSourceTypeWithRoot(null).generatePath();
    }

    /**
     * 以root为根, 拼接scheme路径
     */
    public static SourceType getSchemePath(String parentType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[864] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(parentType, null, 6920);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        // The first call resolves to the String overload of appendChild, so both segments are
        // wrapped in new child nodes.
        return makeSourceTypeWithRoot(null).appendChild(SCHEME).appendChild(parentType);
    }

    /**
     * 是否是vip专属精品
     */
    public static boolean isVIPAudioContent(String sParentSourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[868] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sParentSourceType, null, 6947);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Substring match: the name may appear anywhere in the path, with or without a following
        // separator.
        return sParentSourceType != null && sParentSourceType.contains(VIP_PAY_AUDIO_CONTENT.getTypeName());
    }

    /**
     * 是否是vip歌单
     */
    public static boolean isVIPPaySongList(String sParentSourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[869] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sParentSourceType, null, 6955);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // Unlike isVIPAudioContent, this requires the separator right after the name, so the name
        // must be followed by another segment. A path that ends with the name does not match.
        return sParentSourceType != null && sParentSourceType.contains(VIP_PAY_SONG_LIST.getTypeName() + DEF_SEPARETOR);
    }

    /**
     * 为空时返回默认页面名
     */
    public static String makeNoEmptyStr(String pageType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[872] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(pageType, null, 6978);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Both null and empty strings map to DEF_PAGE_NAME.
        return TextUtils.isEmpty(pageType) ? DEF_PAGE_NAME : pageType;
    }

    /**
     * 复制传入的类型, 为空时以root为准
     */
    public static SourceType makeSourceTypeWithRoot(SourceType pageType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[871] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(pageType, null, 6975);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }
        // Always returns a fresh copy, of ROOT when pageType is null. Callers can then append
        // without altering the argument's child list or ROOT's.
        return new SourceType(pageType == null ? ROOT : pageType);
    }
}
