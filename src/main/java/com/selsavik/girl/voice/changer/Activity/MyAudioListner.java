package com.selsavik.girl.voice.changer.Activity;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.selsavik.girl.voice.changer.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Voice-changer screen, opened when recording stops: plays the recording in a girl's voice and
 * saves it as a .wav in the VoiceChanger folder.
 */
public class MyAudioListner extends AppCompatActivity {

	// The recording is 11025 Hz; played and saved at this higher rate, the voice is pitched up.
	static final int GIRL_RATE = 16000;

	SharedPreferences sp;
	File path;
	AudioTrack audioTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_listner);
		// MainActivity.startRecord keeps the file names here.
		sp = getSharedPreferences("VoiceChanger", MODE_PRIVATE);
		path = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/VoiceChanger/");

		findViewById(R.id.btnplay).setOnClickListener(new PlayClickListener());
		findViewById(R.id.btnsave).setOnClickListener(new SaveClickListener());
	}

	/**
	 * Returns the recorded file named under key in the prefs, or shows a toast and returns null
	 * when there is none on disk.
	 */
	File getRecording(String key) {
		File file = new File(path, sp.getString(key, ""));
		if (file.isFile()) {
			return file;
		}
		Toast.makeText(getApplicationContext(), "No recording yet, record first", Toast.LENGTH_SHORT)
				.show();
		return null;
	}

	class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			final File file = getRecording("file_name");
			if (file != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						play(file);
					}
				}).start();
			}
		}
	}

	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			File file = getRecording("file_nameshare");
			if (file != null) {
				File wav = new File(path, "GirlVoice_" + System.currentTimeMillis() + ".wav");
				try {
					saveWav(file, wav);
					Toast.makeText(getApplicationContext(), "Saved " + wav.getName(), Toast.LENGTH_LONG)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the big-endian samples back and plays them at GIRL_RATE; blocks until all are
	 * written.
	 */
	void play(File file) {
		int bufferSize = AudioTrack.getMinBufferSize(GIRL_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, GIRL_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
		short[] samples = new short[(int) (file.length() / 2)];
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			for (int i = 0; i < samples.length; i++) {
				samples[i] = dis.readShort();
			}
			dis.close();
			audioTrack.play();
			audioTrack.write(samples, 0, samples.length);
			audioTrack.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		audioTrack.release();
	}

	/**
	 * Writes a 44-byte PCM WAVE header for mono 16-bit at GIRL_RATE, then the little-endian
	 * samples of pcm.
	 */
	void saveWav(File pcm, File wav) throws IOException {
		int dataSize = (int) pcm.length();
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
				.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(GIRL_RATE).putInt(GIRL_RATE * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(dataSize);

		InputStream is = new FileInputStream(pcm);
		OutputStream os = new FileOutputStream(wav);
		os.write(header.array());
		byte[] buffer = new byte[4096];
		int read;
		while ((read = is.read(buffer)) > 0) {
			os.write(buffer, 0, read);
		}
		is.close();
		os.close();
	}
}
