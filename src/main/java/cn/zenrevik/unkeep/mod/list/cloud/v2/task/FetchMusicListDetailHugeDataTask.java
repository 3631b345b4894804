/*
 * Downloads one large song list from the cloud in pages of 100 and saves the songs into the local
 * list with the same title. run fetches page 0 on a pool thread. From the song total in that
 * result, onPageResult works out the page count and hands pages 1 to totalPages to pool threads in
 * batches. Every page result comes back to onPageResult, which stores the songs by page number and
 * merges them into the local list once the last page is in. The first result passed to
 * notifyCallback ends the run, and later ones are dropped.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.util.SparseArray;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import cn.zenrevik.unkeep.mod.list.cloud.CloudMusicListApiImpl;
import seldatia.SeldaTiaHolder;

import java.util.ArrayList;
import java.util.List;

public class FetchMusicListDetailHugeDataTask extends AbstractCloudTask<ChangedCloudMusicList>
		implements ListIdProvider {

	private CloudMusicList musicList;
	final CloudMusicListApiImpl cloudService = CloudApiHolder.getCloudApi();
	/**
	 * Songs of each received page, keyed by page number; insertMusics reads them in page order.
	 */
	private final SparseArray<List<Music>> pageResults = new SparseArray<>();
	/**
	 * Set by the first notifyCallback of a run and cleared by run, so each run reports once.
	 */
	private boolean finished = false;

	// 需要处理的页数
	private int totalPages = 0;
	// 已经处理的页数，超过总页数才执行下一步
	private int processedPages;

	// 已获取的歌曲数量
	private int totalMusicCount = 0;

	/**
	 * Used as the number of batches to aim for; the batch size is totalPages divided by it.
	 */
	private int pageSize;

	public FetchMusicListDetailHugeDataTask(long listId, int pageSize) {
		super(listId);
		this.pageSize = pageSize;
	}

	private void fetchPage(int pageNumber) {
		KwThreadPool.runThread(new FetchPageTask(this, pageNumber));
	}

	private int getPageSize() {
		return pageSize;
	}

	/**
	 * Called for page 0 through FetchPageTask and for later pages through BatchPageCallback. Page
	 * 0 sets the layout: if it holds every song, the list is saved at once; otherwise the
	 * remaining pages are scheduled. Later pages are only stored and counted until the last one
	 * arrives.
	 */
	final void onPageResult(int pageNumber, ApiResult<ChangedCloudMusicList> res) {
		KwList cloudMusics;

		// 每页歌曲数量
		int pageCount = 100;

		CloudMusicList cml = getMusicList();
		if (cml == null) {
			notifyCallback(new ErrorResult<ChangedCloudMusicList>(3011, "参数异常", "cloudMusicList is null"));
			return;
		}

		ChangedCloudMusicList changedMusicList = res.getData();
		if (changedMusicList != null) {
			// A result not marked checked means the list is unchanged. The local version is
			// refreshed, pending is cleared and that result ends the run. This check applies to
			// every page.
			if (!changedMusicList.isChecked()) {
				MusicListInner ml = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(cml.getTitle());
				if (ml != null) {
					ml.updateVersion(ml.getVersion());
					ml.setPending(false);
				}
				KwLogger.warn("FetchMusicListDetailHugeDataTask", "" + cml.getTitle() + " 歌单数据没有变化");
				notifyCallback(res);
				return;
			}

			cloudMusics = changedMusicList.getMusics();
		} else {
			KwLogger.warn("FetchMusicListDetailHugeDataTask", "changedCloudMusicList is null");
			notifyCallback(res);
			return;
		}

		String title = "[" + cml.getTitle() + "]";

		if (res.isSuccess()) {
			if (cloudMusics != null) {
				pageResults.put(pageNumber, cloudMusics.getItems());
				totalMusicCount += cloudMusics.size();
			}

			processedPages++;
			// Page 0 also increments processedPages, so the count passes totalPages only after all
			// pages 1 to totalPages have arrived. With totalPages 3, the fourth result brings the
			// count to 4, which is greater than 3.
			if (pageNumber > 0 && processedPages > totalPages) {
				KwLogger.info("FetchMusicListDetailHugeDataTask", title + " musics: " + totalMusicCount + " finish");
				insertMusics(cml, totalPages);
				notifyCallback(new ErrorResult<ChangedCloudMusicList>(0, "success"));
				return;
			}

			if (pageNumber == 0) {
				if (cloudMusics == null || cloudMusics.isEmpty()) {
					KwLogger.info("FetchMusicListDetailHugeDataTask", title + " musics: " + totalMusicCount + " fail");
					notifyCallback(res);
					return;
				}
				// Page 0 already holds the whole list, so no other page is fetched.
				if (cloudMusics.getTotal() == cloudMusics.size()) {
					KwLogger.info("FetchMusicListDetailHugeDataTask", title + "page = 0 musics: " + totalMusicCount + " finish");
					insertMusics(cml, 1);
					notifyCallback(new ErrorResult<ChangedCloudMusicList>(0, "success"));
					return;
				}

				// Ceiling of total divided by the 100-song page size. For 250 songs, 250 / 100 = 2
				// and the remainder adds 1, so totalPages is 3.
				totalPages = cloudMusics.getTotal() / pageCount;
				if (cloudMusics.getTotal() % pageCount != 0) {
					totalPages++;
				}

				// 第0页已获取，其余页分批交给线程池
				int threadCapacity = totalPages / getPageSize();
				List<Integer> pageNumbers = null;
				int threadCount = 0;
				// The batch size is totalPages / getPageSize(). For 10 pages and a pageSize of 3
				// it is 3, giving batches [1,2,3], [4,5,6], [7,8,9] and [10]. If it is 0, each
				// page gets its own batch, because size >= 0 always holds.
				for (int i = 1; i <= totalPages; i++) {
					if (pageNumbers == null) {
						pageNumbers = new ArrayList<>();
					}
					pageNumbers.add(i);
					if (pageNumbers.size() >= threadCapacity) {
						threadCount++;
						KwThreadPool.runThread(new PageBatchTask(pageNumbers, getMusicList()));
						pageNumbers = null;
					}
				}

				if (pageNumbers != null && !pageNumbers.isEmpty()) {
					threadCount++;
					KwThreadPool.runThread(new PageBatchTask(pageNumbers, getMusicList()));
				}

				// Reached only when totalPages is not positive, so there is no page to wait for.
				if (threadCount == 0) {
					KwLogger.warn("FetchMusicListDetailHugeDataTask",
								  "threadCount 为0 total: " + cloudMusics.getTotal() + " size: "
									  + cloudMusics.size());
					notifyCallback(new ErrorResult<ChangedCloudMusicList>(0, "success"));
					return;
				}

				KwLogger.info("FetchMusicListDetailHugeDataTask", title + " 总共要分" + threadCount + "个线程执行");
			}
		}
		else {
			// A failed page result ends the whole run with that result.
			KwLogger.warn("FetchMusicListDetailHugeDataTask", title + " onResult: " + res);
			notifyCallback(res);
		}
	}

	/**
	 * Clears the pending mark and passes the songs of pages 0 to totalPages - 1, in order and
	 * skipping missing pages, to syncListMusic for the local list found by title. If no such list
	 * exists, nothing is saved.
	 */
	private void insertMusics(CloudMusicList cloudMusicList, int totalPages) {
		MusicListInner ml = (MusicListInner) SeldaTiaHolder.getSeldaTia().getListByName(cloudMusicList.getTitle());
		if (ml != null) {
			ml.updateVersion(ml.getVersion());
			ml.setPending(false);
			List<Music> musics = new ArrayList<>();
			for (int i = 0; i < totalPages; i++) {
				List<Music> ms = pageResults.get(i);
				if (ms != null) {
					musics.addAll(ms);
				}
			}
			KwLogger.info("FetchMusicListDetailHugeDataTask", ml.getName() + " handleResult insert:" + musics.size());
			SeldaTiaHolder.getSeldaTia().syncListMusic(musics, ml, true);
		} else {
			KwLogger.warn("FetchMusicListDetailHugeDataTask", "" + cloudMusicList.getTitle() + " 被删除了，不处理");
		}
	}

	public void setMusicList(CloudMusicList musicList) {
		this.musicList = musicList;
	}

	/**
	 * Returns 0 while no music list is set; FetchAllMusicListDetailTask keeps only positive ids in
	 * its result map.
	 */
	@Override
	public long getListId() {
		CloudMusicList ml = getMusicList();
		if (ml != null) {
			return ml.getListId();
		}
		return 0;
	}

	@Override
    protected void notifyCallback(ApiResult<ChangedCloudMusicList> result) {
		if (isFinished()) {
			return;
		}
		finished = true;
		super.notifyCallback(result);
	}

	/**
	 * Resets the page state before requesting page 0, so nothing from an earlier run is reused;
	 * the work then continues in onPageResult.
	 */
	@Override
	public void run() {
		if (getMusicList() == null) {
			notifyCallback(new ErrorResult<ChangedCloudMusicList>(3011, "参数异常", "list is null"));
			return;
		}
		if (ensureLoggedIn("FetchMusicListDetailHugeDataTask", "用户未登录，获取用户歌单歌曲不执行")) {
			//如果登录的用户改变了，取消操作
			if (isAborted()) {
				KwLogger.info("FetchMusicListDetailHugeDataTask", "登录用户改变或者用户取消，操作抛弃1");
				notifyCallback(new ErrorResult<>(3010, "用户取消"));
				return;
			}
			finished = false;
			processedPages = 0;
			totalMusicCount = 0;
			pageResults.clear();
			fetchPage(0);
		} else {
			notifyCallback(new ErrorResult<ChangedCloudMusicList>(3006, "用户未登录"));
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public CloudMusicList getMusicList() {
		return musicList;
	}

    /**
     * Requests each page of its group in turn on one pool thread. Each request carries a
     * BatchPageCallback with its page number, so results reach the outer task's onPageResult.
     */
    class PageBatchTask implements Runnable {

        private CloudMusicList musicList;
        private List<Integer> pageNumbers;

		public PageBatchTask(List<Integer> pageNumbers, CloudMusicList cloudMusicList) {
            this.pageNumbers = pageNumbers;
            this.musicList = cloudMusicList;
		}

		public static void dispatch(PageBatchTask task, Integer pageNumber, ApiResult res) {
			task.handlePage(pageNumber, res);
		}

        private void handlePage(Integer pageNumber, ApiResult res) {
			onPageResult(pageNumber, res);
		}

		public CloudMusicList getMusicList() {
			return musicList;
		}

        public List<Integer> getPageNumbers() {
            return pageNumbers;
        }

		@Override
		public void run() {
			List<Integer> pageNumbers = getPageNumbers();
			CloudMusicList musicList = getMusicList();
			if (pageNumbers != null && !pageNumbers.isEmpty()) {
                for (Integer pageNumber : pageNumbers) {
                    if (pageNumber == null) {
                        continue;
                    }
                    cloudService.fetchChangedMusicList(musicList, pageNumber, 100,
													   new BatchPageCallback(this, pageNumber), true);
                }
            }
		}
	}
}
