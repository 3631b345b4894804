package cn.zenrevik.kwmusiccar.youngmode.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccasvip.R;

/** Kids mode's recently played books: each row shows its book, and a tap on a row picks that book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class RecentChapterAdapterTest {

    private static RecentBean book(String name) {
        RecentBean b = new RecentBean();
        b.bookName = name;
        return b;
    }

    /** Runs the main thread's queue; the app's own start-up jobs that reach hidden native code stop there. */
    private static void idle() {
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (LinkageError e) {
                // a start-up job of the app reached native code, which has no library here
            }
        }
    }

    @Test
    public void rowsShowBookNamesAndATapPicksThatRowsBook() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().get();
        idle();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(recycler, new FrameLayout.LayoutParams(1000, 4000));
        activity.setContentView(root);
        List<RecentBean> books = Arrays.asList(book("Tortoise"), book("Hare"));
        RecentChapterAdapter adapter = new RecentChapterAdapter(activity, books);
        List<RecentBean> picked = new ArrayList<>();

        // a tap before any listener is set is dropped
        recycler.setAdapter(adapter);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 4000);
        assertEquals(2, recycler.getChildCount());
        View second = recycler.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hare", ((TextView) second.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("Tortoise", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_item_name)).getText().toString());
        second.findViewById(R.id.layout_item_root).performClick();

        adapter.setOnItemClickListener(picked::add);
        second.findViewById(R.id.layout_item_root).performClick();
        assertEquals(1, picked.size());
        assertSame(books.get(1), picked.get(0));
    }
}
