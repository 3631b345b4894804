package cn.zenrevik.service.effect.car;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * A car sound-field effect: the id of the sound field (its parameters come from the car effect
 * parameter store), with its name and the car it was tuned for.
 */
public class CarEffectBean implements IEffectBean {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String carName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The sound-field id the player looks the parameters up by; the same as {@link #getId()}. */
    public int getEffectId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    @Override
    public String toString() {
        return "CarEffectBean{id=" + id + ", name=" + name + ", carName=" + carName + '}';
    }
}
