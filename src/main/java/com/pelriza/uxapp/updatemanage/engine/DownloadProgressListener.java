package com.pelriza.uxapp.updatemanage.engine;

/**
 * 返回下载程度监听器
 *
 */
public interface DownloadProgressListener {
	/**
	 * 下载进度变化
	 * 
	 * @param mDownloadSize
	 *            已下载字节数量
	 */
	public void onDownloadSize(int mDownloadSize);
}
