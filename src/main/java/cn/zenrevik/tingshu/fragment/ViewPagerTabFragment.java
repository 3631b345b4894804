/*
 * Base class for a screen that shows a ViewPager with a tab indicator. A subclass supplies the
 * pages through createAdapter and, if it wants, the tab titles through getTabTitle. onViewCreated
 * sets the pager adapter and builds a TextIndicator that asks getTabTitle for each title, using
 * TextIndicator's own title when the answer is null. It then binds the indicator to the pager.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccasvip.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.ui.indicator.TextIndicator;

abstract public class ViewPagerTabFragment extends BaseOnlineFragment {
	protected ViewPager viewPager;
	protected KwIndicator tabIndicator;

	public ViewPagerTabFragment() {
		this.setContentLayoutId(R.layout.fragment_main_classtify);
	}

	/**
	 * The default returns null, so each tab falls back to the title TextIndicator supplies.
	 * Override this to give custom titles.
	 */
	public CharSequence getTabTitle(int position) {
		return null;
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[897] >> 2 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{rootView, savedInstanceState}, this, 7179).isSupported) {
			return;
		}
		super.onViewCreated(rootView, savedInstanceState);
		viewPager = rootView.findViewById(R.id.view_pager);

		// createAdapter is called once each time the view is created, and its adapter is set
		// before the indicator is bound to the pager.
		viewPager.setAdapter(this.createAdapter());
		tabIndicator = rootView.findViewById(R.id.indicator);
		TextIndicator adapter = new TextIndicator(this.getContext()) {
			@Override
			public CharSequence getTitle(int position) {
				byte[] switches1 = SwordSwitches.switches1;
				if (switches1 != null && (switches1[896] >> 6 & 1) > 0) {
					SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 7175);
					if (result.isSupported) {
						return (CharSequence) result.result;
					}
				}
				CharSequence title = ViewPagerTabFragment.this.getTabTitle(position);
				if (title != null) {
					return title;
				}
				return super.getTitle(position);
			}
		};
		// The indicator is made visible and bound only after it has its navigator.
		tabIndicator.setNavigator(adapter);
		tabIndicator.setVisibility(View.VISIBLE);
		tabIndicator.bindViewPager(viewPager);
	}

	public abstract PagerAdapter createAdapter();
}
