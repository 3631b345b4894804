/*
 * Keeps up to 8 recent search queries in KeyValueStore under search_history, as one string of
 * StringCodec-encoded entries joined by '_'. Adding a query moves it to the front and drops its
 * older copy; reading decodes the entries in stored order.
 */
package cn.zenrevik.base.util;

import codec.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {
    public static void addSearchHistory(String query) {
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        String history = KeyValueStore.getString("search_history");
        if (history.isEmpty()) {
            history = "";
        }
        byte[] encodeBytes = StringCodec.encodeBytes(query.getBytes(), query.getBytes().length);
        String encodedQuery = new String(encodeBytes);
        // Splitting "" yields one empty entry, which the empty check in the join loop skips.
        String[] oldEntries = history.split("_");
        int i = 0;
        String[] entries = new String[oldEntries.length + 1];
        for (int k = 0; k < entries.length; k++) {
            entries[k] = null;
        }
        entries[0] = encodedQuery;
        int count = 1;
        // Drops any older copy of the same encoded query so it appears once, at the front; the
        // freed slots stay null at the end.
        for (String oldEntry : oldEntries) {
            if (!oldEntry.equals(encodedQuery)) {
                entries[count] = oldEntry;
                count++;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(entries[0]);
        while (true) {
            i++;
            // Caps output at 8 entries, slot 0 plus slots 1 to 7, skipping nulls and empties.
            // Example: 9 stored plus a new query keeps the new one and the first 7 old ones.
            if (i >= Math.min(entries.length, 8)) {
                break;
            } else if (entries[i] != null && !entries[i].isEmpty()) {
                stringBuffer.append("_");
                stringBuffer.append(entries[i]);
            }
        }
        KeyValueStore.putString("search_history", stringBuffer.toString());
    }

    public static void clearSearchHistory() {
        KeyValueStore.putString("search_history", "");
    }

    public static List<String> getSearchHistory() {
        String history = KeyValueStore.getString("search_history");
        if (history == null || history.isEmpty()) {
            // Returns null, not an empty list, when nothing is stored; splitting on '_' assumes
            // encoded entries contain no '_'.
            return null;
        }
        String[] entries = history.split("_");
        List<String> queries = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            queries.add(new String(StringCodec.decode(entries[i])));
        }
        return queries;
    }
}
