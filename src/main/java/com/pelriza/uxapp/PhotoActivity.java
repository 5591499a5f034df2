/*
 * Lets the user take a photo or pick one from the gallery, saves the chosen Bitmap through
 * savePhoto, and returns the file path as this activity's result. onClick starts the camera with
 * request code 1 or the gallery with code 2. onActivityResult uses that code to decide how to read
 * the Bitmap. Any other button finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.evtazo.utils.ImageUtils;

import java.io.IOException;

/**
 * Chooses a picture from the camera or the gallery and hands back the path of an image file
 * under the String extra "PhotoPath".
 */
public class PhotoActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		findViewById(R.id.btnPhotoCamera).setOnClickListener(this);
		findViewById(R.id.btnPhotoPick).setOnClickListener(this);
		findViewById(R.id.btnPhotoCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPhotoCamera:
			// The camera hands the picture back as the Bitmap extra "data".
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
			break;
		case R.id.btnPhotoPick:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or one with no Intent is ignored, and this screen stays open with its
		// buttons.
		if (resultCode == RESULT_OK && data != null) {
			try {
				// Code 1 reads the camera's thumbnail extra. Any other code, such as 2, decodes
				// the stream behind the picked content URI.
				Bitmap bitmap = requestCode == 1 ? data.getParcelableExtra("data")
						: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				setResult(RESULT_OK, new Intent().putExtra("PhotoPath", savePhoto(data, bitmap)));
				finish();
			} catch (Exception e) {
				Toast.makeText(this, "读取图片失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Writes the picture to a file and returns its path. */
	protected String savePhoto(Intent data, Bitmap bitmap) throws IOException {
		return ImageUtils.savaPhotoToLocal(data, bitmap);
	}
}
