/*
 * Holds three fixed thread pools of 5, 3 and 1 threads, created when the class loads, for callers
 * to submit work to. The single-thread pool runs tasks one at a time in submission order;
 * shutdownNow stops only the five-thread pool.
 */
package com.xy.douqu.face.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

	static ExecutorService pool = Executors.newFixedThreadPool(5);
	static ExecutorService pool2 = Executors.newFixedThreadPool(3);
	static ExecutorService singlePool = Executors.newFixedThreadPool(1);
	public static void executeRunnable(Runnable runnable){
		pool.execute(runnable);
	}
	
	public static void executeRunnable2(Runnable runnable){
		pool2.execute(runnable);
	}
	public static void executeSingleRunnable(Runnable runnable){
		singlePool.execute(runnable);
	}
	public static void shutdownNow(){
		pool.shutdownNow();
	}
}
