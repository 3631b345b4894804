/*
 * Wraps a native media-editing library whose instance is created in each constructor and released
 * through destory. Native code reports start, progress and stop to m_interCb, which posts them as
 * Messages to m_dispatcher. m_dispatcher then calls the optional external callback on its Looper
 * thread, and on stop it also releases the native instance. Static helpers cut audio into a 44100
 * Hz short buffer and reduce PCM to normalized per-chunk RMS levels. The thumbnail path is two
 * calls: genrateThumbnail, then genrateThumbnail_result.
 */
package org.fenlato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.NativeLibLoader;

public class IjkUtil {

  static {
	// Both libraries load once, in this order, when the class is initialized, before any native
	// method here is called.
	NativeLibLoader.loadLibrary("ijkffmpeg");
	NativeLibLoader.loadLibrary("ijkutil");
  }

  /**
   * Both constructors pass m_interCb here, so native events always go through the Message relay.
   */
  private native int create(onProcessCallbackJni cb);

  public native void destory();

  public native int setVideoSource(String path);
  public native int setAudioSource(String path);
  public native int setOutputDuration(float duration);
  public native int setTranspose(int type);
  public native int setGifSource(String path);
  public native int setPictureSources(String pic1, String pic2, String pic3, String pic4, String pic5, String pic6, boolean isScale, float duration);
  public native int adjustVideoFileVolume(String path,float volume);
  public native int mixAudioVideoFile(String path,float volume1,float volume2);
  public native int genrateVideoFile(String path, float duration, int w, int h, int fps, int encodeRate);
  public native int cutVideotoMp4Simple(String videoFileInputPath, float st, float et);

  public static native float GetProgress();
  public static native void abortTask();

  public static native int cutAudiotoWav(String audioFileInputPath, String wavFileOutPath, float startTime, float endTime);

  public static native int cutVideotoMp4(String videoFileInputPath, String mp4FileOutPath, float startTime, float endTime, int w, int h, int encodeRate);

  public static native int getShortcutAtTime(String videoFileInputPath, String picturePath, float time, int w, int h);

  public static native float getMediaFileDuration(String audioFileInputPath);

  protected static native int cutAudiotoBufferImpl(String audioFileInputPath, short[] buf, int sampleRate, float startTime, float endTime);

  public static short[] cutAudiotoBuffer(String audioFileInputPath, float startTime, float endTime) {
	
	if (endTime <= startTime)
	{
		return null;
	}
	
	// One sample per 1/44100 s, with the fraction truncated: 0 to 2.5 s gives 110250 shorts.
	int size = (int)((endTime - startTime) * 44100) ;
	
	short[] buf = new short[size] ;
	
	int nRet = cutAudiotoBufferImpl(audioFileInputPath, buf, 44100 , startTime, endTime) ;

	// Any nonzero native result discards the partly filled buffer.
	if (nRet != 0)
	{
		return null ;
	}
	
	return buf;
  }

  /**
   * finalize treats a nonzero value as a native instance that still needs destory.
   */
  private long mImpl;
  public interface onProcessCallback
  {
	void onStopProc(int errCode);

	void onStartProc();
	void onProgress(int progress);
  }

  private interface onProcessCallbackJni
  {
	void onStopProc(int errCode);

	void onStartProc();
	void onProgress(int progress);

  }

  private String _tempFilePath = null;
  private boolean _ret_genrateThumbnail = false;

  /**
   * Native callbacks never call m_externCb directly; codes 1 start, 2 progress in arg1, 3 stop
   * with error code in arg1.
   */
  onProcessCallbackJni m_interCb = new onProcessCallbackJni() {

	  @Override
	  public void onStopProc(int errCode) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = errCode;
		m_dispatcher.sendMessage(msg);
	  }

	  @Override
	  public void onStartProc() {
		Message msg = new Message();
		msg.what = 1;
		m_dispatcher.sendMessage(msg);
	  }

	  @Override
	  public void onProgress(int progress) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = progress;
		m_dispatcher.sendMessage(msg);
	  }
  };

  /**
   * A Handler built without a Looper binds to the constructing thread's Looper and throws if that
   * thread has none, so IjkUtil must be constructed on a Looper thread.
   */
  Handler m_dispatcher = new Handler(){

	@Override
	public void handleMessage(Message msg) {
	  switch (msg.what) {
	  case 1:
	  {
		if(m_externCb != null)
		{
		  m_externCb.onStartProc();
		}
	  }
	  break;
	  case 2:
	  {
		if(m_externCb != null)
		{
		  m_externCb.onProgress(msg.arg1);
		}
	  }
	  break;

	  case 3:
	  {
		if(m_externCb != null)
		{
		  m_externCb.onStopProc(msg.arg1);
		}
		// Runs on every stop message, whether or not an external callback is set.
		destory();
	  }
	  break;
	  default:
		break;
	  }
	}
  };

  static int TRANSPOSE_CLOCK_WISE = 1;
  static int TRANSPOSE_CCLOCK_WISE = 2;

  onProcessCallback m_externCb = null;
  public IjkUtil()
  {
	create(m_interCb);
  }
  public IjkUtil(onProcessCallback cb)
  {
	m_externCb = cb;
	create(m_interCb);
  }

  public static double[] calcDecibelLevel(short[] pcm, int count)
  {
	double[] ret = new double[count];

	// Samples per chunk, remainder dropped: 1000 samples into 3 chunks gives 333 each, and the
	// last sample is ignored.
	int cs = NumberUtils.safeDivideInt(pcm.length, count);
	double max = 0.0;
	for (int index = 0; index < count; index ++)
	{
	  // Seeding with 1e-10 per sample keeps a silent chunk's RMS at 1e-5 rather than exactly zero.
	  double sum = 0.0000000001 * cs;//1E-10
	  for (int i = 0; i < cs; i++)
	  {
		// Scales a 16-bit sample into the range -1 to just under 1.
		double p1 = (pcm[index*cs+i]/32768.0);
		sum += (p1*p1);
	  }

	  double avr = NumberUtils.safeDivideDouble(sum, cs);
	  avr = Math.sqrt(avr);
	  if (max < avr)
	  {
		max = avr;
	  }

	  ret[index] = avr;
	}

	// Scales so the loudest chunk becomes 1.0: RMS values 0.2 and 0.5 become 0.4 and 1.0.
	if (max > 0.0)
	{
	  double x = 1.0 / max;
	  for (int i = 0; i < count; i++)
	  {
		ret[i] *= x;
	  }
	}

	return ret;
  }

  @Override
  protected void finalize() throws Throwable {
	super.finalize();

	// Releases the native instance if no stop message already did.
	if (mImpl != 0)
	{
	  destory();
	}
  }

  public native int genrateThumbnail(String videoFileInputPath, float time, float minW, float maxW, int w, int h);

  public Bitmap genrateThumbnail_result()
  {
	// Decodes the path stored by the four-argument genrateThumbnail, and only when that call
	// succeeded.
	if (_ret_genrateThumbnail && _tempFilePath != null)
	  return BitmapFactory.decodeFile(_tempFilePath);
	return null;
  }

  public boolean genrateThumbnail(String videoFileInputPath, float time, int width, int height)
  {
	_tempFilePath = videoFileInputPath;
	_ret_genrateThumbnail = false;
	// A null path or a non-positive size skips the native call and returns false; the two width
	// bounds are passed as 0.
	if (videoFileInputPath != null
		&& width > 0 && height > 0)
	{
	  int nRet = genrateThumbnail(videoFileInputPath, time, 0, 0, width, height);
	  if (0 == nRet)
		_ret_genrateThumbnail = true;
	}
	return _ret_genrateThumbnail;
  }
}
