/*
 * Groups the listener interfaces a session can register; each gets a buffer with its count of
 * valid bytes, or an error type and message.
 */
package com.hikvision.audio;

public class AudioCallBacks
{
    public static abstract interface CaptureCallBack extends AudioCallBack
    {
        public abstract void onCaptureDataCallBack(byte[] data, int length);
    }

    public static abstract interface ErrorInfoCallBack extends AudioCallBack
    {
        public abstract void onErrorInfo(String errorType, String errorMessage);
    }

    public static abstract interface PlayDataCallBack extends AudioCallBack
    {
        public abstract void onPlayDataCallBack(byte[] data, int length);
    }

    public static abstract interface RecordDataCallBack extends AudioCallBack
    {
        /**
         * Receives encoder output in an array the recorder reuses for every block, so only the
         * first length bytes are valid and they must be copied to be kept.
         */
        public abstract void onRecordDataCallBack(byte[] data, int length);
    }
}
