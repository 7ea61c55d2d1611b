/*
 * Decodes incoming coded audio for one codec at a time and writes the resulting PCM to an
 * AudioTrack; codec id 0 writes the input to the track as it is. startPlay picks frame and buffer
 * sizes from the codec id, opens the decoder on the shared AudioCodec port and creates the track.
 * inputData then buffers bytes and cuts them into fixed-size frames or, for codec 6, into ADTS
 * frames. It decodes each frame and passes the PCM to the optional data callback before writing
 * it. stopPlay pauses but keeps the track for a later startPlay, while closePlay releases
 * everything.
 */
package com.hikvision.audio;

import android.media.AudioTrack;
import android.util.Log;

class AudioPlayer
{
    private final String logTag = "AudioPlayer";
    private final boolean debugFlag = false;
    private final int channelConfig = 2;
    private final int audioFormat = 2;
    private final int streamType = 7;
    /**
     * States are 0 playing, 1 stopped and 2 closed; a new player starts closed.
     */
    private final int statePlaying = 0;
    private final int stateStopped = 1;
    private final int stateClosed = 2;
    private AudioTrack track = null;
    private AudioCodec codec = null;
    private AudioCallBacks.PlayDataCallBack dataCallBack = null;
    private AudioCallBacks.ErrorInfoCallBack errorCallBack = null;
    private byte[] pcmBuffer = null;
    private byte[] inputBuffer = null;
    private byte[] frameBuffer = null;
    private int mode = 1;
    private int sampleRate = 8000;
    /**
     * Length of the inputBuffer that startPlay allocates; only mode 6 raises it, and no later call
     * lowers it again.
     */
    private int maxPcmSize = 8000;
    private int frameSize = 320;
    /**
     * Count of bytes not yet decoded, held at the front of inputBuffer.
     */
    private int bufferedLength = 0;
    private int pcmChunkSize = 640;
    private int minBufferSize = 0;
    private int state = stateClosed;

    public AudioPlayer(AudioCodec codec)
    {
        this.codec = codec;
    }

    /**
     * Sets the sample rate, the coded frame size and the PCM output space for a codec id; for
     * example, id 3 gives 16000 Hz, 80-byte frames and 1280 bytes of output space. The mode is
     * stored even for an unknown id, including 0: false is returned and the previous sizes stay.
     */
    protected boolean configureMode(int mode)
    {
        boolean isValid = true;
        this.mode = mode;
        if ((2 == mode) || (1 == mode))
        {
            this.sampleRate = 8000;
            this.frameSize = 160;
            this.pcmChunkSize = 320;
        }
        else
        {
            if (3 == mode)
            {
                this.sampleRate = 16000;
                this.frameSize = 80;
                this.pcmChunkSize = 1280;
            }
            else if (7 == mode)
            {
                this.sampleRate = 8000;
                this.frameSize = 40;
                this.pcmChunkSize = 2400;
            }
            else if (4 == mode)
            {
                this.sampleRate = 8000;
                this.frameSize = 80;
                this.pcmChunkSize = 640;
            }
            else if (8 == mode)
            {
                this.sampleRate = 8000;
                this.frameSize = 10;
                this.pcmChunkSize = 160;
            }
            else if (6 == mode)
            {
                this.sampleRate = 16000;
                // For mode 6, frameSize is the largest ADTS frame accepted, not a fixed frame
                // length.
                this.frameSize = 2048;
                this.pcmChunkSize = 2048;
                this.maxPcmSize = 102400;
            }
            else if (5 == mode)
            {
                this.sampleRate = 16000;
                this.frameSize = 144;
                this.pcmChunkSize = 2304;
            }
            else
            {
                isValid = false;
            }

        }

        return isValid;
    }

    /**
     * Works from stopped or playing and returns -2147483644 if the player is already closed. The
     * data callback is cleared, but the error callback survives.
     */
    public synchronized int closePlay()
    {
        int ret = 0;
        if (this.state == stateClosed)
            ret = -2147483644;
        else
        {
            if (this.track != null)
            {
                this.track.flush();
                this.track.stop();
                this.track.release();
                this.track = null;
                Log.i(this.logTag, "stop play");
            }

            this.dataCallBack = null;
            this.pcmBuffer = null;
            this.frameBuffer = null;
            this.inputBuffer = null;
            this.bufferedLength = 0;
            this.state = stateClosed;
        }

        return ret;
    }

    /**
     * Requires the playing state and a non-empty array. Returns 0 when the input is consumed,
     * -2147483631 when it would overflow the buffer (nothing is copied), -2147483630 on a bad ADTS
     * length and -2147483640 after a decode failure.
     */
    public synchronized int inputData(byte[] inputData, int length)
    {
        int ret = -2147483640;
        if (this.state != statePlaying)
            ret = -2147483644;
        else if ((length <= 0) || (inputData == null))
        {
            ret = -2147483645;
        }
        else
        {
            if (this.mode != 0)
            {
                // Input is staged in an 8000-byte buffer; a buffer of any other length, such as
                // the 102400 bytes of mode 6, is replaced on the first call, while nothing is
                // buffered yet.
                if (this.inputBuffer.length != 8000)
                {
                    this.inputBuffer = new byte[8000];
                }
                if (this.bufferedLength + length > this.inputBuffer.length)
                {
                    ret = -2147483631;
                    return ret;
                }
                System.arraycopy(inputData, 0, this.inputBuffer, this.bufferedLength, length);
                this.bufferedLength += length;
            }
            if (this.mode != 6)
            {
                if (this.mode != 0)
                {
                    // For example, in mode 1 with 160-byte frames and 400 bytes buffered, two
                    // frames are decoded and the 80 remaining bytes are moved to the front for the
                    // next call.
                    int num = this.bufferedLength / this.frameSize;
                    for (int i = 0; i < num; i++)
                    {
                        System.arraycopy(this.inputBuffer, this.frameSize * i, this.frameBuffer, 0, this.frameSize);
                        int dataLen = this.codec.decodeAudioData(this.frameBuffer, this.frameSize, this.pcmBuffer);
                        // On failure all buffered input is dropped, the error listener is told and
                        // the default failure code is returned; frames already written stay
                        // written.
                        if (dataLen < 0)
                        {
                            this.bufferedLength = 0;
                            reportError("decode", "decodeAudioData returned " + dataLen);
                            return ret;
                        }

                        // The callback sees the PCM before the track write and must copy it,
                        // because pcmBuffer is overwritten by the next frame.
                        if (this.dataCallBack != null)
                        {
                            this.dataCallBack.onPlayDataCallBack(this.pcmBuffer, dataLen);
                        }
                        this.track.write(this.pcmBuffer, 0, dataLen);
                        this.bufferedLength -= this.frameSize;
                    }

                    // keep the incomplete frame at the start of the buffer
                    System.arraycopy(this.inputBuffer, this.frameSize * num, this.inputBuffer, 0, this.bufferedLength);
                }
                else
                {
                    // Mode 0 skips both buffering and decoding.
                    this.track.write(inputData, 0, length);
                }

            }
            else
            {
                // ADTS frames: search the sync word and read the frame length from the header
                int start = 0;
                int end = 0;
                int num = 0;
                // start marks the current position in inputBuffer; each pass needs at least a full
                // 7-byte header.
                while (this.bufferedLength >= 7)
                {
                    end = 0;
                    num = 0;
                    int limit = start + this.bufferedLength - 2;
                    // Looks for 0xFF followed by 0xF1 or 0xF9; the limit keeps end + 1 inside the
                    // buffered bytes.
                    for (end = start; end < limit; end++)
                    {
                        if (this.inputBuffer[end] != -1)
                            continue;
                        if ((this.inputBuffer[(end + 1)] == -7) || (this.inputBuffer[(end + 1)] == -15))
                            break;
                    }

                    // No sync word in the buffered bytes, so all of them are discarded.
                    if (end == limit)
                    {
                        this.bufferedLength = 0;
                        break;
                    }
                    // Bytes before the sync word are skipped by shrinking the count and moving
                    // start up to it.
                    this.bufferedLength += start - end;
                    start = end;
                    if (this.bufferedLength < 7)
                    {
                        // header not complete yet, wait for more data
                        break;
                    }
                    // The 13-bit frame length, header included, spans bytes 3 to 5; for example,
                    // bytes 0x00, 0x20 and 0x40 give 0 + 256 + 2 = 258.
                    num = (this.inputBuffer[(end + 3)] & 0x3) << 11 | (this.inputBuffer[(end + 4)] & 0xFF) << 3 | (this.inputBuffer[(end + 5)] & 0xE0) >> 5;
                    // A length below the header size or above frameSize cannot fit frameBuffer, so
                    // the sync byte is dropped, the rest is kept buffered and an error is returned.
                    if ((num < 7) || (num > this.frameSize))
                    {
                        this.bufferedLength -= 1;
                        System.arraycopy(this.inputBuffer, start + 1, this.inputBuffer, 0, this.bufferedLength);
                        ret = -2147483630;
                        return ret;
                    }
                    // A frame longer than what is buffered waits for more input on the next call.
                    if (num <= this.bufferedLength)
                    {
                        System.arraycopy(this.inputBuffer, start, this.frameBuffer, 0, num);
                        int dataLen = this.codec.decodeAudioData(this.frameBuffer, num, this.pcmBuffer);
                        if (dataLen < 0)
                        {
                            this.bufferedLength = 0;
                            reportError("decode", "decodeAudioData returned " + dataLen);
                            return ret;
                        }
                        // Unlike the fixed-frame path, an empty decode result is not passed to the
                        // callback.
                        if ((this.dataCallBack != null) && (dataLen > 0))
                        {
                            this.dataCallBack.onPlayDataCallBack(this.pcmBuffer, dataLen);
                        }
                        this.track.write(this.pcmBuffer, 0, dataLen);
                        start += num;
                        this.bufferedLength -= num;
                    }
                    else
                    {
                        break;
                    }

                }

                // Moves the partial frame or leftover bytes to the front; after a failed search
                // the count is 0 and nothing moves.
                System.arraycopy(this.inputBuffer, start, this.inputBuffer, 0, this.bufferedLength);
            }
            ret = 0;
        }

        return ret;
    }

    public synchronized void setAudioDataCallBack(AudioCallBacks.PlayDataCallBack callback)
    {
        this.dataCallBack = callback;
    }

    public synchronized void setErrorInfoCallBack(AudioCallBacks.ErrorInfoCallBack callback)
    {
        this.errorCallBack = callback;
    }

    private void reportError(String errorType, String errorMessage)
    {
        if (this.errorCallBack != null)
        {
            this.errorCallBack.onErrorInfo(errorType, errorMessage);
        }
    }

    /**
     * From closed it configures, opens the decoder and creates the track; from stopped it only
     * restarts the existing track, so a new codec id takes effect only after closePlay. Returns
     * -2147483644 when already playing, the decoder's result if the decoder fails to open,
     * Integer.MIN_VALUE if the track cannot be built and -2147483639 if playback does not start.
     */
    public int startPlay(int codecid)
    {
        int ret = 0;
        if (this.state == statePlaying)
            ret = -2147483644;
        else
        {
            if (this.state == stateClosed)
            {
                configureMode(codecid);
                if (this.mode != 0)
                {
                    ret = this.codec.openAudioDecoder(codecid);
                    if (ret != 0)
                    {
                        return ret;
                    }
                    this.frameBuffer = new byte[this.frameSize];
                    // pcmBuffer must hold a whole decoded frame, since the decode call is not
                    // given its length.
                    this.pcmBuffer = new byte[this.pcmChunkSize];
                    this.inputBuffer = new byte[this.maxPcmSize];
                    if ((this.frameBuffer == null) || (this.pcmBuffer == null) || (this.inputBuffer == null))
                    {
                        ret = -2147483646;
                        return ret;
                    }
                }
                this.minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
                try
                {
                    // Stream type 3 is STREAM_MUSIC and 1 is MODE_STREAM. The buffer size is the
                    // platform minimum.
                    this.track = new AudioTrack(3, this.sampleRate, this.channelConfig, this.audioFormat, this.minBufferSize, 1);
                }
                catch (IllegalArgumentException e)
                {
                    Log.i(this.logTag, "new AudioTrack exception: " + e.toString());
                    reportError("AudioTrack", e.toString());
                    return Integer.MIN_VALUE;
                }
                // Fixed half volume on both channels; the session's volume setting is not applied
                // here.
                this.track.setStereoVolume(0.5F, 0.5F);
            }
            try
            {
                this.track.play();
            }
            catch (IllegalStateException e)
            {
                Log.i(this.logTag, "AudioTrack play exception: " + e.toString());
                reportError("AudioTrack", e.toString());
                // A failed play releases the track and marks the player closed, so the next
                // startPlay configures and builds everything again.
                this.track.release();
                this.track = null;
                this.state = stateClosed;
                ret = -2147483639;
                return ret;
            }
            this.state = statePlaying;
            Log.i(this.logTag, "start play");
        }

        return ret;
    }

    /**
     * Valid only while playing. Pausing and flushing drops queued PCM and any buffered coded
     * bytes, but the track, decoder and buffers are kept so startPlay can resume.
     */
    public synchronized int stopPlay()
    {
        int ret = 0;
        if (this.state != statePlaying)
            ret = -2147483644;
        else
        {
            if (this.track != null)
            {
                this.track.pause();
                this.track.flush();
                Log.i(this.logTag, "stop play");
            }

            this.bufferedLength = 0;
            this.state = stateStopped;
        }
        return ret;
    }
}
