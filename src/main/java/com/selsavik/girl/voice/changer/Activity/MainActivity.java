/*
 * Main screen of a voice recorder: a toggle button starts and stops microphone capture, and other
 * buttons open a saved-recordings screen, the store page or a share chooser, while banner,
 * interstitial and StartApp ads load around them. Turning the toggle on first checks runtime
 * permissions; if any is missing the request is sent, and onRequestPermissionsResult starts
 * recording once it is granted. Recording runs startRecord on a background thread that loops while
 * the volatile recording flag is true. Turning the toggle off clears the flag from the UI thread
 * and opens MyAudioListner. The audioRecord field is shared by the worker, onResume and
 * onBackPressed, and the last two release it only when recording is false.
 */
package com.selsavik.girl.voice.changer.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.selsavik.girl.voice.changer.AdsClass;
import com.selsavik.girl.voice.changer.R;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MainActivity extends AppCompatActivity implements Animation.AnimationListener {

	ImageView btn_save, btn_recomnd, btn_share, btn_discover;
	ImageView img, img1, img2, img3;

	Bitmap bitmap, bitmap2, bitmap3;
	File file;
	File file1;

	String file_name;
	String file_name1;
	AudioRecord audioRecord;
	static int count = 1;
	File path;
	public InterstitialAd mInterstitialAd;
	Context mContext;
	Button button1, button2, button3, button4;
	/**
	 * Written by the UI thread and read by the worker's capture loop; volatile so a cleared value
	 * ends the loop. It stays null until a toggle or a permission grant first sets it.
	 */
	volatile Boolean recording;

	Bitmap Dbitmap1, Dbitmap2, Dbitmap3, Dbitmap4;
	String Dlink1, Dlink2, Dlink3, Dlink4;

	String link;
	String link2;

	String link3;

	ToggleButton togel_Btn;

	Animation animZoomIn;
	String packageName;

	String Remarks;

	AdRequest adRequest, adRequest2;
	public static boolean ads = false;

	SharedPreferences sp;
	SharedPreferences.Editor spEditor;

	LinearLayout mAdLayout;

	NativeExpressAdView adView;

	String ImageURL, ImageURL2, ImageURL3, ImageURL4;
	String DImageURL1, DImageURL2, DImageURL3, DImageURL4;
	MediaRecorder mRecorder;
	String parsedString = "";
	String MarketLink = "market://details?id=";
	int backcount = 0;
	boolean showlib = false;
	MediaRecorder recorder;
	/**
	 * Created with the activity; onResume, onPause and onBackPressed forward those lifecycle
	 * events to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.activity_main);
		mContext = this;
		packageName = getApplicationContext().getPackageName();

		mAdLayout = findViewById(R.id.adlayout);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdLayout.setVisibility(View.VISIBLE);

		img2 = findViewById(R.id.imageView2);
		img3 = findViewById(R.id.imageView3);
		animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		animZoomIn.setAnimationListener(this);

		togel_Btn = findViewById(R.id.Toglbtn_Record);
		btn_share = findViewById(R.id.btnshare);
		btn_save = findViewById(R.id.btnsave);
		btn_recomnd = findViewById(R.id.btnrecomend);

		btn_save.setOnClickListener(new SaveClickListener());
		btn_recomnd.setOnClickListener(new RecommendClickListener());
		btn_share.setOnClickListener(new ShareClickListener());
		togel_Btn.setOnCheckedChangeListener(new RecordCheckedListener());

		// Must run in onCreate, because the save and record listeners call isLoaded on
		// mInterstitialAd without a null check.
		InterstitialAdmob();

	}

	/**
	 * Returns true below API 23. On newer versions, if record or write access is missing, it
	 * requests all three permissions together and returns false; the answer arrives later in
	 * onRequestPermissionsResult under request code 4.
	 */
	public boolean isRecordPermissionGranted() {
		boolean hasP = true;
		// check the permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final boolean record = (ContextCompat.checkSelfPermission(getBaseContext(),
					Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
			boolean extr = (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
			if (!record || !extr) {
				ActivityCompat.requestPermissions(this, new String[]{
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE},
						4);
				hasP = false;
			}
		}
		return hasP;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 4:
			{

				// Only the first two results, record audio and write storage, are checked, in the
				// order they were requested. On a grant recording starts here, because the toggle
				// handler did nothing while permission was missing.
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					togel_Btn.setBackgroundResource(R.drawable.stop);
					recording = true;
					// The capture loop blocks, so it runs off the UI thread; any exception it
					// throws is dropped.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								startRecord();
							} catch (Exception e) {
							}
						}
					}).start();
				} else {
					Toast.makeText(getApplicationContext(),
							"Some Features may not work properly, manully grant permissions in Settings.", Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
			default:
				break;
		}
	}

	File audiofile = null;

	/**
	 * Captures 16-bit mono microphone audio at 11025 Hz into two raw PCM files in a VoiceChanger
	 * folder on external storage, until recording becomes false. Both names are fixed and
	 * FileOutputStream truncates, so each recording replaces the previous pair.
	 */
	private void startRecord() {
		sp = getSharedPreferences("VoiceChanger", MODE_PRIVATE);
		spEditor = sp.edit();
		path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/VoiceChanger/");
		path.mkdirs();

		file_name = "myrecording" + ".pcm";
		file_name1 = "myrecordingshare" + ".pcm";

		spEditor.putString("file_name", file_name);
		spEditor.putString("file_nameshare", file_name1);
		spEditor.commit();

		file = new File(path, file_name);
		file1 = new File(path, file_name1);

		try {
			OutputStream os = new FileOutputStream(file);
			OutputStream os1 = new FileOutputStream(file1);
			BufferedOutputStream bos = new BufferedOutputStream(os);
			BufferedOutputStream bos1 = new BufferedOutputStream(os1);
			DataOutputStream dos = new DataOutputStream(bos);
			DataOutputStream dos1 = new DataOutputStream(bos1);
			int frequency = 11025;
			int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
			// getMinBufferSize gives a size in bytes for this format, and the same number serves
			// as the short array's capacity and as the read length.
			int bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration,
					audioEncoding);

			short[] buffer = new short[bufferSize];

			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					frequency, channelConfiguration, audioEncoding, bufferSize);

			audioRecord.startRecording();
			while (recording) {
				// read returns how many shorts it filled, so the loop writes only those; a
				// negative error code makes it write nothing.
				int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

				for (int i = 0; i < bufferReadResult; i++) {

					// DataOutputStream writes the high byte first, so this file is big-endian,
					// while the second file gets each sample byte-swapped first, making it
					// little-endian. For sample 0x1234, dos writes 12 34, and the swapped value
					// 0x3412 makes dos1 write 34 12. The masks keep the sign extension of negative
					// samples out of the result.
					dos.writeShort(buffer[i]);
					// byte-swapped copy for sharing
					dos1.writeShort(((buffer[i] << 8) & 0xFF00) | ((buffer[i] >> 8) & 0x00FF));
				}

			}

			// Reached once the UI thread clears recording; closing flushes the buffered streams so
			// each file holds every sample written.
			audioRecord.stop();
			dos.close();
			dos1.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	class RecommendClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MainActivity.this
					.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ MainActivity.this.getPackageName())));

		}

	}

	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MainActivity.this.startActivity(new Intent(MainActivity.this,
					ShowSaveActivity.class));
			// The saved-recordings screen starts first, and a loaded interstitial is then shown
			// over it.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}

		}
	}

	class EmptyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {


		}

	}

	class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any exception from building or starting the chooser is ignored.
			try {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, "Girl Voice Changer");
				String sAux = "\nhello this is the best Girl Voice changer application\n\n";
				sAux = sAux + "https://play.google.com/store/apps/details?id="
						+ MainActivity.this.getPackageName() + " \n\n";
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				MainActivity.this.startActivity(Intent.createChooser(i,
						"choose one"));
			} catch (Exception e) {
			}
		}
	}

	class RecordCheckedListener implements CompoundButton.OnCheckedChangeListener {


		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A loaded interstitial is shown on every toggle change, whether starting or stopping.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}

			// When permissions are missing nothing else happens here; the toggle keeps its new
			// state, and onRequestPermissionsResult starts recording after a grant.
			if (isRecordPermissionGranted()) {

				if (togel_Btn.isChecked()) {
					togel_Btn.setBackgroundResource(R.drawable.stop);
					recording = true;
					new Thread(new RecordRunnable()).start();
				} else {
					// Clearing the flag lets the worker's loop end and close its files, while the
					// player screen opens at once.
					recording = false;
					sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					spEditor = sp.edit();
					togel_Btn.setBackgroundResource(R.drawable.record);

					MainActivity.this.startActivity(new Intent(MainActivity.this, MyAudioListner.class));

				}

			}


		}

		class RecordRunnable implements Runnable {

			@Override
			public void run() {

				try {
					startRecord();
				} catch (Exception e) {
				}

			}

		}

	}

	public void onAnimationEnd(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	@Override
	protected void onResume() {


		super.onResume();
		startAppAd.onResume();
		// Releases any recorder left from an earlier recording when the screen returns; a running
		// one is left to the worker.
		if (audioRecord != null && !recording) {
			audioRecord.release();
		}

	}

	@Override
	public void onBackPressed() {
		Toast.makeText(mContext, "Press again to Exit", Toast.LENGTH_SHORT)
				.show();
		startAppAd.onBackPressed();
		// The first back press only releases a recorder that is no longer recording and arms exit.
		// Later presses finish the activity, and backcount allows that only once. The toast shows
		// on every press.
		if (showlib == false) {
			if (audioRecord != null && !recording) {
				audioRecord.release();
			}
			showlib = true;
		} else {
			if (backcount < 1) {
				backcount++;
				finish();
			}

		}
	}

	/**
	 * Creates the interstitial and asks for its first ad; the listener asks for another one each
	 * time an ad finishes loading.
	 */
	public void InterstitialAdmob() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(AdsClass.inters);

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();
	}

	/**
	 * Builds a fresh default request for each load.
	 */
	public void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}


}
