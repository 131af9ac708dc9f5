/*
 * Holds the server base addresses and the relative REST paths that callers join to form request
 * URLs, as in IP + path. Most paths start with REST_PREFIX and have no leading slash, since IP
 * ends with one. The URL_ constants instead begin with a slash and lack the prefix. Pairs such as
 * username and usernameSuffix leave a gap for an id: username + id + usernameSuffix.
 */
package com.alvizo.adt.utils;

/**
 * 集中管理URL地址:方便修改IP地址
 */
public class UrlConstants {
	
	//备用服务器
	public static final String IIP = "https://203.0.113.60:8080/customer/";
	
	//内网服务器
	public static final String IPP = "https://10.10.14.222:8080/customer/";
	
	//公网服务器
	public static final String IP = "https://app.cargoshare.example/customer/";
	
	/**
	 * Has no leading or trailing slash, so IP + REST_PREFIX + a path starting with "/" gives a
	 * single slash at each joint.
	 */
	public static final String REST_PREFIX = "api/v1";
	
//	rest 接口
	public static final String receiveorder = REST_PREFIX
			+ "/cargos/";
	/**
	 * Completes receiveorder + cargo id + this suffix.
	 */
	public static final String receiveorderSuffix = "/orders/create";
	//历史订单
	public static final String hisOrder = REST_PREFIX
			+ "/orders/historyOrder";
	
	//获取货源订单
	public static final String supplyFreight = REST_PREFIX
			+ "/cargoInfo/cargoInfoList";
	//接口，上传司机当前位置
	public static final String location = REST_PREFIX
			+ "/position/positionDriver";
	//获取正在运输的订单
	public static final String newOrder = REST_PREFIX
			+ "/orders/answeringOrder";
	/**
	 * Fixes the account id in the path as 1, unlike username, which takes the id from the caller.
	 */
	public static final String userinfo = REST_PREFIX + "/accounts/customer/1/updateUsername";
	public static final String cargoInfo = REST_PREFIX + "/cargoInfo/cargoInfo";
	//更新昵称
	public static final String username = REST_PREFIX + "/accounts/customer/";
	public static final String usernameSuffix = "/updateUsername";
	//获取验证码
	public static final String logincode = REST_PREFIX + "/accounts/customer/verificationCode?cellphone=";
	public static final String vip = REST_PREFIX + "/vip/vip";
	//登录
	public static final String login = REST_PREFIX + "/accounts/customer/login";
	//添加加油记录
	public static final String refuel = REST_PREFIX + "/serve/addOil";
	
	public static final String water = REST_PREFIX + "/serve/water";
	
	//意见反馈
	public static final String feedback = REST_PREFIX + "/idea/addidea";
	public static final String approveinfo = REST_PREFIX + "/approve/approveinfo";
	//司机通知
	public static final String notifications = REST_PREFIX + "/notifications/notificationsList";
	//余额支付服务订单
	public static final String payOrder = REST_PREFIX + "/cargos/customer/payProductOrder";
	
	public static final String viewpager = REST_PREFIX + "/transform/transform";
	
	/**
	 * URL地址:获取打开的红包数量和金额
	 */
	public static final String URL_GET_REDBAGS_COUNT = "/reward/openRedBagsCount";
	
	/**
	 * URL地址:生成订单接口
	 */
	public static final String URL_CREATE_SERVICE_ORDER = "/cargos/customer/createProductOrder";
	

}
