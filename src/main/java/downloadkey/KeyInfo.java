/*
 * Holds a download key's code, file name, path, url and flags; toKeyBean turns the numeric code
 * into a TimeRange. The int getters return private fields set to 0, which OffsetKeyInfo replaces
 * with settable ones.
 */
package downloadkey;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.bean.TimeRange;

public class KeyInfo {

    public String code;
    public String fileName;
    public int flags;
    private int primaryValue = 0;
    private int secondaryValue = 0;
    public String path;
    public String url;

    public TimeRange toKeyBean() {
        if (code == null || code.length() <= 0)
            return null;
        try {
            // the last digit and the remaining digits are packed into the two values
            long last = StringUtils.parseLong(code.substring(code.length() - 1));
            long front = StringUtils.parseLong(code.substring(0, code.length() - 1));
            // A zero last digit or zero leading part, as in code 10 or 07, yields null.
            if (last == 0 || front == 0)
                return null;
            long lowBit = last % 2;
            long combined = front / 2 * 10 + front % 2 * 5 + last / 2;
            // front*5 + last/2 is half of N = 10*front + last, and lowBit is the dropped bit, so
            // the pair is N's upper and lower 32 bits; code 135 gives combined 67 and TimeRange(0,
            // 135).
            return new TimeRange(combined >> 31, lowBit+(combined & 0x7FFFFFFFL)*2);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
