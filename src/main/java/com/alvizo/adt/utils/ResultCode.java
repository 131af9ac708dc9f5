/*
 * Holds the integer codes that callers pass as the success and failure what values to the request
 * helpers. The codes are paired as an even success value followed by the failure value one above
 * it, in bands of hundreds.
 */
package com.alvizo.adt.utils;

public class ResultCode {
	
	/**
	 * RESULT_OK and RESULT_FAIL are the codes RequestUtils hands to RequestUtilsNodial for its log
	 * report, and noDialHandler switches on them.
	 */
	public final static int RESULT_OK=200;
	public final static int RESULT_FAIL=201;
	public final static int LOCATION_OK=202;
	public final static int LOCATION_FAIL=203;
	
	
	public final static int LOGIN_OK=300;
	public final static int LOGIN_FAIL=301;
	public final static int CODE_OK=302;
	public final static int CODE_FAIL=303;
	
	public final static int VIEWPAGER_OK=400;
	public final static int VIEWPAGER_FAIL=401;
	
	public final static int SUPPLY_OK=500;
	public final static int SUPPLY_FAIL=501;
	public final static int FRESHSUPPLY_OK=502;
	public final static int FRESHSUPPLY_FAIL=503;
	public final static int MORESUPPLY_OK=504;
	public final static int MORESUPPLY_FAIL=505;
	
	
	public final static int CURRENT_OK=600;
	public final static int CURRENT_FAIL=601;
	public final static int HIS_OK=602;
	public final static int HIS_FAIL=603;
	
	public final static int BANKNUM_OK=604;
	public final static int BANKNUM_FAIL=605;
	
	public final static int TAKEORDER_OK=700;
	public final static int TAKEORDER_FAIL=701;
	/**
	 * FRESH_OK and FRESH_FAIL reuse 700 and 701 from TAKEORDER_OK and TAKEORDER_FAIL, so a single
	 * switch cannot hold both pairs as case labels.
	 */
	public final static int FRESH_OK=700;
	public final static int FRESH_FAIL=701;
	public final static int MORE_OK=702;
	public final static int MORE_FAIL=703;
	
}
