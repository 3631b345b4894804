package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of charts as the newer chart page lists them. The list is never null.
 */
public class BillboardInfoV2 {
    private List<BillboardInfo> billboardList = new ArrayList<>();

    public List<BillboardInfo> getBillboardList() {
        return billboardList;
    }
}
