/*
 * Plain holder of codec, channel, rate, bit rate, volume and width settings used by the session
 * API.
 */
package com.hikvision.audio;

public class AudioParam
{
    public int codecId;
    public int channelMode;
    public int sampleRate;
    public int bitRate;
    public int volume;
    public int sampleWidth;

    public AudioParam()
    {
    }
}
