/*
 * Stand-in for androidx.core's FileProvider, which no registry reachable here serves.
 * getUriForFile does the real mapping: it reads the paths xml that the manifest gives the
 * provider of the authority, and turns a file under one of its roots into
 * content://<authority>/<name>/<path below the root>. The provider methods are the ones a
 * ContentProvider must have; this app calls none of them.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider {
	private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

	public static Uri getUriForFile(Context context, String authority, File file) {
		PackageManager pm = context.getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		XmlResourceParser in = info == null ? null : info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
		if (in == null) {
			throw new IllegalArgumentException("No " + META_DATA_FILE_PROVIDER_PATHS + " for " + authority);
		}
		try {
			String path = file.getCanonicalPath();
			for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
				// This app's paths xml has an external-path root alone.
				if (type != XmlPullParser.START_TAG || !"external-path".equals(in.getName())) {
					continue;
				}
				File root = Environment.getExternalStorageDirectory();
				String sub = in.getAttributeValue(null, "path");
				String rootPath = new File(root, sub == null ? "" : sub).getCanonicalPath();
				if (path.startsWith(rootPath + File.separator)) {
					String name = in.getAttributeValue(null, "name");
					return new Uri.Builder().scheme("content").authority(authority)
							.encodedPath(Uri.encode(name) + '/' + Uri.encode(path.substring(rootPath.length() + 1), "/"))
							.build();
				}
			}
		} catch (IOException | XmlPullParserException e) {
			throw new IllegalArgumentException("Failed to read " + META_DATA_FILE_PROVIDER_PATHS, e);
		} finally {
			in.close();
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + file);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
