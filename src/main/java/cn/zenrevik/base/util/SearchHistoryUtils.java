package cn.zenrevik.base.util;

import codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * History is one string of StringCodec-encoded queries joined by "_", newest first. Splitting
 * relies on the encoded form containing no underscore.
 */
public class SearchHistoryUtils {
    public static void addSearchHistory(String str) {
        // Blank queries are not recorded.
        if (str == null || str.trim().isEmpty()) {
            return;
        }
        String string2 = KeyValueStore.getString2("search_history");
        if (string2.isEmpty()) {
            string2 = "";
        }
        byte[] encodeBytes = StringCodec.encodeBytes(str.getBytes(), str.getBytes().length);
        String str2 = new String(encodeBytes);
        String[] split = string2.split("_");
        int i = 0;
        // One extra slot makes room for every old entry when none matches the new one.
        String[] strArr = new String[split.length + 1];
        for (int i2 = 0; i2 < strArr.length; i2++) {
            strArr[i2] = null;
        }
        strArr[0] = str2;
        int i3 = 1;
        for (String str3 : split) {
            // An equal earlier entry is dropped, so searching again moves it to the front: "a_b_c"
            // plus b becomes "b_a_c".
            if (!str3.equals(str2)) {
                strArr[i3] = str3;
                i3++;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(strArr[0]);
        while (true) {
            i++;
            // At most 8 slots are kept: the new entry plus 7 older ones. Null and empty slots are
            // skipped, such as the "" left by splitting an empty history.
            if (i >= Math.min(strArr.length, 8)) {
                break;
            } else if (strArr[i] != null && !strArr[i].isEmpty()) {
                stringBuffer.append("_");
                stringBuffer.append(strArr[i]);
            }
        }
        KeyValueStore.putString("search_history", stringBuffer.toString());
    }

    public static void clearSearchHistory() {
        KeyValueStore.putString("search_history", "");
    }

    /**
     * Returns null, not an empty list, when nothing is stored.
     */
    public static List<String> getSearchHistory() {
        String string2 = KeyValueStore.getString2("search_history");
        if (string2 == null || string2.isEmpty()) {
            return null;
        }
        String[] split = string2.split("_");
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            arrayList.add(new String(StringCodec.decode(split[i])));
        }
        return arrayList;
    }
}
