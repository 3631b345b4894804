/*
 * Mutable holder for a titled set of car effect categories; the category list is stored and
 * returned as the same reference.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

public class CarEffectConfig {
    private List<CarEffectCategory> categories;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public List<CarEffectCategory> getCategories() {
        return this.categories;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategories(List<CarEffectCategory> categories) {
        this.categories = categories;
    }
}
