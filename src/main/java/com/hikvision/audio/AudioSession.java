/*
 * Public entry point that owns one AudioCodec port and, by role, an AudioPlayer, an AudioRecorder
 * or both, and forwards calls to them. open must come first; every call other than open and
 * getVersion returns -2147483646 before it and after close. Parameters are stored per direction
 * and checked against rules for each codec, but only the codec id is handed to the player or
 * recorder when it starts.
 */
package com.hikvision.audio;

/**
 * Roles: 1 plays, 2 records, 3 does both.
 * Parameter modes: 2 selects the playback parameters, 1 the recording parameters.
 */
public class AudioSession
{
    /**
     * Stays 0 when the constructor gets any other role, and open then returns -2147483645.
     */
    private int role = 0;
    private int playBitRate = 64000;
    private int playSampleRate = 8000;
    private int playSampleWidth = 2;
    /**
     * Playback volume as a fraction; it is only reported back by getAudioParam, so 0.4 reads as
     * 40.
     */
    private float volumeGain = 0.4F;
    private int recordBitRate = 64000;
    private int recordSampleRate = 8000;
    private int recordSampleWidth = 2;
    private int playCodecId = 1;
    private int playChannels = 2;
    private int recordCodecId = 1;
    private int recordChannels = 2;
    private AudioPlayer player = null;
    private AudioRecorder recorder = null;
    private AudioCodec codec = null;
    private boolean initialized = false;
    private boolean paramsSet = false;

    public AudioSession(int role)
    {
        if (role == 1 || role == 2 || role == 3)
        {
            this.role = role;
        }
    }

    /**
     * Requires width and channel mode of 2 or 3, volume from 0 to 100 and codec id from 0 to 8;
     * codec 0 needs a rate of 8000 or 16000. For the other codecs a matching sample rate or a
     * matching bit rate is enough, so codec 7 at 16000 Hz passes with bit rate 6300 but fails with
     * 64000.
     */
    private boolean isValidParam(AudioParam param)
    {
        return (param != null)
                && (param.codecId >= 0) && (param.codecId <= 8)
                && (param.volume >= 0) && (param.volume <= 100)
                && ((param.sampleWidth == 2) || (param.sampleWidth == 3))
                && ((param.channelMode == 2) || (param.channelMode == 3))
                && ((param.codecId != 0) || (param.sampleRate == 8000) || (param.sampleRate == 16000))
                && ((param.codecId != 1) && (param.codecId != 2) || (param.sampleRate == 8000) || (param.bitRate == 32000))
                && ((param.codecId != 3) || (param.sampleRate == 16000) || (param.bitRate == 16000))
                && ((param.codecId != 7) || (param.sampleRate == 8000) || (param.bitRate == 5300) || (param.bitRate == 6300))
                && ((param.codecId != 4) || (param.sampleRate == 8000) || (param.bitRate == 16000))
                && ((param.codecId != 8) || (param.sampleRate == 8000) || (param.bitRate == 8000))
                && ((param.codecId != 6) || (param.sampleRate == 16000) || (param.sampleRate == 32000) || (param.bitRate == 32000))
                && ((param.codecId != 5) || (param.sampleRate == 16000) || (param.bitRate == 64000));
    }

    /**
     * Closes the player, then the recorder, then frees the codec port; the code returned is that
     * of the last step run. Afterwards open can build a new set.
     */
    public int close()
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (player != null)
            {
                ret = player.closePlay();
                player = null;
            }
            if (recorder != null)
            {
                ret = recorder.closeRecord();
                recorder = null;
            }
            if (codec != null)
            {
                ret = codec.release();
                codec = null;
            }
            initialized = false;
        }

        return ret;
    }

    /**
     * Mode 2 reads the playback values and mode 1 the recording values. A direction the role lacks
     * returns -2147483644, and a null outparam or any other mode returns -2147483645. Volume is
     * filled in only for playback.
     */
    public int getAudioParam(AudioParam outparam, int mode)
    {
        int ret = -2147483645;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (outparam != null)
            {
                if (mode == 2 && role == 2)
                    ret = -2147483644;
                else if (mode == 1 && role == 1)
                    ret = -2147483644;
                else
                {
                    if (mode == 2)
                    {
                        outparam.codecId = playCodecId;
                        outparam.bitRate = playBitRate;
                        outparam.channelMode = playChannels;
                        outparam.sampleWidth = playSampleWidth;
                        outparam.sampleRate = playSampleRate;
                        outparam.volume = (int) (volumeGain * 100.0F);
                    }
                    else if (mode == 1)
                    {
                        outparam.codecId = recordCodecId;
                        outparam.bitRate = recordBitRate;
                        outparam.channelMode = recordChannels;
                        outparam.sampleWidth = recordSampleWidth;
                        outparam.sampleRate = recordSampleRate;
                    }
                    else
                        return ret;
                    ret = 0;
                }
            }
        }

        return ret;
    }

    public int getVersion()
    {
        return 196609;
    }

    /**
     * Feeds coded bytes to the player, which must have been started or it returns its own state
     * error.
     */
    public int inputData(byte[] inBuffer, int inputLen)
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (player != null)
            {
                if ((role == 1) || (role == 3))
                    ret = player.inputData(inBuffer, inputLen);
                else
                    ret = -2147483647;
            }
            else
                ret = -2147483646;
        }

        return ret;
    }

    /**
     * Creating AudioCodec loads the native library on first use and takes a port; in role 3 the
     * player and recorder share that port for decoding and encoding.
     */
    public int open()
    {
        int ret = 0;
        if ((role == 1) || (role == 2) || (role == 3))
        {
            if (initialized)
                ret = -2147483646;
            else
            {
                codec = new AudioCodec();
                switch (role)
                {
                    case 1:
                        player = new AudioPlayer(codec);
                        break;
                    case 2:
                        recorder = new AudioRecorder(codec);
                        break;
                    case 3:
                        player = new AudioPlayer(codec);
                        recorder = new AudioRecorder(codec);
                        break;
                    default:
                        return -2147483647;
                }
                initialized = true;
            }
        }
        else
            ret = -2147483645;

        return ret;
    }

    /**
     * Type 1 is play data, 2 encoded record data, 3 raw capture data and 4 error info. The object
     * is cast to the matching interface, so a mismatch throws ClassCastException. Only the player
     * reports errors, so type 4 is silently dropped in a record-only session.
     */
    public int setAudioCallBack(AudioCallBack callback, int type)
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (((type == 1) && (role == 2)) || ((role == 1) && ((type == 2) || (type == 3))))
                ret = -2147483644;
            else
            {
                switch (type)
                {
                    case 1:
                        player.setAudioDataCallBack((AudioCallBacks.PlayDataCallBack) callback);
                        break;
                    case 2:
                        recorder.setAudioDataCallBack((AudioCallBacks.RecordDataCallBack) callback);
                        break;
                    case 3:
                        recorder.setAudioDataCallBack((AudioCallBacks.CaptureCallBack) callback);
                        break;
                    case 4:
                        if (player != null)
                            player.setErrorInfoCallBack((AudioCallBacks.ErrorInfoCallBack) callback);
                        break;
                    default:
                        ret = -2147483645;
                        break;
                }
            }
        }

        return ret;
    }

    /**
     * After validation, a zero field keeps the stored value; for example, codec 1 with bit rate
     * 32000 and sample rate 0 passes and leaves the rate unchanged. Validation already rejects a
     * zero width or channel mode, and a volume of 0 keeps the old gain. A new codec id reaches the
     * player or recorder only at its next start from closed.
     */
    public int setAudioParam(AudioParam inparam, int mode)
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (((mode == 2) && (role == 2)) || ((mode == 1) && (role == 1)))
                ret = -2147483644;
            else if (!isValidParam(inparam))
                ret = -2147483645;
            else
            {
                if (mode == 2)
                {
                    playCodecId = inparam.codecId;
                    if (inparam.bitRate != 0)
                        playBitRate = inparam.bitRate;
                    if (inparam.sampleRate != 0)
                        playSampleRate = inparam.sampleRate;
                    if (inparam.sampleWidth != 0)
                        playSampleWidth = inparam.sampleWidth;
                    if (inparam.channelMode != 0)
                        playChannels = inparam.channelMode;
                    // For example, volume 50 becomes a gain of 0.5.
                    if (inparam.volume != 0)
                        volumeGain = (1.0F * inparam.volume / 100.0F);
                    if (!paramsSet)
                        paramsSet = true;
                    ret = 0;
                }
                else if (mode == 1)
                {
                    recordCodecId = inparam.codecId;
                    if (inparam.bitRate != 0)
                        recordBitRate = inparam.bitRate;
                    if (inparam.sampleRate != 0)
                        recordSampleRate = inparam.sampleRate;
                    if (inparam.sampleWidth != 0)
                        recordSampleWidth = inparam.sampleWidth;
                    if (inparam.channelMode != 0)
                        recordChannels = inparam.channelMode;
                    if (!paramsSet)
                        paramsSet = true;
                    ret = 0;
                }
                else
                    ret = -2147483645;
            }
        }

        return ret;
    }

    /**
     * Refused for play-only sessions; the recorder accepts a new source only while it is closed.
     */
    public int setMicroPhone(int mode)
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (role == 1)
                ret = -2147483647;
            else if (recorder == null)
                ret = -2147483644;
            else
                ret = recorder.setAudioSource(mode);
        }

        return ret;
    }

    /**
     * Starts or resumes playback with the stored playback codec id.
     */
    public int startPlay()
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (player != null)
            {
                ret = ((role == 1) || (role == 3)) ? player.startPlay(playCodecId) : -2147483647;
            }
            else
                ret = -2147483646;
        }

        return ret;
    }

    /**
     * Starts or resumes capture with the stored recording codec id.
     */
    public int startRecord()
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (recorder != null)
            {
                ret = ((role == 2) || (role == 3)) ? recorder.startRecord(recordCodecId) : -2147483647;
            }
            else
                ret = -2147483646;
        }

        return ret;
    }

    public int stopPlay()
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (player != null)
            {
                ret = ((role == 1) || (role == 3)) ? player.stopPlay() : -2147483647;
            }
            else
                ret = -2147483646;
        }

        return ret;
    }

    public int stopRecord()
    {
        int ret = 0;
        if (!initialized)
            ret = -2147483646;
        else
        {
            if (recorder != null)
            {
                ret = ((role == 2) || (role == 3)) ? recorder.stopRecord() : -2147483647;
            }
            else
                ret = -2147483646;
        }

        return ret;
    }
}
