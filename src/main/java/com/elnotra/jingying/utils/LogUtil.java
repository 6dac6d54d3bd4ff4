/*
 * Wraps android.util.Log so that each level, with or without a Throwable, writes only while the
 * static isDebug flag is true; otherwise every call does nothing.
 */
package com.elnotra.jingying.utils;

import android.util.Log;

/**
 * 说明：日志打印工具类,控制debug时输出日志开关
 */
public class LogUtil {

	/**
	 * Starts false, so nothing is logged until some code sets it to true; as a single static
	 * field, one change affects every caller at once.
	 */
	public static boolean isDebug=false;
	
	/**
	 * 说明：输出VERBOSE级别日志
	 * @param TAG
	 * @param msg
	 */
	public static void v (String TAG,String msg){
		
		if(isDebug){
			
			// Appending "" turns a null msg into the text "null", so Log never receives a null
			// message; every method here does the same.
			Log.v(TAG, msg+"");

		}
	}
	
	public static void v (String TAG ,String msg,Throwable tr){
		if(isDebug){
			Log.v(TAG, msg+"", tr);
		}
	}
	
	/**
	 * 说明：输出Debug级别日志
	 * @param TAG
	 * @param msg
	 */
	public static void d (String TAG,String msg){
		
		if(isDebug){
			Log.d(TAG, msg+"");
		}
	}
		
	public static void d (String TAG ,String msg,Throwable tr){
		if(isDebug){
			Log.d(TAG, msg+"", tr);
		}
	}
	/**
	 * 说明：输出INFO 级别日志
	 * @param TAG
	 * @param msg
	 */
	public static void i (String TAG,String msg){
		if(isDebug){
			Log.i(TAG, msg+"");
		}
		
	}
	
	public static void i (String TAG ,String msg,Throwable tr){
		if(isDebug){
			Log.i(TAG, msg+"", tr);
		}
	}
	/**
	 * 说明：输出WARN级别日志
	 * @param TAG
	 * @param msg
	 */
	public static void w (String TAG,String msg){
		if(isDebug){
			Log.w(TAG, msg+"");
		}
	}
	
	public static void w (String TAG ,String msg,Throwable tr){
		if(isDebug){
			Log.w(TAG, msg+"", tr);
		}
	}	
	/**
	 * 说明：输出Error级别的日志
	 * @param TAG
	 * @param msg
	 */
	public static void e (String TAG,String msg){
		if(isDebug){
			Log.e(TAG, msg+"");
		}
	}
	
	public static void e (String TAG ,String msg,Throwable tr){
		if(isDebug){
			Log.e(TAG, msg+"", tr);
		}
	}
}
