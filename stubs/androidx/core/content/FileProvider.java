// Stands in for AndroidX FileProvider: serves the files under the roots named in its paths meta-data through content:// URIs.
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
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import fileprovider.ContentPathRoots;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class FileProvider extends ContentProvider {

    private static final HashMap<String, ContentPathRoots> cache = new HashMap<>();

    // The roots of the provider with that authority, read once from its paths meta-data.
    public static ContentPathRoots getPathStrategy(Context context, String authority) {
        synchronized (cache) {
            ContentPathRoots roots = cache.get(authority);
            if (roots == null) {
                try {
                    roots = parse(context, authority);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
                }
                cache.put(authority, roots);
            }
            return roots;
        }
    }

    // Drops a trailing '/'.
    public static String removeTrailingSlash(String path) {
        return path.length() > 0 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static ContentPathRoots parse(Context context, String authority) throws Exception {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        int paths = info.metaData.getInt("android.support.FILE_PROVIDER_PATHS");
        XmlResourceParser parser = context.getResources().getXml(paths);
        ContentPathRoots roots = new ContentPathRoots(authority);
        int type;
        while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
            // Only external-path entries become roots here, whereas AndroidX also reads root-path,
            // files-path, cache-path and its other path tags.
            if (type == XmlResourceParser.START_TAG && "external-path".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                File root = new File(Environment.getExternalStorageDirectory(), path == null ? "" : path);
                roots.roots.put(name, root.getCanonicalFile());
            }
        }
        return roots;
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        ContentPathRoots roots = getPathStrategy(getContext(), uri.getAuthority());
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        File root = (File) roots.roots.get(Uri.decode(path.substring(1, split)));
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        return new File(root, Uri.decode(path.substring(split + 1)));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives null in this stub, whereas AndroidX returns a cursor with the file's display name
        // and size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
