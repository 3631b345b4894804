/*
 * Describes one downloadable version of a song by quality, bitrate, format and size. It uses
 * value-style equality over those four fields and passes quality checks on to MusicQuality.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.base.log.KwLogger;

import java.io.Serializable;

public class NetResource implements Cloneable, Serializable {
    public MusicQuality quality;
    public int bitrate;
    public MusicFormat format;
    public int size;

    public NetResource(MusicQuality quality, int bitrate, MusicFormat format, int size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
    }

    /**
     * The shallow copy is complete, since every field is an int or an enum constant.
     */
    @Override
    public NetResource clone() {
        try {
            return (NetResource) super.clone();
        } catch (Exception e) {
            KwLogger.errorWithThrowable("NetResource", " m:clone ", e);
            return null;
        }
    }

    /**
     * quality must be non-null here and in the other quality checks below, or they throw
     * NullPointerException.
     */
    public boolean isDolby() {
        return this.quality.isDolby();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        if(obj instanceof NetResource){
            NetResource nr = (NetResource) obj;
            return  nr.quality == this.quality && nr.bitrate == this.bitrate && nr.format == this.format && nr.size == this.size;
        }
        return false;
    }

    public boolean isPerfectOrAbove() {
        return this.quality.isAtLeastPerfect();
    }

    /**
     * Sums the ordinals and ints, so equal objects always hash alike; quality and format must be
     * non-null. Example: HIGHQUALITY (ordinal 2), bitrate 128, a format with ordinal 0 and size
     * 1000 give 1130.
     */
    @Override
    public int hashCode() {
        return quality.ordinal() + bitrate + format.ordinal() + size ;
    }

    public boolean isLossless() {
        return quality.isLossless();
    }
    public boolean isHighRes() {
        return quality.isHighResolution();
    }

    public boolean isZpga501() {
        return quality.isZpga501();
    }
    public boolean isZply() {
        return quality.isZply();
    }

    @Override
    public String toString() {
        return "NetResource{" +
                "quality=" + quality +
                ", bitrate=" + bitrate +
                ", format=" + format +
                ", size=" + size +
                '}';
    }
}
