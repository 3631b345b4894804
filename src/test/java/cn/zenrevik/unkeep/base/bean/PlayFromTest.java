package cn.zenrevik.unkeep.base.bean;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.util.PlayController;

/**
 * The source of a play command travels as its int code (PlayFrom.X.getValue() into the play
 * calls) and PlayController turns the code back into the source: both of its tables must give
 * every source back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayFromTest {

    @Test
    public void everySourceSentAsItsCodeComesBackAsItselfThroughPlayController() throws Exception {
        Method toPlayFrom = PlayController.class.getDeclaredMethod("toPlayFrom", int.class);
        toPlayFrom.setAccessible(true);
        PlayController controller = PlayController.getInstance();
        for (PlayFrom from : PlayFrom.values()) {
            assertSame(from, PlayController.findPlayFrom(from.getValue()));
            assertSame(from, toPlayFrom.invoke(controller, from.getValue()));
            assertSame(from, toPlayFrom.invoke(controller, from.getCode()));
        }
        assertNull(PlayController.findPlayFrom(0));
        assertSame(PlayFrom.AUTOPLAY, toPlayFrom.invoke(controller, 0));
    }
}
