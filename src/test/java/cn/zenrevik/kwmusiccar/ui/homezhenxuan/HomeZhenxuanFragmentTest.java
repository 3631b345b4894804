package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.navigation.PageHost;
import cn.zenrevik.kwmusiccar.HostKwApp;
import cn.zenrevik.kwmusiccar.ProcessRestart;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioTabView;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.open.OpenApi;
import cn.zenrevik.open.inner.OpenApiImpl;
import cn.zenrevik.open.inner.OpenDataService;

/**
 * The selected-music home tab (vinyl, 5.1, Hi-Res and song-list sections), shown as the home
 * pager shows it. The head unit is offline, so each section shows its error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostKwApp.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeZhenxuanFragmentTest {
    private final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);

    @Before
    public void setUp() {
        PageHost.network(false);
    }

    @After
    public void tearDown() {
        host.stop().destroy();
    }

    private static HomeRadioTabView<?> section(View view, String title) {
        if (view instanceof HomeRadioTabView
                && title.equals(((TextView) view.findViewById(R.id.tv_tab_title)).getText().toString())) {
            return (HomeRadioTabView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HomeRadioTabView<?> found = section(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aReloadTapOnTheHiResSectionAsksForTheHiResZones() throws Exception {
        HomeZhenxuanFragment page = new HomeZhenxuanFragment();
        host.create().start().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        // the home pager shows it: its four sections load, and fail offline
        page.setUserVisibleHint(true);
        ProcessRestart.idle();
        RecyclerView sections = page.requireView().findViewById(R.id.recycle_view);
        sections.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        sections.layout(0, 0, 1280, 720);
        View hiresError = section(sections, page.getString(R.string.home_hires_title)).findViewById(R.id.layout_state);
        assertEquals(View.VISIBLE, hiresError.getVisibility());

        // the open API's service, with each request noted on its way
        Field field = OpenApi.class.getDeclaredField("service");
        field.setAccessible(true);
        Object held = field.get(null);
        Object real = held != null ? held : new OpenApiImpl();
        List<String> asked = new ArrayList<>();
        field.set(null, Proxy.newProxyInstance(OpenDataService.class.getClassLoader(),
                new Class<?>[]{OpenDataService.class}, (proxy, method, args) -> {
                    asked.add(method.getName());
                    return method.invoke(real, args);
                }));
        try {
            hiresError.performClick();
        } finally {
            field.set(null, held);
        }
        assertEquals(Collections.singletonList("fetchHiResZones"), asked);
    }
}
