/*
 * Drives MainActivity under Robolectric, with the microphone replaced by a scripted AudioRecord
 * source and the record toggle flipped in code. The record helper grants permissions, feeds
 * samples, turns the toggle on, then off once the samples have been read, and waits for the output
 * to reach full length; the other test classes reuse file, record and waitFor. Recording tests
 * check the bytes of both output files, the prefs keys MyAudioListner reads and the screen started
 * next; the rest cover permission handling, the share, rate and save buttons and the two-press
 * exit.
 */
package com.selsavik.girl.voice.changer.Activity;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ToggleButton;

import com.selsavik.girl.voice.changer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves a name in the VoiceChanger folder on external storage, the folder MyAudioListner
     * reads recordings from and writes .wav files to; file("") is the folder itself.
     */
    static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "VoiceChanger/" + name);
    }
    /**
     * The store page for this package: the share text must contain it and the rate button must
     * open exactly it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.selsavik.girl.voice.changer";

    /** Feeds samples to the next microphone read; later reads get none. Counts down once read. */
    static CountDownLatch feedMicrophone(short... samples) {
        // One latch per feed; the source checks its count to tell the first read from later ones.
        CountDownLatch fed = new CountDownLatch(1);
        // Installed before any activity is built, so the first AudioRecord read already gets the
        // scripted samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
                // Once the samples are handed over, every later read returns 0, so the recorded
                // length stays at exactly the fed samples, which stopAfterRead relies on.
                if (fed.getCount() == 0) {
                    return 0;
                }
                // All samples go out in one read whatever size is asked for, so a two-sample feed
                // is one read returning 2.
                System.arraycopy(samples, 0, buffer, offset, samples.length);
                // Counted down only after the copy, so a test awaiting the latch knows the
                // recorder has the samples.
                fed.countDown();
                return samples.length;
            }
        });
        return fed;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, about five seconds, so background work can
        // finish without the test hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails here instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** Switches the toggle off once the samples are read, and waits for both files to close. */
    static void stopAfterRead(MainActivity activity, CountDownLatch fed, int samples) throws InterruptedException {
        // Fails after five seconds if recording never read the microphone, for example when
        // permissions were never granted.
        assertTrue(fed.await(5, TimeUnit.SECONDS));
        ((ToggleButton) activity.findViewById(R.id.Toglbtn_Record)).setChecked(false);
        // Samples are 16-bit, so two samples mean 4 bytes; the share file reaching that length is
        // taken as the sign that recording has stopped and written everything.
        waitFor(() -> file("myrecordingshare.pcm").length() == samples * 2);
    }

    /** Records samples with the permissions granted, as the record toggle does. */
    static MainActivity record(short... samples) throws InterruptedException {
        // Granted before the activity exists, so turning the toggle on records at once instead of
        // asking, as grantedPermissionStartsRecording shows it asks otherwise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        CountDownLatch fed = feedMicrophone(samples);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ToggleButton) activity.findViewById(R.id.Toglbtn_Record)).setChecked(true);
        stopAfterRead(activity, fed, samples.length);
        return activity;
    }

    static Intent clickAndGetStarted(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainScreenWithBanner() throws Exception {
        // Found through the package manager, so the test follows whichever activity the manifest
        // makes the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selsavik.girl.voice.changer");
        // asSubclass throws ClassCastException, failing the test, if the launcher is not
        // MainActivity or a subclass of it.
        Class<? extends MainActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adlayout).getVisibility());
        // isShown also needs every ancestor visible, so a hidden parent fails the check.
        for (int id : new int[]{R.id.adView, R.id.Toglbtn_Record, R.id.btnsave, R.id.btnshare, R.id.btnrecomend}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void recordWritesBothByteOrdersAndOpensListener() throws Exception {
        // 0x1234 and -2 give four different bytes, which tells the two byte orders apart.
        MainActivity activity = record((short) 0x1234, (short) -2);

        // Big-endian: 0x1234 gives 12 34 and -2 (0xFFFE) gives FF FE; MyAudioListner.play reads
        // this file back with DataInputStream.readShort, which is big-endian.
        assertArrayEquals(new byte[]{0x12, 0x34, (byte) 0xFF, (byte) 0xFE},
                Files.readAllBytes(file("myrecording.pcm").toPath()));
        // Same samples little-endian, the order WAVE data needs, since MyAudioListner.saveWav
        // copies these bytes unchanged after its header.
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xFE, (byte) 0xFF},
                Files.readAllBytes(file("myrecordingshare.pcm").toPath()));
        SharedPreferences prefs = activity.getSharedPreferences("VoiceChanger", Context.MODE_PRIVATE);
        // These keys name the files MyAudioListner plays from and saves from.
        assertEquals("myrecording.pcm", prefs.getString("file_name", null));
        assertEquals("myrecordingshare.pcm", prefs.getString("file_nameshare", null));
        assertEquals(MyAudioListner.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeOrBackWhileRecordingKeepsTheRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        CountDownLatch fed = feedMicrophone((short) 5);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ToggleButton) controller.get().findViewById(R.id.Toglbtn_Record)).setChecked(true);
        assertTrue(fed.await(5, TimeUnit.SECONDS));
        // Pausing and resuming mid-recording must neither stop nor restart it.
        controller.pause().resume(); // as when an interstitial over the screen closes
        // One back press, which only toasts as backToastsFirstAndFinishesOnTheNext shows, must not
        // end the recording either.
        controller.get().onBackPressed();
        stopAfterRead(controller.get(), fed, 1);

        // The single sample 5 big-endian is 00 05, so nothing was lost or doubled by the pause,
        // resume and back press.
        assertArrayEquals(new byte[]{0, 5}, Files.readAllBytes(file("myrecording.pcm").toPath()));
    }

    @Test
    public void missingPermissionAsksWithCode4AndRefusalShowsToast() {
        // No permissions granted here, so the toggle must ask instead of record.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ToggleButton) activity.findViewById(R.id.Toglbtn_Record)).setChecked(true);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertFalse(file("myrecording.pcm").exists());

        // Three results for the three requested permissions, one granted and two denied, so not
        // all are granted.
        activity.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Features may not work properly, manully grant permissions in Settings.",
                ShadowToast.getTextOfLatestToast());
        // Even after the refusal nothing is recorded.
        assertFalse(file("myrecording.pcm").exists());
    }

    @Test
    public void grantedPermissionStartsRecording() throws Exception {
        // The feed comes first, since recording starts as soon as the grant arrives.
        CountDownLatch fed = feedMicrophone((short) 7);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ToggleButton) activity.findViewById(R.id.Toglbtn_Record)).setChecked(true);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;

        // Grants exactly what was asked, so later permission checks pass too, then delivers an
        // all-granted result under request code 4.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(4, asked, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        stopAfterRead(activity, fed, 1);

        assertArrayEquals(new byte[]{0, 7}, Files.readAllBytes(file("myrecording.pcm").toPath()));
    }

    @Test
    public void shareOpensChooserWithTextAndStoreLink() {
        Intent chooser = clickAndGetStarted(Robolectric.setupActivity(MainActivity.class), R.id.btnshare);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // contains rather than equals, so other words may surround the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    @Test
    public void rateOpensStorePage() {
        Intent rate = clickAndGetStarted(Robolectric.setupActivity(MainActivity.class), R.id.btnrecomend);

        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void saveOpensSavedList() {
        Intent save = clickAndGetStarted(Robolectric.setupActivity(MainActivity.class), R.id.btnsave);

        assertEquals(ShowSaveActivity.class.getName(), save.getComponent().getClassName());
    }

    @Test
    public void backToastsFirstAndFinishesOnTheNext() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The first press toasts and keeps the activity; the second finishes it.
        activity.onBackPressed();
        assertEquals("Press again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
