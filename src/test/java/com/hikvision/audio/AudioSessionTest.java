/*
 * Drives an AudioSession through Robolectric's shadow AudioTrack and AudioRecord. Playback turns
 * mu-law input into 16-bit PCM, which must reach both the play callback and the track. Recording
 * turns the silence that a shadow source returns into mu-law, after the test fires the periodic
 * notification by hand. Misuse returns fixed error codes. Each test opens the session, sets
 * parameters or callbacks, starts play or record, and closes the session again.
 */
package com.hikvision.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** A talk session over the native G.711 codec stand-in, with Robolectric's AudioTrack and AudioRecord. */
@RunWith(RobolectricTestRunner.class)
public class AudioSessionTest {

    /**
     * Builds the parameters every test uses: 8000 Hz, 2-byte samples and channel mode 2, so each
     * G.711 byte becomes 2 PCM bytes. Only the codec id varies, and 9 is the id the third test
     * expects to be refused.
     */
    private static AudioParam param(int codecId) {
        AudioParam param = new AudioParam();
        param.codecId = codecId;
        param.sampleRate = 8000;
        param.sampleWidth = 2;
        param.channelMode = 2;
        return param;
    }

    @Test
    public void playDecodesWholeFramesIntoTheTrack() {
        AudioSession session = new AudioSession(1);
        assertEquals(0, session.open());
        // The second argument picks a side; this type-1 session accepts 2 and refuses 1 in the
        // third test, so 2 is its playing side.
        assertEquals(0, session.setAudioParam(param(1), 2));
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The trailing number picks the callback kind; these tests pair 1 with play data, 2 with
        // record data, 3 with capture and 4 with errors.
        session.setAudioCallBack((AudioCallBacks.PlayDataCallBack) (data, length) -> played.write(data, 0, length), 1);
        final ByteArrayOutputStream track = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((audioTrack, data, format) -> track.write(data, 0, data.length));
        assertEquals(0, session.startPlay());

        byte[] ulaw = new byte[200];
        Arrays.fill(ulaw, (byte) 0x80); // mu-law 0x80 is the largest positive sample, 32124
        assertEquals(0, session.inputData(ulaw, ulaw.length));

        byte[] pcm = new byte[320]; // one 160-byte frame; the other 40 bytes wait for more
        // Each sample is written low byte first: 32124 is 0x7D7C, so every pair is 0x7C then 0x7D.
        for (int i = 0; i < pcm.length; i += 2) {
            pcm[i] = (byte) (32124 & 0xFF);
            pcm[i + 1] = (byte) (32124 >> 8);
        }
        // Both streams must hold the same 320 bytes, so the play callback sees exactly the PCM
        // written to the track.
        assertArrayEquals(pcm, played.toByteArray());
        assertArrayEquals(pcm, track.toByteArray());
        assertEquals(0, session.close());
    }

    @Test
    public void recordEncodesCapturedPcmForTheRecordAndCaptureCallbacks() {
        // Every read is filled with zeros and reports the full size, so the recorder captures only
        // silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0); // silence
                return sizeInBytes;
            }
        });
        AudioSession session = new AudioSession(2);
        assertEquals(0, session.open());
        final ByteArrayOutputStream captured = new ByteArrayOutputStream();
        final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        session.setAudioCallBack((AudioCallBacks.CaptureCallBack) (data, length) -> captured.write(data, 0, length), 3);
        session.setAudioCallBack((AudioCallBacks.RecordDataCallBack) (data, length) -> recorded.write(data, 0, length), 2);
        // Recording starts without setAudioParam being called on this session.
        assertEquals(0, session.startRecord());

        // The platform's periodic notification, which Robolectric does not send by itself.
        AudioRecorder recorder = ReflectionHelpers.getField(session, "recorder");
        // The session's recorder field holds an AudioRecorder, whose own recorder field holds the
        // platform AudioRecord that the notification expects.
        AudioRecord record = ReflectionHelpers.getField(recorder, "recorder");
        recorder.onPeriodicNotification(record);

        // 320 captured bytes are 160 raw 16-bit samples, the same samples that encode to the 160
        // recorded bytes checked below.
        assertEquals(320, captured.size());
        byte[] silence = new byte[160]; // 160 samples of silence are mu-law 0xFF
        Arrays.fill(silence, (byte) 0xFF);
        assertArrayEquals(silence, recorded.toByteArray());
        assertEquals(0, session.stopRecord());
        assertEquals(0, session.close());
    }

    @Test
    public void badParamsAreRefusedAndTrackFailuresReachTheErrorCallback() {
        AudioSession session = new AudioSession(1);
        assertEquals(0x80000002, session.inputData(new byte[1], 1)); // not open yet
        session.open();
        // Codec 9 is refused with 0x80000003, even though side 2 is valid.
        assertEquals(0x80000003, session.setAudioParam(param(9), 2));
        assertEquals(0x80000004, session.setAudioParam(param(1), 1)); // a player has no record side
        final StringBuilder errors = new StringBuilder();
        session.setAudioCallBack((AudioCallBacks.ErrorInfoCallBack) (type, message) -> errors.append(type), 4);
        // The shadow track throws on play; startPlay returns 0x80000009 and reports the type
        // AudioTrack once to the error callback. The finally clears the static flag so that later
        // tests can play.
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        try {
            assertEquals(0x80000009, session.startPlay());
        } finally {
            ShadowAudioTrack.enableIllegalStateOnPlay(false);
        }
        assertEquals("AudioTrack", errors.toString());
        session.close();
    }
}
