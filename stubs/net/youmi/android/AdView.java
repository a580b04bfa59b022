// Stand-in for the Youmi ad SDK's ad bar, an ad service not rebuilt here: a plain bar with a word, so the ad place is seen.
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}
}
