package vinylrequest;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.ListCallback;
import cn.zenrevik.open.RequestCallback;
import cn.zenrevik.open.VinylCollectAction;
import cn.zenrevik.unkeep.vinyl.VinylHttp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The vinyl collection interface: collect or remove an album, ask whether it is collected, and
 * fetch the user's collected albums. Answers come on the main thread.
 */
public final class VinylCollectRequest {

    private VinylCollectRequest() {
    }

    /**
     * Add and Del answer SUCCESS when done. Check answers VINYL_COLLECTED or VINYL_UNCOLLECTED from
     * the answer's "collected" flag. A failure keeps its state.
     */
    public static void submit(String albumId, final VinylCollectAction action, final RequestCallback callback) {
        String url = ApiUrls.FrontApiUrls.vinylCollectionUrl() + VinylHttp.userParams()
                + "&albumId=" + albumId + "&op=" + action.name().toLowerCase();
        VinylHttp.get(url, new VinylHttp.Parser<Boolean>() {
            @Override
            public Boolean parse(String data) throws Exception {
                if (action != VinylCollectAction.Check) {
                    return Boolean.TRUE;
                }
                return new JSONObject(data).optBoolean("collected", false);
            }
        }, new VinylHttp.Result<Boolean>() {
            @Override
            public void onResult(QukuRequestState state, String message, Boolean collected) {
                if (callback == null) {
                    return;
                }
                if (state == QukuRequestState.SUCCESS && action == VinylCollectAction.Check) {
                    state = Boolean.TRUE.equals(collected) ? QukuRequestState.VINYL_COLLECTED : QukuRequestState.VINYL_UNCOLLECTED;
                }
                callback.onResult(state, message);
            }
        });
    }

    /** The user's collected albums, newest first as the server sends them. */
    public static void fetchList(final ListCallback callback) {
        String url = ApiUrls.FrontApiUrls.vinylCollectionUrl() + VinylHttp.userParams() + "&op=list";
        VinylHttp.get(url, new VinylHttp.Parser<List<VinylAlbumInfo>>() {
            @Override
            public List<VinylAlbumInfo> parse(String data) {
                return new Gson().fromJson(data, new TypeToken<List<VinylAlbumInfo>>() {
                }.getType());
            }
        }, new VinylHttp.Result<List<VinylAlbumInfo>>() {
            @Override
            public void onResult(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                if (callback != null) {
                    callback.onListResult(state, message, albums);
                }
            }
        });
    }
}
