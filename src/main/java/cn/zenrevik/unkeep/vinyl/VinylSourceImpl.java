package cn.zenrevik.unkeep.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ApiUrls;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.CachedValue;
import cn.zenrevik.open.VinylAlbumsListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fetches the vinyl zone's album list from the server's vinyl list interface. LOADING is reported
 * first, then the albums (parsed from the answer's data array) or the failure.
 */
public class VinylSourceImpl implements VinylSource {

    @Override
    public CachedValue fetchAlbumInfo(VinylAlbumsListener listener) {
        final CachedValue<VinylAlbumsListener> holder = new CachedValue.StrongValue<>();
        holder.setValue(listener);
        if (listener != null) {
            listener.onResult(QukuRequestState.LOADING, "", null);
        }
        String url = ApiUrls.FrontApiUrls.vinylListUrl() + VinylHttp.userParams();
        VinylHttp.get(url, new VinylHttp.Parser<List<VinylAlbumInfo>>() {
            @Override
            public List<VinylAlbumInfo> parse(String data) {
                return new Gson().fromJson(data, new TypeToken<List<VinylAlbumInfo>>() {
                }.getType());
            }
        }, new VinylHttp.Result<List<VinylAlbumInfo>>() {
            @Override
            public void onResult(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                // The holder is read when the answer arrives, so a listener dropped meanwhile is not
                // told.
                VinylAlbumsListener current = holder.getValue();
                if (current == null) {
                    return;
                }
                if (state == QukuRequestState.SUCCESS && albums == null) {
                    current.onResult(QukuRequestState.EMPTY_DATA, message, null);
                    return;
                }
                current.onResult(state, message, albums);
            }
        });
        return holder;
    }
}
