/*
 * Samples the microphone on a background thread at 8000 Hz, 16-bit PCM, and turns each read into a
 * decibel level kept in a static field for GetVolume. Start creates a recorder and a worker
 * thread. The worker loops: it reads, computes the level, waits up to 100 ms under mLock, and
 * forwards levels of 65 or more to YiUSDKHelper.OnAudioNoiseDPChanged. Stop only clears the run
 * flag, so the worker ends on its next pass and then stops and releases its recorder itself.
 */
package com.rennonix.sdk.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioDetector {
    static final int SAMPLE_RATE_IN_HZ = 8000;
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT
    );
    private static final String TAG = "AudioRecord";
    private static double m_volume = 0;
    private static double m_normalVolume = 35;
    private static double m_nSampleCount = 0.0;
    static Thread m_thread = null;

    /**
     * Volatile so the worker sees a Start or Stop made on another thread. The worker compares this
     * field with its own captured recorder to tell whether it is still current.
     */
    volatile AudioRecord mAudioRecord = null;
    YiUSDKMsgHandler m_sdkHandler = null;
    volatile boolean isGetVoiceRun = false;
    Object mLock = null;

    public AudioDetector(YiUSDKMsgHandler sdkHandler) {
        mLock = new Object();
        m_sdkHandler = sdkHandler;
        isGetVoiceRun = false;
        m_normalVolume = 50;
        m_nSampleCount = 0.0;
        m_volume = 0;
    }

    public void Start() {
        if (!isGetVoiceRun) {
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
            isGetVoiceRun = true;

            // A recorder that could not be set up (no microphone, or no permission) is let go, so
            // a later Start tries again.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                isGetVoiceRun = false;
                mAudioRecord.release();
                mAudioRecord = null;
            } else {
                // Each worker keeps to its own recorder and ends once a Stop or a newer Start
                // replaces it, releasing it.
                final AudioRecord record = mAudioRecord;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            record.startRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                            isGetVoiceRun = false;
                        }

                        short[] buffer = new short[BUFFER_SIZE];
                        // If Stop and then Start happen within one pass, the flag is true again,
                        // so only the reference check ends the old loop.
                        while (isGetVoiceRun && mAudioRecord == record) {
                            int r = record.read(buffer, 0, BUFFER_SIZE);
                            long v = 0;
                            for (int i = 0; i < r; i++) {
                                // A squared 16-bit sample is at most 2^30, and summing a full
                                // buffer of them would pass the int range, so the sum is kept in a
                                // long.
                                v += buffer[i] * buffer[i];
                            }

                            // Mean signal energy in decibels of the samples read; a read that
                            // brought none (an error code) leaves the volume as it was
                            double fVolumeTemp = 10 * Math.log10(v / (double) r);
                            synchronized (mLock) {
                                try {
                                    if (r > 0) {
                                        m_volume = fVolumeTemp;
                                        // A steady amplitude of 100 gives 10*log10(10000) = 40 dB
                                        // and is only stored. An amplitude of about 1800 gives
                                        // roughly 65.1 dB and is also reported.
                                        if (m_volume >= 65.0) {
                                            YiUSDKHelper.OnAudioNoiseDPChanged(m_volume);
                                        }
                                    }
                                    // The timed wait paces reads to about one every 100 ms plus
                                    // read time. Nothing in this class notifies mLock, so the wait
                                    // runs to its timeout unless the thread is interrupted.
                                    mLock.wait(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }

                        try {
                            record.stop();
                        } catch (Exception e) {
                            Thread.currentThread().interrupt();
                        } finally {
                            // Release sits in finally so the recorder is freed even when stop
                            // throws, for example after startRecording failed.
                            record.release();
                        }
                    }
                }).start();
            }
        }
    }

    public void Stop() {
        isGetVoiceRun = false;
    }

    public static double GetVolume() {
        return m_volume;
    }
}
