/*
 * Drives the SpectrumView found under a given root view: it picks the view's style from a
 * persisted style id, gives it the playing track's cover bitmap, and passes on FFT bars and play,
 * pause and release calls. The constructor turns the player's FFT output on or off with
 * isSpectrumEnabled, then runs initViews. initViews builds the SpectrumConfig and starts a cover
 * load through updateAlbumImage. Cover loads are asynchronous, and each callback checks the shared
 * coverUrl field so that a result from an outdated request is dropped. Static fields hold the
 * style id, selector index and mode for all instances. Most methods first offer the call to
 * SwordProxy when a bit in SwordSwitches.switches1 is set, and return the proxy's result instead
 * when it reports support.
 */
package cn.zenrevik.ui.spectrum;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ModuleRegistry;
import app.core.ServiceLocator;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.CircleCropTransformation;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SpectrumController {

    /**
     * Used to look up the SpectrumView and to scope every image request made through ImageManager.
     */
    private View rootView;

    private SpectrumConfig config;
    /**
     * Last bitmap handed to the view, either a real cover or the default drawable.
     */
    private Bitmap albumBitmap;
    private long currentRid;

    /**
     * Set once a failed cover URL load has asked the lyrics manager for an album picture, so that
     * request is made at most once per track; cleared when the playing Music changes.
     */
    private boolean triedAlbumImage = false;
    /**
     * The track that triedAlbumImage refers to, compared with equals on each updateAlbumImage
     * call.
     */
    private Music lastMusic = null;

    /**
     * Read from the "appconfig" store when the class loads, defaulting to pdfmdx0. setSpectrumId
     * keeps this field and the stored value in step.
     */
    private static String spectrumId = ConfMgr.getString("appconfig", "key_spectrum_id", "pdfmdx0");

    /**
     * Returns true unless the id is one of the three listed below. The constructor uses the result
     * to decide whether the player produces FFT data at all.
     */
    public static boolean isSpectrumEnabled() {
        boolean ret = true;
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[970] >> 4 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, null, 7765);
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
        }
        // These styles do not need FFT data
        if ("pdfmdx0".equals(spectrumId) || "pdfmdx18".equals(spectrumId) || "pdfmdx17".equals(spectrumId)) {
            ret = false;
        }
        return ret;
    }

    public static String getSpectrumId() {
        return spectrumId;
    }

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private static int mode;

    /**
     * Shared by every cover request: 500x500, PNG, ARGB_8888, circle-cropped, with the same
     * drawable as placeholder and fallback. It is built when the class is first loaded, so
     * KwApp.getInstance3() is called at that moment.
     */
    private static final KwRequestOptions coverOptions = ImageManager.getDefaultRequestOptions()
            .setOverrideDimensions(500, 500)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
            .setFallbackId(R.drawable.music_default_big_deep)
            .setPlaceholderId(R.drawable.music_default_big_deep)
            .setTransformation(new CircleCropTransformation(KwApp.getInstance3()));

    /**
     * Taken from the player state's subtitle and used as the cover URL. Callbacks compare against
     * it to detect a newer request.
     */
    private String coverUrl;
    private SpectrumView spectrumView;

    /**
     * FFT output is set before initViews runs. If the root view lacks the spectrum view id,
     * spectrumView stays null and every later view call is skipped.
     */
    public SpectrumController(View view) {
        ServiceLocator.getPlayer().setFFTDataEnable(isSpectrumEnabled());
        rootView = view;
        initViews();
    }

    /**
     * Reached only through the listener installed in initViews. It refreshes the cover, then
     * starts the player; a null player only gets the cover refresh.
     */
    private void onPrepared(AudioPlayer player) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[971] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(player, this, 7770);
            if (proxy.isSupported) {
                return;
            }
        }
        KwLogger.info("SpectrumUtils", "onPrepared");
        updateAlbumImage();
        if (null != player) {
            player.start();
        }
    }

    /**
     * Changes only the static id and its stored copy. FFT enabling and any existing config pick up
     * the new style only on the next constructor or initViews call.
     */
    public static void setSpectrumId(String spectrumId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[970] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(spectrumId, null, 7767);
            if (proxy.isSupported) {
                return;
            }
        }
        SpectrumController.spectrumId = spectrumId;
        ConfMgr.putString("appconfig", "key_spectrum_id", spectrumId, false);
    }

    /**
     * The row of the chosen spectrum in the spectrum selector, kept so the selector opens
     * scrolled to it. Only stored and returned here, like mode.
     */
    private static int spectrumIndex;

    public static void setSpectrumIndex(int index) {
        spectrumIndex = index;
    }

    public static int getSpectrumIndex() {
        return spectrumIndex;
    }

    public static void setMode(int mode) {
        SpectrumController.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * No-op when the root view had no spectrum view.
     */
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[971] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7775);
            if (proxy.isSupported) {
                return;
            }
        }
        KwLogger.info("SpectrumUtils", "onPause");
        if (null != spectrumView) {
            spectrumView.pause();
        }
    }

    public void onPlay() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[971] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7772);
            if (proxy.isSupported) {
                return;
            }
        }
        KwLogger.info("SpectrumUtils", "onPlay");
        if (null != spectrumView) {
            spectrumView.play();
        }
    }

    /**
     * Safe to call again: the config is created only once and reused, and its style, default cover
     * and URL are reapplied on each call.
     */
    public void initViews() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[969] >> 7 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7760);
            if (proxy.isSupported) {
                return;
            }
        }
        spectrumView = (SpectrumView) rootView.findViewById(R.id.disk_cover_delegate_spectrum);
        if (null != spectrumView) {
            // The listener's own proxy check receives the listener as its this; otherwise it
            // defers to the controller's onPrepared.
            spectrumView.setOnPreparedListener(new SpectrumCallbacks.OnPreparedListener() {
                @Override
                public void onPrepared(AudioPlayer player) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[965] >> 4 & 1) > 0) {
                        SwordProxyResult proxy = SwordProxy.proxyOneArg(player, this, 7725);
                        if (proxy.isSupported) {
                            return;
                        }
                    }
                    SpectrumController.this.onPrepared(player);
                }
            });
        }
        if (null == config) {
            config = new SpectrumConfig();
        }
        // A blank stored id falls back to style pdfmdx14.
        if (StringUtils.isBlank(spectrumId)) {
            config.setStyleId("pdfmdx14");
        } else {
            config.setStyleId(spectrumId);
        }
        config.setDefaultCoverRes(R.drawable.music_loacl_bg);
        // updateAlbumImage sets coverUrl synchronously before its image load starts, so the check
        // below already sees the current subtitle. An empty URL leaves the config's previous cover
        // URL in place.
        updateAlbumImage();
        if (StringUtils.isNotEmpty(coverUrl)) {
            config.setCoverUrl(coverUrl);
        }
        if (null != spectrumView) {
            spectrumView.setConfig(config);
        }
    }

    /**
     * FFT output is switched off only when a spectrum view exists; otherwise it stays as the
     * constructor set it.
     */
    public void release() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[972] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7778);
            if (proxy.isSupported) {
                return;
            }
        }
        KwLogger.info("SpectrumUtils", "release");
        if (null != spectrumView) {
            spectrumView.stopDraw();
            spectrumView.release();
            ServiceLocator.getPlayer().setFFTDataEnable(false);
        }
    }

    /**
     * Takes one of three paths: no track playing loads the default drawable; a track with a blank
     * subtitle loads the default drawable; a track with a subtitle loads that URL, and on failure
     * asks the lyrics manager once per track.
     */
    public void updateAlbumImage() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[967] >> 7 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 7744);
            if (proxy.isSupported) {
                return;
            }
        }
        final Music playingMusic = ServiceLocator.getPlayer().getNowPlayMusic();
        // lastMusic is null at first, so the first call always resets the flag. Example: two calls
        // for the same track whose URL fails both times send only one requestAlbumPic.
        if (null == lastMusic || !lastMusic.equals(playingMusic)) {
            triedAlbumImage = false;
            lastMusic = playingMusic;
        }
        KwLogger.debug("SpectrumUtils-updateAlbumImage", "updateAlbumImage-isHaveTryAlbumImage:" + triedAlbumImage);
        // Assigned before any load starts, so callbacks from earlier requests compare against this
        // newest value.
        coverUrl = PlayerStateManager.getInstance().getPlayerState().getSubtitle();
        if (null != playingMusic) {
            if (StringUtils.isBlank(coverUrl)) {
                ImageManager.requestManagerForView(rootView).asBitmap()
                        .apply(coverOptions)
                        .loadResource(R.drawable.music_loacl_bg)
                        .intoTarget(new QualityViewHolder<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap> transition) {
                                byte[] switches1 = SwordSwitches.switches1;
                                if (switches1 != null && (switches1[961] >> 2 & 1) > 0) {
                                    SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 7691);
                                    if (proxy.isSupported) {
                                        return;
                                    }
                                }
                                // The default image is applied only while coverUrl is still null
                                // when the bitmap arrives, so it cannot replace a URL found by a
                                // later call. true marks it as the default image.
                                if (null == coverUrl) {
                                    albumBitmap = resource;
                                    if (null != spectrumView) {
                                        spectrumView.setAlbumBitmap(albumBitmap, true);
                                    }
                                }
                            }
                        });
            } else {
                // Captured per request so the success callback can tell whether it is still
                // current.
                final String requestedUrl = coverUrl;
                ImageManager.requestManagerForView(rootView).asBitmap()
                        .apply(coverOptions).loadUrl(coverUrl)
                        .intoTarget(new QualityViewHolder<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                byte[] switches1 = SwordSwitches.switches1;
                                if (switches1 != null && (switches1[963] >> 3 & 1) > 0) {
                                    SwordProxyResult proxy = SwordProxy.proxyOneArg(errorDrawable, this, 7708);
                                    if (proxy.isSupported) {
                                        return;
                                    }
                                }
                                super.onLoadFailed(errorDrawable);
                                setTarget(null);
                                KwLogger.debug("SpectrumUtils-updateAlbumImage", "cover-onLoadFailed-isHaveTryAlbumImage:" + triedAlbumImage);
                                // Already retried for this track, so no second album-picture
                                // request is made.
                                if (triedAlbumImage) {
                                    return;
                                }
                                KwLogger.debug("SpectrumUtils-updateAlbumImage", "cover-onLoadFailed-try");
                                triedAlbumImage = true;
                                ModuleRegistry.getLyricsMgr().requestAlbumPic(playingMusic);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap> transition) {
                                byte[] switches1 = SwordSwitches.switches1;
                                if (switches1 != null && (switches1[962] >> 6 & 1) > 0) {
                                    SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 7703);
                                    if (proxy.isSupported) {
                                        return;
                                    }
                                }
                                setTarget(null);
                                KwLogger.debug("SpectrumUtils-updateAlbumImage", "cover-load-OK");
                                // Dropped if a later call has since found a different url or none.
                                // false marks the bitmap as a real cover.
                                if (requestedUrl.equals(coverUrl)) {
                                    albumBitmap = resource;
                                    if (null != spectrumView) {
                                        spectrumView.setAlbumBitmap(albumBitmap, false);
                                    }
                                }
                            }
                        });
            }
        } else {
            // No track is playing; the default drawable is applied under the same coverUrl-is-null
            // rule as above.
            ImageManager.requestManagerForView(rootView).asBitmap()
                    .apply(coverOptions)
                    .loadResource(R.drawable.music_loacl_bg)
                    .intoTarget(new QualityViewHolder<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable ResourceTransition<? super Bitmap> transition) {
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[964] >> 5 & 1) > 0) {
                                SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{resource, transition}, this, 7718);
                                if (proxy.isSupported) {
                                    return;
                                }
                            }
                            if (null == coverUrl) {
                                albumBitmap = resource;
                                if (null != spectrumView) {
                                    spectrumView.setAlbumBitmap(albumBitmap, true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Applies a bitmap supplied from outside. It is ignored when no track plays, and otherwise it
     * is marked as a real cover and coverUrl is refreshed from the player state.
     */
    public void applyAlbumBitmap(Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[968] >> 7 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(bitmap, this, 7752);
            if (proxy.isSupported) {
                return;
            }
        }
        Music music = ServiceLocator.getPlayer().getNowPlayMusic();
        KwLogger.info("SpectrumUtils", "updateAlbumImage 1  curRid:" + currentRid + "  music.rid:" + (null != music ? music.rid : 0L) + " bitmap:" + bitmap);
        if (null != music) {
            coverUrl = PlayerStateManager.getInstance().getPlayerState().getSubtitle();
            albumBitmap = bitmap;
            if (null != spectrumView) {
                spectrumView.setAlbumBitmap(albumBitmap, false);
            }
        }
    }

    /**
     * fftData is preferred over waveData. When both are null, null bars still reach the view, and
     * the amplitude is read from SpectrumUtils after the frame is processed.
     */
    public void onFftData(double[] waveData, double[] fftData) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[972] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{waveData, fftData}, this, 7779);
            if (proxy.isSupported) {
                return;
            }
        }
        double[] bars = null;
        if (null != fftData) {
            bars = SpectrumUtils.processFft(fftData);
        } else if (null != waveData) {
            bars = SpectrumUtils.processFft(waveData);
        }
        if (null != spectrumView) {
            spectrumView.setFftData(bars);
            spectrumView.setAmplitude(SpectrumUtils.getAmplitude());
        }
    }

}
