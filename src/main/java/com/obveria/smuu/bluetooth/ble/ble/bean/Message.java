/*
 * Turns a title and an optional body into the byte chunks to send, stored in order in msgList.
 * Both strings get a trailing NUL and are UTF-8 encoded. The title comes first, as one chunk for
 * old firmware or as 12-byte chunks otherwise, and the body follows in 15-byte chunks. The
 * firmware version comes from the application's software version string, so the application must
 * be set up before a Message is built.
 */
package com.obveria.smuu.bluetooth.ble.ble.bean;

import android.text.TextUtils;
import android.util.Log;

import com.obveria.smuu.application.SmuuApplication;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Message {

	private String title;
	private String msg;
	private int titleAllNum;
	private List<byte[]> msgList = new ArrayList<byte[]>();
	
	public Message(String title,String msg) {
		this.title= title+"\0";
		// An empty or null msg leaves this.msg null, so no body chunks are made.
		if (!TextUtils.isEmpty(msg)) {
			this.msg = msg+"\0";
		}
		genMsgList();
	}
	
	private void genMsgList() {
		byte[] titles = title.getBytes(Charset.forName("UTF-8"));
		Log.e("gy", "titles.length == "+titles.length);
		String softwareVer = SmuuApplication.getApplication().getSoftwareVersion();
		String versionText = "";
		// The version is read after the first "V" only when the string is longer than five
		// characters. If parsing fails, version stays 0, which marks Up6 and Up9 as old.
		if (softwareVer.length()>5){
			if (softwareVer.contains("V")){
				versionText = softwareVer.substring(softwareVer.indexOf("V") + 1, softwareVer.length());
				Log.i("gy", "substring version: " + versionText);
			}
		}
		double version = 0;
		if (!versionText.equals("")) {
			try {
				version = Double.parseDouble(versionText);
			} catch (Exception e){
				e.printStackTrace();
				Log.e("gye", "Message genMsgList parseDouble softwareVersion Exception: "+e.getMessage());
			}
		}
		// For example "Up6_V4.70" gives versionText "4.70", and 4.70 <= 4.72 makes it old.
		boolean isOldVersion = (softwareVer.contains("Up6") && (version <= 4.72))||(softwareVer.contains("Up9") && (version <= 3.23));
		Log.i("gy", "v: "+version+", isOldVersion: "+isOldVersion);
		if (isOldVersion){
			// In old mode titleAllNum is 0 even though the whole title is added as one chunk.
			titleAllNum = 0;
			msgList.add(titles);
		}else {
			// Titles of 41 to 50 bytes are kept whole, and only longer ones are cut to 40.
			if (titles.length>50){
				titles = Arrays.copyOfRange(titles, 0, 40);
				Log.e("gy", "titles.length2 == "+titles.length);
			}
			// Ceiling division: 40 bytes gives 4 chunks of 12, 12, 12 and 4.
			if (titles.length%12 == 0){
				titleAllNum = titles.length/12;
			} else {
				titleAllNum = titles.length/12+1;
			}
			Log.e("gy", "titleAllNum == "+titleAllNum);
			for(int i=1; i<=titleAllNum; i++) {
				if(12*i <= titles.length) {
					byte[] sub = new byte[12];
					System.arraycopy(titles, 12*(i-1), sub, 0, 12);
					msgList.add(sub);
				}else {
					// The last chunk holds the leftover titles.length - 12*(i-1) bytes.
					byte[] sub = new byte[12-(12*i-titles.length)];
					System.arraycopy(titles, 12*(i-1), sub, 0, 12-(12*i-titles.length));
					msgList.add(sub);
				}
			}
		}
		if (!TextUtils.isEmpty(msg)) {
			genMsgList(msg);
		}
	}
	
	private void genMsgList(String msg) {
		byte[] textOutBytes = msg.getBytes(Charset.forName("UTF-8"));
		byte[] pointBytes = "...".getBytes(Charset.forName("UTF-8"));
		Log.d("gyts","textOutBytes length: "+textOutBytes.length);
		int packetCount;
		boolean tooLarge = false;
		if (textOutBytes.length%15 == 0){
			packetCount = textOutBytes.length/15;
		} else packetCount = textOutBytes.length/15+1;
		Log.d("gyts","textOutBytes index: "+packetCount);
		// At most 12 chunks, or 180 bytes, are sent. For a longer body the "..." bytes are added
		// after the twelfth chunk, which is always full because the length is over 180.
		if (packetCount>12) {
			tooLarge = true;
			packetCount = 12;
		}
		for (int i =1;i<=packetCount;i++){
			if(15*i <= textOutBytes.length) {
				byte[] sub = new byte[15];
				System.arraycopy(textOutBytes, 15*(i-1), sub, 0, 15);
				msgList.add(sub);
				if (i==12&&tooLarge){
					msgList.add(pointBytes);
				}
			}else {
				// The final partial chunk holds length - 15*(i-1) bytes, so a 20-byte body gives
				// chunks of 15 and 5.
				byte[] sub = new byte[15-(15*i-textOutBytes.length)];
				System.arraycopy(textOutBytes, 15*(i-1), sub, 0, 15-(15*i-textOutBytes.length));
				msgList.add(sub);
			}
		}
	}
	/**
	 * 获取标题总共有几组数据，每组12个字节
	 * @return
	 */
	public int getTitleAllNum() {
		return titleAllNum;
	}
	/**
	 * 获取真正待发送的数据包，标题每包12个字节，内容每包15个字节
	 * @return
	 */
	public List<byte[]> getMsgList() {
		Log.d("gyts","--- send 0x38 get MsgList size: "+msgList.size());
		return msgList;
	}

}
