/*
 * Holds one CloudMusicListApiImpl, created when the class loads with its handler set to null, and
 * shared by every getCloudApi caller.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.unkeep.mod.list.cloud.CloudMusicListApiImpl;

/** @noinspection unused*/
public class CloudApiHolder {
    private static final CloudMusicListApiImpl api;

    static {
        api = new CloudMusicListApiImpl();
        api.setHandler(null);
    }

    public static CloudMusicListApiImpl getCloudApi() {
        return api;
    }
}
