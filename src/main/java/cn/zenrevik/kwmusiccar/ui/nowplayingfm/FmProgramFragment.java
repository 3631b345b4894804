/*
 * Shows the program list of one FM station, read from the navigation arguments under "fmContent",
 * in a single-line RecyclerView. onCreate reads the station; onViewCreated sets the title and
 * builds the adapter and list; onFragmentFirstVisible creates the StatusView, attaches this view
 * to the presenter and requests the station's programs. showLoading, showPrograms and
 * onTabSelected then move the StatusView between loading, list, empty and error states.
 * onBackClicked pops the navigation back stack. Each method here except onBackClicked and
 * reloadPrograms first tests a bit in SwordSwitches.switches1 and may let SwordProxy take the
 * call.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmProgramList.Program;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class FmProgramFragment extends BaseMvpFragment<FmProgramView, FmProgramPresenter>
        implements FmProgramView {

    /**
     * Created in onViewCreated; showPrograms uses it without a null check, so programs must arrive
     * after the view exists.
     */
    private FmProgramAdapter adapter;

    private RecyclerView programList;

    /**
     * Created only in onFragmentFirstVisible when both the root view and the station exist; each
     * method that uses it checks for null first.
     */
    private StatusView controller;

    /**
     * When null, the title, StatusView and first load are all skipped; loadPrograms needs it
     * non-null.
     */
    FMContent content;

    {
        // Instance initializer: the layout id is set as soon as the object is built, before any
        // lifecycle callback runs.
        setContentLayoutId(R.layout.fragment_fm_program);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the bit is set and SwordProxy reports the call as supported, the whole body is
        // skipped, including the super call.
        if (switches1 != null && (switches1[565] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4524).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The cast expects the argument stored under "fmContent" to be an FMContent.
        content = (FMContent) NavArguments.getValue(getArguments(), "fmContent");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[566] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4534).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView backButton = view.findViewById(R.id.tv_icon_back);
        backButton.setOnClickListener(ProgramFragmentClickListener.INSTANCE);
        if (content != null) {
            // "%s%s" joins the station name and the fm_program_list string with nothing between
            // them.
            titleView.setText(StringUtils
                    .formatSafe("%s%s", content.getName(), getString(R.string.fm_program_list)));
        }
        adapter = new FmProgramAdapter();
        // findRecyclerView also sets the layout manager and item decoration before the adapter is
        // attached.
        programList = findRecyclerView(view, R.id.rv_content);
        programList.setAdapter(adapter);
    }

    @Override
    public FmProgramPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[566] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 4530);
            if (result.isSupported) {
                return (FmProgramPresenter) result.result;
            }
        }
        // The presenter gets this view only later, in onFragmentFirstVisible.
        return new FmProgramPresenter();
    }

    @Override
    public void onTabSelected(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[570] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 4564).isSupported) {
            return;
        }
        // Called before the StatusView exists, the change is ignored.
        if (controller == null) {
            return;
        }
        // Any current state is cleared first; then position 3 shows the empty state, 2 the network
        // error, and any other value, such as 0, the server error.
        controller.hideStateAndLoading();
        if (position == 3) {
            controller.showEmptyState();
        } else if (position == 2) {
            controller.showNetworkError();
        } else {
            controller.showServerError();
        }
    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[568] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 4551).isSupported) {
            return;
        }
        super.onFragmentFirstVisible(savedInstanceState);
        View rootView = getRootView();
        // With no station the StatusView is never made, so loading and error states stay hidden.
        if (rootView != null && content != null) {
            controller = new StatusView(rootView,
                    new FmProgramBackCallback(this));
        }
        // The view is attached before the first request is made.
        presenter.attachView(this);
        // Without a station the presenter is attached but nothing is requested.
        if (content != null) {
            presenter.loadPrograms(content.getFmId());
        }
    }

    @Override
    public void showLoading() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[569] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4559).isSupported) {
            return;
        }
        if (controller == null) {
            return;
        }
        controller.showLoading();
    }

    @Override
    public RecyclerView findRecyclerView(View parentView,
                                         int recyclerViewId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[567] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parentView, recyclerViewId}, this, 4544);
            if (result.isSupported) {
                return (RecyclerView) result.result;
            }
        }
        RecyclerView list = parentView.findViewById(recyclerViewId);
        // One orientation value drives both the layout manager and the decoration, so they match.
        boolean portrait = ScreenUtils.isPortrait(true, KwApp.getInstance3());
        list.setLayoutManager(GridLayoutFactory.createSingleLineLayoutManager(
                getActivity(), portrait));
        list.addItemDecoration(ItemDecorations.createLinearDecoration(portrait));
        onRecyclerViewReady(list);
        return list;
    }

    @Override
    public void showPrograms(List<Program> programs, int selectProgramIndex) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[572] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{programs, selectProgramIndex}, this, 4580).isSupported) {
            return;
        }
        // The list is filled whether or not the StatusView exists.
        if (controller != null) {
            controller.hideStateAndLoading();
        }
        adapter.appendItems(programs);
        // The same index sets the highlight and the scroll target, so it should be a position in
        // the adapter's list.
        adapter.setSelectedIndex(selectProgramIndex);
        programList.scrollToPosition(selectProgramIndex);
    }

    /**
     * Forwards to goBack, whose switch check passes the view and a null target to SwordProxy since
     * there is no instance.
     */
    public static void onBackClicked(View view) {
        goBack(view);
    }

    private static void goBack(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[574] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 4593).isSupported) {
            return;
        }
        NavigationManager.popBackStack();
    }

    /**
     * Static entry to the private loadPrograms for callers outside the class.
     */
    public static void reloadPrograms(FmProgramFragment fragment) {
        fragment.loadPrograms();
    }

    private void loadPrograms() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[573] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4588).isSupported) {
            return;
        }
        // Requests again with the same station id; content must be set, as nothing here checks it.
        presenter.loadPrograms(content.getFmId());
    }
}
