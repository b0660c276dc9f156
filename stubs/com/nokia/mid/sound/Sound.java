package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound: the phone's tone player. It keeps the tone data and
 * prints one line a play, so a run shows when the game would sound.
 */
public class Sound
{
	private byte[] data;

	public Sound(byte[] data, int type)
	{
		this.data = data;
	}

	public void play(int loop)
	{
		// Prints instead of playing, unlike Nokia's.
		System.out.println("Sound.play(" + loop + "), " + data.length + " bytes");
	}
}
