/*
 * Holds a song name, volume and play flag; toString prints all three.
 */
package com.obveria.smuu.en;

public class MusicEn {
	public String songName = null;
	public int volume = 0;
	public boolean playStatus = false;

	@Override
	public String toString() {
		return "MusicInfo[songname=" + songName + " volume=" + volume
				+ " playstatus=" + playStatus + "]";
	}
}
