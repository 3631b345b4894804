package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** One page of a server list, as the list screens gather pages (BaseOnlineListFragment.saveData). */
public class KwListTest {

    @Test
    public void furtherPagesAppendTheirItemsWhileTheTotalStaysTheServers() {
        KwList<String> page1 = new KwList<>();
        page1.setItems(Arrays.asList("a", "b"));
        page1.setTotal(5);
        KwList<String> gathered = new KwList<>();
        gathered.setTotal(page1.getTotal());
        gathered.addAll(page1.getItems());
        gathered.addAll(Arrays.asList("c", "d"));
        gathered.addAll(null);

        assertEquals(Arrays.asList("a", "b", "c", "d"), gathered.getItems());
        assertEquals(4, gathered.size());
        assertEquals(5, gathered.getTotal());

        // A page made from items alone counts them as its total (the cached list replayed).
        KwList<String> replay = new KwList<>(gathered.getItems());
        assertEquals(4, replay.getTotal());

        gathered.clear();
        assertTrue(gathered.isEmpty());
        assertEquals(0, gathered.getTotal());
    }

    @Test
    public void aMissingItemListIsAnEmptyPageThatStillTakesItems() {
        KwList<String> page = new KwList<>(null);
        assertNotNull(page.getItems());
        assertEquals(0, page.getTotal());
        page.setItems(null);
        page.addAll(Arrays.asList("x"));
        assertEquals(1, page.size());
    }
}
