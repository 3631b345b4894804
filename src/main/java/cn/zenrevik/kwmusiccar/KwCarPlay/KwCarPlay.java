package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's link to the car system. State changes (play state and position, the page shown, login,
 * pay prompts, audio focus, foreground ...) go out as the broadcast ACTION_EVENT with the event
 * name in "kw-event" and its values as extras. The car sends ACTION_CONTROL with "kw-command"
 * "pause" or "play": a pause from the car is remembered (isReceiverPause) so the app does not
 * resume on its own until the car plays again. init() also registers TimeChangeReceiver for the
 * minute tick, which can only be received by a receiver registered at run time, and KwMediaReceiver
 * for the car's media keys.
 */
public final class KwCarPlay {
    private static final String TAG = "KwCarPlay";
    public static final String ACTION_EVENT = "cn.zenrevik.kwmusicauto.action.carplay";
    public static final String ACTION_CONTROL = "cn.zenrevik.kwmusicauto.action.carplay.control";
    private static final String SECTION = "carplay";

    /** The page the app shows (the ids the pages report, -1 when none). */
    public static volatile int currentPage = -1;

    private static volatile Context context;
    private static volatile PlayFrom playFrom = PlayFrom.OTHER;
    private static volatile int duration;
    private static volatile boolean receiverPause;
    private static volatile int payScene;
    private static volatile int carMode;
    private static volatile String tipText = "";
    private static BroadcastReceiver controlReceiver;
    private static BroadcastReceiver timeReceiver;
    private static BroadcastReceiver mediaReceiver;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private KwCarPlay() {
    }

    public static synchronized void init(Context ctx) {
        if (ctx == null || context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        controlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String command = intent.getStringExtra("kw-command");
                KwLogger.info(TAG, "car command " + command);
                if ("pause".equals(command)) {
                    receiverPause = true;
                } else if ("play".equals(command)) {
                    receiverPause = false;
                }
            }
        };
        context.registerReceiver(controlReceiver, new IntentFilter(ACTION_CONTROL));
        timeReceiver = new TimeChangeReceiver();
        context.registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        mediaReceiver = new KwMediaReceiver();
        context.registerReceiver(mediaReceiver, new IntentFilter(KwMediaReceiver.ACTION_MEDIA_BUTTON));
        carMode = ConfMgr.getInt(SECTION, "car_mode", 0);
    }

    public static synchronized void release() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        try {
            ctx.unregisterReceiver(controlReceiver);
            ctx.unregisterReceiver(timeReceiver);
            ctx.unregisterReceiver(mediaReceiver);
        } catch (IllegalArgumentException e) {
            KwLogger.warn(TAG, "release: " + e.getMessage());
        }
        controlReceiver = null;
        timeReceiver = null;
        mediaReceiver = null;
        context = null;
    }

    /** Whether the car paused playback and has not played since. */
    public static boolean isReceiverPause() {
        return receiverPause;
    }

    /** A play request from the car: a pause the car made earlier no longer holds. */
    public static void prepareForPlay() {
        receiverPause = false;
        playFrom = PlayFrom.OTHER;
    }

    /** The home page is set up; the car may show the app. */
    public static void prepareMain() {
        send(event("ready"));
    }

    public static void setPlayFrom(PlayFrom from) {
        if (from != null) {
            playFrom = from;
        }
    }

    public static void notifyPageChanged(int page) {
        currentPage = page;
        Intent intent = event("page");
        intent.putExtra("page", page);
        send(intent);
    }

    /** Builds "base?params", or base alone when params is empty. */
    public static String formatUri(String base, String params) {
        if (TextUtils.isEmpty(params)) {
            return base;
        }
        return base + (base.contains("?") ? "&" : "?") + params;
    }

    /** Length of the song that plays now, in ms, as the player state keeps it with its position. */
    public static int getDuration() {
        return PlayerStateManager.getInstance().getDuration();
    }

    public static void notifyPlayerState(PlayerState state) {
        if (state == null) {
            return;
        }
        duration = state.getDuration();
        Intent intent = event("player_state");
        intent.putExtra("status", String.valueOf(state.getStatus()));
        intent.putExtra("title", state.getTitle());
        intent.putExtra("subtitle", state.getSubtitle());
        intent.putExtra("duration", state.getDuration());
        intent.putExtra("position", state.getPosition());
        intent.putExtra("play_mode", state.getPlayMode());
        intent.putExtra("play_from", playFrom.getValue());
        send(intent);
    }

    public static void notifyPosition(int position) {
        Intent intent = event("position");
        intent.putExtra("position", position);
        intent.putExtra("duration", duration);
        send(intent);
    }

    /** state 0 stopped/completed, 1 paused, 2 playing. */
    public static void notifyPlayState(Context ctx, int state) {
        Intent intent = event("play_state");
        intent.putExtra("state", state);
        send(intent);
    }

    /** MV play state, the raw 0–7 code of the MV page. */
    public static void notifyMvPlayState(Context ctx, int state, KwMusic mv) {
        Intent intent = event("mv_state");
        intent.putExtra("state", state);
        if (mv != null) {
            intent.putExtra("name", mv.getName());
        }
        send(intent);
    }

    /** focus 1 gained, 2 lost; isMv when the MV page asked for it. */
    public static void notifyAudioFocus(Context ctx, int focus, boolean isMv) {
        Intent intent = event("audio_focus");
        intent.putExtra("focus", focus);
        intent.putExtra("mv", isMv);
        send(intent);
    }

    public static void onLostAudioFocus() {
        send(event("audio_focus_lost"));
    }

    public static void notifyLogin(boolean success, long uid, String msg) {
        Intent intent = event("login");
        intent.putExtra("success", success);
        intent.putExtra("uid", uid);
        intent.putExtra("msg", msg);
        send(intent);
    }

    public static void notifyLoginState(int state) {
        Intent intent = event("login_state");
        intent.putExtra("state", state);
        send(intent);
    }

    public static void notifyLogout() {
        send(event("logout"));
    }

    public static void notifyTempUserResult(boolean success, String msg) {
        Intent intent = event("temp_user");
        intent.putExtra("success", success);
        intent.putExtra("msg", msg);
        send(intent);
    }

    /** music needs paying for; type tells what (1 VIP, 2 super VIP, 3 a purchase ...). */
    public static void notifyNeedPay(Music music, int type) {
        Intent intent = event("need_pay");
        intent.putExtra("type", type);
        intent.putExtra("scene", payScene);
        if (music != null) {
            intent.putExtra("rid", music.rid);
            intent.putExtra("name", music.name);
        }
        send(intent);
    }

    public static void setPayScene(int scene) {
        payScene = scene;
    }

    public static void setCarMode(int mode) {
        carMode = mode;
        ConfMgr.putInt(SECTION, "car_mode", mode, false);
    }

    /** The tip line the car shows under the song; "" clears it. */
    public static void setTipText(String text) {
        String value = text != null ? text : "";
        if (value.equals(tipText)) {
            return;
        }
        tipText = value;
        Intent intent = event("tip");
        intent.putExtra("text", value);
        send(intent);
    }

    /** Sends {"action": code} as a user action event, from the main thread. */
    public static void mainThreadJson(final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("action", code);
                } catch (JSONException ignored) {
                }
                Intent intent = event("user_action");
                intent.putExtra("json", json.toString());
                send(intent);
            }
        });
    }

    public static void onForegroundChanged(boolean foreground) {
        Intent intent = event("foreground");
        intent.putExtra("foreground", foreground);
        send(intent);
    }

    /** Keeps where playback stood, for the car to show after the app restarts. */
    public static void saveState(PlayerState state) {
        if (state == null) {
            return;
        }
        ConfMgr.putString(SECTION, "last_title", state.getTitle(), false);
        ConfMgr.putInt(SECTION, "last_position", state.getPosition(), false);
        ConfMgr.putInt(SECTION, "last_duration", state.getDuration(), false);
    }

    public static void onAppExit(Context ctx) {
        Intent intent = event("exit");
        intent.putExtra("car_mode", carMode);
        if (ctx != null) {
            ctx.sendBroadcast(intent);
        } else {
            send(intent);
        }
    }

    private static Intent event(String name) {
        Intent intent = new Intent(ACTION_EVENT);
        intent.putExtra("kw-event", name);
        return intent;
    }

    private static void send(Intent intent) {
        Context ctx = context;
        if (ctx == null) {
            ctx = App.getRealApplication();
        }
        if (ctx != null) {
            ctx.sendBroadcast(intent);
        }
    }
}
