/*
 * Lists the .wav files kept in the VoiceChanger folder on external storage and lets the user play,
 * share or delete each one, with a banner ad and an interstitial ad. onCreate builds the adapter
 * over Name_List, fills that list through getFiles, then starts loading the interstitial. Each
 * row's buttons pass the file name to adapter methods, which rebuild the full path under the same
 * folder and either launch an ACTION_VIEW or ACTION_SEND intent or confirm and delete the file.
 * Name_List is the shared state: getFiles fills it, the adapter reads it directly, and a confirmed
 * delete removes from it.
 */
package com.selsavik.girl.voice.changer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selsavik.girl.voice.changer.AdsClass;
import com.selsavik.girl.voice.changer.R;

import java.io.File;
import java.util.ArrayList;

public class ShowSaveActivity extends Activity {

    Cursor myCursor;
    int count = 0;
    ListView listview;
    MusicAdapter adapter;
    int music_column_index;
    String name = null;
    String DATA = null;
    String size = null;
    /**
     * Holds only the names of .wav files, in the order listFiles returned them; the adapter's
     * count, items and row titles all come from this list.
     */
    ArrayList<String> Name_List = new ArrayList<>();
    ArrayList<String> Duration_List = new ArrayList<>();
    ArrayList<String> Data_List = new ArrayList<>();
    ArrayList<String> Date_List = new ArrayList<>();
    String[] naming;
    String Clicked_size;
    String CLicked_Name;
    /**
     * Created and loaded by InterstitialAdmob at the end of onCreate; every row button shows it
     * after its action, but only when isLoaded reports a finished load.
     */
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_files);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        listview = findViewById(R.id.listView_play);
        // The adapter must exist before getFiles, because getFiles attaches it to the list view as
        // its last step.
        adapter = new MusicAdapter(this, Name_List);
        getFiles(this);
        listview.setOnItemClickListener(new ItemClickListener());
        InterstitialAdmob();
    }

    /**
     * Rebuilds Name_List from the folder contents. The adapter is detached first and reattached
     * after the scan, so the view picks up the new count. If the folder is missing or unreadable,
     * listFiles returns null, f.length throws, the empty catch swallows it, and the list is shown
     * empty.
     */
    public void getFiles(Context context) {
        Name_List.clear();
        listview.setAdapter(null);

        try {

            File yourDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/");
            File[] f = yourDir.listFiles();
            Log.d("TAG", "befor k:" + f);

            for (int k = 0; k < f.length; k++) {
                Uri mudata = Uri.fromFile(f[k]);
                // Data_List gets the URI of every file, not only .wav ones, and is never cleared
                // here, so its indexes do not match Name_List.
                Data_List.add(mudata.toString());

                Log.d("TAG", "uri:" + mudata);
                // Only the name's ending is tested, so "take1.wav" is listed, and so is any name
                // that ends in "wav" without a dot.
                if (f[k].getName().endsWith("wav")) {

                    Name_List.add(f[k].getName());
                }
            }
        } catch (Exception e) {
        }
        listview.setAdapter(adapter);

    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                long id) {
        }
    }

    /**
     * The constructor and refresh store the given list in arraylist, but getCount, getItem and
     * getView read the activity's Name_List directly.
     */
    public class MusicAdapter extends BaseAdapter {


        ArrayList<String> arraylist;
        private Context mContext;
        LayoutInflater inflater;
        ArrayList<String> sizelist;

        public MusicAdapter(Context context, ArrayList<String> naFiles) {
            mContext = context;
            this.arraylist = naFiles;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public void refresh(ArrayList<String> naFiles) {
            this.arraylist = naFiles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return Name_List.size();
        }

        @Override
        public Object getItem(int position) {
            return Name_List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            System.gc();

            // A new row is inflated on every call and convertView is not reused; the ViewHolder
            // lint warning is suppressed for this.
            View rowView = inflater.inflate(R.layout.saved_list_item, parent, false);
            final ImageView play = rowView.findViewById(R.id.imageView2);
            final ImageView share = rowView.findViewById(R.id.imageView3);
            final ImageView delete = rowView.findViewById(R.id.imageView4);
            final TextView title = rowView.findViewById(R.id.textView1);

            title.setText(Name_List.get(position));

            // Each listener captures the position the row was bound at. After a delete,
            // notifyDataSetChanged rebinds the rows, so later clicks use the shifted positions.
            play.setOnClickListener(new PlayClickListener(position));
            share.setOnClickListener(new ShareClickListener(position));
            delete.setOnClickListener(new DeleteClickListener(position));

            return rowView;
        }

        class PlayClickListener implements View.OnClickListener {
            final int position;

            PlayClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                startPlayExternal(Name_List.get(position));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

        class ShareClickListener implements View.OnClickListener {
            final int position;

            ShareClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                sendMail(Name_List.get(position));
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

        class DeleteClickListener implements View.OnClickListener {
            final int position;

            DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                DeleteRecord(Name_List.get(position), position);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }

        /**
         * Runs when the positive button of DeleteRecord's dialog is pressed.
         */
        class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
            final String fileName;
            final int position;

            ConfirmDeleteClickListener(String fileName, int position) {
                this.fileName = fileName;
                this.position = position;
            }

            public void onClick(DialogInterface dialog, int whichButton) {

                File filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/");

                File file = new File(filepath, fileName);
                // The row is removed only if the file was found. A name whose file has already
                // disappeared stays in the list, and the result of delete is not checked before
                // the row is dropped.
                if (file.exists()) {
                    file.delete();
                    Name_List.remove(position);
                    notifyDataSetChanged();
                }
            }
        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }

        /**
         * Deletion waits for user confirmation. The dialog is built on mContext, the activity
         * passed to the constructor. The negative button's listener does nothing, so dismissing
         * leaves the file and the list unchanged.
         */
        void DeleteRecord(final String fileName, final int position) {

            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.confirm_delete_title)
                    .setMessage(R.string.confirm_delete_text)
                    .setPositiveButton(R.string.confirm_delete_yes,
                            new ConfirmDeleteClickListener(fileName, position))
                    .setNegativeButton(R.string.confirm_delete_no,
                            new CancelClickListener()).show();

        }

        void startPlayExternal(String fileName) {
            File filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/");
            File file = new File(filepath, fileName);
            if (file.exists()) {
                Uri uri = Uri.parse("file://" + filepath + "/" + fileName);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The audio/x-wav type lets the system choose an installed audio player for the
                // file URI.
                intent.setDataAndType(uri, "audio/x-wav");
                startActivity(intent);
            }
        }

        /**
         * The file name becomes the subject, and the body text is empty.
         */
        void sendMail(String fileName) {
            File filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/");
            File file = new File(filepath, fileName);


            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");

            // The attachment is added only when the file exists. Otherwise the chooser still
            // opens, but it shares only the subject and empty text.
            if (file.exists()) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath + "/" + fileName));
            }

            sendIntent.setType("audio/x-wav");

            // createChooser makes the system show the app picker under the "Share Recording" title
            // each time, instead of using a default app.
            startActivity(Intent.createChooser(sendIntent, "Share Recording"));
        }

    }

    /**
     * Builds the interstitial with the unit id from AdsClass.inters and starts one load. The
     * listener only forwards onAdLoaded to the superclass, and nothing here requests a new ad
     * after one is shown.
     */
    public void InterstitialAdmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdsClass.inters);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();


            }
        });

        requestNewInterstitial();
    }

    /**
     * Each call sends a fresh, empty AdRequest to the same interstitial instance.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


}
