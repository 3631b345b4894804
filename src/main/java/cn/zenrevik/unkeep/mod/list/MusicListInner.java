/*
 * Keeps a music list in memory together with a change set and writes it to the local database in
 * the kwhd_list and kwhd_music tables. Edits to list fields set dirty; music edits set musicDirty
 * and queue row ids in deletedIds or rows in modifiedMusic, while musicKeys mirrors the keys in
 * musics so lookups can reject absent songs early. saveAsync runs on a pool thread: saveListInfo
 * first inserts or updates the list row so dbId is known, then one transaction deletes, updates
 * and inserts music rows and clears the change set. A storage id of 0 means a song has no row yet.
 */
package cn.zenrevik.unkeep.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.log.LegacyLogger;
import cn.zenrevik.base.log.sevicelevel.LogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MusicListInner extends MusicList 
{
	private static String logTag = "MusicListInner";
	/**
	 * Shared by all instances; incrementAndGet runs before the first use, so the first list gets
	 * instanceId 2, the next 3, and so on.
	 */
	static private AtomicLong idCounter = new AtomicLong(1);

	private long dbId;
	private long cloudId;
	private int radioId;
	private int version = 0;
	private int syncFlag;
	private int playMode = 0;
	private boolean pending = false;
	/**
	 * Set only from outside this class; none of the methods shown here read it.
	 */
	public int listFlag;
	private int sequence;
	private long instanceId;
	private boolean dirty;
	private boolean musicDirty;
	/**
	 * Holds getMusicKey() of every song in musics; each add, remove or replace updates it, so
	 * contains checks can skip scanning the list.
	 */
	private Collection<Integer> musicKeys;
	private Collection<Long> deletedIds;
	private Collection<Music> modifiedMusic;
	/**
	 * Reentrant, so methods that already hold it, such as saveListInfo inside the save runnable or
	 * collectDeletedIds inside insertMusicsAt, can take it again without blocking.
	 */
	private Lock lock;
	public String source;
	public KwDate createDate;
	/**
	 * Set just before the save runnable is submitted and cleared in its finally block, so a second
	 * saveAsync call returns false while a save is in flight.
	 */
	private boolean saving;

	public MusicListInner(ListType type, String listId) {
		super(type, listId);
		musicKeys = new HashSet<Integer>();
		source = "new";
		createDate = new KwDate();
		this.deletedIds = new HashSet<Long>();
		this.modifiedMusic = new HashSet<Music>();
		this.lock = new ReentrantLock();
		this.instanceId = idCounter.incrementAndGet();
	}
	
	/**
	 * 重置changeset
	 */
	private void resetChangeState() {
		// Called only after all three music steps have run inside the transaction; if one throws,
		// this is skipped and the queued ids and rows stay for the next save.
		this.dirty = false;
		this.musicDirty = false;
		this.deletedIds.clear();
		this.modifiedMusic.clear();
	}

	/**
	 * 删除music
	 * @param db
	 * @return
	 */
	private boolean deleteMusic(SQLiteDatabase db) {
		if(this.deletedIds.size() == 0) return true;
		
		for (Long deletedId : this.deletedIds) {
			// Rows are deleted one at a time by storage id; a count other than 1 is only logged,
			// and the method still reports success.
			int ret = db.delete("kwhd_music", "id = ?", new String[]{Long.toString(deletedId)});
			if (ret != 1) {
				LegacyLogger.info(logTag, "deleteMusic(error):ret = " + ret);
			}
		}
		return true;
	}

	private ContentValues toContentValues(long uid, String user) {

		ContentValues values = new ContentValues();
		values.put("cloudid", getCloudId());
		values.put("name", StringUtils.nullToEmpty(this.getName()));
		values.put("showname", StringUtils.nullToEmpty(this.getDisplayName()));
		// Only lists outside the local and recent types with a non-empty user get username and
		// uid; the rest store an empty username and no uid column.
		if (!TextUtils.isEmpty(user) && !ListType.localAndRecentTypes.contains(getListType())) {
			values.put("username", user);
			values.put("uid", uid);
		} else {
			values.put("username", "");
		}
		values.put("type", getListType().toString());
		// The picture column takes getListId(), listpath takes the description, and radioid takes
		// getListCount().
		values.put("picture", StringUtils.nullToEmpty(getListId()));
		values.put("listpath", StringUtils.nullToEmpty(getDescription()));
		values.put("version", getVersion());
		values.put("syncflag", this.getSyncFlag());
		values.put("radioid", this.getListCount());
		values.put("listsource", StringUtils.nullToEmpty(this.source));
		values.put("createtime", StringUtils.nullToEmpty(this.createDate.formatDateTime()));
		values.put("sequence", this.getSequence());
		return values;
	}


	/**
	 * 更新music到数据库中
	 * @param db
	 * @return
	 */
	private boolean updateMusic(SQLiteDatabase db) {
		// 没有内容直接退出
		if(this.modifiedMusic.size() == 0) return true;

		for (Music music : this.modifiedMusic) {
			// Only rows that already exist can be updated; a queued song with storage id 0 is
			// logged and skipped, and insertMusic writes it instead.
			if (music.getStorageId() != 0) {
				long ret = db.update("kwhd_music", music.getContentValues(this.getDbId()),
						"id = ?", new String[] { Long.toString(music.getStorageId()) });
				if (ret != 1) {
					LegacyLogger.warn(logTag, "modifyMusic(error):" + ret);
				}
			} else {
				LegacyLogger.error(logTag, "modifyMusic(error):no id");
			}
		}
		return true;
	}
	
	private void removeMusicKey(Music music) {
		try {
			this.musicKeys.remove(music.getMusicKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilt from scratch after bulk removals, so musicKeys again matches exactly the songs left
	 * in musics.
	 */
	private void rebuildKeySet() {
		this.musicKeys.clear();
		for(Music music : this.musics) {
			this.musicKeys.add(music.getMusicKey());
		}
	}

	/**
	 * 插入music到数据库中
	 * 
	 * @return
	 */
	private boolean insertMusic(SQLiteDatabase db) {
		// 没有内容直接退出
		if (this.musics.size() == 0) {
			KwLogger.info(logTag, "saveMusic musicArray.size() == 0");
			return true;
		}

		for (Music music : this.musics) {
			// Songs with storage id 0 have no row yet and are inserted; on success the new row id
			// is stored on the song, and after a failure (-1) the id stays 0 so the next save
			// tries again.
			if (music.getStorageId() == 0) {
				long ret = db.insert("kwhd_music", null, music.getContentValues(getDbId()));
				if (ret == -1) {
					KwLogger.error(logTag, "saveMusic(error): insert " + this.name);
					continue;
				}
				if (ret > -1) {
					music.setStorageId(ret);
				}
			}
		}
		return true;
	}

	/**
	 * 收集被删除的Music的id，待写入数据库时，将删除的音乐在数据库中删除
	 * 
	 */
	private void collectDeletedIds() {
		lock.lock();
		try {
			this.musicDirty = true;
			this.modifiedMusic.clear();// 所有已经存在的记录会被删除，可以直接清除每条Music的数据改变状态
			for (Music music : this.musics) {
				if (music.getStorageId() > 0) {
					this.deletedIds.add(music.getStorageId());
					music.setStorageId(0);
				}
			};
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 更新歌单版本号
	 * 
	 * @param newVersion
	 *            新版本号
	 */
	public void updateVersion(int newVersion) {
		// Negative versions are ignored, and an unchanged version neither marks the list pending
		// nor makes it dirty.
		if (newVersion < 0) {
			return;
		}

		if (version == newVersion) {
			return;
		}

		lock.lock();
		try {
			setPending(true);
			version = newVersion;
			dirty = true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds one song at the end unless its key is already present. The storage id is cleared first,
	 * so even a song copied from another list gets a new row on the next save. The operation is
	 * logged only when isChangeList is true.
	 */
	public boolean addMusic(Music music, boolean isChangeList) {
		if (music == null) return false;
		if (music.getStorageId() != 0) {
			music.setStorageId(0);
		}
		this.lock.lock();
		try {
			if (this.musicKeys.contains(music.getMusicKey())) {
				KwLogger.info(logTag, music.rid + " " + music.name + " 已经存在");
				return false;
			}
			this.musicKeys.add(music.getMusicKey());
			this.musics.add(music);
			this.musicDirty = true;
			if (isChangeList) {
				LogReporter.logMusicOperation(MusicOperationLog.OperationType.AddTo, music, this, -1);
			}
		} finally {
			this.lock.unlock();
		}
		return true;
	}

	/**
	 * 插入歌曲
	 * 
	 * @param index
	 *            插入位置,表示新加入的歌曲排在第个position(从0开始)个
	 * @param musicArray
	 * @param isViewAdapter
	 * @return
	 */
	public boolean insertMusicsAt(int index, Collection<Music> musicArray, boolean isViewAdapter) {

		// 一首歌都没有
		if (musicArray == null || musicArray.isEmpty()) return false;
		// index may equal size(), which appends at the end. Unlike addMusics, no duplicate check
		// is made.
		if (index < 0 || index > this.size()) return false;
		
		for (Music music : musicArray) {
			// 去除数据库id
			if (music.getStorageId() != 0) {
				music.setStorageId(0);
			}
			this.musicKeys.add(music.getMusicKey());
		}
		
		this.lock.lock();
		try {
			this.musics.addAll(index, musicArray);// 加入列表中
			// A mid-list insert changes the positions of existing rows, so the whole list is
			// queued to be rewritten rather than inserting only the new songs.
			collectDeletedIds();
		} finally {
			this.lock.unlock();
		}
		if (isViewAdapter) {
			LogReporter.logMusicOperations(MusicOperationLog.OperationType.AddTo, musicArray, this, -1);
		}
		return true;
	}

	/**
	 * Skips any song whose key is already in the list, including repeats within outList itself,
	 * because each accepted key is added to musicKeys at once. The method still returns true when
	 * every song is skipped.
	 */
	public boolean addMusics(List<Music> outList, boolean log) {
		if (outList == null || outList.isEmpty()) return false;
		
		this.lock.lock();
		try {
			List<Music> newList = new ArrayList<Music>();
			for (Music music : outList) {
				
				// 去除数据库id
				if (music.getStorageId() != 0) {
					music.setStorageId(0);
				}
				
				Integer key = music.getMusicKey();
				if (this.musicKeys.contains(key)) {
					KwLogger.info(logTag, music.rid + " " + music.name + " 已经存在2");
					continue;
				}
				
				newList.add(music);
				this.musicKeys.add(key);
			}
			this.musics.addAll(newList);
			this.musicDirty = true;
		} finally {
			this.lock.unlock();
		}
		
		if (log) {
			LogReporter.logMusicOperations(MusicOperationLog.OperationType.AddTo, outList, this, -1);
		}
		return true;
	}

	/**
	 * Accepts only songs that already have a row; it marks nothing dirty and checks no duplicates,
	 * so the next save writes nothing for them.
	 */
	public boolean appendMusic(Music music) {
		if (music == null || music.getStorageId() <= 0) {
			return false;
		}
		lock.lock();
		try {
			this.musics.add(music);
			this.musicKeys.add(music.getMusicKey());
		} finally {
			lock.unlock();
		}
		
		return true;
	}
	
	@Override
	public MusicListInner clone() {
		MusicListInner cloneme = null;
		cloneme = (MusicListInner) super.clone();
		return cloneme;
	}
	
	public long getCloudId() {
		return cloudId;
	}

	public int getRadioId() {
		return radioId;
	}
	
	public int getPlayMode() {
		return playMode;
	}

	public long getInstanceId() {
		return instanceId;
	}

	
	/**
	 * Folds every rid > 0 into a 32-bit value: XOR the rid in, then rotate right by one bit. Order
	 * matters. For example, rid 5 turns 0 into 5, then 0x80000002; rid 3 then gives 0x80000001,
	 * which rotates to 0xC0000000. Songs with rid 0 or less leave the hash unchanged.
	 */
	public long computeChecksum() {
		long hash = 0;
		for(Iterator<Music> iter = iterator(); iter.hasNext();) {
			Music m = iter.next();
			long entityId = m.rid;
			if(entityId > 0) {
				hash = hash^entityId;
				hash = ((hash&0x1l)<<31) | ((hash>>1)&0x7fffffffl);
			}
		}
		return hash;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * 获取歌单在本地数据库中的id
	 * @return
	 */
	public long getDbId() {
		return this.dbId;
	}

	/**
	 * 获取同步标识
	 * 
	 * @return 同步标识
	 */
	public int getSyncFlag() {
		return this.syncFlag;
	}

	/**
	 * 获取歌单版本号
	 * 
	 * @return
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 判断是否有待处理的变更
	 * 
	 * @return 待处理标识
	 */
	public boolean isPending() {
		return pending;
	}

	/**
	 * Routes the collection form of addAll through insertMusicsAt with operation logging turned
	 * on.
	 */
	public boolean addAll(int index, Collection<Music> col) {
		return this.insertMusicsAt(index, col, true);
	}

	/**
	 * 删除position位置的music
	 * 
	 * @param position
	 *            删除位置
	 * @return
	 */
	public Music removeMusicAt(int position) {
	    if (position < 0 || position >= this.size()) {
            return null;
        }
	    
		lock.lock();
		try {
			Music music = musics.get(position);

			// Only a song that already has a row needs deleting; it is also dropped from
			// modifiedMusic so the save does not update a row it has just deleted.
			if (music.getStorageId() > 0) {
				this.musicDirty = true;
				this.deletedIds.add(music.getStorageId());
				this.modifiedMusic.remove(music);
			}

			musics.remove(position);
			removeMusicKey(music);
            return music;
        } catch (Exception e) {
        } finally {
            lock.unlock();
		}
        return null;
	}

    public boolean removeMusicRange(int fromIndex, int count) {
        // Example: on a list of 5, fromIndex 3 with count 2 removes positions 3 and 4, while count
        // 3 is refused because 3 + 3 > 5.
        if (fromIndex < 0 || count <= 0 || fromIndex + count > this.musics.size()) {
            return false;
        }

        lock.lock();
        try {
            int toIndex = fromIndex + count;
            for(int i = fromIndex; i < toIndex && i < this.musics.size(); i++) {
                Music music = this.musics.get(i);
                if (music.getStorageId() > 0) {
                    this.musicDirty = true;
                    this.deletedIds.add(music.getStorageId());
                    this.modifiedMusic.remove(music);
                }
            }
            this.musics.removeRangeSafely(fromIndex, toIndex);
            rebuildKeySet();
            return true;
        } finally {
            lock.unlock();
        }
    }
	
	/**
	 * 标记music对象已修改
	 * 
	 * @param music
	 *            music对象
	 */
	@Override
	public void addMusic(Music music) {
		int idx = indexOfMusicEquals(music);
		if (idx < 0) {
			return;
		}

        Music modifiedMusic = getMusic(idx);
        if(modifiedMusic.getStorageId() <= 0) {
            return;
        }
        lock.lock();
        try {
            int mp = this.indexOfMusic(modifiedMusic);
            if (mp != -1) {
                if(!this.modifiedMusic.contains(modifiedMusic)) {
                    this.musicDirty = true;
                    this.modifiedMusic.add(modifiedMusic);
                }
            } else {
                LegacyLogger.error(logTag, "MusicInfoBeModify: no music");
            }
        } finally {
            lock.unlock();
        }
	}

	/**
	 * 删除music对象
	 * 
	 * @param music
	 *            ：music 对象
	 * @return boolean : 删除的结果
	 */
	public boolean removeMusic(Music music) {
		if (music == null) return false;
		int position = indexOfMusicEquals(music);
		if (position == -1) {
			return false;
		}
		return this.removeMusicAt(position) == null ? false : true;
	}

	/**
	 * Removes in two passes under one lock: matching slots are set to null, then the survivors are
	 * moved forward and the tail is cut off. Example: [A,B,C,D] removing B becomes [A,null,C,D],
	 * then C moves to 1 and D to 2 (j ends at 3), and truncating from 3 leaves [A,C,D]. Exceptions
	 * are swallowed, and the result is true whenever musicArray is non-empty.
	 */
	public boolean removeMusics(Collection<Music> musicArray) {
		if (musicArray == null || musicArray.isEmpty()) return false;
		
		lock.lock();
		try {
			for (int i = 0; i < this.musics.size(); i++) {
				if (musicArray.contains(this.musics.get(i))) {
					Music music = this.musics.get(i);

					if (music.getStorageId() > 0) {
						this.musicDirty = true;
						this.deletedIds.add(music.getStorageId());
					}
					this.musics.set(i, null);// 赋值为空
				}
			}
			// 删除成功，对列表内容重新补齐
			int j = 0;
			for (int i = 0; i < this.musics.size(); i++) {

				Music music = this.musics.get(i);

				if (music != null) {
					if (j < i) {
						this.musics.set(j, music);// 把后面的倒补至前面来
						this.musics.set(i, null);
					}
					j++;
				}
			}

			if (j < this.musics.size()) {
				this.musics.removeRangeSafely(j, this.musics.size());
			}
			rebuildKeySet();
		} catch (Exception ex) {
		} finally {
			lock.unlock();
		}
		
		return true;
	}

	@Override
	public boolean containsMusic(Music checkMusic) {
		// 如果都没有这个，就返回false 有这个返回BOOL值
		if (musicKeys.contains(checkMusic.getMusicKey())) {
			return this.musics.contains(checkMusic);
		}
		return false;
	}

	/**
	 * 保存到数据库中
	 * 
	 * @return true 保存成功 false 保存失败
	 */
	public boolean saveAsync(final long uid, final String user) {

		// 已经在保存
		if (this.saving) return false;

		// A list that already has a row and no pending changes needs no write, so the call reports
		// success without starting a thread.
		if (this.getDbId() != 0 && !dirty && !musicDirty) return true;
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				LegacyLogger.verbose(logTag, "saving: " + MusicListInner.this.getName() + " size: " + MusicListInner.this.size());
				MusicListInner.this.lock.lock();
				try {
					// The list row must exist before music rows can reference its dbId; if
					// saveListInfo fails or refuses a duplicate name, no music is written.
					if (!MusicListInner.this.saveListInfo(uid, user) || MusicListInner.this.getDbId() == 0) {
						return;
					}
					if (!musicDirty) {
						LegacyLogger.verbose(logTag, "false == musicSaveFlag");
					} else {

						SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

						// 数据库操作
						if (db.isOpen()) {
							// Holds the database manager's lock for the whole transaction, and the
							// finally block always ends the transaction and releases that lock,
							// even when a step throws.
							DatabaseManager.getInstance().lock("MusicInnerList.save");
							try {
								// 一次性将修改写入数据库
								db.beginTransaction();
								// 删除
								MusicListInner.this.deleteMusic(db);
								// 更新
								MusicListInner.this.updateMusic(db);
								// 插入
								MusicListInner.this.insertMusic(db);
								
								resetChangeState();
								
								db.setTransactionSuccessful();

								LegacyLogger.verbose(logTag, "saved1: " + MusicListInner.this.getName() + " size: " + MusicListInner.this.size());
							} catch (Exception e) {
								KwLogger.errorWithThrowable(logTag, " m:save2 ", e);
							} finally {
								try {
									db.endTransaction();
								} catch (Exception e) {
									KwLogger.error(logTag, " m:save3 " + e.getMessage());
								}
								DatabaseManager.getInstance().unlock();
							}
							LegacyLogger.verbose(logTag, "saved2: " + MusicListInner.this.getName() + " size: " + MusicListInner.this.size());
						} else {
							LegacyLogger.error(logTag, "db is not open");
						}

					}
				} catch (Exception e) {
					LegacyLogger.error(logTag, "save2(error):" + e.getMessage());
				} finally {
					MusicListInner.this.saving = false;
					MusicListInner.this.lock.unlock();
				}
			}
		};
		
		this.saving = true;
		
		KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, runnable);
		
		// true here means the save was scheduled or not needed, not that the rows were written.
		return true;
	}

	/**
	 * 仅保存列表数据到数据库中
	 * 
	 * @return boolean : 保存的结果
	 */
	public boolean saveListInfo(long uid, String user) {
		
		boolean ret = false;
		
		if (user == null) {
			user = "";
		}
		ContentValues value;
		lock.lock();
		try {
			
			// A list that already has a row and no list-level change needs no write.
			if (!dirty && getDbId() != 0) {
				dirty = false;
				ret = true;
				return true;
			} else {
				try {
					SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
					if (!db.isOpen()) {
						LegacyLogger.error(logTag, "save(error):db no open");
						ret = false;
						return ret;
					}
					DatabaseManager.getInstance().lock("MusicInnerList.saveListInfo");
					//歌单进行同步的时候需要获得歌单同步id
					db.beginTransaction();
					try {
						// A list of an offline-sync type that has no dbId yet first adopts the id
						// of the row already saved for its type, matched by type alone for local
						// and recent lists and by uid and type otherwise. Only the first row found
						// is used.
						if (getDbId() == 0 && ListType.offlineSyncTypes.contains(getListType())) {
							
							// 本地类歌单按类型查询，不需要uid
							Cursor cursor = null;
							if (ListType.localAndRecentTypes.contains(getListType())) {
								cursor = db.query("kwhd_list", null, "type = ?", new String[] { getListType().toString() }, null,
										null, null);
							} else {
								cursor = db.query("kwhd_list", null, "uid = ? and type = ?",
										new String[] {String.valueOf(uid), getListType().toString() }, null, null, null);
							}
							
							if (cursor != null && cursor.getCount() > 0) {
								// 但如果歌单已经保存，则查询ID
								cursor.moveToNext();
								int id = cursor.getInt(cursor.getColumnIndex("id"));
								setDbId(id);
							}
							if (cursor != null) {
								cursor.close();
							}
						}
						// When a row was adopted above but the list is not dirty, neither branch
						// writes anything and only the id is kept.
						if (getDbId() != 0 && dirty) {
							value = toContentValues(uid, user);
							long set = db.update("kwhd_list", value, "id = ?", new String[]{Long.toString(getDbId())});
							if (set != 1) {
								LegacyLogger.error(logTag, "saveListInfo(update error):" + MusicListInner.this.name);
							}
						} else if (getDbId() == 0) {
							Cursor cursor = db.query("kwhd_list", null, "uid = ? and name = ?",
									new String[] { String.valueOf(uid), MusicListInner.this.name },
									null, null, null);
							// Returning here skips setTransactionSuccessful, so the finally block
							// ends an empty transaction; dbId stays 0, and saveAsync then writes
							// no music.
							if (cursor != null && cursor.getCount() > 0) {
								// 同名歌单已存在，不提交事务
								cursor.close();
								return false;
							}
							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
							value = toContentValues(uid, user);
							long insert = db.insert("kwhd_list", null, value);
							if (insert != -1) {
								setDbId(insert);
							} else {
								LegacyLogger.error(logTag, "saveListInfo(insert error):" + MusicListInner.this.name);
							}
						}
						db.setTransactionSuccessful();
						ret = true;
					} catch (Exception e) {
						KwLogger.errorWithThrowable(logTag, " m:saveListInfo ", e);
						ret = false;
					} finally {
						try {
							db.endTransaction();
						} catch (Exception e) {
							KwLogger.errorWithThrowable(logTag, " m:saveListInfo ", e);
						}
						DatabaseManager.getInstance().unlock();
					}
				} catch (Exception e) {
					try {
						DatabaseManager.getInstance().unlock();
					} catch (Exception e1) {
						e.printStackTrace();
					}
					return false;
				}
				// dirty is cleared only when the transaction succeeded, so a failed write is
				// retried on the next save.
				if(ret) {
					dirty = false;
				}
			}
		} finally {
			lock.unlock();
		}
		
		return ret;
	}

	/**
	 * 设置某个位置的music对象
	 * 
	 * @param index
	 *            ：位置
	 * @param newMusic
	 *            ：新的music对象
	 * @return Music : 原来的music对象
	 */
	public Music setMusicAt(int index, Music newMusic) {		
		// Returns the replaced song, or null for a null song or a bad index; passing the song
		// already at index returns it unchanged.
		if (newMusic == null) return null;
		
		if (index < 0 || index >= musics.size()) {
			return null;
		}
		if (newMusic == null) {
			return null;
		}
		Music old = musics.get(index);
		if(old == newMusic) {
			return old;
		}

		this.lock.lock();
		try {
			if (newMusic.getStorageId() != 0) {
				LegacyLogger.error(logTag, "Set: storageid != 0");
				newMusic.setStorageId(0);
			}
			this.musicDirty = true;
			// If the old song had a row, the new song takes over its storage id and is queued for
			// update, so the row is reused in place. Otherwise the new song keeps id 0 and is
			// inserted on the next save.
			if (old.getStorageId() > 0) {
				// 自身就有数据的也需要替换
				newMusic.setStorageId(old.getStorageId());
				modifiedMusic.add(newMusic);
			}
			musicKeys.remove(old.getMusicKey());
			musicKeys.add(newMusic.getMusicKey());
			return musics.set(index, newMusic);
		} finally {
			this.lock.unlock();
		}
	}
	

	/**
	 * 设置cloudid
	 * 
	 * @param value
	 *            cloudid
	 */
	public void setCloudId(long value) {
		lock.lock();
		try {
			// Negative cloud ids are ignored, and setting the current value does not mark the list
			// dirty.
			if (value >= 0) {
				if(this.cloudId != value) {
					this.cloudId = value;
					dirty = true;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 设置radioId
	 * 
	 * @param radioId
	 */
	public void setRadioId(int radioId) {
	    this.radioId = radioId;
	}
	
	/**
	 * 设置播放模式
	 * 
	 * @param playMode
	 */
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
		if (version != playMode) {
			setPending(true);
		}
	}
	
	/**
	 * 设置描述
	 * @param value
	 */
	public void setDescription(String value) {
		String oldDesc = this.description;
		// A null value counts as "" when compared, but if the current description is null any call
		// stores the value and marks the list dirty.
		if(oldDesc != null
		   && oldDesc.equals(value == null ? "" : value)) {
			return;
		}
		lock.lock();
		try {
			this.description = value;
			dirty = true;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 设置脏标志
	 * 
	 * @param value
	 */
	public void setDirty(boolean value) {
	    lock.lock();
	    try {
	        dirty = value;
	    } finally {
	        lock.unlock();
	    }
	}

	public void setName(String value) {
		if(value == null) {
			return;
		}
		lock.lock(); 
		try {
			if(name != null && name.equals(value)) {
				return;
			}
			name = value;
			dirty = true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 设置显示名
	 * @param value
	 */
	public void setShowName(String value) {
		lock.lock(); 
		try {
			// Writes listId, which toContentValues saves in the picture column; null compares as
			// "".
			if(listId != null && listId.equals(value == null ? "" : value)) {
				return;
			}
			listId = value;
			dirty = true;
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 查找music对象
	 * 
	 * @param music
	 *            ：music对象
	 * @return int : 歌曲位置
	 */
	@Override
	public int indexOfMusicEquals(Music music) {
		// Songs whose key is not in musicKeys return -1 without scanning the list.
		if (music != null && musicKeys.contains(music.getMusicKey())) {
			return super.indexOfMusicEqualsFrom(music, 0);
		}
		return -1;
	}

	/**
	 * 设置优先序号,用于同步
	 */
	public void setSequence(int seqId) {
		lock.lock();
		try {
			if (this.sequence != seqId) {
				dirty = true;
				this.sequence = seqId;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int indexOfMusicEqualsFrom(Music music, int from) {
		if(music == null){
			return -1;
		}
		if (musicKeys.contains(music.getMusicKey())) {
			return super.indexOfMusicEqualsFrom(music, from);
		} else {
			return -1;
		}
	}

	/**
	 * 设置歌单图片URL
	 * 
	 * @param value
	 *            图片URL
	 */
	public void setPicture(String value) {
		// Stores the value in displayName, which toContentValues writes to the showname column; an
		// equal value, with null read as "", changes nothing.
		String pictureUrl = this.displayName;
		if(pictureUrl != null
		   && pictureUrl.equals(value == null ? "" : value)) {
			return;
		}
		lock.lock();
		try {
			this.displayName = value;
			dirty = true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 设置歌单在本地数据库中的id
	 * @param dbId
	 */
	public void setDbId(long dbId) {
		lock.lock();
		try {
			// Zero and negative ids both become 0, which the save path reads as having no row yet.
			if (0 >= dbId) {
				this.dbId = 0;
			} else {
				this.dbId = dbId;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 更新歌单同步标识
	 * 
	 * @param syncFlag
	 *            ：同步标识
	 */
	public void updateSyncFlag(int syncFlag) {
		// Applied only when AppConfig.isAdsEnabled() returns false; otherwise the call changes
		// nothing.
		if (!AppConfig.isAdsEnabled())
			setSyncFlag(syncFlag);
	}
	
	@Override
	public void removeAt(int n) {
		lock.lock();
		try {
            if(this.listCount != n) {
    			this.listCount = n;
    			this.dirty = true;
            }
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * 设置歌单同步标识，负数按0处理
	 * 
	 * @param syncTag
	 *            ：同步标识
	 */
	public void setSyncFlag(int syncTag) {
		lock.lock();
		try {
			if(syncTag >= 0) {
				if (this.syncFlag != syncTag) {
					this.syncFlag = syncTag;
					this.dirty = true;		
				}
			} else {
				// Any negative tag becomes 0 and always marks the list dirty, even if the flag was
				// already 0.
				this.syncFlag = 0;
				this.dirty = true;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 设置是否正在操作
	 * 
	 * @param pst
	 *            操作
	 */
	public void setPending(boolean pst) {
		// Unlike the other setters, this neither takes the lock nor marks the list dirty, so it
		// never causes a save by itself.
		pending = pst;
	}
}
