package com.alvizo.adt.utils;

/**
 * 功能:Log打印标签工具类
 */
public class TagUtil {
	/**
	 * 网络交互的方法的日志标签
	 */
	public static final String REQUEST_COMMON_TAG = "CommonUtils.doRequest：";
	
	//生成订单接口
	public static final String CREATE_ORDER_INTERFACE_TAG = "生成订单接口：";
	
	//请求HTTP:获取打开的红包数量和金额
	public static final String GET_REDBAGS_COUNT_TAG = "获取打开的红包数量和金额：";
}
