/*
 * Runs a search screen. Typed text asks the presenter for suggestions, and any search (typed, hot
 * word, history, suggestion or launch keyword) swaps the hot-word and history panel for a child
 * result fragment. The presenter answers through the view callbacks for hot words, suggestions and
 * the banner ad. The flags suppressTextWatch and hasSearchResult and the string lastText are
 * shared by the text watcher, the search path and the back path. onViewCreated parses launch
 * arguments before initView, so restoreKeyword can replay a pending keyword. Back closes the
 * keyboard, then the suggestion list, then the results, and only then leaves the page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import adevent.AdEventBuilder;
import app.ads.SongRecord;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.log.SearchStatInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.LaunchCounter;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SearchBackDoorUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerClickListener;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.commercialization.BannerRecyclerViewHolderCreator;
import cn.zenrevik.commercialization.OnBannerScrollListener;
import cn.zenrevik.commercialization.OnPageSelectedListener;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ad.AdReporter;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchAssociationAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.ToastUtil;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.SearchSuggestPresenter;
import contract.ISearchView;
import app.hooks.CustomizerHolder;
import decoration.SpaceItemDecoration2;
import cn.zenrevik.base.log.KwLogger;
import app.navigation.NavigationManager;
import report.ArgumentsReporter;
import app.core.ServiceLocator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The presenter is created through createPresenter and attached in onFragmentFirstVisible; the
 * view callbacks below are how it hands results back.
 */
public class SearchFragment extends BaseMvpFragment<ISearchView, SearchSuggestPresenter> implements ISearchView, View.OnClickListener {

    private EditText searchEdit;
    //当前搜索内容
    private String currentText;
    //编辑框取消按键
    private ImageView clearInputImage;
    //内容区nested fragment的container
    private LinearLayout contentLayout;
    /**
     * Holds the child result fragment; it is visible only while search results are shown, and
     * handleBack tests its visibility to decide whether back should leave the results.
     */
    private View fragmentContentView;
    //搜索结果展示中
    private boolean hasSearchResult = false;
    /**
     * Banner list for the search ad; it gets its data in onSearchAdLoaded and is paused or resumed
     * from reportPageIn and reportPageOut.
     */
    private BannerRecyclerView bannerView;
    //搜索联想的container，容纳相对布局下的linearlayout，各种padding，background相关
    private RelativeLayout searchContainer;
    //联想内容布局
    private LinearLayout associationLayout;
    private RecyclerView associationRecycler;
    /**
     * Replaced by a new instance each time a non-empty suggestion list is shown;
     * updateFreeModeState refreshes it when the theme changes.
     */
    private SearchAssociationAdapter associationAdapter;
    private IconFontTextView backIcon;
    private IconFontTextView relaxIcon;
    private IconFontTextView homeIcon;
    private ImageView soundEffectImage;
    private AutoSplitTextView hotSearchKeyText;
    private LabelsView hotWordsLabels;
    private ImageView changeHotWordsImage;
    private AutoSplitTextView historySearchKeyText;
    private LabelsView historyLabels;
    private ImageView clearHistoryImage;
    // 本页可能包含的Fragment
    private FragmentManager childFragmentManager;
    /**
     * Last hot-word list from the presenter; null until onHotWordsLoaded runs, and
     * updateHotWordLabels shows only a window of it.
     */
    private List<String> hotWords;
    /**
     * Mirrors the report manager's history list and is never null after updateHistoryLabels runs;
     * label clicks index into it by position.
     */
    private List<String> historyWords;
    /**
     * Current suggestions; set to null to hide the suggestion panel before updateAssociationView
     * is called.
     */
    private List<String> associationWords;
    /**
     * Keyword from the launch arguments, URL-decoded in onSchemeParamsParsed and searched once by
     * restoreKeyword during initView.
     */
    private String pendingKeyword;
    /**
     * Passed to the result fragment as "key_autoS_play"; it is reset to false when the fragment is
     * rebuilt from saved state.
     */
    private boolean autoPlay;
    //区分setText引发的change listen触发
    private boolean suppressTextWatch = true;
    //搜索联想统计信息
    private SearchStatInfo searchStatInfo;
    /**
     * Tab index from the launch arguments, handed to the result fragment; -1 is the value plain
     * searches use, set again on restore.
     */
    private int pendingFrom = -1;
    /**
     * Text at the last suggestion request or search; afterTextChanged compares the trimmed input
     * with it so that text matching it brings back the result view instead of asking for
     * suggestions again.
     */
    private String lastText = "";

    /**
     * The layout is picked once, at construction, from the screen orientation policy; initView
     * then skips the play-control setup for the portrait layout.
     */
    public SearchFragment() {
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setLayoutId(R.layout.fragment_search_vertical);
        } else {
            setLayoutId(R.layout.fragment_search);
        }
    }

    /**
     * 本页的返回键处理
     * 依次关闭输入法、联想列表、搜索结果，否则返回上一页
     *
     * @return 返回键是否已处理
     */
    private boolean handleBack() {
        // 如果输入法打开，先关闭输入法
        if (CustomizerHolder.customizer.isKeyboardShowing(MainActivity.M())) {
            KeyboardUtils.hideKeyboardFrom(backIcon);
            KwLogger.debug("SearchFragment", "back-keyboardshow-return");
            return true;
        }
        if (associationLayout.getVisibility() == View.VISIBLE) {
            associationWords = null;
            updateAssociationView();
            KwLogger.debug("SearchFragment", "back-llSearchAssociation-visible-return");
            return true;
        }
        if (fragmentContentView.getVisibility() == View.VISIBLE) {
            lastText = "";
            showResultUi(false, "back");
            removeChildFragments();
            updateHistoryLabels();
            KwLogger.debug("SearchFragment", "back-rlContentFragment-visible-return");
            return true;
        }
        KwLogger.debug("SearchFragment", "back-navigateUp");
        return NavigationManager.navigateUp();
    }

    /**
     * Clears hasSearchResult even when there is nothing to remove. It does nothing before the
     * first search because childFragmentManager is only assigned in showSearchResult.
     * commitAllowingStateLoss lets it run after state is saved, for example from back handling.
     */
    private void removeChildFragments() {
        hasSearchResult = false;
        if (childFragmentManager == null) {
            return;
        }
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Synchronized on the fragment so the clear and the label refresh run as one step with respect
     * to other code that locks the same object.
     */
    private void clearHistory() {
        synchronized (this) {
            SearchHistoryUtils.clearSearchHistory();
            updateHistoryLabels();
        }
    }

    /**
     * Plain searches pass tab index -1; only restoreKeyword passes a launch tab index through
     * doSearchInternal.
     */
    private boolean doSearch(String key, SearchFrom from) {
        return doSearchInternal(key, from, -1);
    }

    /**
     * Returns false when nothing was searched: the key is null, empty or only spaces, or the
     * back-door handler took it. In the back-door case the box is emptied; suppressTextWatch is
     * still true there, so that setText goes through afterTextChanged as ordinary typed input.
     * Suggestion stats are attached for the report only when the search came from a suggestion and
     * are cleared for every other source. The key is written to history before the result fragment
     * is shown.
     */
    private boolean doSearchInternal(String key, SearchFrom from, int tabIndex) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return false;
        }
        //收起输入法
        KeyboardUtils.hideKeyboard();
        if (SearchBackDoorUtils.handleBackDoorCommand(getActivity(), key)) {
            searchEdit.setText("");
            return false;
        }
        if (SearchFrom.suggestion == from) {
            ArgumentsReporter.setSearchStatInfo(searchStatInfo);
        } else {
            ArgumentsReporter.setSearchStatInfo(null);
        }
        ServiceLocator.getReportMgr().addSearchHistory(key);
        showSearchResult(key, from, tabIndex);
        return true;
    }

    /**
     * Sends the full, untrimmed text of the box; the presenter answers with onAssociationLoaded.
     */
    private void requestAssociation() {
        presenter.search(searchEdit.getText().toString());
    }

    /**
     * For a positive limit, abs(n) % limit lies in [0, limit). Integer.MIN_VALUE is taken apart
     * because Math.abs cannot make it positive. The generator is seeded from the current time on
     * every call.
     */
    private int randomIndex(int upLimit) {  //产生[0,max) 之间的随机数
        int retInt = new Random(System.currentTimeMillis()).nextInt();
        if (Integer.MIN_VALUE != retInt) {
            return Math.abs(retInt) % upLimit;
        } else {
            return Integer.MIN_VALUE % upLimit;
        }
    }

    /**
     * Wires every view, then loads and shows search history, applies the current theme, replays
     * any pending launch keyword and asks for the banner ad. Those last steps use fields set
     * above, so they must stay at the end.
     */
    private void initView(View rootView) {
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(rootView);
            getPlayControl().setSourceType(getSourceType());
        }

        //装在广告的控件
        bannerView = (BannerRecyclerView) rootView.findViewById(R.id.search_banner);

        RelativeLayout topBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
        relaxIcon = (IconFontTextView) rootView.findViewById(R.id.iv_top_relax);
        clearHistoryImage = (ImageView) rootView.findViewById(R.id.img_clearhistory);
        changeHotWordsImage = (ImageView) rootView.findViewById(R.id.img_changehotwords);
        relaxIcon.setOnClickListener(this);
        homeIcon = (IconFontTextView) rootView.findViewById(R.id.iv_top_home);
        homeIcon.setOnClickListener(this);

        soundEffectImage = (ImageView) rootView.findViewById(R.id.iv_sound_efftct);
        ViewUtils.setOnClickListener(this, soundEffectImage);


        clearHistoryImage.setOnClickListener(this);
        changeHotWordsImage.setOnClickListener(this);
        hotSearchKeyText = (AutoSplitTextView) rootView.findViewById(R.id.text_hot_search_key);
        historySearchKeyText = (AutoSplitTextView) rootView.findViewById(R.id.text_history_search_key);
        backIcon = (IconFontTextView) rootView.findViewById(R.id.tv_icon_back);
        historyLabels = (LabelsView) rootView.findViewById(R.id.rv_search_history);
        ViewUtils.setVisibility(View.GONE, rootView.findViewById(R.id.layout_free_mode));
        hotWordsLabels = (LabelsView) rootView.findViewById(R.id.rv_hotwords);
        // The label's own text is searched. suppressTextWatch is cleared first, so the setText
        // that follows does not trigger a suggestion request.
        hotWordsLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                suppressTextWatch = false;
                String string = label.getText().toString();
                searchEdit.setText(string);
                doSearch(string, SearchFrom.hotword);
            }
        });

        // Unlike the hot-word labels, the text is read from historyWords by position, so the list
        // must match what updateHistoryLabels last passed to the labels.
        historyLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                suppressTextWatch = false;
                String string = historyWords.get(position);
                searchEdit.setText(string);
                searchEdit.setSelection(searchEdit.length());
                doSearch(string, SearchFrom.history);
            }
        });

        searchEdit = (EditText) rootView.findViewById(R.id.edit_search);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Only afterTextChanged acts; it keeps currentText and the clear button in step with the
        // box and decides between showing results again and requesting suggestions.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // We don't need this
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                updateClearButton();
                String editStr = s.toString();
                KwLogger.debug("SearchFragment", "afterTextChanged-editStr:" + editStr + "  oldText:" + lastText + "   mIsHaveSearchResult:" + hasSearchResult);
                if (editStr != null) {
                    editStr = editStr.trim();
                }
                if (editStr == null) {
                    return;
                }
                // Example: after searching "jazz", typing a trailing space gives trimmed "jazz",
                // which still matches while results exist, so the result view is shown again with
                // no new request.
                if (editStr.equals(lastText) && hasSearchResult) {
                    showResultUi(true, "afterTextChanged");
                } else {
                    // lastText is updated before the suppress check, so text set by code also
                    // becomes the new comparison base.
                    lastText = s.toString();
                    //跳过由代码setText触发的联想请求
                    if (suppressTextWatch) {
                        requestAssociation();
                    } else {
                        suppressTextWatch = true;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // We don't need this
            }
        });
        // Handles the keyboard's search action or an Enter key. Empty input shows a toast and
        // consumes the event. Otherwise the suggestion panel is hidden and the search runs; the
        // return value is the negation of doSearch's result, so the event counts as handled only
        // when no search took place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtil.showOnMain("请输入搜索内容");
                        return true;
                    }
                    associationWords = null;
                    updateAssociationView();
                    return !doSearch(searchEdit.getText().toString(), SearchFrom.active);
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboardFrom(v);
                }
                return false;
            }
        });

        contentLayout = (LinearLayout) rootView.findViewById(R.id.rl_content);
        fragmentContentView = rootView.findViewById(R.id.fragment_content);
        // Starts in the panel view; the results container stays hidden until a search runs.
        showResultUi(false, "initView");

//      搜索联想部分
        searchContainer = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        associationLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_association);
        associationRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_association);
        // A one-column grid with a spacing decoration makes the suggestion list a single vertical
        // column.
        SpaceItemDecoration2 itemDecoration = new SpaceItemDecoration2(1, (int) getResources().getDimension(R.dimen.x1));
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), 1, 1, false);
        associationRecycler.setLayoutManager(gridLayoutManager);
        associationRecycler.addItemDecoration(itemDecoration);

        clearInputImage = (ImageView) rootView.findViewById(R.id.img_close);
        clearInputImage.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // History is loaded into the report manager before updateHistoryLabels reads it back.
        ServiceLocator.getReportMgr().loadSearchHistory();
        updateHistoryLabels();
        // Both label groups are capped at two lines with the same word gap.
        hotWordsLabels.setMaxLines(2);
        hotWordsLabels.setWordMargin((int) getContext().getResources().getDimension(R.dimen.x20));
        historyLabels.setMaxLines(2);
        historyLabels.setWordMargin((int) getContext().getResources().getDimension(R.dimen.x20));

        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        // Runs after searchEdit and the label views exist, since a pending keyword fills the box
        // and starts a search.
        restoreKeyword();
        setBannerListeners();
    }

    public static void releaseResources() {
        JumpUtils.openSearchDefault();
    }

    /**
     * Forwards the given flag unchanged to setAutoScroll; the call is skipped while the banner
     * view is not yet bound.
     */
    private void setBannerPaused(boolean paused) {
        if (bannerView != null) {
            bannerView.setAutoScroll(paused);
        }
    }

    /**
     * 设置事件监听
     */
    private void setBannerListeners() {
        // Both listeners are empty; the ad request is made here, after the banner exists, and its
        // result comes back through onSearchAdLoaded.
        bannerView.addPageListener(new OnBannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int index, int total) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int index, int total) {
            }
        });
        bannerView.setPageListener(new OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        presenter.loadSearchAd();
    }

    /**
     * Clears any previous result fragment, then marks results as present and switches the view.
     * The child fragment manager is kept in childFragmentManager for later removal and for
     * getPageType. The new SearchResultFragment receives the keyword, source, tab index and
     * auto-play flag in its arguments.
     */
    private void showSearchResult(String key, SearchFrom from, int tabIndex) {
        removeChildFragments();
        hasSearchResult = true;
        showResultUi(true, "showSearchResultFragment");
        FragmentTransaction transaction = (childFragmentManager = getChildFragmentManager()).beginTransaction();
        Fragment fragment = new SearchResultFragment();
        Bundle arguments = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
        arguments.putBoolean("key_autoS_play", autoPlay);
        arguments.putString("key", key);
        arguments.putInt(LaunchCounter.TAB_INDEX_KEY, tabIndex);
        arguments.putSerializable("key_from", from);
        fragment.setArguments(arguments);
        transaction.replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Swaps the panel and the results container. The panel becomes INVISIBLE rather than GONE, so
     * it keeps its layout space. It does nothing until initView has bound both views; fromForLog
     * is used only in the debug log.
     */
    private void showResultUi(boolean showSearchResultUI, String fromForLog) {
        if (contentLayout == null || fragmentContentView == null) {
            return;
        }
        if (showSearchResultUI) {
            contentLayout.setVisibility(View.INVISIBLE);
            fragmentContentView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            fragmentContentView.setVisibility(View.GONE);
        }
        KwLogger.debug("SearchFragment", "showSearchResultUI=" + showSearchResultUI + " fromForLog=" + fromForLog);
    }

    /**
     * With no suggestions the list is hidden and the search box gets its fully rounded background;
     * otherwise the box gets a top-rounded shape so the list below it reads as one block. Each
     * shape has a deep-mode variant. A fresh adapter and click listener are installed every time.
     */
    private void updateAssociationView() {
        if (associationWords == null || associationWords.size() <= 0) {
            associationLayout.setVisibility(View.GONE);
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_deep_shape), searchContainer);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shape), searchContainer);
            }
        } else {
            associationLayout.setVisibility(View.VISIBLE);
            if (SkinManager.getInstance().isDeepMode()) {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shape_topradius_deep), searchContainer);
            } else {
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shape_topradius), searchContainer);
            }
            associationAdapter = new SearchAssociationAdapter(this);
            associationRecycler.setAdapter(associationAdapter);
            associationAdapter.setData(associationWords, searchEdit.getText().toString().trim());
            associationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter baseAdapter, int position) {
                    // Records the click for reporting: origin is the text typed before the click,
                    // or "" if none, and position is 1-based. Example: picking the third of five
                    // suggestions gives position 3, count 5. The stats are filled before doSearch,
                    // which attaches them only for the suggestion source.
                    suppressTextWatch = false;
                    if (searchStatInfo == null) {
                        searchStatInfo = new SearchStatInfo();
                    }
                    searchStatInfo.origin = currentText;
                    if (searchStatInfo.origin == null) {
                        searchStatInfo.origin = "";
                    }
                    searchStatInfo.position = position + 1;
                    searchStatInfo.count = baseAdapter.getItemCount();
                    if (baseAdapter.getItem(position) instanceof String) {
                        String key = (String) baseAdapter.getItem(position);
                        searchEdit.setText(key);
                        searchEdit.setSelection(searchEdit.length());
                        doSearch(key, SearchFrom.suggestion);
                    }
                    // The panel is hidden and the box reset to its rounded shape directly, without
                    // clearing associationWords.
                    associationLayout.setVisibility(View.GONE);
                    if (SkinManager.getInstance().isDeepMode()) {
                        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_deep_shape), searchContainer);
                    } else {
                        ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shape), searchContainer);
                    }
                }
            });
        }
    }

    private void updateClearButton() {
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            clearInputImage.setVisibility(View.GONE);
        } else {
            clearInputImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a window of hot words that starts at a random index below size minus 8 and holds at
     * most nine entries, because the loop stops once i - index exceeds 8. Example: 20 words gives
     * a range of 12, and a start of 5 shows words 5 to 13. When the list holds exactly eight
     * words, the start is 0.
     */
    private void updateHotWordLabels() {
        List<String> adapterList = new ArrayList<>();
        //填充内容
        if (hotWords != null) {
            // Java's % keeps the sign of the dividend, so a negative range from a list shorter
            // than eight still gives a start of zero or more.
            int range = hotWords.size() - 8;
            int index = range != 0 ? randomIndex(range) : 0;
            for (int i = index; i < hotWords.size(); i++) {
                if (i - index > 8) {
                    break;
                }
                adapterList.add(hotWords.get(i));
            }
            hotWordsLabels.setLabels(adapterList);
        }
    }

    /**
     * Reads history back from the report manager each time, so the labels follow adds from
     * doSearch and clears from clearHistory. The title and clear button are hidden when the list
     * is empty.
     */
    private void updateHistoryLabels() {
        historyWords = ServiceLocator.getReportMgr().getSearchHistory();
        if (historyWords == null) {
            historyWords = new ArrayList<>();
        }
        if (historyWords.isEmpty()) {
            historySearchKeyText.setVisibility(View.GONE);
            clearHistoryImage.setVisibility(View.GONE);
        } else {
            historySearchKeyText.setVisibility(View.VISIBLE);
            clearHistoryImage.setVisibility(View.VISIBLE);
        }
        historyLabels.setLabels(historyWords);
    }

    @Override
    public SearchSuggestPresenter createPresenter() {
        return new SearchSuggestPresenter();
    }

    /**
     * Called by the presenter; the words replace the old list and are shown at once.
     */
    @Override
    public void onHotWordsLoaded(List<String> words) {
        hotWords = words;
        updateHotWordLabels();
    }

    /**
     * 根据pendingKeyword恢复搜索关键字
     */
    public void restoreKeyword() {
        if (!TextUtils.isEmpty(pendingKeyword)) {
            suppressTextWatch = false;
            searchEdit.setText(pendingKeyword);
            searchEdit.setSelection(searchEdit.length());
            doSearchInternal(pendingKeyword, SearchFrom.active, pendingFrom);
        }
    }

    /**
     * While results are shown, the first child that is a BaseKuwoFragment supplies the page type;
     * otherwise it is "Search".
     */
    @Override
    public String getPageType() {
        if (null != childFragmentManager) {
            for (Fragment fragment : childFragmentManager.getFragments()) {
                if (fragment instanceof BaseKuwoFragment) {
                    return ((BaseKuwoFragment) fragment).getPageType();
                }
            }
        }
        return "Search";
    }

    @Override
    public String getPageName() {
        // The name is loaded lazily from resources and cached in the inherited pageName field.
        if (pageName == null) {
            pageName = getString(R.string.search_page_name);
        }
        return pageName;
    }

    @Override
    public void reportPageIn() {
        super.reportPageIn();
        setBannerPaused(true);
    }

    @Override
    public void reportPageOut() {
        super.reportPageOut();
        setBannerPaused(false);
    }

    /**
     * Switches colours, backgrounds and icons between the deep and normal themes. One hint colour
     * and one label background are then shared by the edit hint and both label groups. The
     * suggestion adapter is told to rebind so its rows pick up the new theme.
     */
    @Override
    public void updateFreeModeState(boolean deep) {
        super.updateFreeModeState(deep);
        int hintColor;
        Drawable labelBackground;
        if (deep) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), historySearchKeyText, hotSearchKeyText, backIcon);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color_deep), relaxIcon, homeIcon, searchEdit);
            if (soundEffectImage != null) {
                soundEffectImage.setImageResource(R.mipmap.top_sound_effect_deep);
            }
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_deep_shape), searchContainer);
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shapebottomradius_deep), associationRecycler);
            hintColor = SkinManager.getInstance().getColor(R.color.deep_text_c2);
            labelBackground = SkinManager.getInstance().getDrawable(R.drawable.text_search_shape_deep);
            changeHotWordsImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.changehotwordsdeep));
            clearHistoryImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.clearhistory));
            clearInputImage.setImageDrawable(getResources().getDrawable(R.mipmap.edit_close_deep));
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color), homeIcon, relaxIcon, searchEdit);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), historySearchKeyText, hotSearchKeyText, backIcon);
            if (soundEffectImage != null) {
                soundEffectImage.setImageResource(R.mipmap.top_sound_effect);
            }
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shapebottomradius), associationRecycler);
            ViewUtils.setBackground(SkinManager.getInstance().getDrawable(R.drawable.top_search_shape), searchContainer);
            hintColor = SkinManager.getInstance().getColor(R.color.shallow_text_c2);
            labelBackground = SkinManager.getInstance().getDrawable(R.drawable.text_search_shape);
            changeHotWordsImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.change_hotwords));
            clearHistoryImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.clearhistorydeep));
            clearInputImage.setImageDrawable(getResources().getDrawable(R.mipmap.edit_close));
        }
        searchEdit.setHintTextColor(hintColor);
        hotWordsLabels.setLabelTextColor(hintColor);
        hotWordsLabels.setLabelBackground(labelBackground);
        historyLabels.setLabelTextColor(hintColor);
        historyLabels.setLabelBackground(labelBackground);
        if (associationAdapter != null) {
            associationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the single ad record in a one-item list for the banner. A click opens AdOpenActivity
     * with the record's album field as the "url" extra and reports the click. NEW_TASK is added
     * because the intent is started from the main activity reference rather than from this
     * fragment. An empty link or no activity only logs.
     */
    @Override
    public void onSearchAdLoaded(SongRecord sr) {
        KwLogger.info("SearchFragment", " fetchSearchAdInfo success");
        List<SongRecord> list = new ArrayList<>();
        list.add(sr);
        bannerView.setData(new BannerRecyclerViewHolderCreator(getContext(), list, AdType.SEARCH_AD), list);
        bannerView.setItemClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                Object o = bannerView.getAdapter().getData().get(position);
                if (o instanceof SongRecord) {
                    SongRecord adInfo = (SongRecord) o;
                    Activity activity = MainActivity.M();
                    if (StringUtils.isNotEmpty(adInfo.album) && null != activity) {
                        Intent intent = new Intent(activity, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adInfo.album);
                        activity.startActivity(intent);
                        AdReporter.report(AdEventBuilder.build(adInfo, 1), "");
                    } else {
                        KwLogger.debug("SearchFragment", " AdInfo skipUrl is null");
                    }
                } else {
                    KwLogger.debug("SearchFragment", " unknown ad type ");
                }
            }
        });
    }

    /**
     * Called by the presenter with suggestions for the text sent by requestAssociation; null or
     * empty hides the panel.
     */
    @Override
    public void onAssociationLoaded(List<String> words) {
        associationWords = words;
        updateAssociationView();
    }

    /**
     * Every key event routed here is treated as back; the result says whether this page consumed
     * it.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return handleBack();
    }

    /**
     * When restoring from saved state, auto-play and the tab index are reset and the launch
     * arguments are ignored. Otherwise the "key" argument is URL-decoded into pendingKeyword; a
     * decode failure logs and leaves it unchanged. The tab index comes from optInt, so an absent
     * value gives 0.
     */
    @Override
    public void onSchemeParamsParsed(Bundle restored, JSONObject arguments) {
        super.onSchemeParamsParsed(restored, arguments);
        if (restored != null) {
            autoPlay = false;
            pendingFrom = -1;
            return;
        }
        String encodeKey = arguments.optString("key");
        autoPlay = arguments.optBoolean("key_autoS_play");
        if (!TextUtils.isEmpty(encodeKey)) {
            String key;
            try {
                key = URLDecoder.decode(encodeKey, "utf-8");
            } catch (Exception e) {
                KwLogger.errorWithThrowable("SearchFragment", "decode error : " + encodeKey, e);
                return;
            }
            KwLogger.info("SearchFragment", "keyword : " + key);
            pendingKeyword = key;
            pendingFrom = arguments.optInt(LaunchCounter.TAB_INDEX_KEY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Emptying the box goes through afterTextChanged, which may request suggestions for
            // the empty text; the list is hidden here right away.
            case R.id.img_close:
                searchEdit.setText("");
                associationWords = null;
                KeyboardUtils.hideKeyboardFrom(v);
                updateAssociationView();
                break;
            case R.id.img_changehotwords: {
                // Asks the presenter to load again; a new hot-word list then arrives through
                // onHotWordsLoaded and is redrawn with a new random window.
                presenter.loadInitial();
            }
            break;
            case R.id.tv_icon_back: {
                // Only when handleBack has nothing left to close does the activity's own back
                // handling run; any exception from it is logged.
                if (!handleBack()) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        KwLogger.error("SearchFragment", "onClick back exception:" + e.getMessage());
                    }
                }
            }
            break;
            case R.id.img_clearhistory:
                clearHistory();
                break;
            case R.id.iv_top_relax:
                RelaxFragment.openSourceType(getSourceType());
                break;
            case R.id.iv_top_home:
                JumpUtils.closeApp(getContext());
                break;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.saveSourcePath(getSourceType());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the soft keyboard as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SearchConvertLog.getInstance().reset();
    }

    @Override
    public void showLoading() {
    }

    /**
     * The typed text is saved under "after_text" and read back into lastText in
     * onFragmentFirstVisible.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentText != null) {
            outState.putString("after_text", currentText);
        }
    }

    /**
     * Launch arguments are parsed before initView, because initView ends with restoreKeyword,
     * which needs pendingKeyword set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        initView(view);
    }

    /**
     * Restores lastText from saved state, so the unchanged restored text can be told apart from
     * new typing. The presenter is attached and asked for its first load only on first visibility.
     */
    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        if (savedInstanceState != null) {
            lastText = savedInstanceState.getString("after_text");
        }
        presenter.attachView(this);
        presenter.loadInitial();
    }

    @Override
    public void onTabSelected(int position) {
    }
}
