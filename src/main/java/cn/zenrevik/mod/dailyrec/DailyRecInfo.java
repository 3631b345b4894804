/*
 * Describes one daily recommendation list by its track rids, a type, a 32-bit signature folded
 * from the rids in order, and, for type 0, a placeholder title and picture. The first constructor
 * computes all of this from Music objects. The second takes stored values back, as DailyRecManager
 * does when restoring from JSON.
 */
package cn.zenrevik.mod.dailyrec;

import cn.zenrevik.base.bean.Music;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DailyRecInfo {
    private int type = 0;
    private List<Long> rids = new ArrayList<>();
    private long sig = 0;
    private String placeHolderName = "";
    private String placeHolderPic = "";

    /**
     * A null list throws in the loop. An empty list leaves sig at 0, but type 0 then fails at
     * get(0), so type 0 needs at least one track.
     */
    public DailyRecInfo(List<Music> musicList, int type) {
        this.type = type;
        for (Music m : musicList) {
            rids.add(m.rid);
            // Bits above 32 are dropped, so sig stays in [0, 2^32) and depends on the order of the
            // rids. Example: rids 3 then 5 give 0x80000001, and then 0x80000004 becomes
            // 0x40000002.
            long mixed = sig ^ m.rid;
            // rotate the low 32 bits right by one
            sig = (mixed & 1L) << 31 | mixed >> 1 & 0x7fffffffL;
        }

        // Only type 0 gets placeholder values; the other types keep the empty strings.
        if (this.type == 0) {
            placeHolderName = buildNameSummary(musicList);
            placeHolderPic = musicList.get(0).picUrl;
        }
    }

    /**
     * Copies the given rids into this object's own list. sig is taken as given, not recomputed
     * from the rids.
     */
    public DailyRecInfo(List<Long> rids, int type, long sig, String placeHolderName, String placeHolderPic) {
        this.type = type;
        this.sig = sig;
        this.placeHolderName = placeHolderName;
        this.placeHolderPic = placeHolderPic;
        this.rids.addAll(rids);
    }

    /**
     * Joins the first three distinct artist names with commas and appends "..." right after the
     * third, whether or not more artists follow. Example: artists A, B, A, C, D give "A,B,C...",
     * and A, B give "A,B".
     */
    private String buildNameSummary(List<Music> musicList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[739] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(musicList, this, 5916);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        if (musicList == null || musicList.isEmpty()) {
            return "";
        }
        Set<String> names = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Music m : musicList) {
            String name = m.artist;
            if (names.add(name)) {
                sb.append(index > 0 ? "," : "");
                sb.append(name);
                if (++index >= 3) {
                    sb.append("...");
                    break;
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : "";
    }

    public String getPlaceHolderName() {
        return placeHolderName;
    }

    public String getPlaceHolderPic() {
        return placeHolderPic;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the internal list itself, so changes a caller makes show up here.
     */
    public List<Long> getRids() {
        return rids;
    }

    public long getSig() {
        return sig;
    }
}
