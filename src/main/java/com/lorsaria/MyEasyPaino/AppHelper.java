/*
 * Shared, mutable playback settings. speed is the tick delay in milliseconds for the activity's
 * runnable, and IsAutoPlay says whether each highlighted key is also sounded.
 */
package com.lorsaria.MyEasyPaino;

public class AppHelper {
	// 播放速度 传入1500即为1.5秒
	public static int speed=1000;
	// 是否自动发声
	public static boolean IsAutoPlay=false;
}
