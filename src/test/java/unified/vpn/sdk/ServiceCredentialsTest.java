/*
 * Robolectric tests that drive ServiceCredentials through CredentialsContentProvider, setting the
 * provider's static source before each test. The default source counts its calls and puts the
 * location plus that count into config, so fresh loads can be told apart from kept ones. Each task
 * is awaited with done before its result or error is read.
 */
package unified.vpn.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;

import com.anchorfree.bolts.CancellationToken;
import com.anchorfree.bolts.Task;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ServiceCredentialsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ServiceCredentials credentials = new ServiceCredentials(context, new VpnRouter() {
    });
    /**
     * Counts calls to the default source within one test. The first load of "de" therefore gives
     * config "de1".
     */
    private int loads;

    @Before
    public void setSource() {
        // Runs before every test, so a test that replaces or clears the source does not leak into
        // the others.
        CredentialsContentProvider.setCredentialsSource((location, params) ->
                new CredentialsResponse(null, location + ++loads, 30, null, new Bundle(), null, null));
    }

    /**
     * Always passes the reason "manual", which loadCredentials is expected to copy into the
     * tracking data.
     */
    private Task<VpnServiceCredentials> load(String location, boolean fromCache) {
        return credentials.loadCredentials(context, location, "manual", new ConnectionAttemptId("id"),
                new AppPolicy(), Bundle.EMPTY, fromCache, null);
    }

    private static <T> Task<T> done(Task<T> task) throws InterruptedException {
        task.waitForCompletion();
        return task;
    }

    @Test
    public void loadCredentials() throws Exception {
        Bundle tracking = done(load("us", false)).getResult().trackingData;
        assertEquals("manual", tracking.getString("reason"));
        assertEquals("us", tracking.getString("vl_code"));
        // An empty location is expected to be reported as vl_code "OPT".
        assertEquals("OPT", done(load("", false)).getResult().trackingData.getString("vl_code"));
    }

    @Test
    public void loadWithNoSource() throws Exception {
        CredentialsContentProvider.setCredentialsSource(null);
        // With no source the provider returns an empty Bundle, and the task is expected to fail
        // with NoCredsSourceException.
        assertTrue(done(load("us", false)).getError() instanceof NoCredsSourceException);
    }

    @Test
    public void preloadThenLoadFromCache() throws Exception {
        Task<VpnServiceCredentials> started = Task.forResult(null);
        // Requesting a preload after a successful connect is expected to return the very task it
        // was given.
        assertSame(started, credentials.requestPreloadCredentialsAfterSuccessfulConnect(started, "de", Bundle.EMPTY));
        // "de1" shows the source ran only once: a second call would have produced "de2".
        assertEquals("de1", done(load("de", true)).getResult().config);
    }

    @Test
    public void cancelLoad() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        // The source signals once it is running and then blocks, so cancelLoad only runs after the
        // provider has recorded the loading thread.
        CredentialsContentProvider.setCredentialsSource((location, params) -> {
            entered.countDown();
            Thread.sleep(60000);
            return null;
        });
        Task<VpnServiceCredentials> task = load("us", false);
        entered.await();
        credentials.cancelLoad();
        // The interrupt makes Thread.sleep throw, and that InterruptedException is expected as the
        // cause of the task's error.
        assertTrue(done(task).getError().getCause() instanceof InterruptedException);
    }

    @Test
    public void handleReportingException() throws Exception {
        // The successful load for "us" comes first because the expected vl_code is taken from it.
        done(load("us", false));
        VpnException failed = new VpnException("failed");
        // handleReportingException is expected to return the same exception, with tracking
        // parameters merged into it.
        assertSame(failed, credentials.handleReportingException(Bundle.EMPTY, failed).getResult());
        assertEquals("us", failed.trackingParams.getString("vl_code"));
    }

    @Test
    public void checkCaptivePortal() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", "/");
            // The root answers 204 and every other path answers 302 back to the root, so the
            // /portal check fails only when the redirect is not followed.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/") ? 204 : 302, -1);
            exchange.close();
        });
        server.start();
        DefaultCaptivePortalChecker checker = new DefaultCaptivePortalChecker();
        credentials.setCaptivePortal(checker);
        checker.url = "http://127.0.0.1:" + server.getAddress().getPort();
        assertNull(done(credentials.checkCaptivePortal(Bundle.EMPTY, new CancellationToken())).getError());
        checker.url += "/portal";
        assertNotNull(done(credentials.checkCaptivePortal(Bundle.EMPTY, new CancellationToken())).getError());
        server.stop(0);
    }
}
