/*
 * Wraps one MediaPlayer on the music stream and keeps a SeekBar in step with it by reposting
 * follow on the main looper once a second while audio plays. playUrl, play and the completion
 * listener restart that loop through following. stop ends the loop and releases the player for
 * good; after that every method returns without doing anything.
 */
package com.braritor.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * 播放网络音频；播放时SeekBar每秒跟随播放进度。
 * playUrl会等待音频准备好，调用方在子线程里调用它。
 */
public class Player {
	private static final int TICK_MS = 1000;

	private MediaPlayer mediaPlayer;
	private final SeekBar seekBar;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Max and progress are re-read on each tick, so a duration that is known only after prepare is
	 * picked up. The loop reposts itself only while playing, so a pause ends it.
	 */
	private final Runnable follow = new Runnable() {
		@Override
		public void run() {
			MediaPlayer mp = mediaPlayer;
			if (mp == null) {
				return;
			}
			try {
				seekBar.setMax(mp.getDuration());
				seekBar.setProgress(mp.getCurrentPosition());
				if (mp.isPlaying()) {
					handler.postDelayed(this, TICK_MS);
				}
			} catch (IllegalStateException e) {
				// 已停止或重置，不再跟随
			}
		}
	};

	public Player(SeekBar seekBar) {
		this.seekBar = seekBar;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// One last update after completion lets the bar show the final position.
				handler.removeCallbacks(follow);
				handler.post(follow);
			}
		});
	}

	/** 从头播放url（阻塞到音频准备好） */
	public void playUrl(String url) {
		MediaPlayer mp = mediaPlayer;
		if (mp == null) {
			return;
		}
		try {
			// reset returns the player to idle from any state, so the same player can switch to
			// another url.
			mp.reset();
			mp.setDataSource(url);
			mp.prepare();
			mp.start();
			following();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 暂停后继续播放 */
	public void play() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			following();
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		handler.removeCallbacks(follow);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void following() {
		// Removing pending callbacks first means repeated starts never leave two update loops
		// running.
		handler.removeCallbacks(follow);
		handler.post(follow);
	}
}
