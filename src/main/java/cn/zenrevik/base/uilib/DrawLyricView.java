/*
 * Draws the current song's lyrics as a vertically scrolling list with the active line highlighted,
 * and turns vertical finger drags into a seek position. A KwTimer tick and a music-change observer
 * both call updateLyric, which compares the lyrics manager's line index, progress and search
 * status with the last seen values and invalidates when they differ. onDraw then asks the lyrics
 * for the line at the player position and scrolls toward it. onTouch sends moves to handleDrag,
 * which computes seekPosition for drawTimeline and the seek on release. startLyric, called from
 * init, enables updates; release unregisters the observers and stops the timer.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.AppInfo2;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.ResourceDimens;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccasvip.R;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

import listener.LyricDownloadListener;
import cn.zenrevik.base.messagemgr.MessageIds;
import app.core.ModuleRegistry;
import app.core.ServiceLocator;
import listener.MusicChangeListener;

public class DrawLyricView extends View implements OnTouchListener, KwTimer.KwTimerCallback, LyricDownloadListener {

	/**
	 * Index of the line treated as current; -1 until one is known. onDraw compares it with the
	 * freshly computed line to detect a line change.
	 */
	private int activeLine = -1;

	/**
	 * Set once a move passes the 6 px threshold and cleared on ACTION_UP; while set, updateLyric
	 * does nothing and onDraw positions lines from seekPosition.
	 */
	private boolean dragging = false;

	/**
	 * Y at ACTION_DOWN, moved to the Y where the drag starts so that dragOffset begins at zero.
	 */
	private float downY;

	/**
	 * activeLine when the drag began; line offsets from the finger are counted from it.
	 */
	private int startLine;

	/**
	 * Position picked by the drag, in the unit that drawTimeline divides by 1000 to get seconds;
	 * passed to seek on release.
	 */
	private int seekPosition;

	private int startPosition;

	/**
	 * Pixels moved since the drag started; positive means downward, which moves toward earlier
	 * lines.
	 */
	private float dragOffset;

	private Paint timePaint;

	private boolean attached = false;

	private KwTimer lyricHandler;

	private int lyricColor = SkinManager.getInstance().getColor(R.color.lyric);

	private int currentLyricColor = SkinManager.getInstance().getColor(R.color.current_lyric);

	private Paint lyricPaint;

	/**
	 * When true the current line is drawn in one colour; when false it is split at the progress
	 * point (karaoke style). startLyric forces it true on low memory.
	 */
	boolean lrcMode = false;

	boolean lowMemory = false;

	/**
	 * 1 centres text, any other value aligns left. It is read only in init, so it takes effect
	 * only when set before init, as the constructor does.
	 */
	private int alignMode = 0;
	
	/** 外面传入的onTouch */
	private OnTouchListener externalTouchListener = null;

	/**
	 * Last status seen by updateLyric; a change triggers a redraw, and drags are refused unless it
	 * is SUCCESS.
	 */
	LyricsDefine.LyricsSearchStatus searchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION;

	private int lineHeight;// 歌词行高
	private int scrollOffset;// 歌词位置偏移量
	private float lyricTextSize;// 歌词字号大小
	private float currentLyricTextSize;// 当前行歌词字号大小
	private float baseScrollY = -1;// 基础滑动距离
	int baseline;

	/**
	 * Line index from the last update; together with pro it lets updateLyric skip redraws that
	 * would change nothing.
	 */
	private int lastLineIndex;

	/**
	 * Reused output of updateProgress: startTime is read as the line index and endTime as a 0–100
	 * progress within that line.
	 */
	LyricsDefine.LyricsTiming lyricResult = new LyricsDefine.LyricsTiming();

	private Rect lyricBounds = new Rect();
	Rect clipBounds = new Rect();
	int pro;

	public DrawLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the attribute at index 0 is used, as the alignment mode; the loop stops once it is
		// found. It must be read before init, which sets the paint alignment.
		TypedArray a = context.obtainStyledAttributes(attrs, cn.zenrevik.kwmusiccar.R.styleable.DrawLyricView);
		if (a != null) {
			for (int i = 0; i < a.getIndexCount(); ++i) {
				int attr = a.getIndex(i);
				// 第一个属性为对齐模式
				if (attr == 0) {
					setAlignMode(a.getInt(attr, 0));
					break;
				}
			}
			a.recycle();
		}
		init();
	}

	/**
	 * Starts a drag once the finger has moved far enough, then maps the offset to a seek position
	 * between line start times. Returns false until the threshold is passed or when no lyrics
	 * exist, so a short touch still counts as a click on ACTION_UP.
	 */
	private boolean handleDrag(float y) {
		if (!dragging) {
			if (Math.abs(y - downY) < 6)
				return false;
			downY = y;
			baseScrollY = -activeLine * lineHeight - scrollOffset + baseline;
			dragging = true;
			startLine = activeLine;
			startPosition = ServiceLocator.getPlayer().getCurrentPos();
		}
		dragOffset = y - downY;

		// Integer division truncates toward zero: dragOffset -130 with lineHeight 60 gives
		// lnOffset -2 and pxOffset -10, so the target is two lines later.
		int lnOffset = (int) dragOffset / lineHeight;
		int pxOffset = (int) dragOffset % lineHeight;

		Lyrics curLyric = ModuleRegistry.getLyricsMgr().getLyricsTiming();
		if (curLyric == null)
			return false;

		curLyric.updateProgress(ServiceLocator.getPlayer().getCurrentPos() + PlayController.getInstance().getDefaultStatus(), lyricResult);
		List<Integer> timeLst = curLyric.getStartTimes();

		// This local shadows the field; subtracting means a downward drag selects earlier lines.
		int activeLine = startLine - lnOffset;

		// Dragged past the first or last line: clamp to the start or to the duration.
		if (activeLine < 0) {
			seekPosition = 0;
			invalidate();
			return true;
		}
		if (activeLine > timeLst.size() - 1) {
			seekPosition = ServiceLocator.getPlayer().getDuration();
			invalidate();
			return true;
		}

		// Fraction of the next line already crossed, from 0 up to just below 1.
		double inPer = Math.abs((pxOffset * 1.0) / lineHeight);

		if (dragOffset > 0) {
			if (startLine < 0) {
				seekPosition = 0;
			} else if (lnOffset == 0) {
				// 中间进度
				seekPosition = startPosition - (int) (inPer * (startPosition - timeLst.get(startLine)));
			} else {
				// 向前进度
				int e = 0;
				if(activeLine >= timeLst.size() -1){
					e = ServiceLocator.getPlayer().getDuration();
				} else {
					e = timeLst.get(activeLine + 1);
				}
				// Counts back from the end of the target line: e 40000, line start 36000, inPer
				// 0.25 gives 39000.
				seekPosition = (int) (e - (e - timeLst.get(activeLine)) * inPer);
			}
		} else {
			if(startLine < timeLst.size() - 1) {
				// 向后进度
				if(lnOffset == 0) {
					// Moves forward toward the next line's start time by the crossed fraction.
					seekPosition = startPosition + (int) ((timeLst.get(startLine + 1) - startPosition) * inPer);
				} else {
					int e = 0;
					if(activeLine == timeLst.size() - 1) {
						e = ServiceLocator.getPlayer().getDuration();
					} else {
						e = timeLst.get(activeLine + 1);
					}
					seekPosition = (int) ((e - timeLst.get(activeLine)) * inPer + timeLst.get(activeLine));
				}
			} else {
				// The last line has no next start time, so the track duration bounds it.
				PlayControl pc = ServiceLocator.getPlayer();
				if(pc != null) {
					// 最后一行的处理
					if(lnOffset == 0) {
						seekPosition = startPosition + (int) (inPer * (pc.getDuration() - startPosition));
					} else {
						seekPosition = pc.getDuration();
					}
				}
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Drawn only while dragging: a half-transparent line half a line above baseline, with the seek
	 * time as mm:ss at both edges; 125400 becomes 125 s, shown as 02:05.
	 */
	private void drawTimeline(Canvas canvas) {
		if (!dragging)
			return;
		int width = super.getWidth();
		int left = 0;
		int right = width - 0;
		timePaint.setTextAlign(Align.LEFT);

		int y = baseline - (lineHeight / 2);

		timePaint.setAlpha(150);
		canvas.drawLine(left, y, right, y, timePaint);

		int totalSec = seekPosition / 1000;
		int sec = totalSec % 60;
		int min = totalSec / 60;
		timePaint.setAlpha(255);
		String strMetaTime = StringUtils.formatSafe("%02d:%02d", min, sec);
		y -= 5;
		canvas.drawText(strMetaTime, left, y, timePaint);
		timePaint.setTextAlign(Align.RIGHT);
		strMetaTime = StringUtils.formatSafe("%02d:%02d", min, sec);
		canvas.drawText(strMetaTime, right, y, timePaint);

	}

	private void init() {
		// Subscribes this view to lyric download results and the listener to music changes;
		// release removes both.
		MessageManager.getInstance().addTypedObserver(MessageIds.OBSERVER_LYRICS, this);
		MessageManager.getInstance().addTypedObserver(MessageType.connectType, lyricUpdateListener);
		lyricHandler = new KwTimer(this);

		lyricPaint = new Paint();
		lyricPaint.setAntiAlias(true);
		lyricPaint.setColor(lyricColor);
		lyricPaint.setStrokeWidth(1);
		// 模式 1 为居中对齐，其余为左对齐
		if (getAlignMode() != 1) {
			lyricPaint.setTextAlign(Align.LEFT);
		} else {
			lyricPaint.setTextAlign(Align.CENTER);
		}

		// The line height is twice the lyric text-size dimension.
		lineHeight = getResources().getDimensionPixelOffset(R.dimen.lyric_textSize);
		lineHeight *= 2;
		if (lineHeight <= 0) {
			lineHeight = getResources().getDimensionPixelOffset(R.dimen.lyric_textSize) * 2;
		}
		// scrollOffset equal to lineHeight means the scroll animation has finished.
		scrollOffset = lineHeight;

		lyricTextSize = getResources().getDimension(R.dimen.lyric_textSize);
		currentLyricTextSize = getResources().getDimension(R.dimen.cur_lyric_textSize);
		lyricPaint.setTextSize(lyricTextSize);

		timePaint = new Paint();
		timePaint.setAntiAlias(true);
		timePaint.setColor(0xffffffff);
		timePaint.setStrokeWidth(1);
		timePaint.setTextAlign(Align.LEFT);

		// Falls back to 10 sp when the dimension is not positive.
		float tSize = ResourceDimens.getDimension(getContext(), R.dimen.x30);
		if (tSize > 0)
			timePaint.setTextSize(tSize);
		else
			timePaint.setTextSize(DensityUtils.sp2px(10));

		// Calls super because the override below only stores an external listener; this view stays
		// the real touch handler.
		super.setOnTouchListener(this);
		searchStatus = ModuleRegistry.getLyricsMgr().getSearchStatus();
		startLyric();
	}

	@Override
	public void onLyricDownloaded(DownloadStatus status, Lyrics lrcDir, Lyrics curLrc, boolean isHit) {

		// On low memory lrcMode stays forced true, so download results are ignored.
		if (lowMemory) {
			return;
		}
		if (status == DownloadStatus.SUCCESS) {
			if (curLrc != null) {
				LyricsType type = curLrc.getType();
				if (type == LyricsType.LRC) {
					lrcMode = true;
				} else {
					lrcMode = false;
				}
				invalidate();
			}
		}
	}

	@Override
	public void onLyricDownloadFailed(DownloadStatus status, String lrcName) {

	}

	private MusicChangeListener lyricUpdateListener = new MusicChangeListener() {
		@Override
		public void onMusicChanged(Music newMusic) {
			updateLyric();
		}
	};

	/**
	 * Runs on every timer tick and on music change; it does nothing until startLyric has set
	 * attached.
	 */
	public void updateLyric() {

		if (!attached) {
			return;
		}
		Lyrics lrcDir = ModuleRegistry.getLyricsMgr().getLyricsTiming();
		if (lrcDir != null) {
			// Plain-text lyrics show only their first line, so they are redrawn without progress
			// checks.
			if (lrcDir.getType() == LyricsType.TXT) {
				invalidate();
				return;
			}
		}

		// During a drag, handleDrag triggers the redraws.
		if (dragging) {
			return;
		}
		if (searchStatus != ModuleRegistry.getLyricsMgr().getSearchStatus()) {
			searchStatus = ModuleRegistry.getLyricsMgr().getSearchStatus();
			invalidate();
			return;
		}

		if (searchStatus == LyricsDefine.LyricsSearchStatus.SUCCESS) {
			if (lrcDir == null) {
				return;
			}

			int ps = ServiceLocator.getPlayer().getCurrentPos();
			boolean result = lrcDir.updateProgress(ps + PlayController.getInstance().getDefaultStatus(), lyricResult);
			if (!result) {
				invalidate();
				return;
			}
			// Skips the redraw when the line is unchanged, the scroll has finished, and either
			// there is no karaoke progress to show or the progress is unchanged.
			if (lyricResult.startTime == lastLineIndex && scrollOffset == lineHeight
					&& (lrcMode || lyricResult.endTime == pro)) {
				return;
			} else {
				pro = lyricResult.endTime;
				lastLineIndex = lyricResult.startTime;
				invalidate();
				return;
			}
		}
	}

	public int getAlignMode() {
		return alignMode;
	}

	public void release() {
		MessageManager.getInstance().removeTypedObserver(MessageIds.OBSERVER_LYRICS, this);
		MessageManager.getInstance().removeTypedObserver(MessageType.connectType, lyricUpdateListener);
		if (lyricHandler != null) {
			lyricHandler.stop();
		}
		lyricHandler = null;
	}

	/**
	 * Enables updates, starts the timer with an interval of 50, and snaps the view to the current
	 * line without scroll animation.
	 */
	public void startLyric() {
		attached = true;
		if (lyricHandler != null) {
			lyricHandler.start(50);
		}
		// Below this memory total the karaoke split is disabled for good.
		if (AppInfo2.totalMemory < 450 * 1024) {
			lowMemory = true;
			lrcMode = true;
		}
		Lyrics lrcDir = ModuleRegistry.getLyricsMgr().getLyricsTiming();
		if (lrcDir != null) {
			int ps = ServiceLocator.getPlayer().getCurrentPos();
			boolean result = lrcDir.updateProgress(ps + PlayController.getInstance().getDefaultStatus(), lyricResult);
			if (!result) {
				invalidate();
				return;
			}
			activeLine = lyricResult.startTime;
			scrollOffset = lineHeight;
			if (!lowMemory) {
				LyricsType type = lrcDir.getType();
				if (type == LyricsType.LRC) {
					lrcMode = true;
				} else {
					lrcMode = false;
				}
			}
		}
		invalidate();
	}

	public void setAlignMode(int newMode) {
		alignMode = newMode;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewWidth = super.getWidth();
		int viewHeight = super.getHeight();
		int height = 0;
		// height is 0, so this is half the view height plus one line: a view height of 400 with
		// lineHeight 60 gives 260.
		baseline = height + (viewHeight + height) / 2 + lineHeight;

		lyricPaint.setColor(lyricColor);
		lyricPaint.setAlpha(255);

		LyricsSearchStatus status = ModuleRegistry.getLyricsMgr().getSearchStatus();

		// With nothing playing the slogan is shown, whatever the search status.
		if (ServiceLocator.getPlayer().getNowPlayMusic() == null) {
			status = LyricsSearchStatus.INITIALIZATION;
		}

		int xStart = 0;
		if (Align.CENTER == lyricPaint.getTextAlign()) {
			xStart = viewWidth / 2;
		}
		if (status == LyricsSearchStatus.SEARCHING) {
			canvas.drawText("正在搜索歌词...", xStart, baseline - lyricPaint.getTextSize(), lyricPaint);
			return;
		} else if (status == LyricsSearchStatus.INITIALIZATION || status == LyricsSearchStatus.FAIL
				|| status == LyricsSearchStatus.CANCEL) {
			canvas.drawText(getResources().getString(R.string.play_slogan), xStart,
					baseline - lyricPaint.getTextSize(), lyricPaint);
			return;
		}

		Lyrics curLyric = ModuleRegistry.getLyricsMgr().getLyricsTiming();
		if (curLyric == null) {
			return;
		}
		List<String> lyrics = curLyric.getLines();
		if (lyrics == null || lyrics.isEmpty()) {
			canvas.drawText(getResources().getString(R.string.play_slogan), xStart,
					baseline - lyricPaint.getTextSize(), lyricPaint);
			return;
		}
		LyricsType type = curLyric.getType();
		if (type == LyricsType.TXT) {
			if (!lyrics.isEmpty() && lyrics.get(0) != null && lyrics.get(0).length() != 0)
				canvas.drawText(lyrics.get(0), xStart, baseline - lyricPaint.getTextSize(), lyricPaint);
			else
				canvas.drawText(getResources().getString(R.string.play_slogan), xStart,
						baseline - lyricPaint.getTextSize(), lyricPaint);
			return;
		}

		int ltime = -1;

		if (dragging) {
			lyricBounds.set(0, (int) (baseScrollY + dragOffset), viewWidth, (int) (baseScrollY + dragOffset + lineHeight));
			curLyric.updateProgress(seekPosition, lyricResult);
			ltime = lyricResult.startTime;
		} else {
			int ps = ServiceLocator.getPlayer().getCurrentPos();
			curLyric.updateProgress(ps + PlayController.getInstance().getDefaultStatus(), lyricResult);
			ltime = lyricResult.startTime;
			if (ltime != activeLine) {
				activeLine = ltime;
				// 换行时从头开始滚动（拖动刚结束时除外）
				if (baseScrollY == -1) {
					scrollOffset = 0;
				}
			}
			// 没有当前行时不滚动
			if (ltime == -1)
				scrollOffset = lineHeight;

			if (baseScrollY != -1)
				baseScrollY = -1;

			// Scrolls 4 px per frame until one full line; with lineHeight 60 that takes 15 frames.
			if (scrollOffset < lineHeight)
				scrollOffset += 4;
			else
				scrollOffset = lineHeight;
			int Ys = -ltime * lineHeight - scrollOffset + baseline;
			lyricBounds.set(0, Ys, viewWidth, (Ys + lineHeight));
		}

		int lindex = -1;
		for (String ly : lyrics) {
			lindex++;
			// Lines above the view are skipped but still advance the position, so later lines keep
			// their place.
			if (lyricBounds.bottom < 0) {
				lyricBounds.offset(0, lineHeight);
				continue;
			}

			// Stops once a line is more than one line below the bottom of the view.
			if (lyricBounds.top - lineHeight > viewHeight) {
				break;
			}
			lastLineIndex = ltime;
			int x = lyricBounds.left;
			if (Align.CENTER == lyricPaint.getTextAlign()) {
				x = (lyricBounds.left + lyricBounds.right) / 2;
			}

			if (lindex == ltime) {
				lyricPaint.setColor(currentLyricColor);
				lyricPaint.setTextSize(currentLyricTextSize);
				if (lrcMode) {
					canvas.drawText(ly, x, lyricBounds.top, lyricPaint);
				} else {
					// 卡拉ok模式
					pro = lyricResult.endTime;
					canvas.save();
					lyricPaint.getTextBounds(ly, 0, ly.length(), clipBounds);
					// Progress is a percentage of the measured text width: a width of 300 and
					// endTime 40 put the split 120 px after the text start.
					int proLeft = lyricBounds.left + clipBounds.width() * lyricResult.endTime / 100;
					if (Align.CENTER == lyricPaint.getTextAlign()) {
						proLeft = (lyricBounds.left + lyricBounds.right - clipBounds.width()) / 2
								+ clipBounds.width() * lyricResult.endTime / 100;
					}
					// The part before the split is drawn in the current-line colour, then the rest
					// in the normal colour, each under its own clip.
					clipBounds.set(lyricBounds.left, lyricBounds.top - lineHeight, proLeft, lyricBounds.top + lineHeight);
					canvas.clipRect(clipBounds);
					canvas.drawText(ly, x, lyricBounds.top, lyricPaint);
					canvas.restore();
					lyricPaint.setColor(lyricColor);
					canvas.save();
					clipBounds
							.set(proLeft, lyricBounds.top - lineHeight, lyricBounds.right, lyricBounds.top + lineHeight);
					canvas.clipRect(clipBounds);
					canvas.drawText(ly, x, lyricBounds.top, lyricPaint);
					canvas.restore();
				}
			} else {
				lyricPaint.setColor(lyricColor);
				lyricPaint.setTextSize(lyricTextSize);
				canvas.drawText(ly, x, lyricBounds.top, lyricPaint);
			}
			lyricBounds.offset(0, lineHeight);
		}
		// The timeline is drawn last so it lies over the lyrics.
		drawTimeline(canvas);
	}

	public interface ClickListener {
		void onClick(View v);
	}

	private ClickListener clickListener;
	/** 标记一次触摸事件是否已经转发给了外部监听器 */
	private boolean touchForwarded = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reset for each event; the finally block uses it to avoid calling the external listener
		// twice.
		touchForwarded = false;
		try {
			Lyrics curLyric = ModuleRegistry.getLyricsMgr().getLyricsTiming();
			if (curLyric == null) {
				// 歌词为空时，尝试转发给外部监听器
				if (externalTouchListener != null) {
					// With no lyrics, the event goes only to the external listener, and its result
					// is returned.
					touchForwarded = true;
					return externalTouchListener.onTouch(v, event);
				}
				return false;
			}
			List<String> lrcs = curLyric.getLines();
			if (lrcs == null || lrcs.isEmpty()) {
				// 没有歌词行时不处理
				return false;
			}
			// Returning true here is what makes Android deliver the following MOVE events.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!dragging) {
					downY = event.getY();
				}
				return true;// 必须返回true，MOVE才能生效
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (searchStatus != LyricsSearchStatus.SUCCESS) {
					return false;
				}
				return handleDrag(event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!dragging) {
					if (clickListener != null) {
						clickListener.onClick(this);
					}
					return false;
				}
				// Ends the drag; the seek applies only while playing, otherwise seekPosition is
				// dropped. baseScrollY stays set so that the next onDraw does not animate the
				// jump.
				dragging = false;
				if (ServiceLocator.getPlayer().getStatus() == PlayProxy.Status.PLAYING) {
					ServiceLocator.getPlayer().seek(seekPosition);
				}
				invalidate();
				return true;
			}
			return false;
		} finally {
			// 兜底：未转发过的事件都转发给外部监听
			if (externalTouchListener != null && !touchForwarded) {
				externalTouchListener.onTouch(this, event);
			}
		}
	}

	/**
	 * 覆盖setOnTouchListener，把外部传入的listener存起来，由歌词内部统一调度
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Only stores the listener; onTouch calls it for every event.
		externalTouchListener = l;
	}

	@Override
	public void onTimerTick(KwTimer timer) {
		updateLyric();
	}

}
