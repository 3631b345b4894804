/*
 * Serializable skin description filled through setters and read through getters, with an equality
 * rule chosen by type. getUrl picks between url and nightUrl from the current screen orientation,
 * so the same pack can return different URLs at different times.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;

public class SkinPack implements Serializable {

    private String key;

    private long id;

    private String url;

    private String name;

    private String preview;

    private String nightUrl;

    /**
     * Selects the rule in equals: 1, 2 and 3 are handled, and any other value makes every
     * comparison false, even with itself.
     */
    private int type;

    private int version;

    public long getId() {
        return this.id;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        byte[] switches = SwordSwitches.switches1;
        boolean useNightUrl = false;
        if (switches != null && ((switches[808] >> 1) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg((Object) null, this, 6466);
            if (proxyOneArg.isSupported) {
                return (String) proxyOneArg.result;
            }
        }
        // Portrait orientation returns nightUrl and any other orientation returns url; either is
        // null if its setter was never called.
        boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance3());
        String url = this.url;
        if (isPortrait) {
            useNightUrl = true;
        }
        return !useNightUrl ? url : this.nightUrl;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Type 1 equals any other type-1 pack whatever its fields. Type 2 compares name and type 3
     * compares key, each using only this pack's type. Example: A with type 2 and name x, and B
     * with type 3, name x and key y: A.equals(B) is true by name, while B.equals(A) compares key y
     * with A's key.
     */
    public boolean equals(Object obj) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[808] >> 4) & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(obj, this, 6469);
            if (proxyOneArg.isSupported) {
                return ((Boolean) proxyOneArg.result).booleanValue();
            }
        }
        if (!(obj instanceof SkinPack)) {
            return false;
        }
        SkinPack skinPack = (SkinPack) obj;
        int type = this.type;
        if (type == 1) {
            if (skinPack.getType() == 1) {
                return true;
            }
            return false;
        }
        if (type != 2) {
            if (type == 3) {
                String key = this.key;
                // A null key here never matches, and neither does a null name in the type-2
                // branch.
                if (key != null && key.equals(skinPack.key)) {
                    return true;
                }
            }
        } else {
            String name = this.name;
            if (name != null && name.equals(skinPack.name)) {
                return true;
            }
        }
        return false;
    }

    public int getVersion() {
        return this.version;
    }

    public void setSummary(String summary) {
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCacheable(boolean cacheable) {
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setAuthor(String author) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNightUrl(String nightUrl) {
        this.nightUrl = nightUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
