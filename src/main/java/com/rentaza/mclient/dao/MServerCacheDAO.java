/*
 * Lazily created singleton that hands out cache directories under the files dir, one per server,
 * party and user. It empties a directory whenever the data version passed in differs from the one
 * stored in its ldt file.
 */
package com.rentaza.mclient.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地缓存：每个服务器、每个用户一个目录，数据版本(ldt)变化时清空
 */
public class MServerCacheDAO {
	private static MServerCacheDAO instance;

	public static synchronized MServerCacheDAO getInstance() {
		if (instance == null) {
			instance = new MServerCacheDAO();
		}
		return instance;
	}

	/**
	 * 删除目录下的全部文件和子目录
	 */
	public void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete does not remove a directory
				// that is not empty.
				deleteAllFiles(file);
			}
			file.delete();
		}
	}

	public File loadCacheFromStore(File filesDir, String ldt, String url, String partyId, String userId) {
		File store = new File(filesDir, "store/" + Integer.toHexString(url.hashCode()) + "/" + partyId + "/" + userId);
		File ldtFile = new File(store, "ldt");
		String storedLdt = null;
		try {
			if (ldtFile.exists()) {
				storedLdt = new String(java.nio.file.Files.readAllBytes(ldtFile.toPath()), "UTF-8");
			}
			// String.valueOf makes a null ldt compare and store as the text "null". On a mismatch
			// the directory is wiped, recreated and stamped with the new version.
			if (storedLdt == null || !storedLdt.equals(String.valueOf(ldt))) {
				deleteAllFiles(store);
				store.mkdirs();
				FileOutputStream out = new FileOutputStream(ldtFile);
				out.write(String.valueOf(ldt).getBytes("UTF-8"));
				out.close();
			}
		} catch (IOException e) {
			// I/O errors are only logged, so the directory is returned even if it could not be
			// prepared.
			e.printStackTrace();
		}
		return store;
	}
}
