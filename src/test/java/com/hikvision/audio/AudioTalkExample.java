/*
 * Runs a type-3 session from open to close and prints each return code instead of asserting it. It
 * sets the same A-law parameters on sides 2 and 1, starts play and record, feeds zero bytes, then
 * stops both sides and closes.
 */
package com.hikvision.audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of com.hikvision.audio: a talk session that plays 100 ms of A-law through AudioTrack.
 * Run: mvn -q test -Dtest=AudioTalkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTalkExample {

    @Test
    public void talk() {
        AudioSession session = new AudioSession(3);
        System.out.println("open: " + session.open() + ", version " + session.getVersion());
        AudioParam param = new AudioParam();
        param.codecId = 2; // G.711 A-law
        param.sampleRate = 8000;
        param.sampleWidth = 2;
        param.channelMode = 2;
        System.out.println("params: " + session.setAudioParam(param, 2) + ", " + session.setAudioParam(param, 1));
        session.setAudioCallBack((AudioCallBacks.PlayDataCallBack) (data, length) ->
                System.out.println("played " + length + " PCM bytes"), 1);
        System.out.println("startPlay: " + session.startPlay() + ", startRecord: " + session.startRecord());
        // 800 bytes at one byte a sample and 8000 Hz are 100 ms of audio.
        System.out.println("inputData: " + session.inputData(new byte[800], 800));
        System.out.println("stop: " + session.stopPlay() + ", " + session.stopRecord() + ", close: " + session.close());
    }
}
