/*
 * Drives AudioDetector against a Robolectric shadow of AudioRecord. The shadow's native setup
 * fails while a static flag is set, and its reads return a constant loud signal. One test checks
 * that a failed setup doesn't keep a later Start from producing a volume reading. The other checks
 * that Stop followed quickly by Start leaves the first recorder uninitialized. Both wait with
 * Host.until, which lets real time pass as well as looper time.
 */
package com.rennonix.sdk.base;

import android.media.AudioRecord;
import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioDetectorTest.Microphone.class)
public class AudioDetectorTest {
    /** A microphone that can't be set up while failing is set, and otherwise hears 20000 in every sample. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * Volatile so a write on the test thread is seen by whichever thread constructs the
         * recorder; the first test flips it between its two Start calls.
         */
        static volatile boolean failing;

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A fixed positive size keeps the minimum-buffer query from ever returning a negative
            // error value.
            return 640;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask,
                int channelIndexMask, int audioFormat, int bufferSize, int[] sessionId, Parcel attributionSource,
                long nativeRecord, int maxSharedAudioHistoryMs, int halInputFlags) {
            // A recorder whose native setup returns ERROR stays uninitialized, which is the
            // failure the first test feeds to Start.
            return failing ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_read_in_short_array(short[] samples, int offset, int size, boolean blocking) {
            // Every requested sample becomes 20000 and the full count is reported as read, so the
            // detector always sees the same loud buffer.
            Arrays.fill(samples, offset, offset + size, (short) 20000);
            return size;
        }
    }

    @Test
    public void aMicrophoneThatCantBeSetUpLeavesTheDetectorFreeToStartAgain() throws Exception {
        AudioDetector detector = new AudioDetector(null);
        Microphone.failing = true;
        detector.Start();
        Microphone.failing = false;
        detector.Start();
        // The constant loud signal can only lift the volume above 65 if the second Start really
        // recorded after the failed first one.
        Host.until(() -> AudioDetector.GetVolume() > 65);
        detector.Stop();
    }

    @Test
    public void aStopAndAQuickStartReleaseTheOldRecorder() throws Exception {
        AudioDetector detector = new AudioDetector(null);
        detector.Start();
        // Taken straight after Start, so this is the recorder that this Start created, not one
        // from a later Start.
        AudioRecord first = detector.mAudioRecord;
        Host.until(() -> first.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
        detector.Stop();
        detector.Start();
        // Passes only once the first recorder has been released, even though a new Start followed
        // its Stop at once.
        Host.until(() -> first.getState() == AudioRecord.STATE_UNINITIALIZED);
        detector.Stop();
    }
}
