/*
 * Shows a car-brand sound effect screen: a brand list and a quick-locate index list, both bound to
 * the same list of effect configs, plus a panel that shows the applied car effect and an on/off
 * switch. onViewCreated creates and attaches a presenter, builds the views, registers an observer
 * for sound-mode messages and then asks for effect configs. The presenter answers through
 * onEffectListLoaded, showCarEffect, the panel methods and the loading methods. Scrolling the
 * brand list selects the matching index entry, and tapping an index entry scrolls the brand list,
 * so the two lists must line up position for position.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.base.util.CarLogoLoader;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageObserver;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.MusicActionUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.audioeffect.CarEffectConfig;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.AudioEffectPresenter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.messagemgr.MessageIds;
import mvpview.AudioEffectView;
import listener.SuperSoundListener;

public class CarSoundEffectFragment extends BaseKuwoFragment implements AudioEffectView {

    private RecyclerView brandListView;
    private RecyclerView indexListView;
    private AudioEffectPresenter presenter;
    private BrandEffectAdapter brandAdapter;
    private SoundEffectIndexAdapter indexAdapter;
    private View unsetPanel;
    private View setPanel;
    private ImageView effectSwitch;
    private ImageView carLogo;
    private TextView brandName;
    /**
     * Starts as an empty list handed to the index adapter and is later replaced by
     * updateIndexList. The scroll listener and the index click handler read titles from it by
     * position, so it must match what the brand adapter shows.
     */
    private List<CarEffectConfig> effectConfigs;
    private View leftPanel;
    private TextView panelSwitchText;
    private TextView unsetNormalTitle;
    private TextView unsetUseEffectTitle;
    private ImageView unsetPanelImage;
    private ProgressBar loadingBar;

    public CarSoundEffectFragment() {
        setContentLayoutId(R.layout.fragment_car_effect_setting);
    }

    /**
     * Reacts only to enable events. Enabling a super sound item deselects the car-effect switch
     * and tells the presenter to disable the effect. Enabling an effect module switches to the set
     * panel and shows that module as customized.
     */
    private MessageObserver soundListener = new SuperSoundListener() {

        @Override
        public void onSuperSoundChanged(KwSuperSoundItem item, boolean enable){
            if(enable){
                resetEffectSwitch(effectSwitch,false);
            }
        }

        @Override
        public void onEffectChanged(AudioEffectModule item, boolean enable){
            if(enable && item != null){
                showSetPanel();
                showCarEffect(item,true);
            }
        }
    };

    /**
     * Always deselects the view. closeEffect goes straight to setEffectEnabled, so passing false
     * turns the effect off, and every call here passes false.
     */
    private void resetEffectSwitch(View view,boolean closeEffect) {
        if (view != null) {
            view.setSelected(false);
        }
        if(null!=presenter) {
            presenter.setEffectEnabled(closeEffect);
        }
    }

    private void initViews(View view) {
        brandListView = view.findViewById(R.id.logListView);
        indexListView = view.findViewById(R.id.qucikLocatView);
        effectConfigs = new ArrayList<>();
        indexAdapter = new SoundEffectIndexAdapter(getContext(),effectConfigs);
        indexAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                // Tapping the entry that is already selected does nothing. Otherwise the selection
                // moves, the brand list scrolls to the same position, and the title is toasted
                // only if the position lies inside effectConfigs.
                if(indexAdapter.getSelectedIndex()!=position){
                    indexAdapter.setSelectedIndex(position);
                    brandListView.scrollToPosition(position);
                    if(effectConfigs!=null && effectConfigs.size()>position){
                        ToastUtil.showWithContext(getActivity(), effectConfigs.get(position).getTitle());
                    }
                }
            }
        });
        indexListView.setLayoutManager(new KwLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        indexListView.setAdapter(indexAdapter);

        leftPanel = view.findViewById(R.id.car_effect_left_panel);

        brandListView.setLayoutManager(new KwLinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        brandAdapter = new BrandEffectAdapter(this,getActivity());
        brandListView.setAdapter(brandAdapter);
        // Keep the quick-locate index in sync with the first visible brand
        brandListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Runs on every scroll state change, including settling and idle.
                // findFirstVisibleItemPosition returns -1 when no item is visible.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Rejects -1 (no visible item) and positions beyond the list.
                if(null!=indexListView && effectConfigs.size()>firstVisibleItemPosition && firstVisibleItemPosition >=0){
                    // The title is toasted only when the selection actually changes. The index
                    // list is still scrolled each time, so it follows the brand list. For example,
                    // if brand 5 becomes the first visible item, index 5 is selected and its title
                    // is shown.
                    if(indexAdapter.getSelectedIndex()!=firstVisibleItemPosition) {
                        indexAdapter.setSelectedIndex(firstVisibleItemPosition);
                        ToastUtil.showWithContext(getActivity(), effectConfigs.get(firstVisibleItemPosition).getTitle());
                    }
                    indexListView.scrollToPosition(firstVisibleItemPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            };
        });

        unsetPanel = view.findViewById(R.id.unsetted_pannel);
        setPanel = view.findViewById(R.id.setted_pannel);
        effectSwitch = view.findViewById(R.id.switch_car_effect);
        carLogo = view.findViewById(R.id.car_logo);
        brandName = view.findViewById(R.id.brand_name);
        panelSwitchText = view.findViewById(R.id.panel_switch_text);
        unsetNormalTitle = view.findViewById(R.id.unsetted_pannel_normal_title);
        unsetPanelImage = view.findViewById(R.id.unsetted_pannel_image);
        unsetUseEffectTitle = view.findViewById(R.id.unsetted_pannel_use_effect_title);

        // In light mode (skin not in deep mode) the brand name and switch label turn black, the
        // unset-panel titles use semi-transparent black, and the light variant of the unset image
        // is used. Deep mode only swaps the image.
        boolean isLight = !SkinManager.getInstance().isDeepMode();
        if (isLight) {
            int color = Color.BLACK;
            brandName.setTextColor(color);
            panelSwitchText.setTextColor(color);
            int gray = Color.parseColor("#99000000");
            unsetNormalTitle.setTextColor(gray);
            unsetUseEffectTitle.setTextColor(gray);
            unsetPanelImage.setImageResource(R.drawable.sound_left_selcar_light);
        } else {
            unsetPanelImage.setImageResource(R.drawable.sound_left_selcar);
        }
        // In the portrait layout the switch label is replaced by a fixed string.
        if (ScreenUtils.shouldUsePortraitLayout()) {
            panelSwitchText.setText("音效");
        }

        effectSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected switch turns the effect off. Otherwise the restriction tip may abort
                // the click. The switch is selected only when selectCarEffect returns a module, so
                // the non-VIP path or a missing presenter leaves it off.
                if (v.isSelected()) {
                    resetEffectSwitch(v, false);
                } else {
                    if (MusicActionUtils.showNoEffectTipIfRestricted(getActivity())) {
                        return;
                    }
                    AudioEffectModule module = selectCarEffect();
                    if (module != null) {
                        v.setSelected(true);
                    }
                }
            }
        });

        loadingBar = view.findViewById(R.id.progressBar);
        if(null!=loadingBar){
            loadingBar.setVisibility(View.GONE);
        }

        if (isLight) {
            // 设置背景
            leftPanel.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * A user who is not a car VIP gets the VIP dialog and a null result. Otherwise this returns
     * whatever loadDefaultEffect gives, or null if there is no presenter.
     */
    private AudioEffectModule selectCarEffect() {
        // 未登录无法使用选车效果
        if (!UserInfoHelper.isCarVip()) {
            DialogUtils.showVipDialog(getActivity(), "soundeffect_careffect_ues");
            return null;
        }

        if(null!=presenter) {
            return presenter.loadDefaultEffect();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view,
            Bundle savedInstanceState) {
        // The presenter is attached before the views are built, so switch clicks and observer
        // callbacks find it. loadEffects comes last because onEffectListLoaded uses brandAdapter
        // without a null check, and that adapter exists only after initViews.
        presenter = new AudioEffectPresenter();
        presenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        MessageManager.getInstance().addTypedObserver(MessageIds.MSG_CHANGE_SOUND_MODE, soundListener);
        presenter.loadEffects();
    }

    /**
     * The reference is swapped only when the index adapter exists. After that, the bounds checks
     * in the click and scroll handlers run against the new list.
     */
    public void updateIndexList(List<CarEffectConfig> modules) {
        if(null!=indexAdapter) {
            effectConfigs = modules;
            indexAdapter.setCategories(modules);
        }
    }

    @Override
    public void onEffectListLoaded(List<CarEffectConfig> modules) {
        // A null or empty result is ignored, so both adapters keep their previous contents.
        if(null!=modules && !modules.isEmpty()) {
            updateIndexList(modules);
            brandAdapter.setCategories(modules);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached and the observer removed so that later callbacks do not reach
        // views that have been torn down.
        presenter.detachView();
        MessageManager.getInstance().removeTypedObserver(MessageIds.MSG_CHANGE_SOUND_MODE, soundListener);
    }

    @Override
    public void showCarEffect(AudioEffectModule effectModule, boolean isCustomized) {
        if (null == effectModule) {
            return;
        }
        // The car name is the key CarLogoLoader uses to load the logo, while the module name is
        // the text that is displayed. isCustomized alone decides whether the switch shows as
        // selected.
        String logo = effectModule.getCarName();
        String name = effectModule.getName();

        brandName.setText(name);
        effectSwitch.setSelected(isCustomized);
        CarLogoLoader.load(carLogo, CarSoundEffectFragment.this, getActivity(),logo);
    }

    @Override
    public void showUnsetPanel() {
        unsetPanel.setVisibility(View.VISIBLE);
        setPanel.setVisibility(View.GONE);
    }

    @Override
    public void showSetPanel() {
        unsetPanel.setVisibility(View.GONE);
        setPanel.setVisibility(View.VISIBLE);
    }

    /**
     * findViewById returns null when the layout has no progress bar, so both loading methods check
     * for null first.
     */
    @Override public void showLoading() {
        if(null!=loadingBar) { loadingBar.setVisibility(View.VISIBLE); }
    }

    @Override public void hideLoading() {
        if(null!=loadingBar) { loadingBar.setVisibility(View.GONE); }
    }

    /**
     * The visibility flag is passed on as the brand adapter's light-theme setting, and the whole
     * list is rebound so the change takes effect.
     */
    @Override
    public void onPageVisibilityChanged(boolean visible) {
        if (brandAdapter != null) {
            brandAdapter.setLightTheme(visible);
            brandAdapter.notifyDataSetChanged();
        }
    }
}
