/*
 * Keeps one lazily created shared instance holding a per-thread integer error code, and maps a
 * code to its message through InfoManager with the application object. Each thread reads back only
 * the code it set itself.
 */
package com.elvoro.qcamlink.util;

import com.elvoro.qcamlink.global.GlobalApplication;
import com.elvoro.qcamlink.info.InfoManager;

/**
 *@about ErrorManager 主要用于存储当前线程的错误码,方便使用者知道当前线程出现了什么错误
 */
public class ErrorManager {
	
	private static ErrorManager mInstance;
	
	private ThreadLocal<Integer> mThreadLocal = new ThreadLocal<Integer>();
	
	
	
	/**
	 * @param errorCode 错误码
	 * @info 根据错误码得到错误信息
	 */
	public static String getErrorString(int errorCode){
		return InfoManager.getErrorStringByID(GlobalApplication.getInstance(), errorCode);
	}
	
	
	/**
	 * @info 得到一个ErrorManager的唯一实例对象
	 */
	public static synchronized ErrorManager getInstace(){
		if(mInstance == null){
			mInstance = new ErrorManager();
		}
		return mInstance;
	}
	
	/**
	 * @info 获取当前线程的错误码
	 */
	public int getLastError(){
		// Precondition: this thread must have called setLastError first, since an unset
		// ThreadLocal yields null and unboxing that to int throws NullPointerException.
		return mThreadLocal.get();
	}
	
	/**
	 * @param errorCode 当前线程错误码
	 * @info 设置当前线程的错误码
	 */
	public void setLastError(int errorCode){
		mThreadLocal.set(errorCode);
	}
	
}
