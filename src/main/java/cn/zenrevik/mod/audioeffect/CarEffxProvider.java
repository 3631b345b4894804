/*
 * Supplies car effect parameters looked up by string key, and reloads them.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public interface CarEffxProvider {
    CarEffxParams getParams(String key);

    void reload();
}
