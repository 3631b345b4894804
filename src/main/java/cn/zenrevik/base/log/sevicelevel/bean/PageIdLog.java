/*
 * Adds a page id pair to BaseLog's line. The id defaults to "", so unless setPageId is given a
 * non-empty value the pair is left out and a debug message is written.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLogger;

public abstract class PageIdLog extends BaseLog {

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	private String pageId = "";

	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder(super.describe());
		// TextUtils.isEmpty treats both null and "" as absent, so the key is either written with a
		// real value or left out.
		if (!TextUtils.isEmpty(getPageId())) {
			sb.append("|PAGE_ID:").append(getPageId());
		} else {
			KwLogger.debug("PageIdLog", getActionName() != null ? getActionName() + "->pageId null" : "pageId null");
		}

		return sb.toString();
	}
}
