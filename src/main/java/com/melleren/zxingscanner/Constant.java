/*
 * Shared constants for the scanner: distinct integer codes 1 to 8 named after its steps, and two
 * Boolean flags, both true, that turn on vibration and sound.
 */
package com.melleren.zxingscanner;

/**
 * 常量
 *
 */
public class Constant {

	
	//ZXing 
	public static final int auto_focus=1;
	public static final int restart_preview=2;
	public static final int decode_succeeded=3;
	public static final int decode_failed=4;
	public static final int return_scan_result=5;
	public static final int launch_product_query=6;
	public static final int decode=7;  
	public static final int quit=8;
	
    public static final Boolean openvibrator=true;
    public static final Boolean openSound=true;
	
 
}
