// Stand-in for the Youmi points service, not rebuilt here: it answers 0 points (unpaid); only a test's own call sets points.
package net.youmi.android.appoffers;

import android.content.Context;

public class YoumiPointsManager {
	// Set only by a test's own call.
	public static int points = 0;

	public static int queryPoints(Context context) {
		return points;
	}
}
