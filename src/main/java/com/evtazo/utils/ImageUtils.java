/*
 * Bitmap helpers for resizing, choosing a sample factor, cropping a centre square, and saving or
 * loading PNG files on external storage. Each method works only on its arguments; callers decide
 * when to recycle the bitmaps they pass in and get back.
 */
package com.evtazo.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/* 图片按比例大小缩放方法 （根据Bitmap图片压缩） */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
		int bmpWidht = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		// Width and height get separate factors, so the aspect ratio is not kept: scaling 200x100
		// to 100x100 uses 0.5 and 1.0.
		float scale_width = ((float) width / bmpWidht);
		float scale_height = ((float) height / bmpHeight);
		matrix.postScale(scale_width, scale_height); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidht, bmpHeight,
				matrix, true);

		return resizeBmp;
	}

	/** 计算缩略图的缩放倍率 */
	public static int reckonThumbnail(int oldWidth, int oldHeight,
			int newWidth, int newHeight) {
		// The width ratio is used whenever the width exceeds its target; the height ratio is used
		// only when height alone is too big. The result is truncated and never below 1: 1000x800
		// into 300x300 gives 1000/300 = 3.
		if ((oldHeight > newHeight && oldWidth > newWidth)
				|| (oldHeight <= newHeight && oldWidth > newWidth)) {
			int be = (int) (oldWidth / (float) newWidth);
			if (be <= 1) {
				be = 1;
			}
			return be;
		} else if (oldHeight > newHeight && oldWidth <= newWidth) {
			int be = (int) (oldHeight / (float) newHeight);
			if (be <= 1) {
				be = 1;
			}
			return be;
		}
		return 1;
	}

	/**
	 * 用新的尺寸从图形中心剪取图形
	 * 
	 * @param bitmap
	 *            原图
	 * @param edgeLength
	 *            希望得到的正方形部分的边长
	 * @return 新的图片
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// Only a bitmap larger than edgeLength on both sides is scaled and cropped. Otherwise the
		// original object comes back unchanged and may not be square.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {

				// 图片颠倒
				Matrix m = new Matrix();
				m.postScale(1, -1);

				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return null;
			}

			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// Only the intermediate scaled bitmap is recycled; the caller's original stays
				// usable.
				scaledBitmap.recycle();
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param data
	 * @param btp
	 * @return 保存的文件路径
	 */
	public static String savaPhotoToLocal(Intent data, Bitmap btp) {

		// 设置文件保存路径这里放在跟目录下
		String path = Environment.getExternalStorageDirectory() + "/uxapp";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		// 手机号作为名字存储图片
		File tempFile = new File(path + "/10000000000" + "person.png");
		// 保存成功的文件
		String filePath = tempFile.getAbsolutePath();
		try {
			FileOutputStream fileOut = new FileOutputStream(tempFile);
			// PNG is lossless, so the quality value 100 does not change the output. A write
			// failure is only printed, and the path below is returned anyway.
			btp.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
			fileOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return filePath;

	}

	/**
	 * 从本地加载图片
	 * 
	 * @param url
	 * @return bitmap
	 */
	public static Bitmap getLoacalBitmap(String url) {

		Bitmap bitmap = null;

		// A missing or unreadable file is printed and gives null; decodeStream also yields null
		// for data it cannot decode.
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
