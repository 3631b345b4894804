/*
 * Drives the car audio-effect screen through a CarEffectSelector. loadEffects shows loading, then
 * on a NET pool thread applies or reports the selected effect and reads the effect groups. It
 * hands the view updates to MessageManager subscribers rather than calling the view from that
 * thread. applyCurrentEffect either selects the stored effect in the manager or tells the view
 * which panel to show, depending on two boolean flags in the appconfig section. loadDefaultEffect
 * parses a configured default effect and selects it when parsing yields one.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CarLogoLoader;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.audioeffect.AudioEffectModule;
import cn.zenrevik.mod.audioeffect.CarEffectConfig;
import cn.zenrevik.mod.audioeffect.CarEffectSelector;
import cn.zenrevik.mod.audioeffect.DefaultAudioEffectManager;
import mvpview.AudioEffectView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class AudioEffectPresenter extends CacheBasePresenter<AudioEffectView> {
    /**
     * The single effect manager that every method here reads from and writes to.
     */
    private CarEffectSelector audioEffectManager = new DefaultAudioEffectManager();

    @Override
    public void release() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[843] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6745).isSupported) {
            return;
        }
        super.release();
    }

    /**
     * 设置音效开关
     */
    public void setEffectEnabled(boolean open) {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[841] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(open, this, 6736).isSupported) {
            return;
        }
        // Passes the switch straight to the manager; the view is not notified here.
        audioEffectManager.setCarEffectEnabled(open);
    }

    /**
     * 加载当前的音效信息
     */
    public void loadEffects() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[839] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6719).isSupported) {
            return;
        }

        if (audioEffectManager != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            // Applying the effect and reading the groups run on the NET job pool, so loadEffects
            // returns at once. The view gets hideLoading and the list only when the subscriber's
            // call() runs.
            KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
                @Override
                public void run() {
                    if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[838] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6706).isSupported) {
                        return;
                    }
                    // Called before the groups are read. When it takes its panel branch, its
                    // subscriber is added before the list subscriber below.
                    applyCurrentEffect();

                    // Captured as final so the anonymous subscriber can deliver the same list it
                    // was read with.
                    final List<CarEffectConfig> groups = audioEffectManager.getEffectGroups();
                    MessageManager.getInstance().addSubscriber(
                            new MessageManager.MessageSubscriber() {
                                @Override
                                public void call() {
                                    if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[838] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6705).isSupported) {
                                        return;
                                    }
                                    if (getView() != null) {
                                        getView().hideLoading();
                                        getView().onEffectListLoaded(groups);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 应用当前选中的音效，或把当前音效状态通知视图
     */
    public void applyCurrentEffect() {
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[840] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6727).isSupported) {
            return;
        }

        if (audioEffectManager != null) {
            final AudioEffectModule effect = audioEffectManager.getSelectedEffect();
            // Both flags default to false when their keys are missing, which sends the call to the
            // panel branch.
            boolean isPEffect = ConfMgr.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
            boolean isNormalEffect = ConfMgr.getBoolean("appconfig", "key_car_effect_switcher", false);
            // Example: effect set, galaxy flag false, car flag true, so the manager selects the
            // effect with true and the view is not called. Effect set with the galaxy flag true
            // goes to the panel branch, which shows the set panel and calls showCarEffect(effect,
            // false).
            if (null != effect && isPEffect == false && true == isNormalEffect) {
                audioEffectManager.selectCarEffect(effect, true);
            } else {
                MessageManager.getInstance().addSubscriber(
                        new MessageManager.MessageSubscriber() {
                            @Override
                            public void call() {
                                if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[838] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6709).isSupported) {
                                    return;
                                }
                                if (getView() != null) {
                                    // A null effect shows the unset panel and still reaches
                                    // showCarEffect, with null as its effect.
                                    if (effect == null) {
                                        getView().showUnsetPanel();
                                    } else {
                                        getView().showSetPanel();
                                    }
                                    getView().showCarEffect(effect, false);
                                }
                            }
                        });
            }
        }
    }

    public AudioEffectModule loadDefaultEffect() {
        // Unlike the void guards, this one returns the proxy's result, cast to AudioEffectModule,
        // when the proxy supports the call.
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[842] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6743);
            if (proxyResult.isSupported) {
                return (AudioEffectModule) proxyResult.result;
            }
        }

        AudioEffectModule effect = null;

        //判断是否需要强制设置为默认音效
        String defaultEffect = ConfMgr.getString("appconfig", "key_car_sound_effect_module_default", "");
        // parseEffect turns the configured string into an effect or null. Only a non-null result
        // is selected in the manager, and the same value, possibly null, is returned to the
        // caller.
        effect = CarLogoLoader.parseEffect(defaultEffect);

        if (null != effect) {
            audioEffectManager.selectCarEffect(effect, true);
        }
        return effect;
    }
}
