/*
 * Adds two decimal strings exactly with BigDecimal, so "0.1" and "0.2" give "0.3".
 */
package com.mivaro.dreamhome.crypto;

import java.math.BigDecimal;

public class DecimalUtils {

	/**
	 * Input that is not a decimal number throws NumberFormatException.
	 */
	public static String addDecimal(String s1 ,String s2){  
	    BigDecimal b1 = new BigDecimal(s1);  
	    BigDecimal b2 = new BigDecimal(s2);  
	    return b1.add(b2).toString();  
	}  
}
