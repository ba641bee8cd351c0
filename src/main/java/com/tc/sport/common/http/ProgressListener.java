package com.tc.sport.common.http;

/**
 * Receives progress updates for an HTTP request and its final result.
 */
public interface  ProgressListener {

	/**
	 * listen http connect/download/upload progress
	 * */
	void onPublishProgress(long progress, long max);
	
	/**
	 * listen http complete progress
	 * */
	void onComplete(boolean isSuccess, String result);
}
