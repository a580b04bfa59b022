/*
 * Keeps a moving window over AllContent: each call to GetNowStringAndMoveToNext advances NowIndex,
 * takes the next ReadyShowLength characters, and takes up to PassedShowLength characters before
 * them.
 */
package Android.Common;

public class PainoInfo {
	// 当前处于第几个字符，加载第一个值为-1
	public int NowIndex=-1;
	// 全部的密码内容
	public String AllContent;
	// 当前需要显示出来的密码
	public String ReadyShowContent;
	// 已经显示的密码
	public String PassedShowContent;
	// 即将显示的长度
	public int ReadyShowLength;
	// 过去的显示长度
	public int PassedShowLength;
	// 密码名称
	public String Name;
	// 获取当前需要显示的字符串
	public void GetNowStringAndMoveToNext(){
		// 准备第一个index
		NowIndex++;
		// This throws StringIndexOutOfBoundsException once NowIndex+ReadyShowLength passes the
		// length of AllContent.
		ReadyShowContent=AllContent.substring(NowIndex, NowIndex+ReadyShowLength);
		// Near the start, fewer than PassedShowLength characters exist, so the whole prefix is
		// used. For example, NowIndex 1 with PassedShowLength 3 gives just the first character.
		if(NowIndex<PassedShowLength){
			PassedShowContent=AllContent.substring(0, NowIndex);
		}else{
			PassedShowContent=AllContent.substring(NowIndex-PassedShowLength,NowIndex);
		}
	}
	
}
