/*
 * Robolectric tests that drive MyEasyPainoActivity and PasswordActivity through touches, clicks,
 * dialogs and an advanced main-looper clock. setUp resets the shared statics, records each
 * ShadowMediaPlayer as it is created, and registers media info for the 24 sound resources. Helpers
 * map key numbers to views, bitmaps and sound sources. played() reports which sounds reached
 * STARTED, and pressed() reports which keys draw a bitmap other than their unpressed one. Playback
 * timing is checked by stepping the looper in multiples of AppHelper.speed.
 */
package com.lorsaria.MyEasyPaino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.youmi.android.appoffers.YoumiPointsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyEasyPainoActivityTest {
	/**
	 * The list is synchronized because the create listener may run on player threads as well as on
	 * the test thread.
	 */
	List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
	MyEasyPainoActivity a;

	@Before
	public void setUp() {
		// These statics outlive a test, so each test starts at speed 1000, with auto-play off and
		// zero points.
		AppHelper.speed = 1000;
		AppHelper.IsAutoPlay = false;
		YoumiPointsManager.points = 0;
		// The listener is set before the activity is built, so players created during startup are
		// recorded as well.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		a = Robolectric.setupActivity(MyEasyPainoActivity.class);
		for (int n = 1; n <= 24; n++) {
			// Each sound is declared 60000 ms long with no preparation delay, so a player that has
			// started is still STARTED when it is checked.
			ShadowMediaPlayer.addMediaInfo(sound(n), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	DataSource sound(int n) {
		// This builds the URI for raw resource soundN, so a player's DataSource can be matched to
		// its key by equality.
		int id = a.getResources().getIdentifier("sound" + n, "raw", a.getPackageName());
		return DataSource.toDataSource(a, Uri.parse("android.resource://com.lorsaria.MyEasyPaino/" + id));
	}

	// Waits for the players' threads, then lists the keys whose sounds started, sorted.
	List<Integer> played() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("AsyncPlayer")) {
				// Each player thread gets up to 5 s to finish before the states are read.
				t.join(5000);
			}
		}
		List<Integer> keys = new ArrayList<Integer>();
		// Iterating over an array copy keeps players that are added meanwhile from disturbing the
		// loop.
		for (ShadowMediaPlayer p : players.toArray(new ShadowMediaPlayer[0])) {
			for (int n = 1; n <= 24; n++) {
				// Only started players count, and one count is added per player, so a key that
				// sounds twice appears twice, as in [5, 5].
				if (sound(n).equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED) {
					keys.add(n);
				}
			}
		}
		// Sorting makes the result independent of which thread finished first.
		Collections.sort(keys);
		return keys;
	}

	ImageView key(int n) {
		// This relies on the 24 key ids being consecutive from MusicImageView1.
		return (ImageView) a.findViewById(R.id.MusicImageView1 + n - 1);
	}

	Bitmap shown(int n) {
		return ((BitmapDrawable) key(n).getDrawable()).getBitmap();
	}

	// The keys that show their pressed image, as letters.
	String pressed() {
		String s = "";
		for (int n = 1; n <= 24; n++) {
			// The check compares object identity: an unpressed key shows the exact outbitmaps
			// instance, and key n becomes letter n + 64, so key 1 is A.
			if (shown(n) != a.outbitmaps.get(n - 1)) {
				s += (char) (n + 64);
			}
		}
		return s;
	}

	void touch(int n, int action) {
		// The event has down and event times of 0 and a position of 0,0.
		key(n).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	void step(int ms) {
		// Advancing the paused main looper's clock runs every task that falls due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void choose(View opener, String title) {
		opener.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择歌曲", shadowOf(dialog).getTitle());
		List<CharSequence> titles = Arrays.asList(shadowOf(dialog).getItems());
		assertEquals(3, titles.size());
		// The item is picked by its position among the three song titles.
		shadowOf(dialog).clickOnItem(titles.indexOf(title));
	}

	int playIcon() {
		// The result is the resource the play button's drawable was loaded from, either play or
		// pause.
		return shadowOf(((ImageView) a.findViewById(R.id.MusicPlay)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsMainScreen() {
		for (int id : new int[] { R.id.adView, R.id.tvPainoCode, R.id.tvPainoPassedCode, R.id.MusicPlay, R.id.MusicMenu, R.id.MusicInfo }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		for (int n = 1; n <= 24; n++) {
			assertEquals(n + "", key(n).getTag());
			assertNotNull(shadowOf(key(n)).getOnTouchListener());
			assertSame(a.outbitmaps.get(n - 1), shown(n));
		}
	}

	@Test
	public void touchingKeyPlaysItsSoundAndShowsItPressed() throws Exception {
		touch(3, MotionEvent.ACTION_DOWN);
		assertEquals(Arrays.asList(3), played());
		// Pixels are compared here because the pressed image need not be the same object as
		// showbitmaps.
		assertTrue(shown(3).sameAs(a.showbitmaps.get(2)));
		assertFalse(shown(3).sameAs(a.outbitmaps.get(2)));
		touch(3, MotionEvent.ACTION_UP);
		assertSame(a.outbitmaps.get(2), shown(3));
	}

	@Test
	public void moveSoundsOnlyANewKeyAndBtnTouchEventPlaysItsKey() throws Exception {
		touch(3, MotionEvent.ACTION_DOWN);
		// Moving within key 3 makes no sound, and only the first move onto key 5 does, which gives
		// [3, 5].
		touch(3, MotionEvent.ACTION_MOVE);
		touch(5, MotionEvent.ACTION_MOVE);
		touch(5, MotionEvent.ACTION_MOVE);
		assertEquals(Arrays.asList(3, 5), played());
		// onBtnTouchEvent returns false but still sounds key 7.
		assertFalse(a.onBtnTouchEvent(key(7), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertEquals(Arrays.asList(3, 5, 7), played());
	}

	@Test
	public void chosenSongPlaysBackOnTheKeys() throws Exception {
		choose(a.findViewById(R.id.MusicMenu), "小星星");
		assertEquals("小星星", ((TextView) a.findViewById(R.id.tvPainoCode)).getText().toString());
		String code = ((TextView) a.findViewById(R.id.tvPainoPassedCode)).getText().toString();
		// A space in the code is a rest.
		assertEquals("AAHHJJH FFEECCA", code);
		assertEquals(R.drawable.pause, playIcon());
		// The first note shows after 1000 ms, then each character holds for speed ms; trim turns
		// the space into "", meaning no key is lit.
		step(1000);
		for (char c : code.toCharArray()) {
			assertEquals((c + "").trim(), pressed());
			step(AppHelper.speed);
		}
		assertEquals("", pressed());
		assertEquals("播放结束！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play, playIcon());
		// With auto-play off, playback only lights the keys and plays no sound.
		assertEquals(Collections.emptyList(), played());
	}

	@Test
	public void playButtonPausesAndStartsAgainFromTheBeginning() {
		choose(a.findViewById(R.id.tvPainoCode), "生日快乐");
		// At 3000 ms, which is 1000 ms plus two notes, the third note J is lit.
		step(1000 + 2 * AppHelper.speed);
		assertEquals("J", pressed());
		a.findViewById(R.id.MusicPlay).performClick();
		assertEquals(R.drawable.play, playIcon());
		assertEquals("", pressed());
		step(5 * AppHelper.speed);
		assertEquals("", pressed());
		// Resuming restarts from the first note: after one step H is lit, and two steps later J is
		// lit.
		a.findViewById(R.id.MusicPlay).performClick();
		assertEquals(R.drawable.pause, playIcon());
		step(AppHelper.speed);
		assertEquals("H", pressed());
		step(2 * AppHelper.speed);
		assertEquals("J", pressed());
	}

	@Test
	public void playWithNoSongEndsAtOnce() {
		a.findViewById(R.id.MusicPlay).performClick();
		step(1000);
		assertEquals("播放结束！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.play, playIcon());
	}

	PasswordActivity openSettings() {
		a.findViewById(R.id.MusicInfo).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
		// The settings screen is built from the intent that the MusicInfo click started.
		return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
	}

	@Test
	public void settingsSetSpeedAndAutoSound() throws Exception {
		PasswordActivity p = openSettings();
		CheckBox auto = (CheckBox) p.findViewById(R.id.checkBox1);
		RadioButton slow = (RadioButton) p.findViewById(R.id.radioButton3);
		assertFalse(auto.isChecked());
		// radioButton2 holds the default speed of 1000.
		assertTrue(((RadioButton) p.findViewById(R.id.radioButton2)).isChecked());
		auto.setChecked(true);
		slow.setChecked(true);
		p.findViewById(R.id.yesBtn).performClick();
		assertTrue(p.isFinishing());
		assertEquals(1500, AppHelper.speed);
		assertTrue(AppHelper.IsAutoPlay);

		choose(a.findViewById(R.id.MusicMenu), "欢乐颂");
		step(1000);
		// With auto-play on, the first note, key 5, sounds at 1000 ms and the next one sounds
		// exactly 1500 ms later, not at 1499 ms.
		assertEquals(Arrays.asList(5), played());
		step(1499);
		assertEquals(Arrays.asList(5), played());
		step(1);
		assertEquals(Arrays.asList(5, 5), played());
	}

	@Test
	public void settingsCancelKeepsTheValues() {
		PasswordActivity p = openSettings();
		((CheckBox) p.findViewById(R.id.checkBox1)).setChecked(true);
		((RadioButton) p.findViewById(R.id.radioButton4)).setChecked(true);
		p.findViewById(R.id.cancelBtn).performClick();
		assertTrue(p.isFinishing());
		assertEquals(1000, AppHelper.speed);
		assertFalse(AppHelper.IsAutoPlay);
	}

	void back(int button) {
		// A true return means the activity consumed the back key and showed its dialog.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否进入积分墙获取积分?", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		// This runs the tasks the button click posted.
		step(0);
	}

	@Test
	public void backKeyOffersTheWallOrQuits() {
		back(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Offers wall (stand-in)", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.MusicPlay).performClick();
		back(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		step(5000);
		// Playback with no song would toast its end after 1000 ms, so the offers-wall toast still
		// being the latest shows that quitting stopped playback.
		assertEquals("Offers wall (stand-in)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adBarHidesAtFiftyPoints() {
		assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
		YoumiPointsManager.points = 50;
		// The activity is rebuilt so that it reads the new points count when it is created.
		a = Robolectric.setupActivity(MyEasyPainoActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
	}
}
