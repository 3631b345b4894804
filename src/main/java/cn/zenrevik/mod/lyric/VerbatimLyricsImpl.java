/*
 * Holds word-timed lyrics as parallel lists of line texts, line start times and per-line word
 * layouts, plus title, album, artist, creator and offset set from ID tags by parseIdTag. setData
 * installs the lists and resets a cursor (currentLine with the window currentStart to currentEnd)
 * that advanceState moves as playback time changes; updateProgress builds on it, writing the line
 * index to timing.startTime and a 0 to 100 percentage to timing.endTime. slice makes a new
 * instance whose long lines are broken to a pixel width through measureBreak and splitLines, while
 * wrapFrom rebases each word's timing onto its new row. Every method beyond the plain getters
 * first defers to SwordProxy when its SwordSwitches bit is set.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VerbatimLyricsImpl implements Lyrics {
    private String title;

    private String album;

    private String artist;

    private String creator;

    /**
     * Subtracted from playback time before any comparison with startTimes, so a positive value
     * shifts the lyrics later.
     */
    private long offset;

    private List<String> lines;

    private List<Integer> startTimes;

    /**
     * One layout list per line; the code reads padding and margin as a word's start and end
     * relative to its line start, lineHeight as its index in the line, and height as a character
     * position compared with segment ends.
     */
    private List<List<LyricsDefine.LyricsLayout>> lineWords;

    /**
     * currentStart and currentEnd bound the line at currentLine: its own start time and the next
     * line's, or Integer.MAX_VALUE when there is none. Both are MAX_VALUE when there is no data.
     */
    private Integer currentStart;

    private Integer currentEnd;

    private int currentLine;

    /**
     * Cleared on copies that wrapFrom built from data, so slice will not wrap such a copy again.
     */
    private boolean ready;

    public VerbatimLyricsImpl() {
        this.title = null;
        this.album = null;
        this.artist = null;
        this.creator = null;
        this.offset = 0L;
        this.lines = null;
        this.startTimes = null;
        this.lineWords = null;
        this.currentLine = 0;
        this.currentStart = Integer.MAX_VALUE;
        this.currentEnd = Integer.MAX_VALUE;
        this.ready = true;
    }

    /**
     * Out-of-range indexes give Integer.MAX_VALUE, so the last line's window stays open.
     */
    private Integer getStartTimeAt(int line) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[776] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(line, this, 6216);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }

        if (line >= 0 && line < this.startTimes.size()) {
            return this.startTimes.get(line);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public LyricsDefine.LyricsType getType() {
        return LyricsDefine.LyricsType.LRCX;
    }

    /**
     * Returns a wrapped copy, or null when lines or start times are missing or this is already a
     * wrapped copy; this instance is not changed. wrapFrom fails only for a null source, so null
     * comes from these checks alone.
     */
    @Override
    public Lyrics slice(int width) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[785] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(width, this, 6286);
            if (proxyResult.isSupported) {
                return (Lyrics) proxyResult.result;
            }
        }

        if (this.lines != null && this.startTimes != null && this.ready) {
            VerbatimLyricsImpl wrapped = new VerbatimLyricsImpl();
            if (wrapped.wrapFrom(this, width)) {
                return wrapped;
            }
        }
        return null;
    }

    @Override
    public List<Integer> getStartTimes() {
        return this.startTimes;
    }

    @Override
    public List<String> getLines() {
        return this.lines;
    }

    /**
     * Returns advanceState's verdict; when true and the line has word layouts, its time-based
     * percentage is replaced by one built from words, each word worth 100 / size. Example: 4
     * words, elapsed 1500 inside word 1 spanning 1000 to 2000 gives (100 + 50) / 4 + 0.5, stored
     * as 38.
     */
    @Override
    public boolean updateProgress(long currentTime, LyricsDefine.LyricsTiming timing) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[771] >> 0 & 1) > 0) {
            Object[] args = new Object[2];
            args[0] = currentTime;
            args[1] = timing;
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, this, 6169);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }

        if (!this.advanceState(currentTime, timing)) {
            return false;
        } else if (timing.startTime >= this.lineWords.size()) {
            return true;
        } else {
            // elapsed is measured from the current line start, the same base as word padding and
            // margin.
            long elapsed = currentTime - this.offset - this.currentStart.intValue();
            List<LyricsDefine.LyricsLayout> words = this.lineWords.get(timing.startTime);

            // Percentage of the line sung so far, interpolated inside the current word
            for (LyricsDefine.LyricsLayout word : words) {
                // A word already over (elapsed past margin) is skipped; a zero-length word the
                // time has reached counts as fully sung.
                if (elapsed >= word.padding.intValue()) {
                    if (elapsed <= word.margin.intValue()) {
                        if (word.margin.intValue() - word.padding.intValue() == 0) {
                            timing.endTime = (int) (NumberUtils.safeDivideFloat((word.lineHeight.intValue() + 1) * 100.0F, words.size()) + 0.5F);
                        } else {
                            timing.endTime = (int) (NumberUtils.safeDivideFloat(word.lineHeight.intValue() * 100
                                    + NumberUtils.safeDivideFloat((elapsed - word.padding.intValue()) * 100.0F, word.margin.intValue() - word.padding.intValue()),
                                    words.size()) + 0.5F);
                        }

                        return true;
                    }
                    continue;
                }
                // elapsed falls before this word starts, so only the words ahead of it count: word
                // index 2 of 4 gives 50.
                timing.endTime = (int) (NumberUtils.safeDivideFloat(word.lineHeight.intValue() * 100.0F, words.size()) + 0.5F);
                return true;
            }

            // Past the end of every word, the line is complete.
            timing.endTime = 100;
            return true;
        }
    }

    /**
     * Returns how many characters from start go on the current row, 0 meaning no break: the rest
     * fits, nothing fits, text or paint is null, start is past the end, or no break point is
     * found. breakText gives the count that fits; the loop backs up to just after the nearest
     * character isAsciiLetter rejects. Example: breakText gives 13, char 12 is accepted and char
     * 11 rejected, so 12 is returned.
     */
    public int measureBreak(String text, int start, int width, Paint paint) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[779] >> 6 & 1) > 0) {
            Object[] args = new Object[4];
            args[0] = text;
            args[1] = start;
            args[2] = width;
            args[3] = paint;
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, this, 6239);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }

        if (text != null && paint != null) {
            if (start >= text.length()) {
                return 0;
            }
            String rest = text.substring(start < 0 ? 0 : start);
            int breakIndex = paint.breakText(rest, true, width, null);
            if (breakIndex < rest.length() && breakIndex > 0) {
                // Move the break back until it follows a character that is not a word character
                do {
                    breakIndex--;
                    if (!StringUtils.isAsciiLetter(rest.charAt(breakIndex))) {
                        return breakIndex + 1;
                    }
                } while (breakIndex > 0);
                // No break point in the row, so 0 makes splitLines keep the remainder whole.
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns null when the first measure is 0, which wrapFrom takes as a line left whole;
     * otherwise segments whose end is an exclusive character offset into text. Example: length 30,
     * first count 12, then 0 gives [0,12) with end 12 and [12,30) with end 30.
     */
    public List<VerbatimLyricsImpl.LyricSegment> splitLines(String text, int width, Paint paint) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[780] >> 6 & 1) > 0) {
            Object[] args = new Object[3];
            args[0] = text;
            args[1] = width;
            args[2] = paint;
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, this, 6247);
            if (proxyResult.isSupported) {
                return (List<VerbatimLyricsImpl.LyricSegment>) proxyResult.result;
            }
        }

        int start = 0;
        List<VerbatimLyricsImpl.LyricSegment> segments = null;

        while (true) {
            int count = this.measureBreak(text, start, width, paint);
            if (count == 0) {
                // The remainder fits: it becomes the last segment, unless the line was never split
                if (start != 0) {
                    VerbatimLyricsImpl.LyricSegment tail = new VerbatimLyricsImpl.LyricSegment();
                    tail.text = text.substring(start);
                    NumberUtils.safeDivideFloat((text.length() - start) * 1.0F, text.length());
                    tail.end = text.length();
                    segments.add(tail);
                }
                return segments;
            }

            if (segments == null) {
                segments = new ArrayList<>();
            }

            VerbatimLyricsImpl.LyricSegment segment = new VerbatimLyricsImpl.LyricSegment();
            NumberUtils.safeDivideFloat(count * 1.0F, text.length());
            // end counts from the start of the whole line, so wrapFrom can compare it with word
            // positions directly.
            int end = count + start;
            segment.end = end;
            if (end == text.length()) {
                segment.text = text.substring(start);
                segments.add(segment);
                return segments;
            }

            segment.text = text.substring(start, end);
            segments.add(segment);
            if (end == 0) {
                break;
            }
            start = end;
        }

        return segments;
    }

    /**
     * Copies metadata and offset from source and rebuilds the lists with each line split for
     * width, measured with a Paint 2 larger than the lyric text dimension. Returns true for any
     * non-null source; when source lists are missing, this instance is cleared and stays ready.
     */
    public boolean wrapFrom(VerbatimLyricsImpl source, int width) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[782] >> 4 & 1) > 0) {
            Object[] args = new Object[2];
            args[0] = source;
            args[1] = width;
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, this, 6261);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }

        if (source == null) {
            return false;
        } else {
            this.title = source.getTitle();
            this.album = source.getAlbum();
            this.artist = source.getArtist();
            this.creator = source.getCreator();
            this.offset = source.getOffset();
            List<String> sourceLines = source.getLines();
            List<Integer> sourceStartTimes = source.getStartTimes();
            List<List<LyricsDefine.LyricsLayout>> sourceWords = source.getLineWords();
            LyricsDefine.LyricsLayout word = null;
            if (sourceLines != null && sourceStartTimes != null && sourceWords != null) {
                List<String> newLines = new ArrayList<>();
                List<Integer> newStartTimes = new ArrayList<>();
                List<List<LyricsDefine.LyricsLayout>> newWords = new ArrayList<>();
                Paint paint = new Paint();
                paint.setTextSize(KwApp.getInstance3().getResources().getDimension(R.dimen.lyric_textSize) + 2.0F);

                for (int lineIndex = 0; lineIndex < sourceLines.size(); lineIndex++) {
                    String line = sourceLines.get(lineIndex);
                    List<VerbatimLyricsImpl.LyricSegment> segments = this.splitLines(line, width, paint);
                    // An unsplit line keeps its start time and shares the source's word list.
                    if (segments == null) {
                        newLines.add(line);
                        newStartTimes.add(sourceStartTimes.get(lineIndex));
                        newWords.add(sourceWords.get(lineIndex));
                    } else {
                        Integer lineStart = sourceStartTimes.get(lineIndex);
                        List<LyricsDefine.LyricsLayout> lineWordList = sourceWords.get(lineIndex);
                        Integer segmentOffset = 0;
                        Iterator<VerbatimLyricsImpl.LyricSegment> iterator = segments.iterator();
                        // The first segment starts with the line; each later one starts when its
                        // first word does, and segmentOffset holds that word's start within the
                        // line.
                        Integer segmentStart = lineStart;
                        int firstWord = 0;
                        // Hand each word to the segment it falls in, with timings relative to the segment
                        while (iterator.hasNext()) {
                            VerbatimLyricsImpl.LyricSegment segment = iterator.next();
                            List<LyricsDefine.LyricsLayout> segmentWords = new ArrayList<>();
                            for (int wordIndex = firstWord; wordIndex < lineWordList.size(); wordIndex++) {
                                word = lineWordList.get(wordIndex);
                                // A word whose height is past the segment end opens the next
                                // segment; firstWord keeps its index for the next pass.
                                if (segment.end < word.height.intValue()) {
                                    firstWord = wordIndex;
                                    break;
                                }
                                LyricsDefine.LyricsLayout copy = new LyricsDefine.LyricsLayout();
                                copy.width = word.width;
                                copy.height = word.height;
                                // Subtracting firstWord renumbers words from 0 in each segment;
                                // padding and margin become relative to the segment start.
                                copy.lineHeight = word.lineHeight.intValue() - firstWord;
                                copy.padding = word.padding.intValue() - segmentOffset.intValue();
                                copy.margin = word.margin.intValue() - segmentOffset.intValue();
                                segmentWords.add(copy);
                            }
                            newLines.add(segment.text);
                            newStartTimes.add(segmentStart);
                            newWords.add(segmentWords);
                            // Example: line start 10000, first segment end 12, word 3 with height
                            // 18 and padding 2300: word 3 opens segment 2, which starts at 12300
                            // and gives word 3 padding 0 and index 0.
                            if (word != null) {
                                segmentStart = lineStart.intValue() + word.padding.intValue();
                                segmentOffset = word.padding;
                            }
                        }
                    }
                }

                this.setData(newLines, newStartTimes, newWords);
                this.ready = false;
            } else {
                this.setData(null, null, null);
                this.ready = true;
            }
            return true;
        }
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getCreator() {
        return this.creator;
    }

    public boolean advanceState(long time, LyricsDefine.LyricsTiming timing) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[772] >> 5 & 1) > 0) {
            Object[] args = new Object[2];
            args[0] = time;
            args[1] = timing;
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(args, this, 6182);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }

        long position = time - this.offset;
        if (timing == null) {
            return false;
        }
        if (position < 0L) {
            timing.startTime = 0;
            timing.endTime = 0;
            return false;
        }
        if (position >= this.currentStart.intValue()) {
            if (position < this.currentEnd.intValue()) {
                timing.startTime = this.currentLine;
                // A zero-length window reads as fully sung.
                if (this.currentEnd.intValue() - this.currentStart.intValue() == 0) {
                    timing.endTime = 100;
                } else {
                    timing.endTime = (int) (NumberUtils.safeDivideFloat((position - this.currentStart.intValue()) * 100.0F, this.currentEnd.intValue() - this.currentStart.intValue()) + 0.5F);
                }
                return true;
            }
            this.currentLine++;
        } else {
            if (this.currentLine == 0) {
                timing.startTime = 0;
                timing.endTime = 0;
                return false;
            }
            // Moved backwards: search again from the first line
            this.currentLine = 0;
        }

        for (int index = this.currentLine; index < this.startTimes.size(); index++) {
            if (position < (this.currentEnd = this.startTimes.get(index)).intValue()) {
                if (index == 0) {
                    this.currentStart = this.currentEnd;
                    this.currentEnd = this.getStartTimeAt(index + 1);
                    timing.startTime = this.currentLine;
                    timing.endTime = 100;
                    return false;
                }
                this.currentLine = index - 1;
                this.currentStart = this.startTimes.get(this.currentLine);
                timing.startTime = this.currentLine;
                if (this.currentEnd.intValue() - this.currentStart.intValue() == 0) {
                    timing.endTime = 100;
                } else {
                    timing.endTime = (int) (NumberUtils.safeDivideFloat((position - this.currentStart.intValue()) * 100.0F, this.currentEnd.intValue() - this.currentStart.intValue()) + 0.5F);
                }
                return true;
            }
        }

        // Past the last start time: stay on the last line
        this.currentLine = this.startTimes.size() - 1;
        this.currentStart = this.startTimes.get(this.currentLine);
        this.currentEnd = this.getStartTimeAt(this.currentLine + 1);
        timing.startTime = this.currentLine;
        if (this.currentEnd.intValue() - this.currentStart.intValue() == 0) {
            timing.endTime = 100;
        } else {
            timing.endTime = (int) (NumberUtils.safeDivideFloat((position - this.currentStart.intValue()) * 100.0F, this.currentEnd.intValue() - this.currentStart.intValue()) + 0.5F);
        }
        return true;
    }

    public long getOffset() {
        return this.offset;
    }

    public List<List<LyricsDefine.LyricsLayout>> getLineWords() {
        return this.lineWords;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Handles the ti, al, ar, by and offset tags; other tags and empty tags or values are ignored.
     * A non-numeric offset is logged and set to 0.
     */
    void parseIdTag(String tag, String value) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (switches[777] >> 3 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{tag, value}, this, 6220).isSupported) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(value)) {
                if (tag.equals("ti")) {
                    this.title = value;
                } else if (tag.equals("al")) {
                    this.album = value;
                } else if (tag.equals("ar")) {
                    this.artist = value;
                } else if (tag.equals("by")) {
                    this.creator = value;
                } else if (tag.equals("offset")) {
                    try {
                        this.offset = Long.valueOf(value);
                    } catch (NumberFormatException e) {
                        KwLogger.errorWithThrowable("VerbatimLyricsImpl", " m:setIDTag ", e);
                        this.offset = 0L;
                    }
                }

            }
        }
    }

    public void setData(List<String> lines, List<Integer> startTimes, List<List<LyricsDefine.LyricsLayout>> lineWords) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || (switches[778] >> 3 & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{lines, startTimes, lineWords}, this, 6228).isSupported) {
            this.currentLine = 0;
            if (lines == null || startTimes == null || lineWords == null) {
                this.lines = null;
                this.startTimes = null;
                this.lineWords = null;
                this.currentStart = Integer.MAX_VALUE;
                this.currentEnd = Integer.MAX_VALUE;
            } else {
                this.lines = lines;
                this.startTimes = startTimes;
                this.lineWords = lineWords;
                if (startTimes.isEmpty()) {
                    this.currentStart = Integer.MAX_VALUE;
                    this.currentEnd = Integer.MAX_VALUE;
                } else {
                    this.currentStart = startTimes.get(this.currentLine);
                    this.currentEnd = this.getStartTimeAt(this.currentLine + 1);
                }

            }
        }
    }

    /**
     * One row from splitLines: its text and the exclusive end offset of that text in the original
     * line.
     */
    class LyricSegment {
        String text;

        int end;
    }
}
