/*
 * Overrides PhotoActivity's save step. It creates the folder if needed, writes the bitmap as a PNG
 * and returns the path. The file name depends only on MainActivity.TELNUM, so each new choice
 * overwrites the one file for that number.
 */
package com.pelriza.uxapp.selfcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pelriza.uxapp.MainActivity;
import com.pelriza.uxapp.PhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo chooser of the older profile screen: writes the picture as
 * <external storage>/UXApp/<TELNUM>person.png, which SelfInfoActivity reloads on RESULT_OK.
 */
public class TakePhoto extends PhotoActivity {

	@Override
	protected String savePhoto(Intent data, Bitmap bitmap) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory() + "/UXApp/" + MainActivity.TELNUM + "person.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
