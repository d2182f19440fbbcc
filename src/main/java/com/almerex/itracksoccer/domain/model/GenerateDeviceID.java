/*
 * Builds an ID of "SD" followed by ten characters derived from the clock. Both the digits and the
 * Random seed depend only on the time of day to the second, so two calls in the same second, or at
 * the same clock time on different days, return the same ID.
 */
package com.almerex.itracksoccer.domain.model;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class GenerateDeviceID {

	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat", "SimpleDateFormat" })
	@SuppressWarnings("null")
	public static String generateDeviceID(){

		// Code to create a unique serial number
		DateFormat sdf3 = new SimpleDateFormat("ssmmHHmmss", Locale.US);
		Date now = new Date();
		Long temp = Long.valueOf(sdf3.format(now));
		SimpleDateFormat sdf4 = new SimpleDateFormat("ssmmss", Locale.US);
		Long temp1 = Long.valueOf(sdf4.format(now));
		Long temp3 = Long.valueOf("2345678923");
		// For example, at 12:34:56 temp = 5634123456 and temp1 = 563456, so 5634123456 +
		// 2345678923 − 563456 × 987 = 7423671307.
		String second = Long.valueOf(temp + temp3 - temp1 * 987).toString();
		String first = "";

		if(second.length() >= 10){
			first = second.substring(0, 10);
		}else{
			first = second;
		}

		DateFormat sdf5 = new SimpleDateFormat("ssmmHHmmss", Locale.US);
		final Random random = new Random(Long.valueOf(sdf5.format(now)));
		int g = random.nextInt(10);

		char[] pass = first.toCharArray();
		int i;
		final char[] yo = "ABCDEFGHIJKLMNPQRSTUVWXYZ".toCharArray();

		for(i = 0; i < g; i++)
		{
			final int position = random.nextInt(1000);
			final int mod = position / 100;
			// position / 100 falls in 0..9, so each of the up to nine passes replaces one of the
			// first ten characters with a letter from an alphabet that omits 'O'.
			pass[mod] = yo[random.nextInt(25)];
		}
		second = new String(pass);

		return "SD" + second;
	}
}
