package cn.zenrevik.base.imageloader.glide;

import static org.junit.Assert.assertFalse;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.load.Options;

/** The Glide loader for skin drawables: the disk cache key it gives each resource. */
@RunWith(RobolectricTestRunner.class)
public class KwDrawableLoaderFactoryTest {

    private static byte[] diskKey(SkinResourceId id) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        new KwDrawableLoaderFactory().buildLoadData(id, 100, 100, new Options()).sourceKey.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void differentResourcesGetDifferentDiskCacheKeys() throws Exception {
        assertFalse(Arrays.equals(diskKey(new SkinResourceId(1, null)), diskKey(new SkinResourceId(2, null))));
    }
}
