/*
 * Keeps one lazily created instance of this upload helper, lets callers upload by path string by
 * wrapping it in a File for the inherited uploadFile, and exposes the inherited requestTime
 * statically.
 */
package com.pelriza.uxapp.utils;

import java.io.File;
import java.util.Map;

import com.evtazo.utils.UploadUtil;

/**
 * UploadUtil for recorded .spx files, named by path.
 */
public class SpxUploadUtil extends UploadUtil {

	private static SpxUploadUtil spxUploadUtil;

	public static SpxUploadUtil getInstance() {
		if (spxUploadUtil == null) {
			spxUploadUtil = new SpxUploadUtil();
		}
		return spxUploadUtil;
	}

	public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params) {
		// The File is built from the path without any existence check, so a missing file is
		// handled only by whatever the inherited uploadFile does with it.
		uploadFile(new File(filePath), fileKey, requestURL, params);
	}

	/** Seconds the last upload took. */
	public static int getRequestTime() {
		return requestTime;
	}
}
