/*
 * Exercises MyAudioListner on top of a real recording made through MainActivityTest.record, so it
 * reads the same prefs and files the main screen writes. Playback is checked through the
 * AudioTrack the activity keeps in its field, saving through every header field and data byte of
 * the .wav and through ShowSaveActivity listing it, and the no-recording case through its toast
 * and an untouched folder.
 */
package com.selsavik.girl.voice.changer.Activity;

import static com.selsavik.girl.voice.changer.Activity.MainActivityTest.file;
import static com.selsavik.girl.voice.changer.Activity.MainActivityTest.record;
import static com.selsavik.girl.voice.changer.Activity.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.widget.ListAdapter;

import com.selsavik.girl.voice.changer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyAudioListnerTest {

    /** Records the samples, then opens the screen that stopping the recording starts. */
    static MyAudioListner recordAndListen(short... samples) throws Exception {
        MainActivity main = record(samples);
        // Started with the very intent MainActivity fired when recording stopped, as the app
        // itself would open it.
        return Robolectric.buildActivity(MyAudioListner.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void playPlaysRecordingAtRaisedRate() throws Exception {
        MyAudioListner listener = recordAndListen((short) 1, (short) 2);

        listener.findViewById(R.id.btnplay).performClick();
        // play runs on its own thread and sets audioTrack there, so the test polls until the field
        // is set and the track reports STATE_UNINITIALIZED, the state release at the end of play
        // leaves it in.
        waitFor(() -> listener.audioTrack != null && listener.audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED);
        assertEquals(16000, listener.audioTrack.getSampleRate());
    }

    @Test
    public void saveWritesGirlVoiceWavThatSavedListShows() throws Exception {
        MyAudioListner listener = recordAndListen((short) 0x1234, (short) -2);

        // The click saves on the calling thread, so the file exists once performClick returns.
        listener.findViewById(R.id.btnsave).performClick();
        // Filtered to .wav, since both .pcm recordings sit in the same folder.
        File[] saved = file("").listFiles((dir, name) -> name.endsWith(".wav"));
        assertEquals(1, saved.length);
        assertEquals("Saved " + saved[0].getName(), ShadowToast.getTextOfLatestToast());

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(saved[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 44-byte header plus 4 data bytes, two 16-bit samples.
        assertEquals(48, wav.limit());
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        // The RIFF size counts everything after its first 8 bytes: 36 + 4 = 40.
        assertEquals(36 + 4, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
        assertEquals(16, wav.getInt(16));
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        // Byte rate is 16000 samples per second times 2 bytes per mono 16-bit sample.
        assertEquals(32000, wav.getInt(28));
        assertEquals(2, wav.getShort(32));
        assertEquals(16, wav.getShort(34));
        assertEquals("data", new String(wav.array(), 36, 4));
        assertEquals(4, wav.getInt(40));
        // The data chunk is the share file's little-endian bytes, copied unchanged.
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xFE, (byte) 0xFF}, Arrays.copyOfRange(wav.array(), 44, 48));

        // A freshly opened saved list must show this one file by name and none of the .pcm
        // recordings.
        ListAdapter list = Robolectric.setupActivity(ShowSaveActivity.class).listview.getAdapter();
        assertEquals(1, list.getCount());
        assertEquals(saved[0].getName(), list.getItem(0));
    }

    @Test
    public void saveWithoutRecordingShowsToastAndWritesNothing() {
        // Opened without recording first, so the prefs name no file.
        MyAudioListner listener = Robolectric.setupActivity(MyAudioListner.class);

        listener.findViewById(R.id.btnsave).performClick();
        assertEquals("No recording yet, record first", ShadowToast.getTextOfLatestToast());
        // null means the VoiceChanger folder was never created, so the failed save wrote nothing
        // at all.
        assertNull(file("").listFiles());
    }
}
