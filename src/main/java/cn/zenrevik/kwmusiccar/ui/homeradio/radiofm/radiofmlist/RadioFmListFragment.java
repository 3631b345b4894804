/*
 * Screen that lists the FM stations of one local FM category, taken from the navigation arguments,
 * and plays the list starting from a tapped station. The views and adapter are set up in
 * onViewCreated. The status view, presenter attachment and first load wait until the fragment is
 * first visible, and the presenter then answers through showFmList or onStateChanged. Retry
 * repeats the same type-based load, and theme changes recolour the root, the adapter and the play
 * control.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorations;
import cn.zenrevik.kwmusiccar.ui.StatusView;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BasePresenter;

import java.util.List;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;

public class RadioFmListFragment extends BaseMvpFragment<FmListView, FmListPresenter> implements FmListView {
   private cn.zenrevik.kwmusiccar.ui.homeradio.LocalFmBean localFmBean;

   private FmListAdapter adapter;

   private RecyclerView recyclerView;

   private StatusView stateView;


   public RadioFmListFragment() {
      setTopLayoutId(R.layout.fragment_title);
      setContentLayoutId(R.layout.fragment_radio_fm_list);
   }

   @Override
   public FmListPresenter createPresenter() {
      return new FmListPresenter();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // This is null when the argument is missing. In that case the title stays empty and no load
      // is ever started.
      localFmBean = (LocalFmBean) NavArguments.getValue(getArguments(),
            "localFm");
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      TextView title = view.findViewById(R.id.text_title);
      title.setText(localFmBean == null ? "" : localFmBean.getName());

      TextView backView = view.findViewById(R.id.tv_icon_back);
      ViewGroup rootView = view.findViewById( R.id.radio_fm_list_layout);
      backView.setOnClickListener(FmBackClickListener.INSTANCE);

      // The adapter must exist before the recycler view receives it and before updateFreeModeState
      // below passes the theme into it.
      initAdapter();

      recyclerView = findRecyclerView(view, R.id.rv_content);
      recyclerView.setAdapter(adapter);


      ViewGroup playControlLayout = view.findViewById(R.id.layout_small_playcontrol);

      // The small play control is set up only outside the portrait layout, which is why
      // updateFreeModeState null-checks it.
      if (!ScreenUtils.shouldUsePortraitLayout()) {
         initPlayControl(view);
         getPlayControl().setSourceType(getSourceType());
      }

      updateFreeModeState(SkinManager.getInstance().isDeepMode());
   }


   private void initAdapter() {
      adapter = new FmListAdapter(this);
      adapter.setOnItemClickListener(new FmItemClickListener(this));
   }

   @Override
   public void onFragmentFirstVisible(Bundle savedInstanceState) {
      super.onFragmentFirstVisible(savedInstanceState);
      View view = getRootView();
      if (view != null) {
         // The status view needs the root view, so it is created here. Until then, showLoading and
         // onStateChanged do nothing.
         stateView = new StatusView(view, new RetryCallback(this));
      }
      // Attaching comes before loading so that results handled by the presenter find a view to
      // update.
      presenter.attachView(this);
      loadFmByType();
   }

   public static void onFmItemClick(RadioFmListFragment fragment, BaseRecyclerAdapter adapter, int position) {
      fragment.playFmList(adapter, position);
   }

   private void playFmList(BaseRecyclerAdapter adapter, int position) {
      // Plays the whole loaded list starting at the tapped position. For example, position 2 of 8
      // stations starts on the third.
      List<FMContent> contents = this.adapter.getItems();
      cn.zenrevik.kwmusiccar.util.PlayController.getInstance().playFmList(contents, position);
   }

   private void loadFmByType() {
      if (localFmBean == null) {
         return;
      }
      LocalFmBean.LocalFmType type = localFmBean.getType();
      // Only the national and favourite types start a load. Any other type leaves the list
      // unchanged.
      switch (type) {
         case FM_NATIONAL:
            presenter.loadNationalFm();
            break;
         case FM_COLLECT:
            presenter.loadCollectFm();
            break;
      }
   }

   @Override
   public void updateFreeModeState(boolean deepMode) {
      super.updateFreeModeState(deepMode);
      ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(deepMode ? R.color.deep_background : R.color.main_background_color),
            getRootView());

      if (adapter != null) {
         adapter.setDeepMode(deepMode);
      }
      cn.zenrevik.mod.playcontrol.PlayController playController = getPlayControl();
      if (playController != null) {
         playController.applyTheme(deepMode);
      }
   }

   @Override
   public void showFmList(List<FMContent> items) {
      if (stateView != null) {
         stateView.hideStateAndLoading();
      }
      // Appends to the adapter, so a repeated successful load adds its items after the rows
      // already shown.
      adapter.addItems(items);
   }

   @Override
   public void onStateChanged(int type) {
      if (stateView == null) {
         return;
      }
      stateView.hideStateAndLoading();
      // Every state other than empty and no-network, including any forwarded error code, shows the
      // server error.
      if (type == BasePresenter.STATE_EMPTY) {
         stateView.showEmptyState();
      } else if (type == BasePresenter.STATE_NO_NETWORK) {
         stateView.showNetworkError();
      } else {
         stateView.showServerError();
      }
   }

   @Override
   public void showLoading() {
      if (stateView != null) {
         stateView.showLoading();
      }
   }

   public static void onBackClick(View view) {
      goBack(view);
   }

   private static void goBack(View view) {
      NavigationManager.popBackStack();
   }

   public static void retryLoad(RadioFmListFragment fragment) {
      fragment.reloadData();
   }

   /**
    * Retry repeats the type-based load, and rows already in the adapter are kept.
    */
   private void reloadData() {
      loadFmByType();
   }

   @Override
   public RecyclerView findRecyclerView(View view, int rvId) {
      RecyclerView rvContent = view.findViewById(rvId);
      // The layout manager and the item decoration are both chosen from this one portrait flag, so
      // they match each other.
      boolean isPortrait = ScreenUtils.isPortrait(true, KwApp.getInstance3());
      rvContent.setLayoutManager(GridLayoutFactory.createGridLayoutManager(getActivity(), isPortrait));
      rvContent.addItemDecoration(ItemDecorations.createDefaultGridDecoration(isPortrait));
      onRecyclerViewReady(rvContent);
      return rvContent;
   }
}
