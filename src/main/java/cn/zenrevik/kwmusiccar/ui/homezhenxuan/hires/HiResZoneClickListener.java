package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires;

import android.view.View;

import cn.zenrevik.base.bean.HiResZone;

/** Forwards a click on a zone card to the owning fragment together with its zone. */
public final class HiResZoneClickListener implements View.OnClickListener {
    /**
     * One instance per card; the zone is fixed at construction, so each click reports that card's
     * own zone.
     */
    public final HiResZoneFragment fragment;
    public final HiResZone zone;

    public HiResZoneClickListener(HiResZoneFragment fragment, HiResZone zone) {
        this.fragment = fragment;
        this.zone = zone;
    }

    @Override
    public final void onClick(View v) {
        HiResZoneFragment.dispatchZoneClick(fragment, zone, v);
    }
}
