/*
 * Fetches one page of 100 songs for a FetchMusicListDetailHugeDataTask on a pool thread. It passes
 * a PageCallback that routes the result back to the owner's onPageResult with the page number, and
 * does nothing if the owner has no music list.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

class FetchPageTask implements Runnable {

	final FetchMusicListDetailHugeDataTask owner;
	final int page;

	FetchPageTask(FetchMusicListDetailHugeDataTask owner, int page) {
		this.owner = owner;
		this.page = page;
	}

	public static void dispatch(FetchPageTask task, int page, ApiResult res) {
		task.onPageResult(page, res);
	}

	private void onPageResult(int pageNumber, ApiResult res) {
		owner.onPageResult(pageNumber, res);
	}

	@Override
	public void run() {
		CloudMusicList cml = owner.getMusicList();
		if (cml == null) {
			return;
		}
		int page = this.page;
		owner.cloudService.fetchChangedMusicList(cml, page, 100, new PageCallback(this, page), true);
	}
}
