/*
 * Downloads an update package on a worker thread, shows its progress, and then offers the
 * downloaded APK for installation. download starts the worker, which posts each progress size to
 * handler as a message with what 1, or what -1 on failure. handler updates the bar, the percentage
 * and the button on the UI thread. When progress reaches the maximum, the file is checked with
 * hasInstalledAppSignature before the install screen opens.
 */
package com.pelriza.uxapp;

import com.pelriza.uxapp.protocol.IProtocol;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelriza.uxapp.updatemanage.engine.DownloadProgressListener;
import com.pelriza.uxapp.updatemanage.engine.FileDownloader;

import java.io.File;
import java.util.Arrays;

public class UpdateActivity extends Activity {

	private Context mContext = this;
	private ProgressBar progressBar;
	private Button click_startDown;
	private TextView resultView;
	/**
	 * The download source is IProtocol.APP_UPGRADE_FILE_FULLPATH and is the same for every click.
	 */
	private final String path = IProtocol.APP_UPGRADE_FILE_FULLPATH;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更新下载");
		setContentView(R.layout.activity_update);
		progressBar = (ProgressBar) findViewById(R.id.downloadbar);
		resultView = (TextView) findViewById(R.id.resultView);
		click_startDown = (Button) findViewById(R.id.click_startDown);
		click_startDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The download needs mounted external storage, and the file goes into an "uxapp"
				// folder at its root.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File saveDir = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator
							+ "uxapp");
					download(path, saveDir);
					click_startDown.setText("正在下载");
					// The button stays disabled until a failure re-enables it, so a second
					// download cannot start during the first.
					click_startDown.setEnabled(false);
				} else {
					Toast.makeText(mContext, "SDCard不可用", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int size = msg.getData().getInt("size");
				progressBar.setProgress(size);
				// The percentage is progress divided by the bar maximum; for example, 500 of 2000
				// gives 0.25, shown as "25%".
				float fraction = (float) progressBar.getProgress()
						/ progressBar.getMax();
				int result = (int) (fraction * 100);
				resultView.setText(result + "%");
				// The download counts as finished only when progress exactly equals the maximum
				// taken from getFileSize.
				if (progressBar.getProgress() == progressBar.getMax()) {
					Toast.makeText(UpdateActivity.this, "下载完成", Toast.LENGTH_SHORT)
							.show();
					// 下载完毕后，提示用户安装
					// 获取要安装的APK文件
					File apkfile = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator + "uxapp", "UXApp.apk");
					// 如果文件存在且与当前应用签名一致
					if (apkfile.exists() && hasInstalledAppSignature(apkfile)) {
						// 通过Intent安装APK文件
						Intent i = new Intent(Intent.ACTION_VIEW);
						// The file is looked up under the fixed name UXApp.apk in the same folder
						// the download was saved to.
						i.setDataAndType(Uri.fromFile(apkfile),
								"application/vnd.android.package-archive");
						mContext.startActivity(i);
					} else {
						Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT)
								.show();
						click_startDown.setEnabled(true);
					}
				} else {
					click_startDown.setText("正在下载");
				}
				break;
			case -1:
				Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT)
						.show();
				click_startDown.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};

	private boolean hasInstalledAppSignature(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// A package that cannot be read, has no signatures or has a different package name is
			// rejected before any comparison.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two arrays element by element and in order, so both must
			// list the same signatures in the same order.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 使用多线程下载
	 * 
	 * @param path
	 *            下载的路径
	 * @param savedir
	 *            下载到本地的保存的位置
	 */
	private void download(final String path, final File savedir) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker builds the loader and reads the file size off the UI thread; 3 is
				// passed as the loader's last argument.
				FileDownloader loader = new FileDownloader(mContext, path,
						savedir, 3);
				progressBar.setMax(loader.getFileSize());
				try {
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					// Any exception from download sends what -1, which shows the failure toast and
					// re-enables the button.
					handler.obtainMessage(-1).sendToTarget();
				}

			}
		}).start();
	}
}
