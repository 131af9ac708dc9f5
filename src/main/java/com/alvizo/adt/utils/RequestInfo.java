/*
 * Parameter object for CommonUtils.doRequest, holding five things: the path appended to the base
 * URL, the activity used for the token, toast and loading dialog, an optional handler, an optional
 * multipart map and a log tag. The fields are public and also have accessors, so either route
 * changes the same state.
 */
package com.alvizo.adt.utils;

import android.app.Activity;
import android.os.Handler;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.util.Map;

/**
 * @描述 对请求参数进行封装
 */
public class RequestInfo {
	public String businessUrl;
    public Activity activity;
    /**
     * Used as the Log tag for the request URL line, so each caller can set its own.
     */
    public String logTag="CommonUtils.doRequest："; //调用类中打印的日志辩名字
    /**
     * If this is left null, doRequest replaces it with a default that only shows a toast on
     * failure.
     */
    public Handler successHandler;	//获取成功后 的处理方法
    /**
     * Null means no request body; otherwise each entry becomes one multipart part named by its
     * key.
     */
    public Map<String,ContentBody> params;
    
    
    public RequestInfo() {
    }
    public RequestInfo(String businessUrl, Activity activity) {
    	this.businessUrl = businessUrl;
    	this.activity = activity;
    }
    public RequestInfo(String businessUrl, Activity activity,
			Handler successHandler) {
    	this.businessUrl = businessUrl;
    	this.activity = activity;
		this.successHandler = successHandler;
	}
        public RequestInfo(String businessUrl, Activity activity,Map<String,ContentBody> params) {
        this.businessUrl = businessUrl;
        this.activity = activity;
        this.setParams(params);
    }
    public RequestInfo(String businessUrl, Activity activity,
                       Map<String,ContentBody> params,Handler successHandler) {
        this.businessUrl = businessUrl;
        this.activity = activity;
        this.setParams(params);
        this.successHandler = successHandler;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    public void setBusinessUrl(String businessUrl) {
        this.businessUrl = businessUrl;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

	public Handler getSuccessHandler() {
		return successHandler;
	}
	public void setSuccessHandler(Handler successHandler) {
		this.successHandler = successHandler;
	}
	public Map<String,ContentBody> getParams() {
		return params;
	}
	public void setParams(Map<String,ContentBody> params) {
		this.params = params;
	}
	public String getLogTag() {
		return logTag;
	}
	public void setLogTag(String logTag) {
		this.logTag = logTag;
	}
}
