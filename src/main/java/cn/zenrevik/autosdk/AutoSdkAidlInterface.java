/*
 * Defines a Binder interface for controlling and querying music playback and account state across
 * processes, with a Stub that receives calls and a proxy that sends them. asInterface gives
 * callers either the in-process Stub or a Proxy2 around a remote binder. Each proxy method writes
 * the interface token and its arguments into a Parcel under a fixed numeric code. Stub.onTransact
 * switches on that code, checks the token, calls the matching abstract method and writes a
 * no-exception header followed by the result. Both sides must agree on each code, the argument
 * order and the descriptor string.
 */
package cn.zenrevik.autosdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;
import java.util.Map;

/**
 * Each method is one remote call, and each declares RemoteException for transport failures.
 */
public interface AutoSdkAidlInterface extends IInterface {

	public boolean playSong(String rid) throws RemoteException;

	public boolean addFavorite(String rid) throws RemoteException;

	public boolean isLiked(String rid) throws RemoteException;

	public boolean isQueued(String rid) throws RemoteException;

	public boolean login(String loginname, String tokenVal)
			throws RemoteException;

	public int getVolume() throws RemoteException;

	public void playUrl(String url) throws RemoteException;

	public void seekTo(int pos) throws RemoteException;

	public void playPrevious() throws RemoteException;

	public String getSongName() throws RemoteException;

	public boolean isPlaying() throws RemoteException;

	public int getPlayProgress() throws RemoteException;

	public UserInfo getUserInfo() throws RemoteException;

	public Map processMap(Map params) throws RemoteException;

	public int getPlayCount() throws RemoteException;

	public void addToPlayList(String rid) throws RemoteException;

	public void pause() throws RemoteException;

	public int getState() throws RemoteException;

	public void setSource(String source) throws RemoteException;

	public void playNext() throws RemoteException;

	public int getStatus() throws RemoteException;

	public int getDuration() throws RemoteException;

	public Music getCurrentMusic() throws RemoteException;

	public List<Music> getPlayList() throws RemoteException;

	public int getCurrentPos() throws RemoteException;

	public int getPlayMode() throws RemoteException;

	/**
	 * Base class for the service side: a subclass implements the abstract methods, and onTransact
	 * maps each incoming code to one of them.
	 */
	public static abstract class Stub extends Binder implements
			AutoSdkAidlInterface {

		/**
		 * Client-side implementation that turns each method into one transact on the wrapped
		 * binder, with flags 0 so the call blocks until the reply arrives.
		 */
		private static class Proxy2 implements AutoSdkAidlInterface {

			/**
			 * Binder of the remote Stub; every call goes through it, and asBinder returns it.
			 */
			private IBinder remoteBinder;

			@Override
			public IBinder asBinder() {
				return this.remoteBinder;
			}

			Proxy2(IBinder binder) {
				this.remoteBinder = binder;
			}

			/**
			 * Sends the call code with the arguments written by args and returns the reply,
			 * past its exception header; the caller reads the result and recycles it.
			 */
			private Parcel call(int code, ArgWriter args) throws RemoteException {
				// data is always recycled in the finally block. reply is recycled here only on
				// failure; otherwise ownership passes to the caller.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The token must come first because the receiving Stub's enforceInterface
					// checks it before any argument is read.
					data.writeInterfaceToken(DESCRIPTOR);
					if (args != null) {
						args.write(data);
					}
					this.remoteBinder.transact(code, data, reply, 0);
					// Rethrows any exception the remote method reported in the reply header, so a
					// result is read only after a successful call.
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			/**
			 * Reads the single int the Stub writes after writeNoException, for example
			 * getDuration's value for code 2.
			 */
			private int callInt(int code, ArgWriter args) throws RemoteException {
				Parcel reply = call(code, args);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			private boolean callBoolean(int code, ArgWriter args) throws RemoteException {
				// The Stub encodes booleans as 1 or 0, so any nonzero int maps to true.
				return callInt(code, args) != 0;
			}

			private void callVoid(int code, ArgWriter args) throws RemoteException {
				// Still goes through call so that remote exceptions surface, then drops the reply,
				// which carries no result.
				call(code, args).recycle();
			}

			/**
			 * Builds the writer used by every single-string method; the Stub reads the value back
			 * with one readString.
			 */
			private static ArgWriter string(final String value) {
				return new ArgWriter() {
					@Override
					public void write(Parcel data) {
						data.writeString(value);
					}
				};
			}

			@Override
			public int getStatus() throws RemoteException {
				// Code 1 must match case 1 in onTransact. Codes 1 to 26 are each used by exactly
				// one method on both sides.
				return callInt(1, null);
			}

			@Override
			public int getDuration() throws RemoteException {
				return callInt(2, null);
			}

			@Override
			public Music getCurrentMusic() throws RemoteException {
				Parcel reply = call(3, null);
				try {
					// A leading int of 1 means a Music follows, and 0 means the service returned
					// null, matching case 3 of onTransact.
					return reply.readInt() != 0 ? Music.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
				}
			}

			@Override
			public List<Music> getPlayList() throws RemoteException {
				Parcel reply = call(4, null);
				try {
					// Pairs with writeTypedList in case 4; a null list on the service side comes
					// back as null.
					return reply.createTypedArrayList(Music.CREATOR);
				} finally {
					reply.recycle();
				}
			}

			@Override
			public int getCurrentPos() throws RemoteException {
				return callInt(5, null);
			}

			@Override
			public int getPlayMode() throws RemoteException {
				return callInt(6, null);
			}

			@Override
			public boolean playSong(String rid) throws RemoteException {
				return callBoolean(7, string(rid));
			}

			@Override
			public boolean addFavorite(String rid) throws RemoteException {
				return callBoolean(8, string(rid));
			}

			@Override
			public boolean isLiked(String rid) throws RemoteException {
				return callBoolean(9, string(rid));
			}

			@Override
			public boolean isQueued(String rid) throws RemoteException {
				return callBoolean(10, string(rid));
			}

			@Override
			public boolean login(final String loginname, final String tokenVal) throws RemoteException {
				return callBoolean(11, new ArgWriter() {
					@Override
					public void write(Parcel data) {
						// Order matters: the Stub's case 11 reads loginname first and tokenVal
						// second.
						data.writeString(loginname);
						data.writeString(tokenVal);
					}
				});
			}

			@Override
			public int getVolume() throws RemoteException {
				return callInt(12, null);
			}

			@Override
			public void playUrl(String url) throws RemoteException {
				callVoid(13, string(url));
			}

			@Override
			public void seekTo(final int pos) throws RemoteException {
				callVoid(14, new ArgWriter() {
					@Override
					public void write(Parcel data) {
						data.writeInt(pos);
					}
				});
			}

			@Override
			public void playPrevious() throws RemoteException {
				callVoid(15, null);
			}

			@Override
			public String getSongName() throws RemoteException {
				Parcel reply = call(16, null);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public boolean isPlaying() throws RemoteException {
				return callBoolean(17, null);
			}

			@Override
			public int getPlayProgress() throws RemoteException {
				return callInt(18, null);
			}

			@Override
			public UserInfo getUserInfo() throws RemoteException {
				Parcel reply = call(19, null);
				try {
					// Uses the same presence flag as getCurrentMusic, matched by case 19.
					return reply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
				}
			}

			@Override
			public Map processMap(final Map params) throws RemoteException {
				Parcel reply = call(20, new ArgWriter() {
					@Override
					public void write(Parcel data) {
						data.writeMap(params);
					}
				});
				try {
					// The map is decoded with this proxy's class loader, so any value classes it
					// contains must be loadable from it.
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
				}
			}

			@Override
			public int getPlayCount() throws RemoteException {
				return callInt(21, null);
			}

			@Override
			public void addToPlayList(String rid) throws RemoteException {
				callVoid(22, string(rid));
			}

			@Override
			public void pause() throws RemoteException {
				callVoid(23, null);
			}

			@Override
			public int getState() throws RemoteException {
				return callInt(24, null);
			}

			@Override
			public void setSource(String source) throws RemoteException {
				callVoid(25, string(source));
			}

			@Override
			public void playNext() throws RemoteException {
				callVoid(26, null);
			}
		}

		/** Writes one call's arguments after the interface token. */
		private interface ArgWriter {
			void write(Parcel data);
		}

		/**
		 * Must equal the literal used in the constructor, in asInterface and in every
		 * enforceInterface check; the proxy writes this value as its token.
		 */
		private static final String DESCRIPTOR = "cn.zenrevik.autosdk.IAutoSdkAidlInterface";

		public Stub() {
			// Registers this object under the descriptor, so queryLocalInterface in the same
			// process returns it directly.
			this.attachInterface(this, "cn.zenrevik.autosdk.IAutoSdkAidlInterface");
		}

		public static AutoSdkAidlInterface asInterface(IBinder iBinder) {
			// When switches1 exists and bit 2 of its second element is set, the call is first
			// offered to SwordProxy.proxyOneArg. A supported result then replaces the normal
			// lookup.
			if (SwordSwitches.switches1 != null
					&& (SwordSwitches.switches1[1] >> 2 & 1) > 0) {
				SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(iBinder,
						null, 11);
				if (proxyOneArg.isSupported) {
					return (AutoSdkAidlInterface) proxyOneArg.result;
				}
			}
			// A null binder yields a null interface rather than a proxy.
			if (iBinder == null) {
				return null;
			}
			IInterface queryLocalInterface = iBinder
					.queryLocalInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
			// A same-process Stub is returned as is, so calls skip parceling. Otherwise the binder
			// is wrapped in a Proxy2.
			if (queryLocalInterface != null
					&& queryLocalInterface instanceof AutoSdkAidlInterface) {
				return (AutoSdkAidlInterface) queryLocalInterface;
			}
			return new Proxy2(iBinder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Follows the same hook pattern as asInterface, tested on bit 4 of the third element;
			// a supported result is returned as the handled flag.
			if (SwordSwitches.switches1 != null
					&& (SwordSwitches.switches1[2] >> 4 & 1) > 0) {
				SwordProxyResult proxyMoreArgs = SwordProxy.proxyMoreArgs(
						new Object[] {
								code,
								data, reply, flags }, this, 21);
				if (proxyMoreArgs.isSupported) {
					return (Boolean) proxyMoreArgs.result;
				}
			}
			// Each case checks the token before reading arguments, so a caller that sends a
			// different descriptor gets a SecurityException instead of misread data.
			switch (code) {
				case 16: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					String songName = this.getSongName();
					// writeNoException must come before the result because the proxy calls
					// readException before it reads anything else.
					reply.writeNoException();
					reply.writeString(songName);
					return true;
				}
				case 17: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					boolean isPlaying = this.isPlaying();
					reply.writeNoException();
					reply.writeInt(isPlaying ? 1 : 0);
					return true;
				}
				case 18: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int playProgress = this.getPlayProgress();
					reply.writeNoException();
					reply.writeInt(playProgress);
					return true;
				}
				case 19: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					UserInfo userInfo = this.getUserInfo();
					reply.writeNoException();
					if (userInfo != null) {
						// This 1 is the presence flag that getUserInfo on the proxy side reads
						// before it decodes the object.
						reply.writeInt(1);
						userInfo.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 20: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					// Reads the map with the implementing subclass's class loader and writes back
					// whatever the implementation returns, including null.
					Map processMap = this.processMap(data
							.readHashMap(this.getClass().getClassLoader()));
					reply.writeNoException();
					reply.writeMap(processMap);
					return true;
				}
				case 21: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int playCount = this.getPlayCount();
					reply.writeNoException();
					reply.writeInt(playCount);
					return true;
				}
				case 22: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					// No result follows the header, matching callVoid on the proxy side.
					this.addToPlayList(data
							.readString());
					reply.writeNoException();
					return true;
				}
				case 23: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					this.pause();
					reply.writeNoException();
					return true;
				}
				case 24: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int state = this.getState();
					reply.writeNoException();
					reply.writeInt(state);
					return true;
				}
				case 25: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					this.setSource(data
							.readString());
					reply.writeNoException();
					return true;
				}
				case 26: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					this.playNext();
					reply.writeNoException();
					return true;
				}
				case 1: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int status = this
							.getStatus();
					reply.writeNoException();
					reply.writeInt(status);
					return true;
				}
				case 2: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int duration = this.getDuration();
					reply.writeNoException();
					reply.writeInt(duration);
					return true;
				}
				case 3: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					Music currentMusic = this.getCurrentMusic();
					reply.writeNoException();
					if (currentMusic != null) {
						reply.writeInt(1);
						currentMusic.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 4: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					List playList = this
							.getPlayList();
					reply.writeNoException();
					// writeTypedList accepts a null list, and the proxy reads it back as null.
					reply.writeTypedList(playList);
					return true;
				}
				case 5: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int currentPos = this.getCurrentPos();
					reply.writeNoException();
					reply.writeInt(currentPos);
					return true;
				}
				case 6: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int playMode = this.getPlayMode();
					reply.writeNoException();
					reply.writeInt(playMode);
					return true;
				}
				case 7: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					boolean playSong = this.playSong(
							data.readString());
					reply.writeNoException();
					reply.writeInt(playSong ? 1 : 0);
					return true;
				}
				case 8: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					boolean addFavorite = this.addFavorite(
							data.readString());
					reply.writeNoException();
					reply.writeInt(addFavorite ? 1 : 0);
					return true;
				}
				case 9: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					boolean isLiked = this.isLiked(data
							.readString());
					reply.writeNoException();
					reply.writeInt(isLiked ? 1 : 0);
					return true;
				}
				case 10: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					boolean isQueued = this.isQueued(
							data.readString());
					reply.writeNoException();
					reply.writeInt(isQueued ? 1 : 0);
					return true;
				}
				case 11: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					// Arguments are read in the order the proxy wrote them: loginname, then
					// tokenVal.
					boolean login = this.login(data
							.readString(), data.readString());
					reply.writeNoException();
					reply.writeInt(login ? 1 : 0);
					return true;
				}
				case 12: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					int volume = this.getVolume();
					reply.writeNoException();
					reply.writeInt(volume);
					return true;
				}
				case 13: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					this.playUrl(data
							.readString());
					reply.writeNoException();
					return true;
				}
				case 14: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					this.seekTo(data
							.readInt());
					reply.writeNoException();
					return true;
				}
				case 15: {
					data.enforceInterface("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					this.playPrevious();
					reply.writeNoException();
					return true;
				}
				// Answers with the descriptor string only, without enforceInterface or an
				// exception header.
				case 1598968902: {
					reply.writeString("cn.zenrevik.autosdk.IAutoSdkAidlInterface");
					return true;
				}
			}
			// Codes not listed above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
