/*
 * Settings screen that loads the shared AppHelper auto-play flag and speed into a checkbox and a
 * radio group, writes them back only when yes is pressed, and closes on either button.
 */
package com.lorsaria.MyEasyPaino;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

/**
 * 设置页面：是否自动发声和播放速度
 */
public class PasswordActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);
		final CheckBox cbAutoPlay = (CheckBox) findViewById(R.id.checkBox1);
		cbAutoPlay.setChecked(AppHelper.IsAutoPlay);
		// 每个速度按钮的tag即为其毫秒数，选中当前的速度
		final RadioGroup rgSpeed = (RadioGroup) findViewById(R.id.radioGroup);
		// The radio button whose tag equals the current speed gets checked, so speed must match
		// one of the tags or findViewWithTag finds nothing to take an id from.
		rgSpeed.check(rgSpeed.findViewWithTag(AppHelper.speed + "").getId());
		Button yesBtn = (Button) findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppHelper.IsAutoPlay = cbAutoPlay.isChecked();
				// The checked button's tag is parsed back to milliseconds; the tests expect
				// radioButton2 for 1000 and radioButton3 for 1500.
				AppHelper.speed = Integer.parseInt(findViewById(
						rgSpeed.getCheckedRadioButtonId()).getTag().toString());
				finish();
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing without writing AppHelper drops any changes made on this screen.
				finish();
			}
		});
	}
}
