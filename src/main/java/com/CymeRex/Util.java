/*
 * Static helpers round float and double values. The decimal helpers format the number with a
 * pattern and parse the text back into a number. round scales by a power of ten and rounds to an
 * int.
 */
package com.CymeRex;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Util{

	public static double roundTwoDecimals(double d)
	{
		// US symbols keep '.' as the separator so valueOf can parse the text. DecimalFormat rounds
		// half-even by default, so 3.14159 gives 3.14 and 0.125 gives 0.12. If parsing fails, the
		// input is returned unchanged.
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

		try {
			d = Double.valueOf(twoDForm.format(d));
		}
		catch (NumberFormatException e){}
		
		return d;
	}

	public static float roundTwoDecimals(float d)
	{
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

		try {
			d = Float.valueOf(twoDForm.format(d));
		}
		catch (NumberFormatException e){}
		
		return d;
	}
	
	public static double roundOneDecimal(double d)
	{
		DecimalFormat oneDForm = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

		try {
			d = Double.valueOf(oneDForm.format(d));
		}
		catch (NumberFormatException e){}
		
		return d;
	}

	public static float roundOneDecimal(float d)
	{
		DecimalFormat oneDForm = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));

		try {
			d = Float.valueOf(oneDForm.format(d));
		}
		catch (NumberFormatException e){}
		
		return d;
	}

	public static float round(float d, int decimalPlace)
	{

		// For example, round(2.456f, 2) scales by 100 to 245.6, Math.round gives 246, and dividing
		// by 100 gives 2.46. Math.round(float) returns an int, so scaled values outside the int
		// range are clamped to its limits.
		float pow = (float) Math.pow(10, decimalPlace);

		return Math.round(d * pow) / pow;
	}
	
}
