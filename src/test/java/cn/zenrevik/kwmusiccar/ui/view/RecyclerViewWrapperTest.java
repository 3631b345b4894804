package cn.zenrevik.kwmusiccar.ui.view;

import static cn.zenrevik.kwmusiccar.ProcessRestart.idle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.HostKwApp;

/**
 * A list with its external scroll bar: dragging the bar scrolls the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class)
public class RecyclerViewWrapperTest {

    @Test
    public void draggingTheBoundBarScrollsTheList() {
        // the app's start
        idle();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        RecyclerViewWrapper list = new RecyclerViewWrapper(page, null);
        LinearLayoutManager layout = new LinearLayoutManager(page);
        list.setLayoutManager(layout);
        // 30 rows of 100 px in a 500 px list
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        CommonScrollBar bar = new CommonScrollBar(page);
        root.addView(list, new FrameLayout.LayoutParams(200, 500));
        root.addView(bar, new FrameLayout.LayoutParams(20, 500));
        page.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 500);

        list.bindScrollBar(bar);
        // a 50 px drag on the 500 px track is a tenth of the 3000 px list
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 150, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 150, 0));

        assertEquals(3, layout.findFirstCompletelyVisibleItemPosition());
    }
}
