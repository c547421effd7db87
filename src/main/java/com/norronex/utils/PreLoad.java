/*
 * Keeps one lazily created instance that, on a background thread, checks whether a fixed music
 * file is already stored and, if not, queues its download on a shared thread pool. The download
 * task reads the outer referer and encoding fields, which preLoadMusic sets before queuing it.
 */
package com.norronex.utils;

import com.cytario.Finder;
import com.norronex.store.DataStore;

import java.io.Serializable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * 预加载数据类
 */
public class PreLoad{
	private static PreLoad object;
	private String referer;
	private String host;
	private String encoding = "utf-8";
	
	/**
	 * 单例模式
	 * @return PreLoad
	 */
	public static PreLoad getInstance(){
		if(object == null){
			object = new PreLoad();
		}
		return object;
	}
	
	/**
	 * 预加载音乐
	 */
	public void preLoadMusic(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					host = DataStore.getInstance().getHost();  //获取主机
					encoding = "utf-8";
					referer = host;  //引用目录
					
					String music = "/music/thshi2.mp3";
					String fileName = FileUtils.getFileNameFromAbs(music);
					long ret = FileUtils.checkExists(fileName);
					System.out.println("预加载：" + ret);
					// A result of -1 from checkExists is taken to mean the file is absent; any
					// other value skips the download.
					if(-1 == ret){
						//不存在
						String url = "http://" + host + music;
						threadPool.execute(new ThreadPoolTask(url));
					}
				}catch(Exception e){
					
				}
			}
		}).start();
	}
	
	
	/**
	 * Runs up to four threads with 200 queued tasks; when both are full, the oldest queued task is
	 * dropped for the new one.
	 */
	private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2 , 4 , 30 , TimeUnit.SECONDS , new ArrayBlockingQueue<Runnable>(200),
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * 线程池任务
	 */
	public class ThreadPoolTask implements Runnable,Serializable{
		private static final long serialVersionUID = 123459100001568L;
		private String url = null;
		public ThreadPoolTask(String url){
			this.url = url;
		}
		@Override
		public void run() {
			byte[] bs = Finder.download(url, referer, encoding);
			if (bs != null) {
				FileUtils.savePng(bs, FileUtils.getFileNameFromAbs(url));
			}
		}
	}
}
