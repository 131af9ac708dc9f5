/*
 * Shared string constants kept in one place: two app identifiers, a set of keys and values under
 * the WX prefix, and a nested group of keys under ShowMsgActivity.
 */
package com.alvizo.adt.utils;

@SuppressWarnings("unused")
public class AppConstants {

    //QQ的APPID
    public static final String APP_ID						= 	"YOUR_QQ_APP_ID";
    //微信的APPID
    public static final String WX_APP_ID					=	"YOUR_WX_APP_ID";
    
    public static final String WX_ACTION					= 	"action";
    public static final String WX_RESULT					= 	"result";
    public static final String WX_RESULT_CODE				= 	"ret";
    public static final String WX_RESULT_MSG				= 	"msg";
    public static final String WX_ACTION_INVITE			 	= 	"invite";
    
    /**
     * Groups three key strings, for thumbnail bytes, a title and a message.
     */
    static public class ShowMsgActivity {
		static public final String BAThumbData 				= 	"showmsg_thumb_data";
		static public final String STitle 					= 	"showmsg_title";
		static public final String SMessage 				= 	"showmsg_message";
	}
    
}
