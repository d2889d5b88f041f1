/*
 * Checks ShowSaveActivity against files created up front in the VoiceChanger folder: which names
 * it lists, and what the play, share and delete icons on a row do. Rows are built through the
 * list's own adapter and their icons clicked directly, and delete is answered through the confirm
 * dialog Robolectric records. Each test opens a new activity after creating its files.
 */
package com.selsavik.girl.voice.changer.Activity;

import static com.selsavik.girl.voice.changer.Activity.MainActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;

import com.selsavik.girl.voice.changer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ShowSaveActivityTest {

    /** Creates the files in VoiceChanger/ and opens the saved list. */
    static ShowSaveActivity open(String... names) throws Exception {
        for (String name : names) {
            // mkdirs first, since the folder may not exist yet; createNewFile must return true, so
            // a name given twice fails the setup.
            file(name).getParentFile().mkdirs();
            assertTrue(file(name).createNewFile());
        }
        // Files are created before the activity starts, so they are on disk when it builds its
        // list.
        return Robolectric.setupActivity(ShowSaveActivity.class);
    }

    static ListAdapter adapter(ShowSaveActivity activity) {
        return activity.listview.getAdapter();
    }

    /** Clicks the icon with the given id on the first row. */
    static void clickRowIcon(ShowSaveActivity activity, int id) {
        // Builds row 0 through the adapter with no view to recycle and clicks the icon inside it.
        adapter(activity).getView(0, null, activity.listview).findViewById(id).performClick();
    }

    /** Clicks the first row's delete icon and answers the confirm dialog with the given button. */
    static void answerDelete(ShowSaveActivity activity, int button) {
        clickRowIcon(activity, R.id.imageView4);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, so file and list are settled
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEveryWavFileAndNothingElse() throws Exception {
        // The .pcm file shares the folder and must be left out.
        ListAdapter adapter = adapter(open("a.wav", "b.wav", "myrecording.pcm"));

        assertEquals(2, adapter.getCount());
        // Compared as sets, since File.listFiles returns names in no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("a.wav", "b.wav")),
                new HashSet<>(Arrays.asList(adapter.getItem(0), adapter.getItem(1))));
    }

    @Test
    public void missingFolderGivesEmptyList() throws Exception {
        // With no names, open creates no folder, and the list must come up empty rather than fail.
        assertEquals(0, adapter(open()).getCount());
    }

    @Test
    public void playRowViewsItsFile() throws Exception {
        ShowSaveActivity activity = open("a.wav");
        // As these tests use them, imageView2 plays, imageView3 shares and imageView4 deletes.
        clickRowIcon(activity, R.id.imageView2);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The VIEW intent's data is the row's own file.
        assertEquals(file("a.wav").getPath(), view.getData().getPath());
    }

    @Test
    public void shareRowSendsItsFileInChooser() throws Exception {
        ShowSaveActivity activity = open("a.wav");
        clickRowIcon(activity, R.id.imageView3);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a SEND intent whose EXTRA_STREAM points at the row's file.
        assertEquals(file("a.wav").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void deleteAsksFirstThenNoKeepsAndYesDeletes() throws Exception {
        ShowSaveActivity activity = open("a.wav");

        // Answering no keeps both the file and its row.
        answerDelete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file("a.wav").exists());
        assertEquals(1, adapter(activity).getCount());

        // The same row answered yes removes the file and empties the list.
        answerDelete(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(file("a.wav").exists());
        assertEquals(0, adapter(activity).getCount());
    }
}
