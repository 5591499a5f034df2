/*
 * Bitmap helpers that stretch an image to a target size, pick an integer downsample factor, scale
 * and then crop a centered square, and save or load PNG files on external storage. The methods are
 * independent static calls that share no state. savaPhotoToLocal writes a file under the uxapp
 * directory whose name starts with MainActivity.TELNUM. getLoacalBitmap can read such a path back.
 */
package com.pelriza.uxapp.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.pelriza.uxapp.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	
	/**
	 * 用来图片按比例缩放
	 * 
	 * @param bmp
	 * @param newWidth 
	 * @param newHeight 
	 * @return
	 */
	public static Bitmap PicZoom(Bitmap bmp, int newWidth, int newHeight) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so the aspect ratio is kept only if the caller
		// passes matching sizes; for example, 200x100 to 100x100 gives factors 0.5 and 1.0.
		matrix.postScale((float)newWidth / bmpWidth, (float)newHeight / bmpHeight);
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
	}
	
	/**
	 * 用来计算缩略图的尺寸
	 * 
	 * @param srcW 原图片宽度
	 * @param srcH 原图片高度
	 * @param newW 缩略图宽度
	 * @param newH 缩略图高度
	 * @return
	 */
	public static int reckonThumbnail(int srcW, int srcH, int newW, int newH) {
		int size = 1;
		// Both left-hand cases reduce to srcW > newW, so the width ratio is used whenever the
		// width is too large; for example, 1000x600 to 300x300 gives (int)3.33 = 3. The height
		// ratio is used only when the width fits but the height does not; otherwise the result
		// stays 1.
		if ((srcH > newH && srcW > newW) || (srcH <= newH && srcW > newW)) {
			size = (int)((float)srcW / newW);
			if (size <= 1)
				size = 1;
		} else if (srcH > newH && srcW <= newW) {
			size = (int)((float)srcH / newH);
			if (size <= 1)
				size = 1;
		}
		return size;
	}
	
	/**
	 * 缩放并截取中间的正方形
	 * 
	 * @param bitmap 原图
	 * @param edgeLength 希望得到的正方形部分的边长
	 * @return 缩放行截图像
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		Bitmap result = null;
		
		if (null == bitmap || edgeLength <= 0)
			return null;
		
		result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();
		
		// If either side is already at most edgeLength, the original bitmap is returned unchanged
		// and uncropped.
		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			// 压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = (edgeLength * Math.max(widthOrg, heightOrg))
					/ Math.min(widthOrg, heightOrg);
			// The shorter side becomes edgeLength and the longer one keeps the ratio under integer
			// division; for example, 400x300 at edge 100 gives longerEdge 133, so the scaled size
			// is 133x100.
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap = null;
			
			Matrix m = new Matrix();
			m.postScale(1, -1);
			
			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			} catch(Exception e) {
				return null;
			}
			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			// These offsets center the crop; for 133x100 at edge 100 they are x 16 and y 0.
			int yTopLeft = (scaledHeight - edgeLength) / 2;
			try {
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// Only the intermediate scaled copy is recycled, so the caller's bitmap stays
				// usable.
				scaledBitmap.recycle();
			} catch (Exception e) {
				return null;
			}
		}
		return result;
	}
	
	/**
	 * 保存图片到手机SD本地
	 * 
	 * @param data 意图
	 * @param bmp 要保存的图片
	 * @return 文件路径
	 */
	public static String savaPhotoToLocal(Intent data, Bitmap bmp) {
		File sdFile;
        String fileName = "person.png";
        String pathString = Environment.getExternalStorageDirectory() + "/uxapp";
        File files = new File(pathString);
		if (! files.exists())
			files.mkdirs();
        // The file name is MainActivity.TELNUM followed by person.png, so each save with the same
        // value overwrites the previous file.
        File file = new File(pathString + "/" + MainActivity.TELNUM + fileName);
        sdFile = file;
        String filePath = sdFile.getAbsolutePath();
        FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // The path is returned even when the write threw, so this value does not show whether the
        // save succeeded.
        return filePath;
	}
	
	/*
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		// The result is null when the file cannot be opened or BitmapFactory cannot decode it.
		return bitmap;
	}
}
