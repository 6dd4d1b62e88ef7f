/*
 * Checks for an app update. checkUpdateInfo asks MServerDAO for version info and compares its
 * "version" with the version string resource; if the server's is newer, it shows a dialog.
 * Choosing download calls downloadPackage, which fetches the package bytes and writes them under
 * the name in "file". The file goes in the external cache directory, or the internal cache when
 * there is none, and is then opened with the package installer. Errors during the check are
 * ignored; download errors show a dialog.
 */
package com.rentaza.mclient.activityhnlt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.rentaza.mclient.common.MClientProgressDialog;
import com.rentaza.mclient.dao.DAOAsyncListener;
import com.rentaza.mclient.dao.DAOReturnObject;
import com.rentaza.mclient.dao.MServerDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 检查新版本：服务器上的版本比当前版本新时提示下载，下载后打开系统安装程序
 */
public class UpdateManager {
	/**
	 * Used to show dialogs and to start the installer, so it has to be an activity that can still
	 * show dialogs.
	 */
	private Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo(String defPartyId) {
		MServerDAO.getInstance().getVersionInfoAsync(defPartyId, new DAOAsyncListener() {
			@Override
			public void onSuccess(DAOReturnObject returnObject) {
				@SuppressWarnings("unchecked")
				Map<String, Object> res = (Map<String, Object>) returnObject.getReturnObject();
				String version = (String) res.get("version");
				if (isNewer(version, context.getResources().getString(R.string.version))) {
					showNoticeDialog(version, (String) res.get("file"));
				}
			}

			@Override
			public void onError(DAOReturnObject returnObject) {
			}
		});
	}

	/**
	 * Compares dot-separated integer parts from the left, treating missing parts as 0. For
	 * example, "1.10" against "1.9" is newer because 10 > 9, while "2.0" against "2" is not.
	 */
	private boolean isNewer(String version, String currentVersion) {
		String[] parts = version.split("\\.");
		String[] currentParts = currentVersion.split("\\.");
		for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
			int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
			int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
			if (part != currentPart) {
				return part > currentPart;
			}
		}
		return false;
	}

	private void showNoticeDialog(String version, final String fileName) {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本 " + version + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadPackage(fileName);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void downloadPackage(final String fileName) {
		MClientProgressDialog.show(context, "正在下载...", false, null);
		MServerDAO.getInstance().downloadAsync(new DAOAsyncListener() {
			@Override
			public void onSuccess(DAOReturnObject returnObject) {
				MClientProgressDialog.dismiss();
				// getExternalCacheDir returns null when external storage is not available.
				File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
				File file = new File(dir, fileName);
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write((byte[]) returnObject.getReturnObject());
					out.close();
				} catch (IOException e) {
					// A write failure is reported through the same error dialog, and the return
					// skips the installer.
					onError(new DAOReturnObject(-1, "保存安装包出错:" + e.getMessage(), null));
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer start even when the context is not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onError(DAOReturnObject returnObject) {
				MClientProgressDialog.dismiss();
				new AlertDialog.Builder(context).setTitle(R.string.alert_info).setMessage(returnObject.getReturnMessage())
						.setNeutralButton("确定", null).show();
			}
		});
	}
}
