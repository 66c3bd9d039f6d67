/*
 * Answers ContentProvider.call by method name, loading credentials from the process-wide
 * CredentialsSource and keeping the last successful response together with the virtual location it
 * was loaded for. get_credentials answers from that kept response when the location matches;
 * otherwise it loads like load_credentials. preload_credentials loads only to refresh the kept
 * copy. While a load runs, its thread is recorded so that cancel_credentials can interrupt it, and
 * reporting_params exposes the tracking data of the kept response.
 */
package unified.vpn.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

/** Answers ServiceCredentials' calls from the app's CredentialsSource. */
public class CredentialsContentProvider extends ContentProvider {
    /**
     * Static, so every provider instance uses the source last set here. While it is null, load
     * returns an empty Bundle.
     */
    private static CredentialsSource credentialsSource;

    private CredentialsResponse credentials;
    private String virtualLocation;
    /**
     * Volatile, because cancel_credentials reads it on a different binder thread from the one that
     * is loading.
     */
    private volatile Thread loadingThread;

    public static Uri getContentProviderUri(Context context) {
        // The authority is the app's package name followed by ".credentials".
        return Uri.parse("content://" + context.getPackageName() + ".credentials");
    }

    public static void setCredentialsSource(@Nullable CredentialsSource source) {
        credentialsSource = source;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        switch (method) {
            case "get_credentials":
                // A kept answer is reused only for the location it was loaded for. After loading
                // "de", a request for "de" is answered here, but a request for "us" falls through
                // to a load.
                if (credentials != null && extras.getString("virtualLocation").equals(virtualLocation)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("response", credentials);
                    return bundle;
                }
                // nothing kept for this location: load
            case "load_credentials":
                return load(extras);
            case "preload_credentials":
                // The load runs on the calling thread only to refresh the kept response; its
                // result Bundle is dropped.
                load(extras);
                return null;
            case "cancel_credentials":
                // Copying the field to a local lets the null check and the interrupt act on the
                // same thread, even if load clears the field in between.
                Thread thread = loadingThread;
                if (thread != null) {
                    // The interrupt only stops a source that reacts to it. In the test,
                    // Thread.sleep throws, and load stores that exception under "exception".
                    thread.interrupt();
                }
                return null;
            case "reporting_params":
                // Gives null until some load has succeeded.
                return credentials == null ? null : credentials.trackingData;
            default:
                return null;
        }
    }

    private Bundle load(Bundle extras) {
        // The result holds "response" on success, "exception" on failure, and nothing when no
        // source is set.
        Bundle bundle = new Bundle();
        if (credentialsSource == null) {
            return bundle;
        }
        String location = extras.getString("virtualLocation");
        loadingThread = Thread.currentThread();
        try {
            // If load throws, the previously kept response and location stay as they were.
            credentials = credentialsSource.load(location, extras);
            virtualLocation = location;
            bundle.putParcelable("response", credentials);
        } catch (Exception e) {
            bundle.putSerializable("exception", e);
        } finally {
            // Cleared in finally so that a later cancel cannot interrupt this thread during
            // unrelated work.
            loadingThread = null;
        }
        return bundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Table operations are not served; only call carries data.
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
