/*
 * Parses word-timed lyric text into a VerbatimLyricsImpl. parse splits the input on newlines and
 * passes each line to parseLine, which reads either time tags with text and inline <a,b> word
 * markers, or a header tag. createWord turns each marker into a LyricsLayout using the unitWidth
 * and unitHeight divisors, which a header tag earlier in the text may set. addLine queues one
 * LyricLine per time in pendingLines. After reading, the queue is sorted by time and copied into
 * three parallel lists for the builder. A bad marker or divisor clears valid, which stops reading
 * and makes parse return null.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.NumberParser;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsLayout;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerbatimLyricsParser implements LyricsParser {

    /**
     * Receives header tags while lines are read and the sorted lines at the end; it is what parse
     * returns.
     */
    private VerbatimLyricsImpl builder = null;
    /**
     * These three lists are parallel: index i in each describes the same line, in time order.
     */
    private List<String> lineTexts = null;
    private List<Integer> lineTimes = null;
    private List<List<LyricsLayout>> lineWords = null;
    /**
     * Holds lines in input order until parse sorts them by time.
     */
    private List<LyricLine> pendingLines = null;
    private String currentTimeTag = null;
    private String currentText = null;
    /**
     * Divisors for createWord; parse resets both to 1, so markers before any divisor tag are
     * divided only by 2.
     */
    private int unitWidth = 0;
    private int unitHeight = 0;
    private boolean valid = true;

    @Override
    public Lyrics parse(String lyric) {
        // When this switch bit is set and the proxy reports support, the proxy's result replaces
        // the whole method; the other methods begin with the same check.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[766] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(lyric, this, 6129);
            if (result.isSupported) {
                return (Lyrics) result.result;
            }
        }
        if (TextUtils.isEmpty(lyric)) return null;

        builder = new VerbatimLyricsImpl();
        lineTexts = new ArrayList<String>();
        lineTimes = new ArrayList<Integer>();
        lineWords = new ArrayList<List<LyricsLayout>>();
        pendingLines = new LinkedList<LyricLine>();
        currentTimeTag = null;
        currentText = null;
        unitWidth = 1;
        unitHeight = 1;

        // A trailing "\r" from CRLF text is whitespace, so the line patterns leave it out of the
        // captured text.
        String[] lines = lyric.split("\\n");
        valid = true;
        // An unexpected throwable only stops reading; lines already queued are still sorted and
        // kept, and valid is left as it was.
        try {
            for (String l : lines) {
                if (!valid) break;
                this.parseLine(l);
            }
        } catch (Throwable throwable) {
            KwLogger.errorWithThrowable("VerbatimLyricsParserImpl",
                    "parseLine error", throwable);
        }

        // Collections.sort is stable, so lines with equal times keep their input order.
        Collections.sort(pendingLines);
        for (LyricLine line : pendingLines) {
            lineTimes.add(line.time);
            lineTexts.add(line.text);
            lineWords.add(line.words);
        }
        builder.setData(lineTexts, lineTimes, lineWords);

        pendingLines = null;
        lineTexts = null;
        lineTimes = null;
        lineWords = null;
        pendingLines = null;
        currentTimeTag = null;
        currentText = null;

        // setData has already run, but an invalid parse still returns null.
        if (!valid) {
            builder = null;
        }
        return builder;
    }

    private void parseLine(String line) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[767] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(line, this, 6143).isSupported) {
            return;
        }
        // Anything shorter than the shortest useful tag is skipped, such as "[0:1]" at five
        // characters.
        if (line == null || line.length() < 6)
            return;

        Matcher matcher = null;
        // The greedy ".*" makes group 1 span from the first "[" to the last digit-ended "]". For
        // "[01:02.5][01:30]Hi", group 1 is both tags and group 2 is "Hi".
        matcher = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*")
                .matcher(line);
        if (matcher.find()) {
            currentTimeTag = matcher.group(1);
            currentText = matcher.group(2);
            if (currentText == null) currentText = "";

            List<LyricsDefine.LyricsLayout> words = new ArrayList<LyricsLayout>();
            // A third marker value is matched but ignored; start and end are offsets in the text
            // while all markers are still present.
            matcher = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>").matcher(currentText);
            while (matcher.find()) {
                try {
                    words.add(createWord(words.size(), matcher.group(1), matcher.group(2),
                            matcher.start(0), matcher.end(0)));
                } catch (Exception e) {
                    valid = false;
                }
            }

            // Markers are removed only after their offsets are recorded; addLine later shifts
            // those offsets onto this stripped text.
            currentText = currentText.replaceAll(
                    "<-?\\d+,-?\\d+(,-?\\d+)?>", "");
            // Splits the combined tag into single times. For example, "[01:02.5][01:30]" adds the
            // text at 62500 and at 90000, and both lines share one words list.
            matcher = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?(?::\\d{1,4})?\\]")
                    .matcher(currentTimeTag);
            // A tag that fails this stricter pattern, such as one with three minute digits, adds
            // no line.
            while (matcher.find()) {
                addLine(parseTime(matcher.group(1), matcher.group(2), matcher.group(3)),
                        currentText, words);
            }
        } else {
            // Header tags give a name and a trimmed value.
            matcher = Pattern.compile("\\[(ver|ti|ar|al|by|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]")
                    .matcher(line);
            if (matcher.find()) {
                if ("kuwo".equals(matcher.group(1))) {
                    // the kuwo tag is an octal number holding both decoding divisors
                    try {
                        // Example: "157" in octal is 111, which gives unitWidth 11 and unitHeight
                        // 1. The divisors apply only to lines after this tag.
                        int uw = Integer.valueOf(matcher.group(2), 8);
                        unitWidth = uw / 10;
                        unitHeight = uw % 10;
                        // A zero divisor would make createWord divide by zero.
                        if (unitWidth == 0 || unitHeight == 0) {
                            valid = false;
                        }
                    } catch (Exception e) {
                        KwLogger.errorWithThrowable("VerbatimLyricsParserImpl",
                                " m:parserLine ", e);
                        valid = false;
                    }
                } else {
                    // Every other header tag is stored on the builder.
                    builder.parseIdTag(matcher.group(1), matcher.group(2));
                }
            }
        }
    }

    private LyricsLayout createWord(int index, String left, String top, int start, int end) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[784] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(
                    new Object[]{index, left, top, start, end}, this, 6280);
            if (result.isSupported) {
                return (LyricsLayout) result.result;
            }
        }
        // Example: left 30 and top 10 with both divisors 1 give padding 40/2=20 and margin
        // 20/2+20=30. With unitWidth 2, padding is 40/4=10 and margin is 10+10=20. Integer
        // division truncates.
        int l = NumberParser.parseInt(left);
        int t = NumberParser.parseInt(top);
        int padding = (l + t) / (2 * unitWidth);
        int height = (l - t) / (2 * unitHeight) + padding;
        LyricsLayout word = new LyricsLayout();
        // The fields are reused: width is the start offset, height the end offset, lineHeight the
        // marker index, and padding and margin hold the two derived values.
        word.width = start;
        word.height = end;
        word.lineHeight = index;
        word.padding = padding;
        word.margin = height;
        return word;
    }

    private void addLine(Integer time, String text, List<LyricsLayout> words) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[774] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{time, text, words}, this, 6199).isSupported) {
            return;
        }
        if (time == null) return;

        LyricLine l = new LyricLine();
        l.time = time;
        if (text == null) {
            l.text = "";
        } else {
            l.text = text;
        }

        l.words = words;
        // Lines from one text line share its words list, so its offsets are shifted only once.
        if (!pendingLines.isEmpty() && pendingLines.get(pendingLines.size() - 1).words == words) {
            pendingLines.add(l);
            return;
        }
        // With one word, its end is set to the text length, so that word covers the whole text.
        if (l.words.size() < 2) {
            if (!l.words.isEmpty()) {
                l.words.get(0).height = l.text.length();
            }
            pendingLines.add(l);
            return;
        }

        // shift each word's offsets to account for the removed timing tags
        LyricsLayout pre = l.words.get(0);
        for (int i = 1; i < l.words.size(); i++) {
            LyricsLayout cur = l.words.get(i);
            // Caps the previous word's margin at this word's padding, lowering its padding if it
            // is now past the margin.
            if (cur.padding < pre.margin) {
                pre.margin = cur.padding;
                if (pre.padding > pre.margin) pre.padding = pre.margin;
            }
            // pre.width is already shifted, so the chars removed before each marker accumulate
            // from one word to the next.
            cur.width = pre.height = cur.width + pre.width - pre.height;
            pre = cur;
        }
        pre.height = l.text.length();
        pendingLines.add(l);
    }

    private int parseTime(String minute, String second, String ms) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[770] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{minute, second, ms}, this, 6163);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        int min = NumberParser.parseInt(minute);
        int sec = NumberParser.parseInt(second);
        int mss = 0;
        if (ms != null) {
            mss = NumberParser.parseInt(ms);
            // One-digit fractions are scaled by 100 and two-digit fractions by 10, so ".25" gives
            // 250 ms. Three or four digits are used as they are.
            if (ms.length() == 1) mss *= 100;
            else if (ms.length() == 2) mss *= 10;
        }
        // Example: "2", "05", "123" give 120000+5000+123 = 125123 ms.
        return min * 60 * 1000 + sec * 1000 + mss;
    }

    /**
     * Ordered by time only; addLine queues only lines with a non-null time, so compareTo never
     * sees a null.
     */
    private class LyricLine implements Comparable<LyricLine> {
        Integer time;
        String text;
        List<LyricsLayout> words;

        @Override
        public int compareTo(LyricLine another) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && (switches[763] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(another, this, 6108);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
            }
            return time.compareTo(another.time);
        }
    }
}
