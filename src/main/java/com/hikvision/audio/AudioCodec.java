/*
 * Java side of a native audio codec: the first instance loads the native library, and each
 * instance then gets a port id from native code. Every open, parameter, encode and decode call is
 * forwarded with that port. A decoder or encoder must be opened on the port before data is passed,
 * and release frees the port. The only state instances share is whether the library has been
 * loaded.
 */
package com.hikvision.audio;

import android.text.TextUtils;

public class AudioCodec
{
    /**
     * Directory prefix for the library; when empty or null, the system search path is used
     * instead.
     */
    private static String libraryPath = null;
    private static boolean libraryLoaded = false;

    private native int DecodeAudioData(int port, byte[] audioIn, int dataLen, byte[] audioOut);

    private native int EncodeAudioData(int port, byte[] audioIn, int dataLen, byte[] audioOut);

    private native int FreePort(int port);

    private native int GetPort();

    private native int OpenAudioDecoder(int port, int audioType);

    private native int OpenAudioEncoder(int port, int audioType);

    private native int SetAudioParam(int port, AudioParam audioParam);

    /**
     * Must be called before the first instance is made, and the path needs its trailing separator
     * because the file name is appended directly.
     */
    public static void setLoadLibraryAbsPath(String path)
    {
        libraryPath = path;
    }

    private int port = -1;

    public AudioCodec()
    {
        // Load errors are printed and not rethrown, and the flag is set either way, so later
        // instances never try to load again.
        if (!libraryLoaded)
        {
            if (TextUtils.isEmpty(libraryPath))
            {
                try
                {
                    System.loadLibrary("AudioEngine");
                }
                catch (UnsatisfiedLinkError e)
                {
                    e.printStackTrace();
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    System.load(libraryPath + "libAudioEngine.so");
                }
                catch (UnsatisfiedLinkError e)
                {
                    e.printStackTrace();
                }
                catch (SecurityException e)
                {
                    e.printStackTrace();
                }

            }
            libraryLoaded = true;
        }

        port = GetPort();
    }

    /**
     * Returns the native result; the player treats a negative value as failure and otherwise as
     * the number of bytes written to audioOut.
     */
    public int decodeAudioData(byte[] audioIn, int dataLen, byte[] audioOut)
    {
        return DecodeAudioData(port, audioIn, dataLen, audioOut);
    }

    public int encodeAudioData(byte[] audioIn, int dataLen, byte[] audioOut)
    {
        return EncodeAudioData(port, audioIn, dataLen, audioOut);
    }

    public int openAudioDecoder(int audioType)
    {
        return OpenAudioDecoder(port, audioType);
    }

    public int openAudioEncoder(int audioType)
    {
        return OpenAudioEncoder(port, audioType);
    }

    public int release()
    {
        return FreePort(port);
    }

    public int setAudioParam(AudioParam audioParam)
    {
        return SetAudioParam(port, audioParam);
    }
}
