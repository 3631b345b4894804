package cn.zenrevik.mod.audioeffect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One equalizer preset: its type (0 built-in, 1 user's own, 2 flat), the name shown and its
 * internal name, and its bands, each a centre frequency (milliHertz, as android.media.audiofx
 * counts them) with a level in dB. Stored as JSON in the presets file
 * ({"showName", "name", "type", "eqBands": [{"centerFreq", "level"}]}).
 */
public class EqualizerItem {
    public int type;
    public String showName;
    public String name;
    private final List<int[]> bands = new ArrayList<>();

    /** Reads the bands ({"centerFreq", "level"} objects) of item from array; null adds none. */
    public static void parseBands(EqualizerItem item, JSONArray array) {
        item.bands.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject band = array.optJSONObject(i);
            if (band != null) {
                item.bands.add(new int[]{band.optInt("centerFreq"), band.optInt("level")});
            }
        }
    }

    public short getBandCount() {
        return (short) bands.size();
    }

    /** Centre frequency of band index, in milliHertz. */
    public int getCenterFreq(int index) {
        return bands.get(index)[0];
    }

    /** Level of band index, in dB. */
    public int getLevel(int index) {
        return bands.get(index)[1];
    }

    /** The preset as the presets file stores it. */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("showName", showName);
            obj.put("name", name);
            obj.put("type", type);
            JSONArray array = new JSONArray();
            for (int[] band : bands) {
                JSONObject b = new JSONObject();
                b.put("centerFreq", band[0]);
                b.put("level", band[1]);
                array.put(b);
            }
            obj.put("eqBands", array);
        } catch (JSONException e) {
            // only non-finite numbers throw, and the values here are ints
        }
        return obj.toString();
    }
}
