// Stand-in for WiEngine's AudioManager (the sound device): plays nothing, keeps whether the
// background music plays.
package com.wiyun.engine.sound;

public class AudioManager {
	private static int music = -1;
	private static boolean playing;

	public static void preloadEffect(int resId, int format) {
	}

	public static void playEffect(int resId) {
	}

	public static void playBackgroundMusic(int resId, int format, int loops) {
		music = resId;
		playing = true;
	}

	public static void pauseBackgroundMusic() {
		playing = false;
	}

	public static void resumeBackgroundMusic() {
		playing = music != -1;
	}

	public static void stopBackgroundMusic() {
		music = -1;
		playing = false;
	}

	public static boolean isBackgroundPlaying() {
		return playing;
	}

	/** The music last started, or -1 when stopped. */
	public static int getBackgroundMusic() {
		return music;
	}
}
