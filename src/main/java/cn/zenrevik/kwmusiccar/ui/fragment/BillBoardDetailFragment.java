/*
 * Shows one music chart's detail page: a header with cover, name and blurred background, plus a
 * child song-list fragment. onCreate prepares the image request options. onViewCreated works out
 * the chart from scheme parameters or navigation arguments, then builds the views and the child
 * list, and in landscape it also adds a play control. On first visibility the presenter is
 * attached and asked to load the chart, and the result comes back through onBillboardInfo to
 * refresh the header. Skin changes recolor the views, and scrolling the app bar cross-fades the
 * header block against the title.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.NavArguments;
import app.navigation.NavigationManager;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.RatioRoundCornerTransformation;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.view.AppBarOffsetListener;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.BillboardPresenter;
import com.enrique.stackblur.NativeBlurProcess;
import com.enrique.stackblur.JavaBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import imageutil.ImageUtils;

import java.net.URLEncoder;

import mvpview.BillboardView;

import org.json.JSONObject;

public class BillBoardDetailFragment extends ImmerseStatusBarFragment<BillboardView, BillboardPresenter> implements BillboardView {
    /**
     * Set once at construction and used to pick the layout and the theming branch; onViewCreated
     * queries ScreenUtils again instead of reading this field.
     */
    private boolean portraitLayout;
    private IconFontTextView backIcon;
    private View contentView;
    private RelativeLayout leftLayout;
    private ImageView coverImage;
    private AutoSplitTextView nameText;
    private RelativeLayout billboardLayout;
    private AppBarLayout appBarLayout;
    private View titleView;
    private ImageView headerBg;
    private boolean autoPlay;
    private int playPosition;
    /**
     * Starts as an empty instance so its id can be tested and filled before any arguments are
     * read.
     */
    private BillboardInfo billboardInfo = new BillboardInfo();

    private KwRequestOptions requestOptions;

    public BillBoardDetailFragment() {
        portraitLayout = ScreenUtils.shouldUsePortraitLayout();
        setContentLayoutId(portraitLayout ? R.layout.fragment_songlist_detail_music_vertical :
                R.layout.fragment_billboard_detail_music);
    }

    /**
     * Needs billboardInfo, autoPlay and playPosition already resolved, because they are copied
     * into the child list's arguments and read by updateViews.
     */
    private void initViews(View view) {
        contentView = view.findViewById(R.id.ll_content);
        leftLayout = view.findViewById(R.id.rl_left);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationManager.popBackStack();
            }
        });
        ImageUtils.hideView(view.findViewById(R.id.rl));
        ImageUtils.hideView(view.findViewById(R.id.iv_collect));

        billboardLayout = view.findViewById(R.id.rl_billboard);
        // The two layouts differ: only one has a dedicated billboard block, so the cover and name
        // views are looked up under different ids.
        if (billboardLayout != null) {
            coverImage = view.findViewById(R.id.billboard_img);
            nameText = view.findViewById(R.id.billboard_name);
        } else {
            coverImage = view.findViewById(R.id.img_head);
            nameText = view.findViewById(R.id.text_name);
        }

        ImageView artistImage = view.findViewById(R.id.img_artist);
        AutoSplitTextView artistText = view.findViewById(R.id.text_artist);
        LinearLayout artistLayout = view.findViewById(R.id.ll_artist);
        appBarLayout = view.findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new OffsetChangedListener());
        }

        titleView = view.findViewById(R.id.text_title);
        headerBg = view.findViewById(R.id.iv_header_bg);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The tag check keeps a recreated fragment, whose child manager already holds the list,
        // from getting a second list fragment.
        if (fragmentManager.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BaseMusicListFragment musicListFragment = new BaseMusicListFragment();
            musicListFragment.setSourceId("BANG");
            Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
            bundle.putSerializable("keyInfo", billboardInfo);
            // The autoPlay flag goes into the preferences' selectable setting and playPosition
            // into its sort type.
            MusicListPreferences preferences = new MusicListPreferences()
                    .setSelectable(autoPlay)
                    .setSortType(playPosition);
            bundle.putParcelable("KEY_ARGS", preferences);
            musicListFragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.fragment_music, musicListFragment, BaseMusicListFragment.class.getSimpleName())
                    .commit();
        }
        updateFreeModeState(SkinManager.getInstance().isDeepMode());
        updateViews();
    }

    /**
     * The whole info string is URL-encoded into the last path segment of a content URI. Any
     * failure to encode or navigate is printed and swallowed, so the caller gets no signal.
     */
    public static void launch(String billboardInfo) {
        try {
            NavigationManager.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment/" +
                    URLEncoder.encode(billboardInfo)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two fallbacks run in order, each only while the id is still zero or negative: first scheme
     * parameters, then the "billboardInfo" navigation argument. With no arguments at all, the
     * empty default is kept.
     */
    private void loadBillboardInfo(Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (this.billboardInfo.getId() <= 0) {
                parseSchemeParams(bundle, arguments);
            }
            if (this.billboardInfo.getId() <= 0) {
                try {
                    // A failed lookup or cast is ignored, leaving the previous billboardInfo in
                    // place.
                    BillboardInfo info = (BillboardInfo) NavArguments.getValue(arguments, "billboardInfo");
                    this.billboardInfo = info;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Blurs the loaded cover with radius 30 and shows it as the header background image, drawn
     * over the skin drawable that updateViews set as the view's background.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        Bitmap finalBitmap = NativeBlurProcess.blur(bitmap, 30);
        if (finalBitmap == null) {
            // Java fallback when the native blur fails
            finalBitmap = new JavaBlurProcess().blur(bitmap, 30.0F);
        }
        ViewUtils.setImageBitmap(finalBitmap, headerBg);
    }

    /**
     * Runs twice in a normal open: once from initViews with whatever info is known locally, and
     * again when the presenter delivers the full chart.
     */
    private void updateViews() {
        // This chart is shown under a shorter title
        if ("腾讯音乐人原创榜".equals(billboardInfo.getName())) {
            nameText.setText("腾讯音乐人");
        } else {
            nameText.setText(billboardInfo.getName());
        }
        if (billboardLayout != null) {
            billboardLayout.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            ((TextView) titleView).setText(billboardInfo.getName());
        }
        if (headerBg != null) {
            headerBg.setBackgroundResource(
                    SkinManager.getInstance().isDeepMode() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }
        // requestOptions is non-null here because onCreate runs before onViewCreated. The same
        // bitmap feeds both the cover and, when the layout has a header background, the blur.
        ImageManager.requestManagerForFragment(this)
                .loadString(billboardInfo.getImageUrl())
                .apply(requestOptions)
                .intoTarget(new QualityViewHolder<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                        try {
                            BillBoardDetailFragment.this.requireContext();
                        } catch (Throwable e) {
                        }
                        ViewUtils.setImageBitmap(resource.getBitmap(), coverImage);
                        if (headerBg != null) {
                            applyBlurBackground(resource.getBitmap());
                        }
                    }
                });
    }

    @Override
    public BillboardPresenter createPresenter() {
        return new BillboardPresenter();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The play control is created only in landscape, so in portrait this may be null.
        if (getPlayControl() != null) {
            getPlayControl().onResume();
        }
    }

    @Override
    public void onSchemeParamsParsed(Bundle bundle, JSONObject jsonObject) {
        super.onSchemeParamsParsed(bundle, jsonObject);
        billboardInfo.setId(jsonObject.optString("billboardId"));
        // Auto-play survives only a fresh open. If the scheme sets key_autoS_play true and the
        // bundle is null, the result is true. After recreation the bundle is non-null, so it
        // becomes false and the list does not restart.
        autoPlay = bundle == null && (autoPlay || jsonObject.optBoolean("key_autoS_play"));
        // optInt returns 0 when the key is missing, so the default position is the first one.
        playPosition = jsonObject.optInt("key_play_pos");
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onBillboardInfo(BillboardInfo billboardInfo) {
        this.billboardInfo = billboardInfo;
        updateViews();
    }

    @Override
    public void updateFreeModeState(boolean freeMode) {
        super.updateFreeModeState(freeMode);
        // In portrait the text stays the deep color in both modes and only the backgrounds switch.
        // In landscape the text color switches too.
        if (portraitLayout) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                    R.color.deep_text_c1), backIcon, nameText);

            if (freeMode) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                        R.color.deep_background), contentView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                        R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                        R.color.main_background_color), contentView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                        R.drawable.shape_bg_top_right), leftLayout);
            }
        } else {
            if (freeMode) {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                        R.color.deep_text_c1), backIcon, nameText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                        R.color.deep_background), contentView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                        R.drawable.shape_bg_top_right_deep), leftLayout);
            } else {
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                        R.color.shallow_text_c1), backIcon, nameText);
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                        R.color.main_background_color), contentView);
                ViewUtils.setBackground(SkinManager.getInstance().getDrawable(
                        R.drawable.shape_bg_top_right), leftLayout);
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The x12 dimension gives the corner radius for the cover transformation. The same loading
        // drawable serves as placeholder and fallback.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        requestOptions = ImageManager.getDefaultRequestOptions()
                .setFallbackId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransformation(
                        new RatioRoundCornerTransformation(KwApp.getInstance(), radius));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the info must be resolved before initViews hands it to the child list,
        // and super.onViewCreated runs only after the views and play control exist.
        loadBillboardInfo(savedInstanceState);
        initViews(view);
        if (!ScreenUtils.shouldUsePortraitLayout()) {
            initPlayControl(view);
            // getPlayControl is valid here because initPlayControl has just run.
            getPlayControl().setSourceType(getSourceType());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);
        // Attaching before loading lets the presenter's answer reach onBillboardInfo, which
        // replaces billboardInfo and redraws the header.
        presenter.attachView(this);
        presenter.loadBillboard(billboardInfo);
    }

    /**
     * Fades the billboard block out and the title in as the app bar moves. The two alphas always
     * sum to 1: percent 0.25 gives the block 0.75 and the title 0.25.
     */
    private class OffsetChangedListener extends AppBarOffsetListener {
        @Override
        public void onOffsetChanged(int offset, int range, float percent) {
            if (billboardLayout != null) {
                billboardLayout.setAlpha(1 - percent);
            }
            if (titleView != null) {
                titleView.setAlpha(percent);
            }
        }
    }
}
