/*
 * Process-wide front for one CacheStore: writes and nearly all reads run while holding the
 * manager's monitor, so calls from several threads reach the store one at a time. Entries are
 * addressed by a directory plus a name, and putWithConfig takes the directory, ttl and version
 * from a CacheConfig.
 */
package cache;

import androidx.annotation.Nullable;

public class CacheManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static CacheManager INSTANCE = new CacheManager();

	public interface Callback {
		void onResult(String url);
	}
	private CacheStore store = new CacheStore();

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	public void put(String dir, int ttl, int version, String name, String text) {
		synchronized (this) {
			this.store.put(dir, ttl, version, name, text);
		}
	}

	public void putBytes(String dir, int ttl, int version, String name, byte[] data) {
		synchronized (this) {
			this.store.putBytes(dir, ttl, version, name, data);
		}
	}

	public void putWithConfig(CacheConfig config,String name, String text) {
		synchronized (this){
			// Java monitors are reentrant, so calling the synchronized put here while already
			// holding the lock does not block.
			put(config.getName(),config.getTtlSeconds(),config.getVersion(),name,text);
		}
	}

	public void remove(String name) {
		synchronized (this) {
			this.store.remove(name);
		}
	}

	public synchronized void setCallback(String name, @Nullable Callback callback) {
		this.store.setCallback(name, callback);
	}

	public synchronized void update(String name, String text) {
		this.store.update(name, text);
	}

	public long getTimestamp(String name) {
		return this.store.getTimestamp(name);
	}

	public String getString(String name, String defaultValue) {
		synchronized (this){
			return this.store.getString(name, defaultValue);
		}
	}

	public synchronized boolean exists(String dir, String name) {
		return this.store.exists(dir, name);
	}

	public String getText(String dir, String name) {
		synchronized (this){
			return this.store.getText(dir, name);
		}
	}

	public byte[] getBytes(String dir, String name) {
		synchronized (this) {
			return this.store.getBytes(dir, name);
		}
	}

}
