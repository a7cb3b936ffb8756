/*
 * Downloads one URL into the app's external cache directory and reports the outcome to the caller
 * through setResult. The codes are RESULT_OK with the saved path in the "downLoadPath" extra, 0 on
 * user cancel, 3 for a missing URL or a name that escapes the cache, 4 for a failed download, and
 * 5 when storage permission is not granted. onCreate reads the extras and asks for storage
 * permission; only the granted callback builds the target path and starts the transfer. The
 * listener drives an optional progress dialog, and on success can also register an image or video
 * with the media store before finishing.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.briterel.dldyr.R;

import java.io.File;
import java.io.IOException;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadTask;
import unnamed.FileDownloadListener;
import unnamed.Md5Utils;
import unnamed.CacheUtils;
import unnamed.FontScaleHelper;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PhoneUtils;
import unnamed.RequestConfig;

/**
 * 文件下载
 */
public class DownLoadActivity extends Activity implements PermissionHelper2.PermissionCallback {
	/**
	 * Source address from the "url" extra; an empty value ends the activity in onCreate before
	 * permission is requested.
	 */
	private String url;
	/**
	 * Raw "mime" extra, used to pick a file extension when the URL has none and as the fallback
	 * type when saving to the gallery.
	 */
	private String mimeType;
	/**
	 * Defaults to true; when false no dialog is created, so every dialog access below is guarded
	 * by a null check.
	 */
	private boolean showLoading;
	private String completedTips;
	/**
	 * Absolute path of the download target, set just before the transfer starts and returned to
	 * the caller on success.
	 */
	private String filePath;


	private LoadingDialog progressDialog;
	private PermissionHelper2 permissionHelper;
	private static final String[] PERMISSIONS = new String[] {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"
	};

	/**
	 * From the "INSERT_IMAGE" extra; when true, onComplete calls saveToGallery before finishing.
	 */
	boolean insertImage;

	/**
	 * Every started task, so cancelDownload can cancel them all; onPermissionGranted adds one per
	 * grant.
	 */
	private final List<DownloadTask> downloadTasks = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for as long as this activity's window is shown, which covers the
		// whole download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		url = getIntent().getStringExtra("url");
		mimeType = getIntent().getStringExtra("mime");
		showLoading = getIntent().getBooleanExtra("show_loading", true);
		completedTips = getIntent().getStringExtra("completed_tips");

		// Result code 3 tells the caller there was nothing to download.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			setResult(3);
			finish();
			return;
		}

		// 自动将下载的图片保存到相册中
		insertImage = getIntent().getBooleanExtra("INSERT_IMAGE", false);

		permissionHelper = new PermissionHelper2(this, PERMISSIONS, new String[]{
				getString(R.string.indefinitely_sdcard_rw_permission_purpose),
				getString(R.string.indefinitely_sdcard_rw_permission_purpose),
		}, this);
		permissionHelper.requestPermissions();
	}

	/**
	 * Runs only after storage access is granted. Without a "file_name" extra, the name comes from
	 * the MD5 of the URL (Md5Utils), plus the URL's extension. For example, a URL with no
	 * extension and mime "image/png" gets ".jpg", mime exactly "pdf" gets ".pdf", and any other
	 * mime such as "xls" leaves the name bare.
	 */
	@Override
	public void onPermissionGranted(int requestCode) {
		// 显示下载进度条
		showProgressDialog();

		File cacheDir = getExternalCacheDir();
		String destFile = getIntent().getStringExtra("file_name");
		if (PhoneUtils.isEmpty(destFile)) {
			String name = Md5Utils.md5(url, "utf-8");
			String extension = PhoneUtils.getFileExtension(url);
			if (TextUtils.isEmpty(extension) && mimeType != null) {
				if (mimeType.startsWith("image")) {
					extension = ".jpg";
				} else if (TextUtils.equals(mimeType, "pdf")) {
					extension = ".pdf";
				}
			}
			destFile = new File(cacheDir, name + extension).getPath();
		} else {
			// A caller-supplied name is also resolved against the cache directory, so it may
			// contain sub-paths or "..", which the containment check below rejects when they leave
			// the directory.
			destFile = new File(cacheDir, destFile).getPath();
		}

		// Refuses any target whose canonical path is outside the cache directory, reporting result
		// 3 just like a missing URL.
		if (!isInsideDirectory(cacheDir, new File(destFile))) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			setResult(3);
			finish();
			return;
		}

		filePath = destFile;
		DownloadTask req = startDownload(url, destFile);
		downloadTasks.add(req);
	}

	/**
	 * Compares canonical paths so that "..", "." and symbolic links are resolved first. The
	 * separator appended to the base keeps a sibling such as "/cache2/a" from matching base
	 * "/cache". An IOException while resolving counts as outside. A null dir falls back to new
	 * File(""), whose canonical path is the process working directory.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = (dir == null ? new File("") : dir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Denied, refused and cancelled permission outcomes all end with result 5; the isFinishing
	 * check avoids setting a result on an activity that is already closing.
	 */
	@Override
	public boolean onPermissionDenied(int requestCode) {
		if (!isFinishing()) {
			setResult(5);
			finish();
		}

		return false;
	}

	@Override
	public boolean onPermissionRefused(int requestCode) {
		if (!isFinishing()) {
			setResult(5);
			finish();
		}

		return false;
	}

	@Override
	public boolean onPermissionCancelled(int requestCode) {
		if (!isFinishing()) {
			setResult(5);
			finish();
		}

		return false;
	}

	/**
	 * Forwards the system's permission answer to the helper, which then calls one of the callbacks
	 * above.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissionHelper != null) {
			permissionHelper.handleResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Dismisses the dialog after super.finish so no window leaks, whichever path ends the
	 * activity. It also clears the field so later listener callbacks skip the dialog.
	 * overridePendingTransition(0, 0) removes the exit animation.
	 */
	@Override
	public void finish() {
		super.finish();

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog = null;
		}

		overridePendingTransition(0, 0);
	}

	/**
	 * Every resource lookup passes through FontScaleHelper.apply before the Resources object is
	 * returned.
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		FontScaleHelper.apply(resources);
		return resources;
	}

	/**
	 * Reached from the dialog's cancel button and from the back key. Result 0 equals
	 * RESULT_CANCELED.
	 */
	public void cancelDownload() {
		for (DownloadTask task : downloadTasks) {
			task.cancel();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Any file already at the target path is deleted first so the new transfer does not mix with
	 * old bytes. The returned task is already submitted to HttpClient, and its listener callbacks
	 * read filePath, progressDialog and completedTips from this activity.
	 */
	private DownloadTask startDownload(String url, String destFile) {
		// 确保先前没有相同的下载
		File file = new File(destFile);
		if (file.exists()) {
			file.delete();
		}

		// 开始文件下载
		RequestConfig config = RequestConfig.create();
		config.setMethod("GET");
		config.setContentType("application/otcet-stream");
		DownloadTask req = new DownloadTask(destFile, new FileDownloadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(long total, long now) {
				// A total of -1 means the length is unknown, so the dialog stays indeterminate.
				// With total 2000 and now 500, the ratio is 0.25 and the bar shows 25.
				if (total != -1) {
					float p = now * 1.0f / total;
					if (progressDialog != null && progressDialog.isShowing()) {
						// The first known-length update switches the bar out of the indeterminate
						// state set in showProgressDialog.
						if (progressDialog.isIndeterminate()) {
							progressDialog.setIndeterminate(false);
						}
						progressDialog.setProgress((int) (p * 100));
					}
				}
			}

			@Override
			public void onComplete() {
				// A cancelled or already-finishing activity ignores the completion, so its result
				// code is not overwritten.
				if (isFinishing()) {
					return;
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setProgress(100);
				}

				if (!TextUtils.isEmpty(completedTips)) {
					Toast.makeText(getApplicationContext(), completedTips, Toast.LENGTH_SHORT).show();
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// Reuses the launching intent as the result, so the caller gets back its own
				// extras plus "downLoadPath".
				Intent intent = getIntent();
				if (intent == null) {
					intent = new Intent();
				}


				if (insertImage) {
					saveToGallery();
				}

				intent.putExtra("downLoadPath", filePath);
				setResult(RESULT_OK, intent);

				DownLoadActivity.this.finish();
			}

			@Override
			public void onError(Throwable e) {
				// An HTTP error still counts as success when a non-empty file at the target has
				// exactly the content length the error carries, for example 4096 bytes on disk
				// against a length of 4096. Otherwise the partial file is removed.
				if (e instanceof DownloadTask.HttpException) {
					DownloadTask.HttpException httpError = (DownloadTask.HttpException) e;
					File f = new File(destFile);
					if (f.exists() && f.length() != 0 && httpError.getContentLength() == f.length()) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Intent intent = getIntent();
						if (intent == null) {
							intent = new Intent();
						}
						intent.putExtra("downLoadPath", filePath);
						setResult(RESULT_OK, intent);
						DownLoadActivity.this.finish();
						return;
					} else {
						f.delete();
					}
				} else if (e instanceof OverlappingFileLockException) {
				}

				// This check comes after the file handling, so a partial file is removed even if
				// the activity is already finishing.
				if (isFinishing()) {
					return;
				}

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(DownLoadActivity.this, "下载失败，请检查您的网络链接状态", Toast.LENGTH_SHORT).show();
				// Result 4 marks a failed transfer after the user is told to check the network.
				setResult(4);
				finish();
			}
		});
		HttpClient.getInstance().request(url, null, null, config, req);
		return req;
	}

	/**
	 * Returns null when the path has no extension that MimeTypeMap recognises. The extension is
	 * lowercased before lookup, so ".JPG" and ".jpg" map alike.
	 */
	private String getMimeTypeFromUrl(String url) {
		String mimeType = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (!TextUtils.isEmpty(extension)) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
		}
		return mimeType;
	}

	/**
	 * Builds a cancelable bar from 0 to 100 that stays indeterminate until onProgress learns the
	 * total. Cancel and back both dismiss the dialog and cancel the download.
	 */
	private void showProgressDialog() {
		if (!showLoading) {
			return;
		}

		progressDialog = new LoadingDialog(this);
		progressDialog.setTitle("正在下载中");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMax(100);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(1);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				cancelDownload();
			}
		});
		// Back is consumed here so it cancels the transfer instead of only closing the dialog;
		// other keys pass through.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					cancelDownload();
					return true;
				}
				return false;
			}
		});
		// Showing a dialog on a finishing activity would attach a window to a host that is going
		// away, so it is skipped.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * The type derived from the saved file's extension wins over the "mime" extra; a file that is
	 * neither image nor video is left alone.
	 */
	private void saveToGallery() {
		String type = mimeType;
		String path = filePath;
		String realMimeType = getMimeTypeFromUrl(path);
		if (!TextUtils.isEmpty(realMimeType)) {
			type = realMimeType;
		}
		if (type != null && type.toLowerCase().startsWith("image")) {
			// 保存图片到系统媒体库
			File file = new File(path);
			try {
				// Exceptions from the media store insert are only printed, so the scan below still
				// runs.
				MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 最后通知图库更新
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// The URI returned by the scan is rebroadcast as a media-scanner intent. Before
				// KitKat, the parent directory is announced with ACTION_MEDIA_MOUNTED instead.
				MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null,
						(path1, uri) -> {
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							mediaScanIntent.setData(uri);
							DownLoadActivity.this.sendBroadcast(mediaScanIntent);
						});
			} else {
				String relationDir = file.getParent();
				File file1 = new File(relationDir);
				this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
			}
		} else if (type != null && type.toLowerCase().startsWith("video")) {
			File file = new File(path);
			// Videos are first copied into Pictures/fqyf on external storage; the media store row
			// is added only when the copy reports success.
			File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/fqyf");
			if (CacheUtils.copyToDirectory(file, dir)) {
				String name = file.getName();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Video.Media.TITLE, name);
				values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
				values.put(MediaStore.Video.Media.MIME_TYPE, type);
				values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
				values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
				// The DATA column points at the copy inside that directory, not at the cached
				// download.
				File tempFile = new File(dir, file.getName());
				values.put(MediaStore.Images.ImageColumns.DATA, tempFile.getAbsolutePath());
				ContentResolver resolver = getContentResolver();
				try {
					// As for pictures, a refused media store insert (Android 10 and later refuse the
					// DATA column) is only printed, so the scan below still runs.
					resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 最后通知图库更新
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MediaScannerConnection.scanFile(this, new String[]{tempFile.getAbsolutePath()}, null,
							(path1, uri) -> {
								Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
								mediaScanIntent.setData(uri);
								DownLoadActivity.this.sendBroadcast(mediaScanIntent);
							});
				} else {
					String relationDir = file.getParent();
					File file1 = new File(relationDir);
					this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
				}
			}
		}
	}
}
