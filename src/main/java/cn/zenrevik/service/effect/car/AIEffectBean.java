package cn.zenrevik.service.effect.car;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * An AI sound effect: the id of the sound field chosen for the music (its parameters come from
 * the effect provider), and the artist of the track it is applied to.
 */
public class AIEffectBean implements IEffectBean {
    private static final long serialVersionUID = 1L;

    private int effectId;
    private String artist;

    public int getEffectId() {
        return effectId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String toString() {
        return "AIEffectBean{effectId=" + effectId + ", artist=" + artist + '}';
    }
}
