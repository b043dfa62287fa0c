/*
 * Names the two music tracks, each with an id and an .ogg asset file; SoundManager stores each
 * loaded track in the array slot at that id.
 */
package com.taltarix.treeofmana.sound;

public enum Musics
{
	// Musics
	INGAME(0, "music_ingame.ogg"),
	MENU(1, "music_menu.ogg");

	private int mId;
	private String mMusicName;

	Musics(int pId, String pMusicName)
	{
		setMusicName(pMusicName);
		setId(pId);
	}

	public void setId(int mId) { this.mId = mId; }
	public int getId() { return mId; }

	public void setMusicName(String pMusicName) { mMusicName = pMusicName;}
	public String getMusicName() { return mMusicName; }
}
