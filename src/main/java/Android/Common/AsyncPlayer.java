/*
 * Subclasses the framework's AsyncPlayer, passing the tag straight to its constructor.
 */
package Android.Common;

/**
 * 异步播放器，由框架的android.media.AsyncPlayer在自己的线程上播放
 */
public class AsyncPlayer extends android.media.AsyncPlayer {
	public AsyncPlayer(String tag) {
		super(tag);
	}
}
