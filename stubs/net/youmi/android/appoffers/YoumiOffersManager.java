// Stand-in for the Youmi offers SDK, an ad service not rebuilt here: showOffers only shows that the offers wall was asked for.
package net.youmi.android.appoffers;

import android.content.Context;
import android.widget.Toast;

public class YoumiOffersManager {
	public static void init(Context context, String appId, String appSecret) {
	}

	public static void showOffers(Context context, int type) {
		Toast.makeText(context, "Offers wall (stand-in)", Toast.LENGTH_SHORT).show();
	}
}
