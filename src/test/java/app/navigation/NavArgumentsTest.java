package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.statistics.SourceType;

/** Arguments handed from one page to the next: built with NavArguments, read by the destination page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavArgumentsTest {

    /** A page's arguments are kept in its saved state, so they travel through a Parcel. */
    private static Bundle throughParcel(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return parcel.readBundle(NavArgumentsTest.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void theDestinationPageReadsWhatTheBuilderPut() {
        AlbumInfo album = new AlbumInfo();
        album.setName("Blue");
        Bundle args = NavArguments.newBuilder()
                .put("album", album)
                .put("pos", 4)
                .setPageName("Vinyl")
                .setPagePath(new SourceType("root").appendChild("vinyl"))
                .getBundle();

        BaseKuwoFragment page = new BaseKuwoFragment() {
        };
        page.setArguments(throughParcel(args));

        assertEquals("Vinyl", page.getPageName());
        assertEquals("root->vinyl", page.getSourceType().generatePath());
        AlbumInfo read = NavArguments.getValue(page.getArguments(), "album");
        assertEquals("Blue", read.getName());
        assertEquals(4, NavArguments.getInt(page.getArguments(), "pos", 0));
    }

    /**
     * A null value is kept as a null entry, a type a Bundle cannot hold is refused at once, and a
     * page opened without an argument reads nulls and the given default.
     */
    @Test
    public void nullValuesUnsupportedTypesAndMissingArguments() {
        Bundle args = NavArguments.newBuilder().put("title", null).setPageName(null).getBundle();
        assertTrue(args.containsKey("title"));
        assertNull(NavArguments.getValue(args, "title"));

        try {
            NavArguments.newBuilder().put("view", new Object());
            fail("an Object cannot go in a Bundle");
        } catch (IllegalArgumentException expected) {
        }

        assertNull(NavArguments.getValue(null, "album"));
        assertEquals(3, NavArguments.getInt(null, "pos", 3));
        assertEquals(3, NavArguments.getInt(args, "pos", 3));
        BaseKuwoFragment page = new BaseKuwoFragment() {
        };
        assertNull(page.getPageName());
    }
}
