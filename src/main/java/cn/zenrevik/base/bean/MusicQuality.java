/*
 * Lists the playback quality tiers, each with a display label and a short code, and converts
 * between tiers and bitrates, API strings, labels and ordinals. The converters are not inverses of
 * one another: toApiValue, fromApiValue and getCode each use their own string set. ZPGA501 takes
 * its code, its bitrate cut-off and its API name from Zpga201Profile. fromApiValue returns some
 * tiers only when AppConfig flags are on.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.Zpga201Profile;

public enum MusicQuality {
    /**
     * AUTO is the only tier without a code; getCode returns null for it.
     */
    AUTO {
        @Override
        public String getLabel() {
            return "自动";
        }

        @Override
        public String getCode() {
            return null;
        }
    },
    FLUENT {
        @Override
        public String getLabel() {
            return "流畅";
        }

        @Override
        public String getCode() {
            return "L";
        }
    },
    HIGHQUALITY {
        @Override
        public String getLabel() {
            return "高品质";
        }

        @Override
        public String getCode() {
            return "H";
        }
    },
    PERFECT {
        @Override
        public String getLabel() {
            return "超品";
        }

        @Override
        public String getCode() {
            return "S";
        }
    },
    LOSSLESS {
        @Override
        public String getLabel() {
            return "无损";
        }

        @Override
        public String getCode() {
            return "F";
        }
    },
    HIRES {
        @Override
        public String getLabel() {
            return "HiRes";
        }

        @Override
        public String getCode() {
            return "HR";
        }
    },
    AR501 {
        @Override
        public String getLabel() {
            return "5.1音效";
        }

        @Override
        public String getCode() {
            return "AR501";
        }
    },
    DB {
        @Override
        public String getLabel() {
            return "杜比全景声";
        }

        @Override
        public String getCode() {
            return "DB";
        }
    },
    /**
     * Unlike every other tier, this code is fetched from the profile on each call rather than
     * being a fixed literal.
     */
    ZPGA501 {
        @Override
        public String getLabel() {
            return "至臻全景声";
        }

        @Override
        public String getCode() {
            return Zpga201Profile.getInstance().getDisplayName();
        }
    },
    ZPLY {
        @Override
        public String getLabel() {
            return "至臻母带";
        }

        @Override
        public String getCode() {
            return "ZPLY";
        }
    };

    /**
     * Null maps to auto, the same as AUTO. Every constant has a case, so the closing null is
     * unreachable for the current constants. These values differ from getCode: FLUENT gives s here
     * but L there. fromApiValue always reads back auto, s, h, p and pp, and reads back zply only
     * when SDK quality is enabled.
     */
    public static String toApiValue(MusicQuality quality) {
        if (quality == null) {
            return "auto";
        } else {
            switch (quality) {
                case AUTO:
                    return "auto";
                case AR501:
                    return "ar501";
                case FLUENT:
                    return "s";
                case HIGHQUALITY:
                    return "h";
                case PERFECT:
                    return "p";
                case LOSSLESS:
                    return "pp";
                case HIRES:
                    return "hires";
                case ZPGA501:
                    return "zpga501";
                case ZPLY:
                    return "zply";
                case DB:
                    return "db";
            }
            return null;
        }
    }

    /**
     * Checks upper bounds in rising order, so the first bound at or above the bitrate wins, and
     * zero or negative bitrates give FLUENT. Example: 320 gives PERFECT, 1411 gives LOSSLESS and
     * 21000 gives null. The ZPGA501 bound is the profile's version code, tested after 11700. A
     * version code of 11700 or less means ZPGA501 is never returned.
     */
    public static MusicQuality fromBitrate(int bitrate) {
        if (bitrate <= 96) {
            return FLUENT;
        } else if (bitrate <= 128) {
            return HIGHQUALITY;
        } else if (bitrate <= 999) {
            return PERFECT;
        } else if (bitrate <= 2000) {
            return LOSSLESS;
        } else if (bitrate <= 4000) {
            return HIRES;
        } else if (bitrate <= 11700) {
            return DB;
        } else if (bitrate <= Zpga201Profile.getInstance().getVersionCode()) {
            return ZPGA501;
        } else if (bitrate <= 20900) {
            return ZPLY;
        }
        return null;
    }

    /**
     * Null and unmatched labels fall back to FLUENT rather than null. Labels are compared exactly,
     * and the alias below is checked only after no tier label has matched.
     */
    public static MusicQuality fromLabel(String label) {
        if (label == null) {
            return FLUENT;
        }
        for (MusicQuality q : MusicQuality.values()) {
            if (q.getLabel().equals(label)) {
                return q;
            }
        }
        // “完美”映射到超品
        if ("完美".equals(label)) {
            return PERFECT;
        }
        return FLUENT;
    }

    /**
     * Null, empty or unknown values give null. Two strings map to LOSSLESS and three map to DB.
     * hr, the profile's code name and zply return a tier only when the matching AppConfig flag is
     * on, and give null otherwise.
     */
    public static MusicQuality fromApiValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        } else if ("auto".equals(value)) {
            return AUTO;
        } else if ("s".equals(value)) {
            return FLUENT;
        } else if ("h".equals(value)) {
            return HIGHQUALITY;
        } else if ("p".equals(value)) {
            return PERFECT;
        } else if ("pp".equals(value)) {
            return LOSSLESS;
        } else if ("ff".equals(value)) {
            return LOSSLESS;
        } else if ("hr".equals(value)) {
            if (AppConfig.isLoginEnabled()) {
                return HIRES;
            } else {
                return null;
            }
        } else if (Zpga201Profile.getInstance().getCodeName().equals(value) && AppConfig.isSdkQualityEnabled()) { // 至臻全景声
            return ZPGA501;
        } else if ("zply".equals(value) && AppConfig.isSdkQualityEnabled()) { // 至臻母带
            return ZPLY;
        } else if ("dd4".equals(value) || "dd7".equals(value) || "dd6".equals(value)) { // 杜比全景声
            return DB;
        }
        return null; // 未知音质
    }

    /**
     * True only for the profile's version code, which is the ZPGA501 cut-off, or for 20900, the
     * highest bound in fromBitrate.
     */
    public static boolean isTopBitrate(int bitrate) {
        return bitrate == Zpga201Profile.getInstance().getVersionCode() || bitrate == 20900;
    }

    /**
     * Compares the ordinal against each tier in turn. AR501 has no branch, so its ordinal gives
     * FLUENT, as does any out-of-range value.
     */
    public static MusicQuality fromOrdinal(int ordinal) {
        if (ordinal == AUTO.ordinal()) {
            return AUTO;
        } else if (ordinal == FLUENT.ordinal()) {
            return FLUENT;
        } else if (ordinal == HIGHQUALITY.ordinal()) {
            return HIGHQUALITY;
        } else if (ordinal == PERFECT.ordinal()) {
            return PERFECT;
        }else if (ordinal == LOSSLESS.ordinal()) {
            return LOSSLESS;
        }else if (ordinal == HIRES.ordinal() ) {
            return HIRES;
        }else if (ordinal == DB.ordinal()) {
            return DB;
        } else if (ordinal == ZPGA501.ordinal()) {
            return ZPGA501;
        } else if (ordinal == ZPLY.ordinal()) {
            return ZPLY;
        }
        return FLUENT;
    }

    public abstract String getLabel();

    public abstract String getCode();

    public boolean isDolby() {
        return this == DB;
    }

    /**
     * Depends on declaration order: every tier from PERFECT onward counts, including AR501, DB,
     * ZPGA501 and ZPLY, so inserting a constant can change the result.
     */
    public boolean isAtLeastPerfect() {
        return this.ordinal() >= PERFECT.ordinal();
    }
    // 是否是无损
    public boolean isLossless() {
        return this == LOSSLESS;
    }
    // 是否是HiRes
    public boolean isHiRes() {
        return this == HIRES;
    }
    // 是否是高解析度
    public boolean isHighResolution() {
        return this == HIRES;
    }
    // 是否是超品音质
    public boolean isPerfect() {
        return this == PERFECT;
    }

    // 是否是Zpga501音质
    public boolean isZpga501() {
        return this == ZPGA501;
    }
    public boolean isZply() {
        return this == ZPLY;
    }

}
