/*
 * Keeps one shared instance that, once init has a Context, listens to PlayerStateManager and posts
 * an ongoing playback notification built from custom RemoteViews. It re-posts under the same id
 * whenever the track, cover address or status changes. The cover is loaded asynchronously through
 * ImageManager, and the notification is rebuilt when the bitmap arrives. The Context,
 * NotificationManager and PendingIntentFactory fields are set by init and cleared by release, so
 * building the play notification works only between those calls. Static helpers create the
 * notification channel, show or cancel a notification by id and post download-progress
 * notifications.
 */
package cn.zenrevik.kwmusiccar.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.base.imageloader.glide.QualityViewHolder;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.playcontrol.NoOpListenerHelper;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerState.Status;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.hooks2.NotificationLifecycle;

import notification.NotificationIntentBuilder;
import notification.PendingIntentFactory;

import app.core.ServiceLocator;

public class PlayNotificationManager implements NotificationLifecycle {

	/**
	 * Set once by init and nulled by release; a non-null value also marks the instance as
	 * initialised, so a second init is ignored.
	 */
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Supplies the PendingIntents for the notification buttons; init replaces it with a new
	 * NotificationIntentBuilder and release nulls it.
	 */
	private PendingIntentFactory intentFactory;
	/**
	 * The last track, status and cover address that were rendered; the listener compares each new
	 * state against these three to skip redundant rebuilds. Starting as null, they differ from any
	 * non-null track, status or cover.
	 */
	private Music currentMusic;
	private Status playStatus;
	private String coverUrl;

	/**
	 * Created eagerly when the class loads; getInstance just returns it.
	 */
	private static PlayNotificationManager instance = new PlayNotificationManager();

	private PlayNotificationManager() {

	}

	/**
	 * 确保有channel的存在,避免出现“ 无渠道通知 ”的问题
	 */
	public static void ensureChannel(Context context, Builder builder) {
		// When this bit of SwordSwitches.switches1 is set and SwordProxy reports the call as
		// supported, the proxied handler takes over and nothing below runs. The same gate, with a
		// different bit and id, opens most methods here.
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[562] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{context, builder}, null, 4498).isSupported) {
			return;
		}
		// Channels exist only from API 26; below that the builder is left without a channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "cn.zenrevik.kwmusiccar";
			NotificationChannel mChannel = getNotificationManager(context).getNotificationChannel("cn.zenrevik.kwmusiccar");
			// The channel is looked up first so an existing one is reused rather than recreated. A
			// missing one is created with low importance and no sound, so playback updates don't
			// chime.
			if (mChannel == null) {
				mChannel = new NotificationChannel(channelId, "kuwo", NotificationManager.IMPORTANCE_LOW);
				mChannel.setSound(null, null);
				mChannel.setShowBadge(true);
				getNotificationManager(context).createNotificationChannel(mChannel);
			}
			builder.setChannelId(channelId);
		}
	}

	/**
	 * A null context is ignored, and any Throwable from the system service is swallowed, so
	 * callers such as showNotification never fail here.
	 */
	public static void cancelNotification(Context context, int notificationId) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[559] >> 4 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{context, notificationId}, null, 4477).isSupported) {
			return;
		}
		if (context != null) {
			try {
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notificationId);
			} catch (Throwable throwable) {
				// can't crash
			}
		}
	}

	/**
	 * Decodes a drawable with one retry: on OutOfMemoryError it requests garbage collection and
	 * decodes again, returning null if that also runs out of memory. Either way a failed decode
	 * yields null, so callers must null-check.
	 */
	private static Bitmap decodeBitmapSafely(Resources resources, int resId) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[557] >> 3 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{resources, resId}, null, 4460);
			if (result.isSupported) {
				return (Bitmap) result.result;
			}
		}
		try {
			return decodeBitmap(resources, resId);
		} catch (OutOfMemoryError oom) {
			System.gc();
			try {
				return decodeBitmap(resources, resId);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
	}

	/**
	 * Returns "-" for a null context instead of reading the string resource; getStatusText uses
	 * this text when nothing is loaded.
	 */
	private String getSloganText(Context context) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[559] >> 1 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(context, this, 4474);
			if (result.isSupported) {
				return (String) result.result;
			}
		}
		if (context == null) {
			return "-";
		}
		return context.getString(R.string.play_slogan);
	}

	/**
	 * Returns the eagerly created singleton; init must still be called before it posts anything.
	 */
	public static synchronized PlayNotificationManager getInstance() {
		return instance;
	}

	/**
	 * Unlike cancelNotification, this does not guard against a null context, so callers must pass
	 * a non-null one.
	 */
	public static NotificationManager getNotificationManager(Context context) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[561] >> 6 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 4495);
			if (result.isSupported) {
				return (NotificationManager) result.result;
			}
		}
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns null when the instance is not initialised or any PendingIntent could not be made, so
	 * callers check for null before notifying. tagLine becomes the title and track name, title
	 * becomes the body text and artist line, and ticker becomes the ticker text.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	private Notification buildPlayNotification(Bitmap coverImage, String tagLine, String title, String ticker) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[555] & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{coverImage, tagLine, title, ticker}, this, 4441);
			if (result.isSupported) {
				return (Notification) result.result;
			}
		}
		Context context = this.context;
		if (context == null) {
			KwLogger.warn("KwNotificationManager", "getPlayNotification_ context is null, stop here");
			return null;
		}
		PendingIntent contentIntent;
		PendingIntent prevPendingIntent;
		PendingIntent nextPendingIntent;
		PendingIntent togglePendingIntent;
		PendingIntent deskLrcPendingIntent;
		PendingIntent stopPendingIntent;
		PendingIntent likePendingIntent;

		// Each button gets its own PendingIntent from the factory, keyed by a distinct integer, so
		// the actions stay distinguishable.
		contentIntent = intentFactory.buildPendingIntent(
				67333,
				context);
		prevPendingIntent = intentFactory.buildPendingIntent(
				67334,
				context);
		nextPendingIntent = intentFactory.buildPendingIntent(
				67335,
				context);
		togglePendingIntent = intentFactory.buildPendingIntent(
				67336,
				context);
		deskLrcPendingIntent = intentFactory.buildPendingIntent(
				67337,
				context);
		stopPendingIntent = intentFactory.buildPendingIntent(
				67343,
				context);
		likePendingIntent = intentFactory.buildPendingIntent(
				67338,
				context);

		// If any single intent is missing, the whole notification is abandoned rather than shown
		// with a dead button.
		if (contentIntent == null || prevPendingIntent == null
				|| nextPendingIntent == null
				|| togglePendingIntent == null || deskLrcPendingIntent == null
				|| stopPendingIntent == null
				|| likePendingIntent == null) {
			KwLogger.warn("KwNotificationManager",
					"getPlayNotification_ " + tagLine + " intent error, stop here");
			return null;
		}
		NotificationCompat.Builder builder = null;
		// Here the channel is created without a lookup; if creation throws, the builder falls back
		// to the channel-less constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				String channelId = "cn.zenrevik.kwmusiccar";
				NotificationChannel mChannel = new NotificationChannel(channelId,
						"kuwo", NotificationManager.IMPORTANCE_LOW);
				mChannel.setSound(null, null);
				notificationManager.createNotificationChannel(mChannel);
				builder = new NotificationCompat.Builder(context, channelId);
			} catch (Exception e) {

			}
			if (builder == null) {
				builder = new NotificationCompat.Builder(context);
			}
		} else {
			builder = new NotificationCompat.Builder(context);
		}
		builder.setSmallIcon(R.drawable.small_logo);
		builder.setContentTitle(tagLine);
		builder.setContentText(title);
		builder.setTicker(ticker);
		builder.setContentIntent(contentIntent);
		// Ongoing, so the user cannot swipe it away; release removes it through cancelAll.
		builder.setOngoing(true);
		// The play/pause icon comes from the live PlayerStateManager status at build time, not
		// from the state that triggered the update.
		final boolean isPlaying = PlayerStateManager.getInstance()
				.getPlayerState().getStatus() == Status.PLAYING;

		int sdkVersion = Build.VERSION.SDK_INT;
		// API 11 to 15 get only a compact custom view, which has no previous or desk-lyrics
		// buttons.
		if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.statusbar);
			remoteViews.setImageViewBitmap(R.id.albumart, coverImage);
			remoteViews.setTextViewText(R.id.trackname, tagLine);
			remoteViews.setTextViewText(R.id.artistalbum, title);
			remoteViews.setImageViewResource(R.id.playpause,
					isPlaying ? R.drawable.notification_stop
							: R.drawable.notification_play);

			remoteViews.setOnClickPendingIntent(R.id.playpause,
					togglePendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.exitapp,
					stopPendingIntent);

			remoteViews.setOnClickPendingIntent(R.id.favorite,
					likePendingIntent);
			builder.setCustomContentView(remoteViews);
		}

		// From API 16, only the expanded view is customised; the collapsed content stays the
		// standard title and text set above. With a null or recycled cover, as on the first post
		// from init, a loading placeholder is shown instead.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.big_statusbar);
			if (coverImage != null && !coverImage.isRecycled()) {
				remoteViews.setImageViewBitmap(R.id.albumart, coverImage);
			} else {
				remoteViews.setImageViewResource(R.id.albumart,
						R.drawable.lyric_cover_loading);
			}
			remoteViews.setTextViewText(R.id.trackname, tagLine);
			remoteViews.setTextViewText(R.id.artistalbum, title);
			remoteViews.setImageViewResource(R.id.playpause,
					isPlaying ? R.drawable.notification_stop
							: R.drawable.notification_play);

			remoteViews.setOnClickPendingIntent(R.id.prev,
					prevPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.playpause,
					togglePendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.desk_lrc_control,
					deskLrcPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.exitapp,
					stopPendingIntent);

			remoteViews.setOnClickPendingIntent(R.id.favorite,
					likePendingIntent);
			builder.setCustomBigContentView(remoteViews);
		}
		return builder.build();
	}

	/**
	 * Builds the ticker text. It returns the slogan when nothing is loaded and "正在缓冲" while
	 * buffering. Otherwise it joins tagline and app name with "-", e.g. "Song" and "App" give
	 * "Song-App". Statuses not listed fall to default and give an empty string. state must be
	 * non-null.
	 */
	private String getStatusText(PlayerState state) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[553] >> 7 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(state, this, 4432);
			if (result.isSupported) {
				return (String) result.result;
			}
		}
		if (state.getPlayContent() == null) {
			return getSloganText(context);
		}

		String content = "";
		switch (state.getStatus()) {
			case BUFFERING:
				content = "正在缓冲";
				break;

			case FAILED:
			case STOP:
			case PAUSE:
			case INIT:
			case PLAYING:
				content = state.getTagline() + "-" + state.getAppName();
				break;

			default:
				break;
		}
		return content;
	}

	/**
	 * Plain resource decode that swallows OutOfMemoryError and returns null in that case.
	 */
	private static Bitmap decodeBitmap(Resources resources, int resId) {
		byte[] switches1 = SwordSwitches.switches1;
		Bitmap bitmap = null;
		if (switches1 != null && (switches1[558] >> 1 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{resources, resId}, null, 4466);
			if (result.isSupported) {
				return (Bitmap) result.result;
			}
		}
		try {
			bitmap = BitmapFactory.decodeResource(resources, resId);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	/**
	 * With cancelFirst, any existing notification with that id is removed first, so this one is
	 * posted fresh instead of updated in place. Failures from the service are printed and not
	 * rethrown.
	 */
	public static void showNotification(Context context, int notificationId, Notification notification, boolean cancelFirst) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[562] >> 7 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{context, notificationId, notification, cancelFirst}, null, 4504).isSupported) {
			return;
		}
		if (cancelFirst) {
			cancelNotification(context, notificationId);
		}
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, notification);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Posts a download-progress notification and returns its builder. Progress is on a 0 to 100
	 * scale, and 0 shows an indeterminate bar: 0 gives a moving bar, while 40 shows 40 of 100. It
	 * is not ongoing, so the user can dismiss it.
	 */
	public static Builder showDownloadProgress(Context context, int notificationId, String contentText, String contentTitle, boolean clearFirst, String tickerText, int progress, PendingIntent retryPendingIntent) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[560] >> 3 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{context, notificationId, contentText,
					contentTitle, clearFirst, tickerText, progress, retryPendingIntent}, null, 4484);
			if (result.isSupported) {
				return (Builder) result.result;
			}
		}
		Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.notify_download);
		// The large icon is set only when the decode succeeded, so under memory pressure the icon
		// is simply dropped.
		Bitmap largeIcon = decodeBitmapSafely(context.getResources(), R.drawable.notify_download_big);
		if (largeIcon != null) {
			builder.setLargeIcon(decodeBitmapSafely(context.getResources(), R.drawable.notify_download_big));
		}
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setTicker(tickerText);
		builder.setContentIntent(retryPendingIntent);
		builder.setProgress(100, progress, progress == 0);
		builder.setOngoing(false);
		// The channel id must be on the builder before build() reads it.
		ensureChannel(context, builder);
		showNotification(context, notificationId, builder.build(), clearFirst);
		return builder;
	}

	/**
	 * With isDefault, the notification is posted at once without a cover; init uses this path.
	 * Otherwise the cover is loaded first and posting happens in the image callback, so the update
	 * is asynchronous and may land after later state changes. Both paths use the same fixed id, so
	 * each post replaces the previous one.
	 */
	private void updatePlayState(final PlayerState state, boolean isDefault) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[553] >> 2 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{state, isDefault}, this, 4427).isSupported) {
			return;
		}
		Context context = this.context;
		if (context == null) {
			return;
		}
		// On the non-default path, a null subtitle loads the bundled default picture. Any other
		// subtitle is loaded as an image address, sized to 300 and compressed at quality 50.
		if (isDefault) {
			Notification customNotification = buildPlayNotification(null, state.getAppName(), state.getTagline(), getStatusText(state));
			if (customNotification != null) {
				try {
					// fixed id of the play notification
					notificationManager.notify(1073741823, customNotification);
				} catch (Exception e) {
					KwLogger.errorWithThrowable("KwNotificationManager", " m:updatePlayState1 ", e);
				}
			}
		} else {
			(state.getSubtitle() == null
					? ImageManager.requestManagerForContext(context)
							.asBitmap()
							.loadResource(R.drawable.music_default_big)
					: ImageManager.requestManagerForContext(context)
							.asBitmap()
							.loadUrl(state.getSubtitle())
							.apply(ImageManager.getDefaultRequestOptions()
									.setOverrideSize(300)
									.setCompressQuality(50)))
					.intoTarget(
					new QualityViewHolder<Bitmap>() {
						// state is the captured final parameter, so the texts reflect the state at
						// request time, while the play/pause icon reads the current status inside
						// buildPlayNotification.
						@Override
						public void onResourceReady(@NonNull Bitmap coverBitmap, @Nullable ResourceTransition transition) {
							byte[] targetSwitches = SwordSwitches.switches1;
							if (targetSwitches != null && (targetSwitches[551] >> 5 & 1) > 0
									&& SwordProxy.proxyMoreArgs(new Object[]{coverBitmap, transition}, this, 4414).isSupported) {
								return;
							}

							Notification customNotification = buildPlayNotification(coverBitmap, state.getAppName(), state.getTagline(), getStatusText(state));
							if (customNotification != null) {
								try {
									notificationManager.notify(1073741823, customNotification);
								} catch (Exception e) {
									KwLogger.errorWithThrowable("KwNotificationManager", " m:updatePlayState2 ", e);
								}
							}
						}
					});
		}
	}

	/**
	 * Only the first call with a non-null context takes effect, until release nulls context. It
	 * registers the listener and posts a coverless notification for the current state at once.
	 */
	@Override
	public void init(Context context) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[552] >> 1 & 1) > 0
				&& SwordProxy.proxyOneArg(context, this, 4418).isSupported) {
			return;
		}
		if (context == null) {
			return;
		}
		if (this.context != null) {
			return;
		}
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		intentFactory = new NotificationIntentBuilder();

		// The listener is added only after the fields are set, because its updates read context,
		// notificationManager and intentFactory.
		PlayerStateManager.getInstance().addPlayerStateListener(playerListener);

		updatePlayState(PlayerStateManager.getInstance().getPlayerState(), true);
	}

	/**
	 * Builds a standalone notification with fixed texts and the slogan, independent of init; it
	 * returns null for a null context. On API 26 and up it creates the channel and uses the
	 * framework builder. Below that it uses NotificationCompat with the channel id, which older
	 * platforms ignore, and sets auto-cancel.
	 */
	public Notification buildDefaultNotification(Context context) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[554] >> 4 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(context, this, 4437);
			if (result.isSupported) {
				return (Notification) result.result;
			}
		}
		if (context == null) {
			return null;
		}
		NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "cn.zenrevik.kwmusiccar";
			NotificationChannel mChannel = new NotificationChannel(channelId, "kuwo", NotificationManager.IMPORTANCE_LOW);
			mChannel.setSound(null, null);
			mNotificationMgr.createNotificationChannel(mChannel);
			Notification.Builder builder = new Notification.Builder(context, channelId);
			builder.setTicker("酷我音乐");
			builder.setContentText(getSloganText(context));
			builder.setContentTitle("酷我音乐");
			builder.setSmallIcon(R.drawable.app_logo);
			mNotification = builder.build();
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cn.zenrevik.kwmusiccar");
			builder.setSmallIcon(R.drawable.app_logo)
					.setContentTitle("酷我音乐")
					.setContentText(getSloganText(context))
					.setTicker("酷我音乐").setAutoCancel(true);
			mNotification = builder.build();
		}
		return mNotification;
	}

	/**
	 * Unregisters the listener and cancels every notification the app posted, not just the play
	 * one. It nulls context and intentFactory so a later init can run again; notificationManager
	 * is kept. A cover still loading then finds context null, gets null from buildPlayNotification
	 * and posts nothing.
	 */
	@Override
	public void release() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[552] >> 4 & 1) > 0
				&& SwordProxy.proxyOneArg(null, this, 4421).isSupported) {
			return;
		}
		PlayerStateManager.getInstance().removePlayerStateListener(playerListener);

		if (notificationManager != null) {
			notificationManager.cancelAll();
		}

		context = null;
		intentFactory = null;
	}

	/**
	 * Rebuilds only when the now-playing Music object (compared by reference), the cover address
	 * (null treated as empty) or the status differs from what was last rendered. A repeated state
	 * with the same three values is ignored.
	 */
	private final PlayerStateManager.StateListener playerListener = new PlayerStateManager.StateListener() {
		@Override
		public void onStateChanged(PlayerState state) {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[547] >> 5 & 1) > 0
					&& SwordProxy.proxyOneArg(state, this, 4382).isSupported) {
				return;
			}
			Music music = ServiceLocator.getPlayer().getNowPlayMusic();
			if (currentMusic != music
					|| !StringUtils.nullToEmpty(coverUrl).equals(StringUtils.nullToEmpty(state.getSubtitle()))
					|| playStatus != state.getStatus()) {
				updatePlayState(state, false);
				// Recorded right after updatePlayState returns, which on this path is before the
				// cover has loaded.
				currentMusic = ServiceLocator.getPlayer().getNowPlayMusic();
				playStatus = state.getStatus();
				coverUrl = state.getSubtitle();
			}
		}

		// This listener reacts to neither seek nor reset; both are handed to NoOpListenerHelper.
		@Override
		public void onSeek(int mSec) {
			NoOpListenerHelper.onSeek(this, mSec);
		}

		@Override
		public void onStateReset() {
			NoOpListenerHelper.onStateReset(this);
		}
	};
}
