package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.kwmusiccar.ui.base.BaseRecyclerAdapter;

/** Forwards an item click to the owning fragment together with the zone the list belongs to. */
public final class HiResZoneItemWithZoneListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final HiResZoneFragment fragment;
    /**
     * The zone is fixed per list, so each list needs its own listener to report the right zone.
     */
    public final HiResZone zone;

    public HiResZoneItemWithZoneListener(HiResZoneFragment fragment, HiResZone zone) {
        this.fragment = fragment;
        this.zone = zone;
    }

    @Override
    public final void onItemClick(BaseRecyclerAdapter adapter, int position) {
        HiResZoneFragment.dispatchItemClick(fragment, zone, adapter, position);
    }
}
