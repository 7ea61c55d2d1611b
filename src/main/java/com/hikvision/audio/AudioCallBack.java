/*
 * Common parent of the four listener interfaces; setAudioCallBack accepts it and casts it by type.
 */
package com.hikvision.audio;

public interface AudioCallBack
{
}
