package cn.zenrevik.mod.skin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.HostKwApp;

/**
 * The skin choice kept over a restart. The project ships no skin packs (no assets), so the stored
 * choice can't become a loaded pack here; what a run shows is that init reads it and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class SkinManagerTest {

    @Test
    public void initReadsTheStoredSkinChoiceInsteadOfPuttingTheDefaultSkinOverIt() {
        SkinPack chosen = SkinPackParser.parse("{\"skinPath\":\"blue\",\"skinFile\":\"blue.apk\","
                + "\"skinThumbnailPath\":\"thumb\"}");
        SkinManager.getInstance().setCurrentSkin(chosen);

        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());

        assertEquals("blue", ConfMgr.getString("skin", "key_skin_path", null));
    }
}
