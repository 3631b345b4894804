package cn.zenrevik.mod.audioeffect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One car sound effect: its id in the effect parameters store, its name, and the car (brand) it
 * was tuned for.
 */
public class AudioEffectModule {
    private int id;
    private String name;
    private String carName;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarName() {
        return this.carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    /** {"id":..,"name":..,"carName":..}, the form the selected effect is stored in. */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            o.put("name", name);
            o.put("carName", carName);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
