/*
 * Captures PCM with AudioRecord, encodes it in 320-byte blocks through the shared AudioCodec port
 * and hands the encoded bytes to a listener. startRecord sizes the buffers from the codec id,
 * creates the recorder, registers this object for periodic position notifications and opens the
 * encoder. Each notification then reads one buffer, passes the raw PCM to the capture listener if
 * one is set, and encodes it. stopRecord keeps the recorder for a restart, while closeRecord
 * releases it. The state values, written as literals, are 0 recording, 1 stopped and 2 closed.
 */
package com.hikvision.audio;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

class AudioRecorder
        implements AudioRecord.OnRecordPositionUpdateListener
{
    private final String logTag = "AudioRecoder";
    private final boolean debugFlag = false;
    private final int channelConfig = 2;
    private final int audioFormat = 2;
    private final int minChannels = 0;
    private final int maxChannels = 1;
    private final int encodingBits = 2;
    private AudioCallBacks.RecordDataCallBack recordCallBack = null;
    private AudioCallBacks.CaptureCallBack captureCallBack = null;
    private byte[] captureBuffer = null;
    private byte[] encodedBuffer = null;
    private int audioSource = 1;
    private int sampleRate = 8000;
    /**
     * These defaults give 320 frames and 640 bytes, but configureSampleRate replaces them before
     * any recorder is built.
     */
    private int periodFrames = sampleRate / 25;
    private int bufferSize = periodFrames * 2;
    private int encodedSize = periodFrames * 2;
    private int state = 2;
    private AudioRecord recorder = null;
    private AudioCodec codec = null;

    public AudioRecorder(AudioCodec codec)
    {
        this.codec = codec;
    }

    /**
     * Accepted only while closed, so the new source is used when startRecord next builds a
     * recorder; 0, 1 and 2 map to the default, microphone and camcorder sources, and anything else
     * returns -2147483645.
     */
    int setAudioSource(int source)
    {
        int ret = 0;
        if (this.state != 2)
        {
            ret = -2147483644;
            return ret;
        }
        switch (source)
        {
            case 0:
                this.audioSource = MediaRecorder.AudioSource.DEFAULT;
                break;
            case 1:
                this.audioSource = MediaRecorder.AudioSource.MIC;
                break;
            case 2:
                this.audioSource = MediaRecorder.AudioSource.CAMCORDER;
                break;
            default:
                ret = -2147483645;
        }

        return ret;
    }

    /**
     * Sets the rate from the codec id (16000 for 3, 5 and 6, otherwise 8000) and sizes the
     * buffers: 160 frames per notification and 320-byte capture and output buffers, or for id 6
     * 640 frames, 1280 capture bytes and 2048 output bytes. An unknown id returns false and
     * changes nothing, and startRecord does not check the result.
     */
    protected boolean configureSampleRate(int codecid)
    {
        boolean isValid = true;

        if (3 == codecid)
        {
            this.sampleRate = 16000;
        }
        else if ((2 == codecid) || (1 == codecid))
        {
            this.sampleRate = 8000;
        }
        else if (4 == codecid)
        {
            this.sampleRate = 8000;
        }
        else if (7 == codecid)
        {
            this.sampleRate = 8000;
        }
        else if (8 == codecid)
        {
            this.sampleRate = 8000;
        }
        else if (6 == codecid)
        {
            this.sampleRate = 16000;
        }
        else if (codecid == 0)
        {
            this.sampleRate = 8000;
        }
        else if (5 == codecid)
        {
            this.sampleRate = 16000;
        }
        else
        {
            return false;
        }

        this.periodFrames = 160;
        this.bufferSize = 320;
        this.encodedSize = 320;

        if (6 == codecid)
        {
            this.encodedSize = 2048;
            this.bufferSize = 1280;
            this.periodFrames = (this.bufferSize / 2);
        }

        return isValid;
    }

    /**
     * Returns -2147483646 when already closed. The listener is detached before release; the
     * capture callback and captureBuffer are kept.
     */
    public synchronized int closeRecord()
    {
        int ret = 0;
        if (this.state == 2)
            ret = -2147483646;
        else
        {
            if (this.recorder != null)
            {
                this.recorder.stop();
                this.recorder.setRecordPositionUpdateListener(null);
                this.recorder.release();
                this.recorder = null;
            }
            this.recordCallBack = null;
            this.encodedBuffer = null;
            this.state = 2;
        }

        return ret;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder)
    {
    }

    /**
     * AudioRecord calls this every periodFrames frames. It shares this object's lock with
     * stopRecord and closeRecord and returns at once outside the recording state.
     */
    @Override
    public synchronized void onPeriodicNotification(AudioRecord recorder)
    {
        if ((recorder == null) || (this.state != 0))
            return;
        int bufferReadSize = recorder.read(this.captureBuffer, 0, this.captureBuffer.length);
        if (bufferReadSize <= 0)
            return;
        // Data reaches a listener only if a record callback is set; a capture callback on its own
        // receives nothing.
        if (this.recordCallBack != null)
        {
            if (this.captureCallBack != null)
            {
                this.captureCallBack.onCaptureDataCallBack(this.captureBuffer, bufferReadSize);
            }
            int tempLen = bufferReadSize;
            // Encodes 320 bytes per pass and moves the rest forward; for example, a 1280-byte read
            // for codec 6 gives four encode calls, with 960, 640, 320 and then 0 bytes left.
            do
            {
                bufferReadSize = this.codec.encodeAudioData(this.captureBuffer, 320, this.encodedBuffer);
                // An encoder result of 0 or less is skipped without stopping the loop.
                if (bufferReadSize > 0)
                {
                    this.recordCallBack.onRecordDataCallBack(this.encodedBuffer, bufferReadSize);
                }
                tempLen -= 320;
                if (tempLen <= 0)
                    break;
                // move the not yet encoded rest to the front
                System.arraycopy(this.captureBuffer, 320, this.captureBuffer, 0, tempLen);
            }
            while (true);
        }
    }

    public synchronized void setAudioDataCallBack(AudioCallBacks.CaptureCallBack callback)
    {
        this.captureCallBack = callback;
    }

    public synchronized void setAudioDataCallBack(AudioCallBacks.RecordDataCallBack callback)
    {
        this.recordCallBack = callback;
    }

    /**
     * From closed it builds everything; from stopped it restarts the existing recorder. A first
     * blocking read checks that capture works, and its data is not delivered. Returns -2147483644
     * when already recording, Integer.MIN_VALUE if notifications cannot be set up, the encoder's
     * error if the encoder fails to open and -2147483632 if the first read fails.
     */
    public int startRecord(int codecid)
    {
        int ret = 0;
        if (this.state == 0)
            ret = -2147483644;
        else
        {
            if (this.state == 2)
            {

                configureSampleRate(codecid);

                int minrecordbuffer = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
                this.recorder = new AudioRecord(this.audioSource, this.sampleRate, this.channelConfig, this.audioFormat, minrecordbuffer);
                if (this.recorder == null)
                {
                    return Integer.MIN_VALUE;
                }
                this.captureBuffer = new byte[this.bufferSize];
                if (this.captureBuffer == null)
                {
                    this.recorder = null;
                    ret = -2147483646;
                    return ret;
                }
                this.recorder.setRecordPositionUpdateListener(this);
                if (this.recorder.setPositionNotificationPeriod(this.periodFrames) < 0)
                {
                    return Integer.MIN_VALUE;
                }
                ret = this.codec.openAudioEncoder(codecid);
                if (ret != 0)
                {
                    this.recorder.setRecordPositionUpdateListener(null);
                    this.recorder.release();
                    this.recorder = null;
                    return ret;
                }
                this.encodedBuffer = new byte[this.encodedSize];
            }

            this.recorder.startRecording();
            int readlen = this.recorder.read(this.captureBuffer, 0, this.captureBuffer.length);
            if (readlen < 0)
            {
                this.recorder.stop();
                // A recorder built by this call is released again; a restarted one is only stopped
                // and kept.
                if (this.state == 2)
                {
                    this.recorder.setRecordPositionUpdateListener(null);
                    this.recorder.release();
                    this.recorder = null;
                }
                ret = -2147483632;
            }
            else
            {
                Log.i(this.logTag,
                        "start record");
                this.state = 0;
            }

        }

        return ret;
    }

    /**
     * Valid only while recording; the recorder, encoder and buffers stay for the next startRecord.
     */
    public synchronized int stopRecord()
    {
        int ret = 0;
        if (this.state != 0)
            ret = -2147483644;
        else
        {
            if (this.recorder != null)
            {
                this.recorder.stop();
                Log.i(this.logTag,
                        "stop record");
            }

            this.state = 1;
        }

        return ret;
    }
}
