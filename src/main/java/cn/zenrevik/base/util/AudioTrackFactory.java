/*
 * Builds an android AudioTrack by passing the stream, format, buffer, mode and session values to
 * the platform constructor.
 */
package cn.zenrevik.base.util;

import android.media.AudioTrack;

public class AudioTrackFactory {
    public static AudioTrack createAudioTrack(String tag, int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode, int sessionId) {
        return new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId);
    }
}
