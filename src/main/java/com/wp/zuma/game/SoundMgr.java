/*
 * Static audio manager: one looping MediaPlayer for music, keyed by resource id, and a SoundPool
 * of short effects indexed by the byte constants. The static block reads the AudioManager from
 * T.context when the class loads, so T.context must be set before first use. init must run before
 * the effect calls, which otherwise fail on a null pool and only print the exception. soundOn
 * gates both music and effects, and soundSwitch flips it and persists it through Record.
 */
package com.wp.zuma.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.wp.grma.R;
import com.wp.zuma.T;

public class SoundMgr {
	/**
	 * Each constant is a slot in soundId, which init fills.
	 */
	public static final byte FireBall = 0;// 发射火球
	public static final byte Rolling = 1;
	public static final byte BallClick = 2;
	public static final byte Dest1 = 3;
	public static final byte Dest2 = 4;
	public static final byte Dest3 = 5;
	public static final byte Dest4 = 6;
	public static final byte Dest5 = 7;
	public static final byte Chime = 8;
	public static final byte Gemvanishes = 9;
	public static final byte Fail = 10;// 闯关失败结束
	public static final byte End = 11;
	public static final byte Button = 12;// 按键

	/**
	 * Read from Record once, when the class loads.
	 */
	public static boolean soundOn = Record.soundOn();// 音效开关
	public static boolean musicOn = false;// 音乐开关

	/**
	 * 音频管理者
	 */
	private static AudioManager audioManager;
	private static MediaPlayer media;
	/**
	 * -1 means no track is remembered; releaseMedia resets it.
	 */
	private static int mediaId = -1;

	/**
	 * 载入音乐
	 */
	public static void loadMedia(int resourceID) {

		// A repeat call with the same id while a player exists keeps it playing. The id is
		// recorded even with sound off, so soundSwitch can start that track later.
		if (resourceID != mediaId || media == null) {
			releaseMedia();
			mediaId = resourceID;
			/* 判断是否开启了音效 */
			if (soundOn) {
				try {
					// MediaPlayer.create returns null on failure; setLooping then throws and the
					// catch clears both the player and the id.
					media = MediaPlayer.create(T.context, resourceID);
					// 循环播放该音乐
					media.setLooping(true);
				} catch (Exception e) {
					releaseMedia();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 播放音乐
	 */
	public static void playMedia(int resourceID) {
		loadMedia(resourceID);
		if (soundOn && media != null) {
			try {
				/* 播放音乐 */
				media.start();
			} catch (IllegalStateException e) {
			}
		}
	}

	/**
	 * 暂停播放音乐
	 */
	public static void mediaPause() {
		if (media != null) {
			try {
				media.pause();
			} catch (IllegalStateException e) {
			}
		}
	}

	/**
	 * 恢复播放音乐
	 */
	public static void mediaResume() {
		if (media != null) {
			try {
				media.start();
			} catch (IllegalStateException e) {
			}
		}
	}

	/**
	 * 音效池 (SoundPool)
	 */
	private static SoundPool soundPool;
	/**
	 * Only the most recent effect stream is tracked; pausing, resuming and stopping act on that
	 * one alone.
	 */
	private static int streamID;
	private static int[] soundId = new int[16];

	/**
	 * 播放音效
	 * 
	 * @param type
	 *            音效类型
	 */
	public static void play(int type) {
		if (soundOn) {
			try {
				// Volume is the music stream's current fraction of its maximum, for example 7 of
				// 15 gives about 0.47 on both channels.
				float curVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				curVolume /= audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				streamID = soundPool.play(soundId[type], curVolume, curVolume,
						0, 0, 1.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放音效
	 * 
	 * @param type
	 *            音效类型
	 * @param loop
	 *            循环次数
	 */
	public static int play(int type, int loop) {
		int id = -1;
		if (soundOn) {
			try {
				float curVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				curVolume /= audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				id = soundPool.play(soundId[type], curVolume, curVolume, 0,
						loop, 1.0f);
				streamID = id;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stays -1 when sound is off or playback threw; otherwise it holds the pool's stream id,
		// for poolStop(int).
		return id;
	}

	public static void stopPool() {
		try {
			soundPool.pause(streamID);
			soundPool.stop(streamID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
		if (soundPool == null) {
			try {
				// At most 6 effect streams play at once, all on the music stream.
				soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 10);
				/* 加载声音文件到指定的内存位置 */
				soundId[FireBall] = soundPool.load(T.context,
						R.raw.fireball1, 0);
				soundId[Rolling] = soundPool.load(T.context,
						R.raw.rolling, 0);
				soundId[BallClick] = soundPool.load(T.context,
						R.raw.ballclick1, 0);
				soundId[Dest1] = soundPool.load(T.context,
						R.raw.ballsdestroyed1, 0);
				soundId[Dest2] = soundPool.load(T.context,
						R.raw.ballsdestroyed2, 0);
				soundId[Dest3] = soundPool.load(T.context,
						R.raw.ballsdestroyed3, 0);
				soundId[Dest4] = soundPool.load(T.context,
						R.raw.ballsdestroyed4, 0);
				soundId[Dest5] = soundPool.load(T.context,
						R.raw.ballsdestroyed5, 0);
				soundId[Chime] = soundPool.load(T.context,
						R.raw.chime1, 0);
				soundId[Gemvanishes] = soundPool.load(T.context,
						R.raw.gemvanishes, 0);
				soundId[Fail] = soundPool
						.load(T.context, R.raw.fail, 0);
				soundId[End] = soundPool.load(T.context, R.raw.ufo1, 0);
				soundId[Button] = soundPool.load(T.context, R.raw.btn, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike releaseMedia, mediaId is kept, so a later loadMedia of the same id recreates the
	 * player.
	 */
	public static void stopMedia() {
		if (media != null) {
			try {
				media.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			media = null;
		}
	}

	public static void releaseMedia() {
		mediaId = -1;
		if (media != null) {
			try {
				media.release();
			} catch (Exception e) {
			}
			media = null;
		}
	}

	/**
	 * 释放资源
	 */
	public static void release() {
		releaseMedia();
		if (soundPool != null) {
			try {
				soundPool.pause(streamID);
				soundPool.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			soundPool = null;
		}
	}

	public static void soundSwitch() {
		soundOn = !soundOn;
		Record.saveSound(soundOn);
		try {
			if (soundOn) {
				// Resumes the remembered track, or R.raw.s0 if none is remembered.
				playMedia(mediaId >= 0 ? mediaId : R.raw.s0);
			} else {
				mediaPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void poolPause() {
		try {
			soundPool.pause(streamID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void poolResume() {
		try {
			soundPool.resume(streamID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void poolStop() {
		poolStop(streamID);
	}

	public static void poolStop(int id) {
		try {
			soundPool.pause(id);
			soundPool.stop(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static {
		audioManager = (AudioManager) T.context
				.getSystemService(Context.AUDIO_SERVICE);
	}
}
