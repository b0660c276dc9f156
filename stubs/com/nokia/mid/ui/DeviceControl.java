package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl: the phone's vibrator. It prints one line a
 * call, so a run shows when the game would vibrate.
 */
public class DeviceControl
{
	public static void startVibra(int frequency, long duration)
	{
		// Nokia's vibrates; this only prints.
		System.out.println("DeviceControl.startVibra(" + frequency + ", " + duration + ")");
	}
}
