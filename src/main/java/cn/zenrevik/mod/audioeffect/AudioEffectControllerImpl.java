/*
 * Keeps a list of equalizer presets stored as JSON in a file, and passes sound effect type choices
 * on to the effect store and the player. init loads the presets once, from the saved file or else
 * from built-in defaults that are then written back, and makes the first preset current. The
 * current preset's band count picks the JSON key used for both reading and writing, so the file
 * and the current preset must agree on it. setEffectType builds an effect bean, saves it, applies
 * it to a running player and records the type in multi-process preferences.
 */
package cn.zenrevik.mod.audioeffect;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.ServicePlayer;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;
import multiprocess.MultiProcessSp;
import app.core.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioEffectControllerImpl implements AudioEffectController {
    /**
     * Null until loadEqualizers runs; parsing can also leave it as an empty, non-null list.
     * saveEqualizers writes nothing while it is null.
     */
    private List<EqualizerItem> equalizers = null;
    /**
     * Its band count N selects the key "equalizerN" for loading and saving; null or 0 bands fall
     * back to "equalizer5" when loading.
     */
    private EqualizerItem currentEqualizer = null;

    /**
     * Loads at most once per null list; an empty list leaves the current preset as it was,
     * otherwise the first preset becomes current.
     */
    @Override
    public void init() {
        if (this.equalizers == null) {
            loadEqualizers();
        }
        List<EqualizerItem> list = this.equalizers;
        if (list == null) {
            return;
        }
        if (!list.isEmpty()) {
            this.currentEqualizer = this.equalizers.get(0);
        }
    }

    /**
     * Raw contents of the preset file; loadEqualizers treats an empty result as no saved presets.
     */
    public String readSavedEqualizerJson() {
        return FileUtils2.readString(getEqualizerFilePath());
    }

    /**
     * A null key makes parseEqualizersForKey read the "equalizer5" array.
     */
    private List<EqualizerItem> parseEqualizers(String jsonStr) {
        return parseEqualizersForKey(jsonStr, null);
    }

    private String getEqualizerFilePath() {
        String dir = DirectoryUtils.getDirectory(10);
        return dir + File.separator + "ae_eq_2016.dat";
    }

    /**
     * Writes the presets under "equalizerN", where N is the band count of the current preset. With
     * no current preset the key is "equalizer5"; with 0 bands it is plain "equalizer". For example, 5 bands give
     * "{'equalizer5':[...]}". Single quotes are accepted by the org.json parser used to read the
     * file back.
     */
    public void saveEqualizers() {
        // A null list means nothing was loaded, so nothing is written; an empty list skips the
        // builder and writes an empty string.
        List<EqualizerItem> list = this.equalizers;
        if (list == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (!list.isEmpty()) {
            boolean first = true;
            EqualizerItem current = this.currentEqualizer;
            if (current == null) {
                sb.append("{'equalizer5':[");
            } else {
                short type = current.getBandCount();
                if (type == 0) {
                    sb.append("{'equalizer':[");
                } else {
                    sb.append("{'equalizer" + ((int) type) + "':[");
                }
            }
            for (EqualizerItem item : this.equalizers) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                sb.append(item.toJson());
            }
            sb.append("]}");
        }
        // Both building the string and writing the file sit in the try; an OutOfMemoryError is
        // printed and the method returns normally.
        try {
            String jsonStr = sb.toString();
            writeEqualizerFile(jsonStr);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the write result, which saveEqualizers does not check.
     */
    public boolean writeEqualizerFile(String strContent) {
        String strFileName = getEqualizerFilePath();
        return FileUtils2.writeString(strFileName, strContent);
    }

    /**
     * Order matters: the bean is saved to the effect store first, then applied only if a player
     * exists, then the type number is stored under "audioeffect"/"effecttype". With no player the
     * choice is still saved for later. For type 7 without car VIP membership only a log line is
     * written; control continues the same way.
     */
    @Override
    public void setEffectType(int type) {
        if (!UserInfoHelper.isCarVip()) {
            if (type == 7) {
                Log.e("kuwolog", "一键hifi 音效需要车载会员");
            }
        }
        ViperSoundEffectBean viperSoundEffectBean = new ViperSoundEffectBean();
        viperSoundEffectBean.setEffectType(type);
        ServiceLocator.getAudioEffectMgr().saveEffect(viperSoundEffectBean);
        ServicePlayer service = MainService.getPlayer();
        if (service != null) {
            service.applyEffect(viperSoundEffectBean);
        }
        MultiProcessSp.setIntValue("audioeffect", "effecttype", type, false);
    }

    /**
     * Fixed shortcut: first, second and third map to types 1, 2 and 3.
     */
    @Override
    public void selectFirstEffect() {
        setEffectType(1);
    }

    @Override
    public void selectSecondEffect() {
        setEffectType(2);
    }

    @Override
    public void selectThirdEffect() {
        setEffectType(3);
    }

    @Override
    public void release() {
    }

    /**
     * The key follows the current preset: with none, or 0 bands, "equalizer5" is read; with 10
     * bands "equalizer10" is read.
     */
    private void loadEqualizers() {
        String json = readSavedEqualizerJson();
        if (!TextUtils.isEmpty(json)) {
            EqualizerItem equalizerItem = this.currentEqualizer;
            if (equalizerItem == null) {
                this.equalizers = parseEqualizers(json);
            } else {
                short type = equalizerItem.getBandCount();
                if (type == 0) {
                    this.equalizers = parseEqualizers(json);
                } else {
                    this.equalizers = parseEqualizersForKey(json, "equalizer" + ((int) type));
                }
            }
        }
        // Covers a missing or empty file, invalid JSON and an absent key; the defaults are then
        // saved so the file exists next time. A parsed empty list is not null and so keeps no
        // defaults.
        if (this.equalizers == null) {
            loadDefaultEqualizers();
            saveEqualizers();
        }
    }

    /**
     * Ten built-in presets, each with five bands, stored under "equalizer5" in the same format the
     * file uses.
     */
    private void loadDefaultEqualizers() {
        String json = "{'equalizer5':[{'showName':'音效', 'name':'Flat', 'type':2, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'自定义', 'name':'custome', 'type':1, 'bgColor':0xFF000000, 'image':'custom.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'流行', 'name':'Pop', 'type':0, 'bgColor':0xFF000000, 'image':'popular.png', 'eqBands':[{'centerFreq':60000, 'level':-1}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':5}, {'centerFreq':3600000, 'level':1}, {'centerFreq':14000000, 'level':-2}]},{'showName':'摇滚', 'name':'Rock', 'type':0, 'bgColor':0xFF000000, 'image':'rock.png', 'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-1}, {'centerFreq':3600000, 'level':3}, {'centerFreq':14000000, 'level':5}]},{'showName':'舞曲', 'name':'Dance', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', 'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':2}, {'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':1}]},{'showName':'古典', 'name':'Classic', 'type':0, 'bgColor':0xFF000000, 'image':'dance.png', 'eqBands':[{'centerFreq':60000, 'level':5}, {'centerFreq':230000, 'level':3}, {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':4}, {'centerFreq':14000000, 'level':4}]},{'showName':'爵士', 'name':'Jazz', 'type':0, 'bgColor':0xFF000000, 'image':'sir.png', 'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':-2}, {'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]},{'showName':'低音', 'name':'Bass', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':6}, {'centerFreq':230000, 'level':5}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':0}, {'centerFreq':14000000, 'level':0}]},{'showName':'高音', 'name':'Soprano', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':0}, {'centerFreq':230000, 'level':0}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':5}, {'centerFreq':14000000, 'level':6}]},{'showName':'清晰', 'name':'Clear', 'type':0, 'bgColor':0xFF000000, 'image':'default.png', 'eqBands':[{'centerFreq':60000, 'level':4}, {'centerFreq':230000, 'level':2}, {'centerFreq':910000, 'level':0}, {'centerFreq':3600000, 'level':2}, {'centerFreq':14000000, 'level':5}]}]}";
        this.equalizers = parseEqualizersForKey(json, "equalizer5");
    }

    /**
     * Returns null for empty input, invalid JSON or a missing key, and otherwise a list that may
     * be empty.
     */
    private List<EqualizerItem> parseEqualizersForKey(String json, String key) {
        JSONArray array;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // An empty or null key reads "equalizer5".
            if (TextUtils.isEmpty(key)) {
                array = obj.optJSONArray("equalizer5");
            } else {
                array = obj.optJSONArray(key);
            }
            if (array == null) {
                KwLogger.error("AudioEffectMgrImpl", "json to equalizer failed " + json);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Only type, showName, name and eqBands are read; other fields in each entry are not
        // stored on the item.
        List<EqualizerItem> equalizers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject itemJson = array.optJSONObject(i);
                // Array entries that are not objects are skipped; an exception while reading one
                // entry drops only that entry and the loop goes on.
                if (itemJson != null) {
                    EqualizerItem item = new EqualizerItem();
                    item.type = itemJson.optInt("type");
                    item.showName = itemJson.optString("showName");
                    item.name = itemJson.optString("name");
                    JSONArray bandsArray = itemJson.optJSONArray("eqBands");
                    EqualizerItem.parseBands(item, bandsArray);
                    equalizers.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return equalizers;
    }
}
