/*
 * Reads title, artist, album, length and bitrate of a media file through a native handle. open
 * releases any previous handle and stores a new one, the getters read from it, and close releases
 * it. Which native libraries load depends on AppConfig.getSchemaVersion(); values other than 1 or
 * 2 load none.
 */
package org.fenlato;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeLibLoader;

public class ijkMediaTag {
	static {
		if (AppConfig.getSchemaVersion() == 1) {
			NativeLibLoader.loadLibrary("music3d");
			NativeLibLoader.loadLibrary("kwffmpeg");
			NativeLibLoader.loadLibrary("kwsdl");
			NativeLibLoader.loadLibrary("openal");
			NativeLibLoader.loadLibrary("openalwrapper");
			NativeLibLoader.loadLibrary("kwplayer");
			NativeLibLoader.loadLibrary("kwMediaTag");
		} else if (AppConfig.getSchemaVersion() == 2) {
			NativeLibLoader.loadLibrary("kwffmpeg");
		    NativeLibLoader.loadLibrary("kwMediaTag");
		}
	}

	private long mNativeContext;

	private native static long nativeOpen(String path);

	private native static void nativeClose(long nativeContext);

	private native static String getTitle(long nativeContext);

	private native static String getArtist(long nativeContext);

	private native static String getAlbum(long nativeContext);

	private native static int getLength(long nativeContext);

	private native static int getBitrate(long nativeContext);

	public boolean open(String path) {
		close();
		mNativeContext = nativeOpen(path);
		// A zero handle means failure, and the getters are then passed 0.
		return mNativeContext != 0;
	}

	public void close() {
		if (mNativeContext != 0) {
			nativeClose(mNativeContext);
			// Zeroing the handle makes repeated close calls and the close inside open do nothing.
			mNativeContext = 0;
		}
	}

	public String title() {
		return getTitle(mNativeContext);
	}

	public String artist() {
		return getArtist(mNativeContext);
	}

	public String album() {
		return getAlbum(mNativeContext);
	}

	public int length() {
		// Integer division truncates, for example 245678 becomes 245.
		return getLength(mNativeContext) / 1000;
	}

	public int bitrate() {
		// Divides by 1024 with truncation, for example 320000 becomes 312.
		return getBitrate(mNativeContext) / 1024;
	}

}
