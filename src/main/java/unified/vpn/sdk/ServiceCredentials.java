/*
 * Wraps calls to the credentials content provider in Bolts tasks, plus a captive-portal check run
 * through a replaceable checker. Each provider request copies the caller's extra bundle, adds its
 * own keys, and names an operation by method string. Credential loads unpack the provider's
 * response into VpnServiceCredentials and enrich its tracking data, or rethrow the exception the
 * provider put in the bundle.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.bolts.CancellationToken;
import com.anchorfree.bolts.Task;
import com.anchorfree.bolts.TaskCompletionSource;

/**
 * Requests VPN credentials and related data from the credentials content provider.
 */
class ServiceCredentials {

    /**
     * Passed only to the captive-portal checker, never to the provider calls.
     */
    private final VpnRouter vpnRouter;
    @NonNull
    private final Context context;

    /**
     * Used by checkCaptivePortal; setCaptivePortal swaps it, and that swap affects later checks
     * only.
     */
    @NonNull
    private CaptivePortalChecker captivePortalChecker = new DefaultCaptivePortalChecker();

    public ServiceCredentials(@NonNull Context context, @NonNull VpnRouter vpnRouter) {
        this.context = context;
        this.vpnRouter = vpnRouter;
    }

    @NonNull
    public Task<Void> checkCaptivePortal(@NonNull Bundle extra, @NonNull CancellationToken ct) {
        TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
        // trySet* calls are used throughout, so whichever of cancel, complete or error happens
        // first wins and the later ones are ignored.
        ct.register(completionSource::trySetCancelled);
        try {
            captivePortalChecker.checkCaptivePortal(context, vpnRouter, new CompletableCallback() {
                @Override
                public void complete() {
                    completionSource.trySetResult(null);
                }

                @Override
                public void error(@NonNull VpnException e) {
                    completionSource.trySetError(e);
                }
            }, extra);
        } catch (Throwable t) {
            // If the checker throws synchronously, the check counts as passed: the caller gets an
            // already-completed task with a null result rather than an error.
            return Task.forResult(null);
        }
        return completionSource.getTask();
    }

    public void setCaptivePortal(@NonNull CaptivePortalChecker captivePortalChecker) {
        this.captivePortalChecker = captivePortalChecker;
    }

    public void cancelLoad() {
        // abort ongoing credentials call
        context.getContentResolver()
                .call(CredentialsContentProvider.getContentProviderUri(context), "cancel_credentials", null, Bundle.EMPTY);
    }

    /**
     * Loads credentials for VPN connection.
     *
     * @return Task with {@link VpnServiceCredentials} that is result of load request.
     */
    @NonNull
    public Task<VpnServiceCredentials> loadCredentials(@NonNull Context context,
                                                       @NonNull String virtualLocation,
                                                       @NonNull String reason,
                                                       @NonNull ConnectionAttemptId connectionAttemptId,
                                                       @NonNull AppPolicy appPolicy,
                                                       @NonNull Bundle extra,
                                                       boolean fromCache,
                                                       @Nullable CancellationToken cancellationToken) {

        // Runs on the background executor because the provider call blocks; a token cancelled
        // before start cancels the task without calling the provider.
        return Task.call(() -> {
            // Copying keeps the caller's extra unmodified; it is read again below for parent_caid.
            Bundle paramsBundle = new Bundle(extra);
            paramsBundle.putString("virtualLocation", virtualLocation);
            paramsBundle.putParcelable("connectionAttemptId", connectionAttemptId);

            Uri uri = CredentialsContentProvider.getContentProviderUri(context);
            // The context parameter is used here, not the field. fromCache picks "get_credentials"
            // over "load_credentials".
            Bundle bundle = context.getContentResolver().call(uri,
                    fromCache ? "get_credentials" : "load_credentials", null, paramsBundle);
            if (bundle != null) {
                // Without the SDK class loader the Parcelable response could not be unmarshalled
                // from the bundle.
                bundle.setClassLoader(getClass().getClassLoader());
                CredentialsResponse credentialsResponse = bundle.getParcelable("response");
                if (credentialsResponse != null) {
                    VpnServiceCredentials vpnServiceCredentials = new VpnServiceCredentials(
                            appPolicy,
                            credentialsResponse.vpnParams,
                            credentialsResponse.config,
                            credentialsResponse.connectionTimeout,
                            credentialsResponse.customParams,
                            connectionAttemptId,
                            credentialsResponse.trackingData,
                            credentialsResponse.domainMap,
                            credentialsResponse.pkiCert);
                    vpnServiceCredentials.trackingData.putString("reason", reason);

                    // Provider-supplied values are kept; otherwise an empty virtualLocation is
                    // recorded as "OPT" and, e.g., "us" is recorded as "us".
                    if (!vpnServiceCredentials.trackingData.containsKey("vl_code")) {
                        if (!virtualLocation.isEmpty()) {
                            vpnServiceCredentials.trackingData.putString("vl_code",  virtualLocation);
                        } else {
                            vpnServiceCredentials.trackingData.putString("vl_code", "OPT");
                        }
                    }
                    if (!vpnServiceCredentials.trackingData.containsKey("parent_caid")) {
                        // Taken from the original extra; if absent there, a null value is still
                        // stored under the key.
                        vpnServiceCredentials.trackingData.putString("parent_caid", extra.getString("parent_caid"));
                    }
                    return vpnServiceCredentials;
                } else {
                    // No response means failure: a missing exception becomes an empty-source
                    // error, a VpnException propagates unchanged, and anything else is wrapped in
                    // CredentialsLoadException.
                    Throwable exception = (Throwable) bundle.getSerializable("exception");
                    if (exception == null) {
                        exception = NoCredsSourceException.returnEmpty();
                    }
                    if (exception instanceof VpnException) {
                        throw (VpnException) exception;
                    }
                    throw new CredentialsLoadException(exception);
                }
            }
            // Reached when the provider call returned no bundle at all.
            throw NoCredsSourceException.returnNull();

        }, Task.BACKGROUND_EXECUTOR, cancellationToken);
    }

    @NonNull
    public Task<VpnServiceCredentials> requestPreloadCredentialsAfterSuccessfulConnect(@NonNull Task<VpnServiceCredentials> startVpnTask,
                                                                                       @NonNull String virtualLocation,
                                                                                       @NonNull Bundle extra) {
        // Fires the preload request synchronously and ignores its result; the given task is
        // returned untouched so callers can chain on it.
        Bundle bundle = new Bundle(extra);
        bundle.putString("virtualLocation", virtualLocation);
        context.getContentResolver()
                .call(CredentialsContentProvider.getContentProviderUri(context), "preload_credentials", null, bundle);
        return startVpnTask;
    }

    @NonNull
    public Task<Exception> handleReportingException(@NonNull Bundle extra,
                                                    @Nullable Exception e) {
        return Task.call(() -> {
            Bundle bundle = new Bundle(extra);
            // The provider receives the exception, the original parameters as a nested
            // "start_params" bundle and, flattened, the same keys at top level.
            bundle.putSerializable("exception", e);
            bundle.putParcelable("start_params", extra);

            bundle =  context.getContentResolver()
                    .call(CredentialsContentProvider.getContentProviderUri(context), "reporting_params", null, bundle);

            // The bundle returned by the provider carries the tracking parameters that are
            // attached to e; the task's result is what addTrackingParamsToException returns.
            return VpnException.addTrackingParamsToException(e, bundle);
        });
    }
}
