package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.CarEffectCategory;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the car sound effect pages: the car logos, the names a car's effects are listed
 * under, and reading back a stored effect. The logos come with the car effect data, as
 * logo/&lt;car name&gt;.png in its folder (DirectoryUtils index 22).
 */
public class CarLogoLoader {
    private static final String TAG = "CarLogoLoader";
    private static final int DIR_EFFECT_DATA = 22;

    /**
     * Shows the logo of carName in logoView, loaded for fragment's lifetime. Without a logo file
     * the view is cleared.
     */
    public static void load(ImageView logoView, Fragment fragment, Context context, String carName) {
        if (logoView == null || fragment == null || fragment.getContext() == null) {
            return;
        }
        File logo = TextUtils.isEmpty(carName) ? null
                : new File(DirectoryUtils.getDirectory(DIR_EFFECT_DATA) + "logo" + File.separator + carName + ".png");
        if (logo == null || !logo.isFile()) {
            logoView.setImageDrawable(null);
            return;
        }
        Glide.with(fragment).load(logo).into(logoView);
    }

    /**
     * The names of a car's effects, in the order of its effect list, so a position in the list
     * picks the effect.
     */
    public static List<String> getEffectNames(CarEffectCategory category) {
        List<String> names = new ArrayList<>();
        if (category != null && category.getEffects() != null) {
            for (AudioEffectModule effect : category.getEffects()) {
                names.add(effect.getName());
            }
        }
        return names;
    }

    /**
     * Reads an effect stored with AudioEffectModule.toJson; null for an empty or broken value.
     */
    public static AudioEffectModule parseEffect(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            AudioEffectModule module = new AudioEffectModule();
            module.setId(o.optInt("id"));
            module.setName(o.optString("name"));
            module.setCarName(o.optString("carName"));
            return module;
        } catch (JSONException e) {
            KwLogger.error(TAG, "parseEffect: " + e.getMessage());
            return null;
        }
    }
}
