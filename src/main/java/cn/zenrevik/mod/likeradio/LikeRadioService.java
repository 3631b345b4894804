/*
 * Releasable contract for the like-radio: display name, playing check, load listener, and playback
 * under a given name.
 */
package cn.zenrevik.mod.likeradio;

import androidx.annotation.Nullable;

import lifecycle.Releasable;

public interface LikeRadioService extends Releasable {
    String getDisplayName();

    boolean isRadioPlaying();

    void setListener(@Nullable LikeRadioListener listener);

    void updateRemoteName(String name);
}
