package cn.zenrevik.unkeep.vip.charge;

/**
 * Constants of music charging.
 */
public class MusicChargeConstant {

    /**
     * The quality levels a music subscription covers, lowest to highest: L (low), H (high),
     * S (perfect), F (lossless), HR (Hi-Res), DB (Dolby), ZPGA501 and ZPLY (the premium formats).
     */
    public enum MusicQualityType {
        L,
        H,
        S,
        F,
        HR,
        DB,
        ZPGA501,
        ZPLY
    }
}
