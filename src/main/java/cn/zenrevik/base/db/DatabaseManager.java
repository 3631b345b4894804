/*
 * Opens the app's single SQLite database through SQLiteOpenHelper and keeps it in a static field
 * for all callers. init() must run before getInstance() returns anything. It picks the schema
 * version, and the constructor opens the database at once, which makes Android run onCreate,
 * onUpgrade or onDowngrade. onUpgrade reruns the CREATE statements and then applies the column and
 * table steps in upgradeTables. onDowngrade records the newer on-disk version in multi-process
 * preferences, so the next init() opens at that version instead. A ReentrantLock reached through
 * lock() and unlock() lets callers serialize their work on the shared database.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.core.ToastHelper;

import cn.zenrevik.base.log.KwLogger;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageType;

import listener.CompositeListener;

import multiprocess.MultiProcessSp;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseManager extends SQLiteOpenHelper {
    public static String DB_NAME = "kwmusiccar.db";

    /**
     * Matches the highest step upgradeTables knows. init() may raise it before construction to a
     * version saved by onDowngrade, because the constructor passes it to SQLiteOpenHelper.
     */
    private static int DB_VERSION = 28;
    /**
     * Set by the constructor and handed out by getDatabase(). It stays null if opening threw an
     * Exception.
     */
    private static SQLiteDatabase database = null;

    private Lock dbLock = null;
    private static DatabaseManager instance = null;
    
	private DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// getWritableDatabase() creates or migrates the file here, so onCreate, onUpgrade or
		// onDowngrade run inside the constructor. Only Exception is caught. The Error thrown by
		// onDowngrade escapes, so init() fails and instance stays null.
		try {
			database = super.getWritableDatabase();
		} catch (Exception e) {
			Log.e("DatabaseCenter", " m:DataBaseManager ", e);
		}
		Log.i("DatabaseCenter", "DataBaseManager new");
		// This is assigned even when opening failed, so lock() works while getDatabase() returns
		// null.
		this.dbLock = new ReentrantLock();
	}

	/**
	 * Logs a failing statement instead of rethrowing, so the statements after it in onCreate still
	 * run. For example, on upgrade the CREATE INDEX statements, which have no IF NOT EXISTS, fail
	 * on an existing index and are only logged.
	 */
	private void execSql(SQLiteDatabase database, String sql) {
		try {
			database.execSQL(sql);		
		} catch (Exception e) {
			KwLogger.error("DatabaseCenter"," m:execSQL " + e.getMessage());
		}
	}

	/**
	 * Returns null until init() has run.
	 */
	public static DatabaseManager getInstance() {
		return instance;
	}
	
	/**
	 * Builds the instance only on the first call; later calls keep the version and instance chosen
	 * then.
	 */
	public static void init(Context context) {
		if(instance == null) {
			// Always yields "SEC_DB", since 0x7 & ~0x0 is 7. This is the same preference file
			// onDowngrade writes to.
			String file_SEC_DB = (0x7 & ~0x0) != 0 ? "SEC_DB" : null;
			// A version stored by an earlier downgrade attempt takes precedence
			int dbv = MultiProcessSp.getIntValue(file_SEC_DB, "db_old_version", -1);
			// Example: onDowngrade met a file at version 30 and stored 30, so DB_VERSION becomes
			// 30 and the helper opens without downgrading. A stored 20 or the default -1 leaves it
			// at 28.
			if (dbv > DB_VERSION) {
				DB_VERSION = dbv;
			}
			instance = new DatabaseManager(context);
		}
	}
	
	/**
	 * Static so it can work on the database passed in. onUpgrade hands it the on-disk version as
	 * oldVersion and DB_VERSION as newVersion.
	 */
	public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A non-negative app type replaces the on-disk version as the starting point. For
		// instance, 20 runs only the steps for 21 and later, even if the file was at version 3.
		int newV = AppConfig.getAppType();
		if( newV >= 0) {
			Log.i("DatabaseCenter", "强制更新数据ver："+newV);
			oldVersion = newV;
		}
		// Apply every migration step newer than the old version
		if (oldVersion < newVersion) {
			// Each check is independent, so the steps run in ascending order and a file at version
			// 25 gets exactly the steps for 26, 27 and 28. No step is keyed on 5 or 23, so
			// reaching those versions adds nothing.
			if (oldVersion < 2) {
				DbUpgrader.getInstance().sortLocalAllList(db);
			}
			
			if (oldVersion < 3) {
				DbUpgrader.getInstance().createMvDownTable(db);
			}
			
			if (oldVersion < 4) {
				DbUpgrader.getInstance().addPayflagColumn(db);
			}
			
			if (oldVersion < 6) {
				DbUpgrader.getInstance().createDownloadWhenPlayTable(db);
			}
			
			if (oldVersion < 7) {
				DbUpgrader.getInstance().addExt1Column(db);
			}
			
			if (oldVersion < 8) {
				DbUpgrader.getInstance().addTpayColumn(db);
			}


			if (oldVersion < 9) {
				DbUpgrader.getInstance().addOverseaColumns(db);
			}
			if (oldVersion < 10) {
				DbUpgrader.getInstance().addRidToDownloadWhenPlay(db);
			}
            if ( oldVersion < 11 ) {
	            DbUpgrader.getInstance().createCarEffectTable(db);
            }
            
            if ( oldVersion < 12 ) {
            	DbUpgrader.getInstance().addCacheTypeColumn(db);
            }
            if ( oldVersion < 13 ) {
            	DbUpgrader.getInstance().addMusicTypeColumns(db);
            }
            if( oldVersion < 14 ) {
             	DbUpgrader.getInstance().createSyncTables(db);
             }
            if ( oldVersion < 15 ) {
        		DbUpgrader.getInstance().createCloudTaskTable(db);
        	}
            
            if ( oldVersion < 16 ) {
        		DbUpgrader.getInstance().createVideoDownloadTable(db);
        	}
            
            if (oldVersion < 17) {
                DbUpgrader.getInstance().addLimitQualityColumns(db);
            }

            if (oldVersion < 18) {
                DbUpgrader.getInstance().addPsrcColumn(db);
            }

            if (oldVersion < 19) {
                DbUpgrader.getInstance().addIsStarColumn(db);
            }
            if (oldVersion < 20) {
                DbUpgrader.getInstance().addPlayPayColumns(db);
            }

            if (oldVersion < 21) {
                DbUpgrader.getInstance().addTryTimeColumns(db);
            }

            if (oldVersion < 22) {
                DbUpgrader.getInstance().addFeeTypeColumn(db);
            }

			
			if (oldVersion < 24) {
			    DbUpgrader.getInstance().addPlayLinkInfoColumn(db);
			}

			if (oldVersion < 25) {
			    DbUpgrader.getInstance().addZenraTroPlayLinkInfoColumn(db);
			}

			if (oldVersion < 26) {
			    DbUpgrader.getInstance().addMusicBindTagColumn(db);
			}

			if (oldVersion < 27) {
				DbUpgrader.getInstance().addLimitPositionColumns(db);
			}

			// This is the last step. Raising DB_VERSION needs a matching step here and the new
			// schema in onCreate, because a fresh install runs only onCreate.
			if (oldVersion < 28) {
				DbUpgrader.getInstance().createPlayTrafficTable(db);
			}
		}		
	}
	
	/**
	 * Returns the static handle opened in the constructor, or null if opening failed.
	 */
	public SQLiteDatabase getDatabase() {
		return DatabaseManager.database;
	}
	
	/**
	 * Blocks until the lock is free. The lock is reentrant, so the holding thread may call this
	 * again but must call unlock() the same number of times.
	 */
	public void lock(String tag) {
		dbLock.lock();
	}
	
	/**
	 * Must run on the thread that holds the lock; ReentrantLock throws
	 * IllegalMonitorStateException otherwise.
	 */
	public void unlock() {
		dbLock.unlock();
	}
	
	@Override
	public void onCreate(SQLiteDatabase database){
		// Builds the full current schema, including every column the upgrade steps add, so a new
		// install at version 28 needs no migration. Each CREATE TABLE uses IF NOT EXISTS because
		// onUpgrade runs this method again on an existing file.
		execSql(database,"CREATE TABLE IF NOT EXISTS [kwhd_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
							 + "[cloudid] INTEGER NOT NULL, "
				             + "[radioid] INTEGER, [name] TEXT NOT NULL, [showname] TEXT NOT NULL, [uid] INTEGER, [username] TEXT NOT NULL, " 
				             + "[type] TEXT NOT NULL, [picture] TEXT NOT NULL, [listpath] TEXT NOT NULL, [version] INTEGER NOT NULL, " 
				             + "[syncflag] INTEGER NOT NULL, [listsource] TEXT, [createtime] TEXT, [sequence] INTEGER)");
		execSql(database,"CREATE TABLE IF NOT EXISTS [kwhd_music] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "			
				             + "[listid] INTEGER NOT NULL, [rid] INTEGER, "
				             + "[name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, "
				             + "[duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, "
				             + "[hasmv] INTEGER, [mvquality] TEXT NOT NULL,"
				             + "[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, "
				             + "[fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT, "
				             + "[payflag] TEXT, [ext1] INTEGER,[oversea_pay] INTEGER,[oversea_copyright] TEXT,[musictype] INTEGER,[albumid] INTEGER,[imageurl] TEXT,"
				             + "[tpay] INTEGER,[limitQuality] INTEGER,[limitQualityMode] INTEGER,[psrc] TEXT,[isstar] INTEGER,[playPay] TEXT,[overseasPlayPay] TEXT,[downloadPay] TEXT,[overseasDownloadPay] TEXT,[paytagindex] TEXT,[feetype] TEXT,[mPlayLinkInfo] TEXT,[mZenraTroPlayLinkInfo] TEXT,[mLimitPosition] TEXT,[musicBindTag] INTEGER)");
		execSql(database,"CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)");
		// file is UNIQUE ON CONFLICT REPLACE. Inserting a row for a file already present replaces
		// the old row, so each path keeps one rid and bitrate.
		execSql(database,"CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " 
				             + "[rid] INTEGER NOT NULL,"
				             + "[bitrate] INTEGER NOT NULL, [file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");
		execSql(database,"CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)");
		execSql(database,"CREATE TABLE IF NOT EXISTS [kwhd_radio] ([ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				             + "[ListName] TEXT NOT NULL, [ParentID] INTEGER, "
				             + "[Radio] INTEGER, [ServerID] INTEGER, [Picture] TEXT)");
		
		// filepath is UNIQUE without a conflict clause, so a second insert for the same path fails
		// instead of replacing the row.
		execSql(database, "CREATE TABLE IF NOT EXISTS [download_when_play_list] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				 + "[rid] INTEGER NOT NULL, " 
				 + "[filepath] TEXT NOT NULL UNIQUE, " 
				 + "[createtime] INTEGER NOT NULL, " 
				 + "[lastusetime] INTEGER NOT NULL, " 
			     + "[cachetype] INTEGER NOT NULL, " 
			     + "[trystarttime] INTEGER NOT NULL, " 
			     + "[tryendtime] INTEGER NOT NULL, " 
			     + "[size] INTEGER NOT NULL)");
		
		execSql(database, "CREATE TABLE IF NOT EXISTS [mvdown] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "			
		             + "[listid] INTEGER NOT NULL DEFAULT (0), [rid] INTEGER, "
		             + "[name] TEXT NOT NULL, [artist] TEXT NOT NULL, [artistid] INTEGER, [album] TEXT NOT NULL, "
		             + "[duration] INTEGER, [hot] INTEGER, [source] TEXT NOT NULL, [resource] TEXT NOT NULL, "
		             + "[hasmv] INTEGER, [mvquality] TEXT NOT NULL,"
		             + "[haskalaok] INTEGER, [downsize] INTEGER, [downquality] TEXT NOT NULL, [filepath] TEXT NOT NULL, "
		             + "[fileformat] TEXT NOT NULL, [filesize] INTEGER, [createtime] TEXT,"
		             + "[mviconurl] \t\t\tTEXT)");
		execSql(database, "CREATE TABLE IF NOT EXISTS [car_effect] ([id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [effectid] INTEGER, [name] TEXT,[carname] TEXT,[EQ0] INTEGER, [EQ1] INTEGER, [EQ2] INTEGER, [EQ3] INTEGER, [EQ4] INTEGER, "+
            "[EQ5] INTEGER, [EQ6] INTEGER, [EQ7] INTEGER, [EQ8] INTEGER, [EQ9] INTEGER, [LFreqSpkCompMode] INTEGER, "+
        "[HFreqSpkCompMode] INTEGER, [SpeakerCount] INTEGER, [BassGain] INTEGER, [Clarity] INTEGER, [I360Surround] INTEGER, [showing] INTEGER, [ImgEnhance] INTEGER)");
		
		// Both FM tables share one column layout, defined in the constants below.
		execSql(database, CREATE_FM_CURLIST_TABLE);
		execSql(database, CREATE_FM_RECENT_TABLE);
		
		// 创建云任务记录表
		execSql(database,"CREATE TABLE IF NOT EXISTS [table_cloud_task] ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
	             + "[cloudid] INTEGER, [uid] INTEGER, [name] TEXT,"
	             + "[op] INTEGER NOT NULL, [rids] TEXT )");
		
		// id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and a caller
		// may supply its own id.
		execSql(database,"CREATE TABLE IF NOT EXISTS [video_download] ([id] INTEGER NOT NULL PRIMARY KEY , "
	             + "[name] TEXT ,"
	             + "[type] INTEGER  , [quality] INTEGER  , [state] INTEGER  , "
	             + "[totalSize] INTEGER  , [currentSize] INTEGER  , [extra] TEXT )");
		
		// 流量统计表
		execSql(database,"CREATE TABLE IF NOT EXISTS [play_traffic] ([date] TEXT NOT NULL PRIMARY KEY , "
	             + "[type] INTEGER  , [traffic] INTEGER )");
	}


    /**
     * Column layout shared with CREATE_FM_RECENT_TABLE; neither table declares a primary key.
     */
    public static String CREATE_FM_CURLIST_TABLE =
            "CREATE TABLE IF NOT EXISTS [fm_curlist_table] (" +
                    "[channel_name]\tTEXT NOT NULL, " +
                    "[channel_image_url] TEXT , " +
                    "[hz] TEXT , " +
                    "[flow_url]\tTEXT NOT NULL, " +
                    "[category_key] INTEGER , " +
                    "[program_key] INTEGER , " +
                    "[program_name] TEXT , " +
                    "[listener_count] INTEGER , " +
                    "[location_key] INTEGER , " +
                    "[channel_key] TEXT , " +
                    "[program_compere] INTEGER " +
                    ")";

    public static String CREATE_FM_RECENT_TABLE =
            "CREATE TABLE IF NOT EXISTS [fm_recent_table] (" +
                    "[channel_name]\tTEXT NOT NULL, " +
                    "[channel_image_url] TEXT , " +
                    "[hz] TEXT , " +
                    "[flow_url]\tTEXT NOT NULL, " +
                    "[category_key] INTEGER , " +
                    "[program_key] INTEGER , " +
                    "[program_name] TEXT , " +
                    "[listener_count] INTEGER , " +
                    "[location_key] INTEGER , " +
                    "[channel_key] TEXT , " +
                    "[program_compere] INTEGER " +
                    ")";

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This branch covers a call where the versions do not actually go down, and it fails with
        // an ordinary SQLiteException.
        if (oldVersion <= newVersion) {
            throw new SQLiteException("Can't downgrade database from version " +
                    oldVersion + " to " + newVersion);
        } else {
            // Saving the newer version lets the next init() open at that version, so the following
            // launch neither downgrades nor arrives here again.
            MultiProcessSp.setIntValue("SEC_DB", "db_old_version", oldVersion,false);
            ToastHelper.showShortToast("数据库加载异常，请尝试重新启动应用!");
            try {
                // The pause gives the toast time to show before the Error is thrown.
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            // An Error rather than an Exception, so the constructor's catch (Exception) does not
            // swallow it.
            throw new Error("Can't downgrade database from version " +
                    oldVersion + " to " + newVersion);
        }
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Rerunning onCreate creates any table missing from the old file. Existing tables keep
	    // their columns, which upgradeTables then extends.
	    this.onCreate(db);

		// Registers, on every upgrade and before the migration steps run, a localType subscriber
		// whose call() runs FavoriteHelper.refreshAfterUpgrade().
		MessageManager.getInstance().addObserver(MessageType.localType,
                new MessageManager.TypedMessageSubscriber<CompositeListener>() {
                    @Override
                    public void call() {
                        FavoriteHelper.refreshAfterUpgrade();
                    }
                });
				
	    upgradeTables(db, oldVersion, newVersion);
	}

}
