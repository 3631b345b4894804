/*
 * Shows and edits the sound-effect parameters of one car effect, identified by the
 * "curCarEffectId" argument that onViewCreated reads before setupViews runs. setupViews styles the
 * title bar, binds eighteen seek bars and sets their ranges, then calls refreshSeekBars.
 * refreshSeekBars fetches a CarEffxParams from the CarEffectParamsProvider behind
 * ServiceLocator.getAudioEffect and maps each field onto a bar. When the user releases a bar,
 * onStopTrackingTouch converts its progress back into that field of the cached currentParams and
 * pushes the whole object to the provider. The reset and preset buttons first change the
 * provider's values and then reload the bars from it.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import careffect.CarEffectParamsProvider;
import imageutil.ImageUtils;
import app.core.ServiceLocator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CarEffectSettingDetailFragment extends BaseKuwoFragment implements SeekBar.OnSeekBarChangeListener {
    private SeekBar eq0Bar;
    private SeekBar eq1Bar;
    private SeekBar eq2Bar;
    private SeekBar eq3Bar;
    private SeekBar eq4Bar;
    private SeekBar eq5Bar;
    private SeekBar eq6Bar;
    private SeekBar eq7Bar;
    private SeekBar eq8Bar;
    private SeekBar eq9Bar;
    private SeekBar speakerCountBar;
    private SeekBar lFreqSpkCompModeBar;
    private SeekBar hFreqSpkCompModeBar;
    private SeekBar bassGainBar;
    private SeekBar clarityBar;
    private SeekBar surround360Bar;
    private SeekBar imageEnhanceBar;
    private SeekBar rearVolumeBar;
    /**
     * Effect id used as the key of every provider call. It stays 0 when the fragment has no
     * arguments, and Bundle.getInt also yields 0 when the key is missing.
     */
    private int curCarEffectId;

    /**
     * Last parameters fetched by refreshSeekBars. onStopTrackingTouch edits this object in place
     * and sends it back, so edits build up on it until the next refresh replaces it.
     */
    private CarEffxParams currentParams;

    /**
     * Only records the title and content layout ids for the base fragment; the views are looked up
     * later in setupViews.
     */
    public CarEffectSettingDetailFragment() {
        setTopLayoutId(R.layout.fragment_title);
        setContentLayoutId(R.layout.fragment_car_effect_setting_detail);
    }

    /**
     * Shared by the back icon and the save button, which it tells apart by view id. Back pops the
     * navigation stack through the NavController that owns the clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[575] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(v, this, 4602).isSupported) {
                return;
            }
            final int id = v.getId();
            if (id == R.id.tv_icon_back) {
                NavController navController = Navigation.findNavController(v);
                navController.navigateUp();
            } else if (id == R.id.btn_save) {
                saveSettings();
            }
        }
    };

    private TextView titleView;

    /**
     * Must run before any seek-bar callback, since refreshSeekBars and onStopTrackingTouch
     * dereference the bar fields assigned here.
     */
    private void setupViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[582] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 4657).isSupported) {
            return;
        }
        view.setBackground(SkinManager.getInstance().getDrawable(R.drawable.skin_bg));
        // The search, relax, home and kids-entry icons of the title layout are not used on this
        // screen and are made invisible.
        ImageUtils.invisibleView(view.findViewById(R.id.iv_search));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_top_relax));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_top_home));
        ImageUtils.invisibleView(view.findViewById(R.id.iv_kids_module_entry));
        TextView backIcon = (TextView) view.findViewById(R.id.tv_icon_back);
        backIcon.setTextColor(SkinManager.getInstance().getColor(R.color.top_back_icon_color));
        backIcon.setOnClickListener(clickListener);
        titleView = (TextView) view.findViewById(R.id.text_title);
        titleView.setTextColor(SkinManager.getInstance().getColor(R.color.sound_effect_tab_selected));
        titleView.setText(getString(R.string.sound_effect_setting));

        eq0Bar = (SeekBar) view.findViewById(R.id.eq0);
        eq1Bar = (SeekBar) view.findViewById(R.id.eq1);
        eq2Bar = (SeekBar) view.findViewById(R.id.eq2);
        eq3Bar = (SeekBar) view.findViewById(R.id.eq3);
        eq4Bar = (SeekBar) view.findViewById(R.id.eq4);
        eq5Bar = (SeekBar) view.findViewById(R.id.eq5);
        eq6Bar = (SeekBar) view.findViewById(R.id.eq6);
        eq7Bar = (SeekBar) view.findViewById(R.id.eq7);
        eq8Bar = (SeekBar) view.findViewById(R.id.eq8);
        eq9Bar = (SeekBar) view.findViewById(R.id.eq9);
        // [0, 120 * 20]，进度 1200 对应增益 0
        int value = 120 * 20;
        // Maxima are set before refreshSeekBars because SeekBar clamps setProgress to the current
        // max, which defaults to 100. If the max were set later, an EQ progress of 1500 would be
        // cut to 100.
        eq0Bar.setMax(value);
        eq1Bar.setMax(value);
        eq2Bar.setMax(value);
        eq3Bar.setMax(value);
        eq4Bar.setMax(value);
        eq5Bar.setMax(value);
        eq6Bar.setMax(value);
        eq7Bar.setMax(value);
        eq8Bar.setMax(value);
        eq9Bar.setMax(value);

        speakerCountBar = (SeekBar) view.findViewById(R.id.nSpeakerCount);
        speakerCountBar.setMax(100);
        lFreqSpkCompModeBar = (SeekBar) view.findViewById(R.id.nLFreqSpkCompMode);
        lFreqSpkCompModeBar.setMax(100);
        hFreqSpkCompModeBar = (SeekBar) view.findViewById(R.id.nHFreqSpkCompMode);
        hFreqSpkCompModeBar.setMax(100);
        bassGainBar = (SeekBar) view.findViewById(R.id.nBassGain);
        // The bass gain and clarity bars span 0..600 and 0..200 and map one to one onto their
        // fields; the other six non-EQ bars span 0..100.
        bassGainBar.setMax(600);
        clarityBar = (SeekBar) view.findViewById(R.id.nClarity);
        clarityBar.setMax(200);
        surround360Bar = (SeekBar) view.findViewById(R.id.n360Surround);
        surround360Bar.setMax(100);
        imageEnhanceBar = (SeekBar) view.findViewById(R.id.nImageEnhance);
        imageEnhanceBar.setMax(100);
        rearVolumeBar = (SeekBar) view.findViewById(R.id.nRearvolume);
        rearVolumeBar.setMax(100);

        eq0Bar.setOnSeekBarChangeListener(this);
        eq1Bar.setOnSeekBarChangeListener(this);
        eq2Bar.setOnSeekBarChangeListener(this);
        eq3Bar.setOnSeekBarChangeListener(this);
        eq4Bar.setOnSeekBarChangeListener(this);
        eq5Bar.setOnSeekBarChangeListener(this);
        eq6Bar.setOnSeekBarChangeListener(this);
        eq7Bar.setOnSeekBarChangeListener(this);
        eq8Bar.setOnSeekBarChangeListener(this);
        eq9Bar.setOnSeekBarChangeListener(this);

        speakerCountBar.setOnSeekBarChangeListener(this);
        lFreqSpkCompModeBar.setOnSeekBarChangeListener(this);
        hFreqSpkCompModeBar.setOnSeekBarChangeListener(this);
        bassGainBar.setOnSeekBarChangeListener(this);
        clarityBar.setOnSeekBarChangeListener(this);
        surround360Bar.setOnSeekBarChangeListener(this);
        imageEnhanceBar.setOnSeekBarChangeListener(this);
        rearVolumeBar.setOnSeekBarChangeListener(this);

        // Loads the current values only after every bar has its max and listener. setProgress from
        // code reports fromUser false and never reaches onStopTrackingTouch, so loading does not
        // write back to the provider.
        refreshSeekBars();

        // Sends a freshly constructed CarEffxParams, whatever its defaults are, then rereads from
        // the provider so the bars show what the provider actually stored.
        view.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[574] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 4594).isSupported) {
                    return;
                }
                ((CarEffectParamsProvider) ServiceLocator.getAudioEffect()).setCarEffectParams(curCarEffectId, new CarEffxParams());
                refreshSeekBars();
            }
        });

        // The provider applies a preset for this effect id using the host activity; the bars are
        // then reloaded from the provider, not computed here.
        view.findViewById(R.id.btn_preset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[574] >> 5 & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 4598).isSupported) {
                    return;
                }
                ((CarEffectParamsProvider) ServiceLocator.getAudioEffect()).applyPreset(getActivity(), curCarEffectId);
                refreshSeekBars();
            }
        });

        view.findViewById(R.id.btn_save).setOnClickListener(clickListener);
    }

    /**
     * Fetches from the provider on every call and replaces currentParams, so bar positions always
     * reflect provider state rather than earlier local edits.
     */
    private void refreshSeekBars() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[586] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4689).isSupported) {
            return;
        }
        currentParams = ((CarEffectParamsProvider) ServiceLocator.getAudioEffect()).getCarEffectParams(curCarEffectId);
        if (currentParams != null) {
            // EQ gains are shifted by 1200 into the bar range: a stored gain of -300 shows as
            // progress 900, and a gain of 0 sits in the middle of the 0..2400 bar.
            eq0Bar.setProgress(currentParams.nEQBandsGain[0] + 1200);
            eq1Bar.setProgress(currentParams.nEQBandsGain[1] + 1200);
            eq2Bar.setProgress(currentParams.nEQBandsGain[2] + 1200);
            eq3Bar.setProgress(currentParams.nEQBandsGain[3] + 1200);
            eq4Bar.setProgress(currentParams.nEQBandsGain[4] + 1200);
            eq5Bar.setProgress(currentParams.nEQBandsGain[5] + 1200);
            eq6Bar.setProgress(currentParams.nEQBandsGain[6] + 1200);
            eq7Bar.setProgress(currentParams.nEQBandsGain[7] + 1200);
            eq8Bar.setProgress(currentParams.nEQBandsGain[8] + 1200);
            eq9Bar.setProgress(currentParams.nEQBandsGain[9] + 1200);

            speakerCountBar.setProgress(currentParams.nSpeakerCount);
            lFreqSpkCompModeBar.setProgress(currentParams.nLFreqSpkCompMode);
            hFreqSpkCompModeBar.setProgress(currentParams.nHFreqSpkCompMode);
            bassGainBar.setProgress(currentParams.nBassGain);
            clarityBar.setProgress(currentParams.nClarity);
            // Surround and image-enhance values are stored 100 higher than the bar shows: a stored
            // 150 becomes progress 50, the inverse of the +100 in onStopTrackingTouch.
            surround360Bar.setProgress(currentParams.n360Surround - 100);
            imageEnhanceBar.setProgress(currentParams.nImageEnhance - 100);
            rearVolumeBar.setProgress(currentParams.nRearvolume);

        } else {
            // With no parameters, the bars keep their previous positions and currentParams stays
            // null, so later bar releases do nothing.
            Log.d("kuwolog", "kuwolog currentParam null curCarEffectId:" + curCarEffectId);
        }
    }

    private void saveSettings() {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Changes are committed only when the finger lifts, with one provider call per release rather
     * than one per progress step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[587] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(seekBar, this, 4702).isSupported) {
            return;
        }
        // Covers a refresh that found no parameters for this id.
        if (currentParams == null) {
            return;
        }
        // Each case must stay the exact inverse of the mapping in refreshSeekBars: eq3 at progress
        // 1500 stores gain 300, and n360Surround at progress 20 stores 120. Unknown ids change
        // nothing, but the unchanged object is still sent, and every field goes to the provider,
        // not only the edited one.
        switch (seekBar.getId()) {
            case R.id.eq0:
                currentParams.nEQBandsGain[0] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq1:
                currentParams.nEQBandsGain[1] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq2:
                currentParams.nEQBandsGain[2] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq3:
                currentParams.nEQBandsGain[3] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq4:
                currentParams.nEQBandsGain[4] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq5:
                currentParams.nEQBandsGain[5] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq6:
                currentParams.nEQBandsGain[6] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq7:
                currentParams.nEQBandsGain[7] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq8:
                currentParams.nEQBandsGain[8] = seekBar.getProgress() - 1200;
                break;
            case R.id.eq9:
                currentParams.nEQBandsGain[9] = seekBar.getProgress() - 1200;
                break;
            case R.id.nSpeakerCount:
                currentParams.nSpeakerCount = seekBar.getProgress();
                break;
            case R.id.nLFreqSpkCompMode:
                currentParams.nLFreqSpkCompMode = seekBar.getProgress();
                break;
            case R.id.nHFreqSpkCompMode:
                currentParams.nHFreqSpkCompMode = seekBar.getProgress();
                break;
            case R.id.nBassGain:
                currentParams.nBassGain = seekBar.getProgress();
                break;
            case R.id.nClarity:
                currentParams.nClarity = seekBar.getProgress();
                break;
            case R.id.n360Surround:
                currentParams.n360Surround = seekBar.getProgress() + 100;
                break;
            case R.id.nImageEnhance:
                currentParams.nImageEnhance = seekBar.getProgress() + 100;
                break;
            case R.id.nRearvolume:
                currentParams.nRearvolume = seekBar.getProgress();
                break;
            default:
                break;
        }
        ((CarEffectParamsProvider) ServiceLocator.getAudioEffect()).setCarEffectParams(curCarEffectId, currentParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[581] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 4651).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the effect id keeps its default of 0, and that effect is the one
        // edited.
        if (getArguments() != null) {
            curCarEffectId = getArguments().getInt("curCarEffectId");
        }
        // setupViews runs after the id is known, because its refreshSeekBars call already fetches
        // parameters by that id.
        setupViews(view);
    }
}
