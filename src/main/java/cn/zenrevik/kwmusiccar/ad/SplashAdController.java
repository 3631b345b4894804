/*
 * Shows a splash advertisement on an activity's welcome screen: the ad image goes in a centre view
 * with a blurred copy behind it, and impressions, clicks and skips are reported. The two entry
 * points, displaySplash for a SongRecord and displayAdInfo for an AdAction, follow the same path.
 * Each wires click and skip handlers, then registers a MessageManager subscriber that reveals the
 * skip label and starts a countdown. Each then takes the image from the local ad cache, or
 * downloads it and saves it. The listener receives shown, progress, click, close, finish and
 * numeric error events. The countdown handler and both bitmaps are shared fields, and release
 * cancels the countdown and frees the bitmaps.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.SongRecord;
import callback.AdCallback;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccasvip.R;
import imageutil.BitmapDecoder;
import imageutil.ImageUtils;
import admodel.AdAction;
import adevent.AdEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SplashAdController {
    private ImageView bgView;
    private ImageView centreView;
    private TextView skipView;
    private View adLabel;//广告标识
    /**
     * Bitmap decoded from the local cache; it stays null when the image is downloaded instead,
     * since the downloaded bitmap is never stored in a field.
     */
    private Bitmap splashBitmap;
    private Activity activity;
    private AdCallback listener;

    private Handler countdownHandler;
    private Runnable countdownRunnable;

    /**
     * Blurred, scaled copy of whichever image was shown, drawn in bgView; it is overwritten on
     * each successful display and recycled in release.
     */
    private Bitmap processedBitmap;
    /**
     * Views are looked up only for a non-null activity; with a null activity the view fields stay
     * null and both display methods stop early with error -1 before touching them.
     */
    public SplashAdController(Activity activity, AdCallback listener) {
        this.activity = activity;
        this.listener = listener;
        if (activity != null) {
            centreView = activity.findViewById(R.id.welcome_ad_centre);
            bgView = activity.findViewById(R.id.welcome_ad_bg);
            skipView = activity.findViewById(R.id.welcome_ad_skip);
            adLabel = activity.findViewById(R.id.ad_lebal);
        }
    }

    public void release() {
        activity = null;
        // Clearing activity first makes any subscriber that runs later return without touching the
        // views, and cancelling the countdown keeps onFinish from firing afterwards.
        cancelCountdown();

        // processedBitmap is released whether or not splashBitmap is still live.
        if (processedBitmap != null) {
            ImageUtils.recycleBitmap(processedBitmap);
            processedBitmap = null;
        }
        // The isRecycled check skips a bitmap that is already recycled; clearing the field makes a
        // second release skip this block.
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
            System.gc();
        }
    }

    /**
     * Each call makes a new Handler on the calling thread and replaces the fields, so
     * cancelCountdown only stops the latest runnable. With seconds = 4 the label reads 4, 3, 2, 1,
     * 0 at one-second steps, and onFinish fires on the 0 tick, about 4 s after the first.
     */
    private void startSkipCountdown(final int seconds) {
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            int remainingSeconds = seconds;

            @Override
            public void run() {
                skipView.setText(String.valueOf("跳过广告 " + remainingSeconds + "s"));
                if (remainingSeconds > 0) {
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    countdownHandler.removeCallbacks(this);
                    if (SplashAdController.this.listener != null)
                        SplashAdController.this.listener.onFinish();
                }
                // The decrement runs after the check, so each tick shows the current value first;
                // with seconds = 0 the very first tick shows 0 and calls onFinish at once.
                remainingSeconds--;
            }
        };
        countdownHandler.post(countdownRunnable);
    }


    /**
     * Only the runnable from the latest startSkipCountdown is removed; before any countdown has
     * started both fields are null and this does nothing.
     */
    private void cancelCountdown() {
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * A null or empty from sends an empty parameter string; from = "skip" sends "action=skip".
     */
    private void reportEvent(String reportUrl, String from) {
        AdReporter.report(reportUrl, TextUtils.isEmpty(from) ? "" : "action=" + from);
    }

    /**
     * Seconds are turned into milliseconds, so reportDuration(5) passes 5000 to onAdProgress.
     */
    private void reportDuration(int duration) {
        if (listener != null)
            listener.onAdProgress(duration * 1000);
    }

    public void displaySplash(final SongRecord splashImg) {

        if (activity == null) {
            if (listener != null)
                listener.onAdError(-1);
            return;
        }

        // Album is used as the click target and title as the image URL, so both must be non-empty;
        // otherwise the listener gets -4 and no view is changed.
        if (splashImg == null || TextUtils.isEmpty(splashImg.album) || TextUtils.isEmpty(splashImg.title)) {
            KwLogger.info("AdImgCtrl", " displaySplash 为null retrun");
            if (listener != null)
                listener.onAdError(-4);
            return;
        }
        KwLogger.info("AdImgCtrl", " splashImg.album:" + splashImg.album + ",splashImg.title:" + splashImg.title);
        bgView.setVisibility(View.VISIBLE);
        centreView.setVisibility(View.VISIBLE);
        adLabel.setVisibility(View.VISIBLE);

        //点击事件
        final String skipUrl = splashImg.album;
        final String picUrl = splashImg.title;
        // A tap on either image forwards album and title to onAdEvent and reports the click URL
        // built with index 1; that report goes out only when a listener is set.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdEvent(skipUrl, picUrl);
                    reportEvent(AdEventBuilder.buildUrl(splashImg, 1), "");
                }
                cancelCountdown();
            }
        };
        centreView.setOnClickListener(onClickListener);
        bgView.setOnClickListener(onClickListener);

        // In this path, skipping closes the ad and cancels the countdown without sending any
        // report.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed();
                }
                cancelCountdown();
            }
        });
        //跳过显示
        MessageManager.getInstance().addSubscriber(new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (activity == null)
                    return;
                skipView.setVisibility(View.VISIBLE);
                startSkipCountdown(4);
            }
        });

        // The target size is a square taken from the shorter screen side, e.g. a 1920 x 720 screen
        // gives 720 x 720.
        int w = Math.min(AppInfo2.screenWidth, AppInfo2.screenHeight);
        int h = w;
        splashBitmap = loadLocalBitmap(splashImg.title, w, h);
        // On a cache hit the bitmap is shown, blurred for the background, the impression URL built
        // with index 0 is reported and 5 seconds of progress are announced.
        if (splashBitmap != null) {
            if (listener != null)
                listener.onAdShown();
            centreView.setImageBitmap(splashBitmap);
            //处理中间图片
            processedBitmap = ImageUtils.scaleAndBlur(splashBitmap);
            bgView.setImageBitmap(processedBitmap);
            AdReporter.report(AdEventBuilder.buildUrl(splashImg, 0), "");
            reportDuration(5);
        } else {
            //下载图片
            KwGlideUrl glideUrl = ImageUtils.createImageModel(splashImg.title);
            // The cache name is computed before the request so the callback can save the download
            // under a name derived from the image URL.
            final String cacheName = FileUtils2.getCacheName(splashImg.title);
            KwRequestBuilder requestBuilder = ImageManager.requestManagerForActivity(activity)
                    .asBitmap()
                    .loadModel(glideUrl);
            QualityViewHolder<Bitmap> target;
            target = new QualityViewHolder<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed download reports -2; no image is shown and nothing is saved.
                    KwLogger.debug("AdImgCtrl", "加载失败");
                    if (listener != null)
                        listener.onAdError(-2);
                }

                @Override
                public void onResourceReady(Bitmap resource, ResourceTransition<? super Bitmap> transition) {
                    KwLogger.debug("AdImgCtrl", "加载成功");
                    if (listener != null)
                        listener.onAdShown();
                    centreView.setImageBitmap(resource);

                    //处理中间图片
                    processedBitmap = ImageUtils.scaleAndBlur(resource);
                    bgView.setImageBitmap(processedBitmap);
                    AdReporter.report(AdEventBuilder.buildUrl(splashImg, 0), "");
                    reportDuration(5);
                    // Saving happens after the views and reports are updated, so a failed write
                    // does not affect what is shown.
                    saveBitmap(resource, cacheName);
                }
            };
            requestBuilder.intoTarget(target);
        }
    }


    //网络广告
    public void displayAdInfo(AdAction action) {
        // Works like displaySplash but is driven by an AdAction, whose click, skip and view report
        // URLs and timing fields replace the fixed values used there.
        if (activity == null) {
            if (listener != null)
                listener.onAdError(-1);
            return;
        }
        bgView.setVisibility(View.VISIBLE);
        centreView.setVisibility(View.VISIBLE);
        adLabel.setVisibility(View.VISIBLE);
        KwLogger.info("AdImgCtrl", " displaySplash:");

        final String clickUrl = action.clickUrl;
        final String clickParam = action.clickParam;
        final String clickReport = action.clickReportUrl;
        final String reportviewAf = action.extraClickReportUrl;
        //点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdEvent(clickUrl, clickParam);
                }
                // Both click reports go out whether or not a listener is set. Cancelling the
                // countdown keeps onFinish from firing after a click.
                reportEvent(clickReport, null);
                reportEvent(reportviewAf, null);
                cancelCountdown();
            }
        };

        centreView.setOnClickListener(onClickListener);
        bgView.setOnClickListener(onClickListener);

        // actionReportUrl serves both the skip report (action=skip) and the impression report
        // (action=view).
        final String skipReport = action.actionReportUrl;
        final String viewReport = action.viewReportUrl;
        //跳过事件
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed();
                }
                reportEvent(skipReport, "skip");
                cancelCountdown();
            }
        });

        final int end = action.showDuration;
        final int start = action.skipDelay;
        // The skip timing comes from the action: with showDuration 5 and skipDelay 2 the
        // subscriber is registered with 2000, the countdown runs 3, 2, 1, 0, and onAdProgress
        // later gets 5000.
        final int time = end - start;
        //跳过显示
        MessageManager.getInstance().addSubscriberForId(start * 1000, new MessageManager.MessageSubscriber() {
            @Override
            public void call() {
                if (activity == null)
                    return;
                KwLogger.info("AdImgCtrl", " adSkip.setVisibility(View.VISIBLE)");
                skipView.setVisibility(View.VISIBLE);
                startSkipCountdown(time);
            }
        });

        int w = Math.min(AppInfo2.screenWidth, AppInfo2.screenHeight);
        int h = w;
        // The same square size rule as in displaySplash applies, and the lookup key is the
        // action's image URL.
        splashBitmap = loadLocalBitmap(action.imageUrl, w, h);

        if (splashBitmap != null) {
            KwLogger.debug("AdImgCtrl", "本地存在，直接加载");
            if (listener != null)
                listener.onAdShown();
            centreView.setImageBitmap(splashBitmap);

            //处理中间图片
            processedBitmap = ImageUtils.scaleAndBlur(splashBitmap);
            bgView.setImageBitmap(processedBitmap);
            // The impression on a cache hit sends actionReportUrl with action=view and then
            // viewReportUrl with no parameter, before announcing the full showDuration as
            // progress.
            reportEvent(skipReport, "view");
            reportEvent(viewReport, null);
            reportDuration(end);
        } else {
            //下载图片
            KwGlideUrl glideUrl = ImageUtils.createImageModel(action.imageUrl);
            KwLogger.debug("AdImgCtrl", "本地不存在，在线加载");
            final String cacheName = FileUtils2.getCacheName(action.imageUrl);
            KwRequestBuilder requestBuilder = ImageManager.requestManagerForActivity(activity)
                    .asBitmap()
                    .loadModel(glideUrl);
            QualityViewHolder<Bitmap> target;
            target = new QualityViewHolder<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    KwLogger.debug("AdImgCtrl", "加载失败");
                    if (listener != null)
                        listener.onAdError(-2);
                }

                @Override
                public void onResourceReady(Bitmap resource, ResourceTransition<? super Bitmap> transition) {
                    KwLogger.debug("AdImgCtrl", "加载成功");
                    if (listener != null)
                        listener.onAdShown();
                    centreView.setImageBitmap(resource);

                    //处理中间图片
                    processedBitmap = ImageUtils.scaleAndBlur(resource);
                    bgView.setImageBitmap(processedBitmap);
                    // The download path sends the same impression reports as the cache-hit path,
                    // then saves the image for the next display.
                    reportEvent(skipReport, "view");
                    reportEvent(viewReport, null);
                    reportDuration(end);
                    saveBitmap(resource, cacheName);
                }
            };
            requestBuilder.intoTarget(target);
        }
    }

    public static void saveBitmap(Bitmap bitmap, String name) {
        // The name is joined directly onto the directory string with no separator added, and the
        // bitmap is written as JPEG at quality 100.
        String cacheDir = DirectoryUtils.getDirectory(24);
        File file;
        try {
            file = new File(cacheDir + name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // An IOException is printed and swallowed, so callers get no signal that the save
            // failed.
            e.printStackTrace();
        }
    }

    public static Bitmap loadLocalBitmap(String imageUrl, int width, int height) {
        KwLogger.info("AdImgCtrl", " getPic imageUrl:" + imageUrl);

        // Returns null when no file exists at the path AdCacheHelper gives for the URL, which
        // sends callers to the download path.
        String path = AdCacheHelper.getLocalPath(imageUrl);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image bounds and returns no bitmap.
        // BitmapDecoder.calculateInSampleSize uses those bounds to pick a sample size for width x
        // height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = BitmapDecoder.calculateInSampleSize(options, width, height);
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        // The second decode loads the down-sampled bitmap; BitmapFactory returns null here if the
        // file cannot be decoded, and callers treat that like a cache miss.
        return BitmapFactory.decodeFile(path, decodeOptions);
    }
}
