/*
 * Drives an on-screen 24-key piano. onCreate loads a normal and a pressed bitmap for each key,
 * wires the touch and menu handlers, and parses song titles and letter codes from a string
 * resource. Picking a song fills songStr and calls startPlay, which splits the code into
 * one-character steps and starts a self-reposting Handler runnable. On each tick, while
 * isHandlerRun is true, RunShowTag restores the previous key through removePre, highlights the
 * current letter's key, optionally sounds it, and advances NowSongIndex. Touching a key plays its
 * sound directly and swaps the key image on down and up.
 */
package com.lorsaria.MyEasyPaino;

import Android.Common.AsyncPlayer;
import Android.Common.PainoInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class MyEasyPainoActivity extends Activity {
	/**
	 * Maps each uppercased song title to its letter code, filled once in onCreate.
	 */
	Map<String, String> songList = new HashMap<String, String>();
	/**
	 * Rebuilt from songList's keys each time the picker opens, so a dialog position indexes it
	 * directly.
	 */
	CharSequence[] songTitileItems = new CharSequence[] {};
	String[] songCodes;// 乐声数组
	ImageView btnPlay;// 播放按钮
	/**
	 * Guards the single postDelayed of runnable. Later starts only set isHandlerRun, because the
	 * runnable keeps reposting itself.
	 */
	boolean isHandleFirst = true;// 是否第一次播放
	String songStr = "";// 当前歌曲的密码

	/**
	 * Index into songCodes of the next step to show. The step at NowSongIndex-1 is the one
	 * currently highlighted.
	 */
	int NowSongIndex = 0;// 当前播放的序列号
	boolean isHandlerRun = false;// 是否在播放中

	/**
	 * 定义一个Handler
	 */
	private Handler handler = new Handler();
	/**
	 * 按播放速度循环执行runnable对象中的代码
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The loop never ends by itself: it reposts every AppHelper.speed milliseconds even
			// while paused, until removeCallbacks runs in onDestroy or in the back-key exit.
			if (isHandlerRun)// 表演状态
			{
				try{
					RunShowTag();
				}catch(Exception ex){
					ex.printStackTrace();
					// 出错时停止播放并提示，否则同一个音符每次都会失败
					pausePlay();
					Toast.makeText(MyEasyPainoActivity.this, "播放出错！", 1000).show();
				}
			}
			handler.postDelayed(this, AppHelper.speed);// 按播放速度再次执行runnable对象中的代码
		}
	};
	/**
	 * 第一次加载所有的按键图片
	 */
	List<Bitmap> outbitmaps = new ArrayList<Bitmap>();
	/**
	 * Parallel lists indexed by key number minus one: outbitmaps holds each key's normal image and
	 * showbitmaps its pressed image.
	 */
	List<Bitmap> showbitmaps = new ArrayList<Bitmap>();
	
	/**
	 * 当前正在播放的键值
	 */
	String NowPainoKey = "null";
	/**
	 * Holds the tag of the key last sounded by touch; MOVE events compare against it.
	 */
	TextView tvReadyCode = null;
	TextView tvRPassedCode = null;
	PainoInfo pinfo = new PainoInfo();
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30, false);
		setContentView(R.layout.main);
		initPainoButton();
		btnPlay = (ImageView) findViewById(R.id.MusicPlay);
		// 绑定按钮
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuOpeart(1);
			}
		});
		ImageView t2 = (ImageView) findViewById(R.id.MusicMenu);
		t2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuOpeart(2);
			}
		});
		TextView tc = (TextView) findViewById(R.id.tvPainoCode);
		tc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuOpeart(2);
			}
		});
		ImageView t3 = (ImageView) findViewById(R.id.MusicInfo);
		t3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyEasyPainoActivity.this,
						PasswordActivity.class);
				startActivity(intent);
			}
		});
		// 加载所有的歌曲列表
		String[] songs = getString(R.string.songList).toUpperCase().split("《");
		for (String song : songs) {
			if (song.length() > 0) {
				String[] songInfo = song.split("》");
				// containsKey keeps the first code when a title repeats.
				if (songInfo.length > 0 && !songList.containsKey(songInfo[0])) {
					songList.put(songInfo[0], songInfo[1]);
				}
			}
		}
		YoumiOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		int currCredit = YoumiPointsManager.queryPoints(this);
		// Once the offers-wall balance reaches 50 points, the banner ad is hidden.
		if (currCredit >= 50) {
			AdView av = (AdView) this.findViewById(R.id.adView);
			av.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 菜单操作判断
	 * 
	 * @param type
	 */
	private void menuOpeart(int type) {
		switch (type) {
		case 1: {
			if (!isHandlerRun) {
				startPlay();
			} else {
				pausePlay();
			}
		}
			break;
		case 2: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择歌曲");
			// toArray allocates an array sized to the current key set, so the clicked position in
			// the list matches a title in the same order.
			songTitileItems = songList.keySet().toArray(songTitileItems);
			builder.setSingleChoiceItems(songTitileItems, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							songStr = songList.get(songTitileItems[item]);
							TextView t = (TextView) findViewById(R.id.tvPainoPassedCode);
							t.setText(songStr);
							TextView t1 = (TextView) findViewById(R.id.tvPainoCode);
							t1.setText(songTitileItems[item]);
							startPlay();
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
			break;
		}
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		// 播放之前要将上一个值还原
		removePre();
		NowSongIndex = 0;
		// Splits the code into single-character steps. Empty or space entries act as rests that
		// light nothing but still use one tick.
		songCodes = songStr.split("");
		if (isHandleFirst) {
			handler.postDelayed(runnable, 1000);// 1秒后开始执行runnable对象中的代码
			isHandleFirst = false;
		}
		isHandlerRun = true;
		btnPlay.setImageResource(R.drawable.pause);
	}

	/**
	 * 停止播放
	 */
	private void pausePlay() {
		// 暂停播放之前要将上一个值还原
		removePre();
		isHandlerRun = false;
		btnPlay.setImageResource(R.drawable.play);
	}

	/**
	 * 处理播放切换图片
	 */
	public void RunShowTag() {
		// After the last step this does nothing, and the runnable keeps ticking idly.
		if (songCodes.length == NowSongIndex) {
		} else {
			String CodeStr = songCodes[NowSongIndex];
			// 播放之前要将上一个值还原
			removePre();
			// 然后播放当前图片
			if (!CodeStr.equals("") && !CodeStr.equals(" ")) {
				// Letters map to key numbers by code point: 'A' (65) gives 1, 'C' (67) gives 3 and
				// 'X' gives 24.
				int code = CodeStr.toCharArray()[0] - 64;

				ImageView btn = (ImageView) findViewById(this.getResources()
						.getIdentifier("MusicImageView" + code, "id",
								"com.lorsaria.MyEasyPaino"));
				// Only 24 bitmaps are loaded, so letters Y and Z would index past the list; the
				// runnable then stops playback and tells the user.
				btn.setImageBitmap(showbitmaps.get(code - 1));
				if(AppHelper.IsAutoPlay){
					// Passes the key number as text, for example "3", which playSound parses back
					// and maps to R.raw.sound3.
					playSound(code+"");
				}
			}
			NowSongIndex++;
			// On the last step playback stops but the final key stays lit; the delayed task
			// restores it one second later.
			if (songCodes.length == NowSongIndex) {
				// 播放完毕
				isHandlerRun = false;
				btnPlay.setImageResource(R.drawable.play);
				Toast.makeText(this, "播放结束！", 1000).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						removePre();
					}
				}, 1000);
			}
		}
	}

	/**
	 * 绘制上一个图片
	 */
	private void removePre() {
		// Restores the key lit by the previous step to its normal bitmap. Before the first step
		// there is nothing to restore.
		if (NowSongIndex > 0) {
			String PreStr = songCodes[NowSongIndex - 1];
			if (!PreStr.equals("") && !PreStr.equals(" ")) {
				int Pre = PreStr.toCharArray()[0] - 64;
				ImageView btn = (ImageView) findViewById(this.getResources()
						.getIdentifier("MusicImageView" + Pre, "id",
								"com.lorsaria.MyEasyPaino"));
				btn.setImageBitmap(outbitmaps.get(Pre - 1));
			}
		}
	}

	/**
	 * 初始化钢琴的按钮，绑定事件
	 */
	public void initPainoButton() {
		Paint paint = new Paint();
		paint.setTextSize(60);
		paint.setColor(Color.BLACK);
		// Key i uses the drawables n<letter> and p<letter> and the view MusicImageView<i>, where
		// i+96 gives 'a' for 1 through 'x' for 24.
		for (int i = 1; i <= 24; i++) {
			char showStr = (char) (i + 96);
			// R.drawable fields are static, so the object passed to getInt is ignored. Both bitmap
			// lists line up with key numbers only if every n and p drawable exists, since a
			// missing field skips that key's adds.
			try {
				// 反射获取资源文件的属性
				int drawableId = R.drawable.class.getDeclaredField("n"
						+ showStr).getInt(this);
				// 将获得的资源文件转化为bitmap
				Bitmap canvasBmp = BitmapFactory.decodeResource(
						this.getResources(), drawableId);
				outbitmaps.add(canvasBmp);

				int drawableId1 = R.drawable.class.getDeclaredField("p" + showStr)
						.getInt(this);
				// 将获得的资源文件转化为bitmap
				Bitmap canvasBmp1 = BitmapFactory.decodeResource(this.getResources(),
						drawableId1);
				showbitmaps.add(canvasBmp1);

				ImageView btn = (ImageView) findViewById(this.getResources()
						.getIdentifier("MusicImageView" + (i), "id",
								"com.lorsaria.MyEasyPaino"));
				btn.setImageBitmap(canvasBmp);
				btn.setOnTouchListener(new KeyTouchEvent());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 键盘事件
	 */
	class KeyTouchEvent implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MASK:
				Toast.makeText(MyEasyPainoActivity.this, "   fdf", 1000).show();
				break;
			case MotionEvent.ACTION_DOWN:
				// The view's tag is the key number as text. Remembering it lets MOVE skip
				// replaying the same key.
				String soundIndex = v.getTag().toString();
				NowPainoKey = soundIndex;
				playSound();
				// 获取当前点击的图片
				ImageView btn = (ImageView) v;
				// Stripping any "sound" prefix and adding 96 turns key number 3 into 'c', which
				// selects the pressed drawable pc.
				int id = Integer.parseInt(btn.getTag().toString().replace(
						"sound", ""))
						+ 96;
				char s = (char) id;
				try {
					// 反射获取资源文件的属性
					int drawableId = R.drawable.class.getDeclaredField("p" + s)
							.getInt(this);
					// 将获得的资源文件转化为bitmap
					Bitmap canvasBmp = BitmapFactory.decodeResource(
							MyEasyPainoActivity.this.getResources(), drawableId);
					// 绘制图片
					btn.setImageBitmap(canvasBmp);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_OUTSIDE:
				Toast.makeText(MyEasyPainoActivity.this, "   fdf", 1000).show();
				break;
			case MotionEvent.ACTION_MOVE:
				String keyDownTag = v.getTag().toString();
				// Only a change of tag replays the sound, so moving within one key sounds it once.
				if (!NowPainoKey.equals(keyDownTag)) {
					NowPainoKey = keyDownTag;
					playSound();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Restores the normal image; for example, tag "3" selects outbitmaps index 2.
				Bitmap bitmap = outbitmaps.get(Integer.parseInt(v.getTag().toString()) - 1);
				ImageView bg_iv = (ImageView) v;
				bg_iv.setImageBitmap(bitmap);
			}
			// Returning true consumes the DOWN, so this view keeps receiving MOVE and UP.
			return true;
		}

	}
	/**
	 * 播放，读取当前的编号进行播放
	 */
	private void playSound() {
		// 为每次请求创建一个播放器
		AsyncPlayer apManager2=new AsyncPlayer("Paino"+NowPainoKey);
		// Sounds the key stored in NowPainoKey, using a fresh AsyncPlayer for each call with a tag
		// built from the key.
		int sindex = getMusicId(Integer.parseInt(NowPainoKey));
        // 获取音乐文件的地址
        Uri mlocalUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + sindex);
        apManager2.play(this, mlocalUri, false, AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * 播放指定编号的声音
	 */
	private void playSound(String key) {
		// 为每次请求创建一个播放器
		AsyncPlayer apManager2=new AsyncPlayer("Paino"+key);
		// Same as the no-argument version, but for an explicit key number, which playback uses.
		int sindex = getMusicId(Integer.parseInt(key));
        // 获取音乐文件的地址
        Uri mlocalUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + sindex);
        apManager2.play(this, mlocalUri, false, AudioManager.STREAM_MUSIC);
	}

	public boolean onBtnTouchEvent(View v, MotionEvent event) {
		// 获取触动的键值
		String soundIndex = v.getTag().toString();
		// 为每次请求创建一个播放器
		AsyncPlayer apManager2=new AsyncPlayer("Paino"+soundIndex);
		int sindex = getMusicId(Integer.parseInt(soundIndex));
		// 获取音乐文件的地址
		Uri mlocalUri = Uri.parse("android.resource://"
				+ this.getPackageName() + "/" + sindex);
		apManager2.play(this, mlocalUri, false,
				AudioManager.STREAM_MUSIC);
		// Returns false so the event is not consumed.
		return false;
	}

	/**
	 * 获取音乐的ID
	 * 
	 * @param soundIndex
	 * @return
	 */
	public int getMusicId(int soundIndex) {
		// Key numbers 1 to 26 map to sound1 through sound26, and anything else gives 0.
		int i = 0;
		switch (soundIndex) {
		case 1: {
			i = R.raw.sound1;
		}
			break;
		case 2: {
			i = R.raw.sound2;
		}
			break;
		case 3: {
			i = R.raw.sound3;
		}
			break;
		case 4: {
			i = R.raw.sound4;
		}
			break;
		case 5: {
			i = R.raw.sound5;
		}
			break;
		case 6: {
			i = R.raw.sound6;
		}
			break;
		case 7: {
			i = R.raw.sound7;
		}
			break;
		case 8: {
			i = R.raw.sound8;
		}
			break;
		case 9: {
			i = R.raw.sound9;
		}
			break;
		case 10: {
			i = R.raw.sound10;
		}
			break;
		case 11: {
			i = R.raw.sound11;
		}
			break;
		case 12: {
			i = R.raw.sound12;
		}
			break;
		case 13: {
			i = R.raw.sound13;
		}
			break;
		case 14: {
			i = R.raw.sound14;
		}
			break;
		case 15: {
			i = R.raw.sound15;
		}
			break;
		case 16: {
			i = R.raw.sound16;
		}
			break;
		case 17: {
			i = R.raw.sound17;
		}
			break;
		case 18: {
			i = R.raw.sound18;
		}
			break;
		case 19: {
			i = R.raw.sound19;
		}
			break;
		case 20: {
			i = R.raw.sound20;
		}
			break;
		case 21: {
			i = R.raw.sound21;
		}
			break;
		case 22: {
			i = R.raw.sound22;
		}
			break;
		case 23: {
			i = R.raw.sound23;
		}
			break;
		case 24: {
			i = R.raw.sound24;
		}
			break;
		case 25: {
			i = R.raw.sound25;
		}
			break;
		case 26: {
			i = R.raw.sound26;
		}
			break;
		default: {
			i = 0;
		}
			break;
		}
		return i;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// 按下 返回键时执行
		case KeyEvent.KEYCODE_BACK:
			// 询问是否进入获取积分的页面

			AlertDialog.Builder buler = new AlertDialog.Builder(
					MyEasyPainoActivity.this);
			buler.setMessage("是否进入积分墙获取积分?");
			buler.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							YoumiOffersManager.showOffers(
									MyEasyPainoActivity.this,
									0);
						}
					});
			buler.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 结束定时器
							handler.removeCallbacks(runnable);
							finish();
						}
					});
			buler.show();

			// Consuming the back key keeps the activity open until an option in the dialog is
			// chosen.
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 结束定时器，旋转或被系统销毁时也不再持有此界面
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
