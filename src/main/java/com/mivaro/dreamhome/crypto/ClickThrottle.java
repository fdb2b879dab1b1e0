package com.mivaro.dreamhome.crypto;

/**
 * State is static, so one shared throttle covers every caller in the process.
 */
public class ClickThrottle { 

	private static long lastClickTime;   

	// True when called again within 800 ms of the last accepted click.
	public static boolean isRapidClick() {   
	   long time = System.currentTimeMillis();   
	   long delta = time - lastClickTime;   
	   // A non-positive delta, such as a clock moved backwards, counts as a new click and resets
	   // the timestamp.
	   if(0 < delta && delta < 800) {   
	       return true;   
	   }   
	   lastClickTime = time;   
	   return false;   
	}   
}
