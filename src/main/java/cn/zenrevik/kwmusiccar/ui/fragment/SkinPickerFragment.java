/*
 * Shows three skin choices (auto, shallow, deep), marks the one held in SkinManager.deepModeType,
 * and repaints this screen's texts, background and check images to match. The constructor picks a
 * portrait or landscape layout. onViewCreated parses scheme parameters and then runs initViews,
 * which binds the views, builds one SkinOption per choice and applies the stored mode. A tap
 * anywhere in a choice's row reaches onClick, which resets the holiday manager and calls applySkin
 * only when that choice differs from the stored mode. applySkin updates the selection, colours the
 * labels and root background, and hands the result to SkinManager.setDeepMode; updateFreeModeState
 * repaints the same views, plus the check images, when the free-mode state changes.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ModuleRegistry;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The row views are kept in fields so that applySkin and updateFreeModeState can recolour them
 * later. These fields are only assigned in initViews, so any repainting depends on initViews
 * having run first.
 */
public class SkinPickerFragment extends BaseKuwoFragment implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout autoLayout;
    private RelativeLayout deepLayout;
    private RelativeLayout shallowLayout;
    private ImageView autoIcon;
    private ImageView deepIcon;
    private ImageView shallowIcon;
    private TextView autoText;
    private TextView deepText;
    private TextView shallowText;
    private ImageView autoCheck;
    private ImageView deepCheck;
    private ImageView shallowCheck;

    /**
     * Holds one entry per choice, in the order auto, shallow, deep. Each entry's index is the
     * deepModeType value it stands for, and updateSelection matches against that value.
     */
    private List<SkinOption> options = new ArrayList<>();

    /**
     * The layout is fixed here, once per instance, by the portrait check. initViews repeats the
     * same check to pick drawables, so the two checks must agree for the icons to fit the inflated
     * layout.
     */
    public SkinPickerFragment() {
        SearchFrom searchFrom = SearchFrom.active;
        if (ScreenUtils.shouldUsePortraitLayout()) {
            setLayoutId(R.layout.fragment_skin_picker_vetical);
        } else {
            setLayoutId(R.layout.fragment_skin_picker);
        }
    }

    /**
     * Binds every row view and registers this fragment as the click listener on all twelve of
     * them, so a tap on a row's layout, icon, label or check counts the same. It then builds the
     * options and paints the stored mode.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            SearchFrom sf =
                    (SearchFrom) getArguments().getSerializable("key_from");
        }
        // 初始化视图
        titleView = view.findViewById(R.id.text_title);
        titleView.setText("换肤");

        autoLayout = view.findViewById(R.id.rl_auto_switch);
        deepLayout = view.findViewById(R.id.rl_deep_switch);
        shallowLayout = view.findViewById(R.id.rl_shallow_switch);
        autoIcon = view.findViewById(R.id.iv_auto);
        deepIcon = view.findViewById(R.id.iv_deep);
        shallowIcon = view.findViewById(R.id.iv_shallow);
        autoText = view.findViewById(R.id.tv_auto);
        deepText = view.findViewById(R.id.tv_deep);
        shallowText = view.findViewById(R.id.tv_shallow);
        autoCheck = view.findViewById(R.id.iv_auto_check);
        deepCheck = view.findViewById(R.id.iv_deep_check);
        shallowCheck = view.findViewById(R.id.iv_shallow_check);
        ViewUtils.setOnClickListener(
                this,
                autoLayout,
                deepLayout,
                shallowLayout,
                autoIcon,
                deepIcon,
                shallowIcon,
                autoText,
                deepText,
                shallowText,
                autoCheck,
                deepCheck,
                shallowCheck);
        // This is the same portrait check the constructor used, so the drawable pairs below belong
        // to the layout that was actually inflated.
        boolean isVertical = ScreenUtils.shouldUsePortraitLayout();
        // The list is cleared first so that a second call, for example after the view is
        // recreated, leaves exactly three options rather than six, three of them holding old
        // views.
        options.clear();
        // Each drawable pair is ordered selected first and unselected second, because
        // setSelectedState reads index 0 when selected and index 1 when not.
        options.add(
                new SkinOption(
                        -1,
                        autoIcon,
                        autoText,
                        autoCheck,
                        isVertical
                                ? new int[] {
                                    R.drawable.skin_picker_select_selected_auto_ver,
                                    R.drawable.skin_picker_select_auto_ver
                                }
                                : new int[] {
                                    R.drawable.skin_picker_select_auto,
                                    R.drawable.skin_picker_unselect_auto
                                }));
        options.add(
                new SkinOption(
                        0,
                        shallowIcon,
                        shallowText,
                        shallowCheck,
                        isVertical
                                ? new int[] {
                                    R.drawable.skin_picker_select_selected_shallow_ver,
                                    R.drawable.skin_picker_select_shallow_ver
                                }
                                : new int[] {
                                    R.drawable.skin_picker_select_shallow,
                                    R.drawable.skin_picker_unselect_shallow
                                }));
        options.add(
                new SkinOption(
                        1,
                        deepIcon,
                        deepText,
                        deepCheck,
                        isVertical
                                ? new int[] {
                                    R.drawable.skin_picker_select_selected_deep_ver,
                                    R.drawable.skin_picker_select_deep_ver
                                }
                                : new int[] {
                                    R.drawable.skin_picker_select_deep,
                                    R.drawable.skin_picker_unselect_deep
                                }));

        // This call must come after the options are filled, because applySkin starts with
        // updateSelection, which walks this list; with an empty list no row would be marked.
        applySkin(SkinManager.deepModeType);
    }

    /**
     * Marks exactly the option whose index equals the given mode and clears all others. A value
     * that matches no option, such as 2, clears all three.
     */
    private void updateSelection(int selectedIndex) {
        for (SkinOption option : options) {
            option.setSelectedState(option.index == selectedIndex);
        }
    }

    /**
     * Repaints for one mode: -1 is auto, 0 is shallow and 1 is deep. Any other value only updates
     * the selection, because the switch has no default and so changes no colours and no
     * SkinManager state.
     */
    @SuppressLint("ResourceAsColor")
    private void applySkin(int deepModeType) {
        updateSelection(deepModeType);

        switch (deepModeType) {
            case -1:
                // Auto chooses by the local hour: hours 6 through 17 give shallow and all others
                // give deep. So at 18:00 isDeepHur is true, at 06:00 it is false, and at 05:00 it
                // is true.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // 06:00-18:00 白天（浅色模式）
                boolean isDeepHur = !(hour >= 6 && hour < 18);
                // In auto, both fixed-choice labels take the unselected colour of the active
                // scheme, while the auto label takes that scheme's text colour.
                ViewUtils.setTextColor(
                        isDeepHur
                                ? SkinManager.getInstance().getColor(R.color.unselect_color_deep)
                                : SkinManager.getInstance()
                                        .getColor(R.color.unselect_color_shallow),
                        deepText,
                        shallowText);
                ViewUtils.setTextColor(
                        isDeepHur
                                ? SkinManager.getInstance().getColor(R.color.deep_text)
                                : SkinManager.getInstance().getColor(R.color.shallow_text),
                        autoText);
                // The root view background follows the same deep-or-shallow decision as the
                // labels.
                ViewUtils.setBackgroundColor(
                        isDeepHur
                                ? SkinManager.getInstance().getColor(R.color.deep_background)
                                : SkinManager.getInstance().getColor(R.color.shallow_background),
                        getRootView());
                // Auto passes false as the second argument, whereas both fixed choices pass true.
                SkinManager.getInstance().setDeepMode(isDeepHur, false);
                break;
            // Shallow: the auto and deep labels take the shallow unselected colour, and the
            // shallow label takes the shallow text colour.
            case 0:
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.unselect_color_shallow),
                        autoText,
                        deepText);
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.shallow_text), shallowText);
                ViewUtils.setBackgroundColor(
                        SkinManager.getInstance().getColor(R.color.shallow_background),
                        getRootView());
                // As a fixed choice, shallow passes true as the second argument.
                SkinManager.getInstance().setDeepMode(false, true);
                break;
            // Deep mirrors the shallow case, using the deep colours and the deep background.
            case 1:
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.unselect_color_deep),
                        autoText,
                        shallowText);
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.deep_text), deepText);
                ViewUtils.setBackgroundColor(
                        SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
                SkinManager.getInstance().setDeepMode(true, true);
                break;
        }
    }

    @Override
    public String getPageType() {
        return "Any";
    }

    /**
     * Repaints when the free-mode state changes. Unlike applySkin, it also swaps the check image
     * drawables, and it neither changes the selection nor calls setDeepMode.
     */
    @Override
    public void updateFreeModeState(boolean isFree) {
        super.updateFreeModeState(isFree);

        // The default branch covers auto (-1) and any unexpected value. Here the scheme follows
        // isFree rather than the hour, so isFree true paints deep colours and the deep check
        // selector.
        switch (SkinManager.deepModeType) {
            default:
                ViewUtils.setTextColor(
                        isFree
                                ? SkinManager.getInstance().getColor(R.color.unselect_color_deep)
                                : SkinManager.getInstance()
                                        .getColor(R.color.unselect_color_shallow),
                        deepText,
                        shallowText);
                ViewUtils.setTextColor(
                        isFree
                                ? SkinManager.getInstance().getColor(R.color.deep_text)
                                : SkinManager.getInstance().getColor(R.color.shallow_text),
                        autoText);
                ViewUtils.setBackgroundColor(
                        isFree
                                ? SkinManager.getInstance().getColor(R.color.deep_background)
                                : SkinManager.getInstance().getColor(R.color.shallow_background),
                        getRootView());
                // All three check views get the same selector, chosen by isFree, so their look
                // changes with the free state and not with which row is selected.
                ViewUtils.setImageDrawable(
                        isFree
                                ? SkinManager.getInstance()
                                        .getDrawable(R.drawable.select_batch_operation_deep_selector)
                                : SkinManager.getInstance()
                                        .getDrawable(R.drawable.select_batch_operation_selector),
                        autoCheck);
                ViewUtils.setImageDrawable(
                        isFree
                                ? SkinManager.getInstance()
                                        .getDrawable(R.drawable.select_batch_operation_deep_selector)
                                : SkinManager.getInstance()
                                        .getDrawable(R.drawable.select_batch_operation_selector),
                        shallowCheck);
                ViewUtils.setImageDrawable(
                        isFree
                                ? SkinManager.getInstance()
                                        .getDrawable(R.drawable.select_batch_operation_deep_selector)
                                : SkinManager.getInstance()
                                        .getDrawable(R.drawable.select_batch_operation_selector),
                        deepCheck);
                break;
            // A fixed shallow choice ignores isFree: it always paints shallow colours and puts the
            // plain selector on all three checks.
            case 0:
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.unselect_color_shallow),
                        autoText,
                        deepText);
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.shallow_text), shallowText);
                ViewUtils.setBackgroundColor(
                        SkinManager.getInstance().getColor(R.color.shallow_background),
                        getRootView());
                ViewUtils.setImageDrawable(
                        SkinManager.getInstance()
                                .getDrawable(R.drawable.select_batch_operation_selector),
                        autoCheck);
                ViewUtils.setImageDrawable(
                        SkinManager.getInstance()
                                .getDrawable(R.drawable.select_batch_operation_selector),
                        shallowCheck);
                ViewUtils.setImageDrawable(
                        SkinManager.getInstance()
                                .getDrawable(R.drawable.select_batch_operation_selector),
                        deepCheck);
                break;
            // A fixed deep choice likewise ignores isFree and uses the deep colours and the deep
            // selector on every check.
            case 1:
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.unselect_color_deep),
                        autoText,
                        shallowText);
                ViewUtils.setTextColor(
                        SkinManager.getInstance().getColor(R.color.deep_text), deepText);
                ViewUtils.setBackgroundColor(
                        SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
                ViewUtils.setImageDrawable(
                        SkinManager.getInstance()
                                .getDrawable(R.drawable.select_batch_operation_deep_selector),
                        autoCheck);
                ViewUtils.setImageDrawable(
                        SkinManager.getInstance()
                                .getDrawable(R.drawable.select_batch_operation_deep_selector),
                        shallowCheck);
                ViewUtils.setImageDrawable(
                        SkinManager.getInstance()
                                .getDrawable(R.drawable.select_batch_operation_deep_selector),
                        deepCheck);

                break;
        }
    }

    /**
     * Each group of four ids forms one row. The guard against SkinManager.deepModeType makes a tap
     * on the already stored choice do nothing, so the holiday reset and the repaint only happen
     * when the choice really changes.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auto_switch:
            case R.id.iv_auto:
            case R.id.tv_auto:
            case R.id.iv_auto_check:
                if (SkinManager.deepModeType != -1) {
                    // The holiday manager is reset before the repaint on every real change of skin
                    // choice.
                    ModuleRegistry.getHolidayMgr().reset();
                    applySkin(-1);
                }
                break;
            case R.id.rl_shallow_switch:
            case R.id.iv_shallow:
            case R.id.tv_shallow:
            case R.id.iv_shallow_check:
                if (SkinManager.deepModeType != 0) {
                    ModuleRegistry.getHolidayMgr().reset();
                    applySkin(0);
                }
                break;
            case R.id.rl_deep_switch:
            case R.id.iv_deep:
            case R.id.tv_deep:
            case R.id.iv_deep_check:
                if (SkinManager.deepModeType != 1) {
                    ModuleRegistry.getHolidayMgr().reset();
                    applySkin(1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the teardown under the class's simple name.
        KwLogger.info(SkinPickerFragment.class.getSimpleName(), " onDestroy ");
    }

    /**
     * Scheme parameters are parsed from the saved state and the arguments before initViews binds
     * and paints the rows.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        float default_top =
                getResources().getDimension((R.dimen.x188));
        initViews(view);
    }

    /**
     * Ties one skin choice's mode value to its icon and check views and to its pair of icon
     * drawables.
     */
    private static class SkinOption {
        public int index;
        public ImageView iconView;
        public ImageView checkView;
        /**
         * Holds two ids: [0] is shown when selected and [1] when not. setSelectedState reads both
         * positions, so the array needs at least two entries.
         */
        public int[] drawableIds;

        public SkinOption(
                int index,
                ImageView iconView,
                TextView textView,
                ImageView checkView,
                int[] drawableIds) {
            this.index = index;
            this.iconView = iconView;
            this.checkView = checkView;
            this.drawableIds = drawableIds;
            int selectedSize =
                    ResourceDimens.getDimensionPixelSize(
                            KwApp.getInstance3(), R.dimen.skin_pick_sel_check_size);
            int unselectedSize =
                    ResourceDimens.getDimensionPixelSize(
                            KwApp.getInstance3(), R.dimen.skin_pick_no_sel_check_size);
        }

        /**
         * Selection is shown by the check view's selected flag and by the icon drawable. In
         * landscape the selected icon is also scaled up, to 1.269 wide and 1.275 high, and scaled
         * back to 1.0 when deselected; portrait only swaps the images. The portrait check runs on
         * every call rather than being stored.
         */
        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                checkView.setSelected(true);
                if (ScreenUtils.shouldUsePortraitLayout()) {
                    iconView.setImageResource(drawableIds[0]);
                } else {
                    iconView.setScaleX(1.269f);
                    iconView.setScaleY(1.275f);
                    iconView.setImageResource(drawableIds[0]);
                }
            } else {
                checkView.setSelected(false);
                if (ScreenUtils.shouldUsePortraitLayout()) {
                    iconView.setImageResource(drawableIds[1]);
                } else {
                    iconView.setScaleX(1.0f);
                    iconView.setScaleY(1.0f);
                    iconView.setImageResource(drawableIds[1]);
                }
            }
        }
    }
}
