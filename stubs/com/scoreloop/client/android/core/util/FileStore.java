/* Stand-in for the Scoreloop SDK: one JSON object kept in a file; written for this project. */
package com.scoreloop.client.android.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileStore<T> {
	private final File mDirectory;

	/** A store shared by the apps on the device, on the external storage. */
	public FileStore() {
		this.mDirectory = Environment.getExternalStorageDirectory();
	}

	/** A store private to the app. */
	public FileStore(Context pContext) {
		this.mDirectory = pContext.getFilesDir();
	}

	protected abstract T b(JSONObject pJson) throws JSONException;

	/** The file name. */
	protected abstract String a();

	protected abstract JSONObject a(T pObject) throws JSONException;

	/** Null when nothing was saved yet. */
	public T load() {
		File lFile = new File(this.mDirectory, a());
		if (!lFile.exists()) {
			return null;
		}
		try {
			return b(new JSONObject(new String(Files.readAllBytes(lFile.toPath()), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void save(T pObject) {
		try {
			Files.write(new File(this.mDirectory, a()).toPath(), a(pObject).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
