/*
 * Callback fired after like-radio track info is fetched online.
 */
package cn.zenrevik.mod.likeradio;

public interface LikeRadioListener {
    void onLoaded();
}
