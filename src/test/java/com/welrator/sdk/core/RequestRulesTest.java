/*
 * Checks how requests turn HTTP outcomes into ErrorObject codes and messages, how RequestPackage
 * form-encodes its parameters, and that a request whose task throws still reaches its callback.
 * Most cases point RequestPackage's static base URL either at the HTTPS server from SdkTestBase or
 * at a plain HTTP server on loopback from localServer. They then send one request and use waitFor,
 * which runs the paused main looper, until its callback fills a slot. The loopback server records
 * each request body in bodies, and the latch release keeps a /hang request unanswered until the
 * test ends.
 */
package com.welrator.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welrator.sdk.R;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.api.request.payment.PaymentOrderRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.net.request.GameVersionRequest;
import com.welrator.sdk.net.request.MaintenanceRequest;
import com.welrator.sdk.payment.api.request.subscription.PaymentSubOrderRequest;

import org.junit.After;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** BaseRequest / HttpManager / RequestPackage rules, and the versions as sent. */
public class RequestRulesTest extends SdkTestBase {
    /**
     * Created only by localServer; stays null in tests that never call it.
     */
    private HttpServer local;
    private ExecutorService threads;
    /**
     * Counted down after each test, so a handler blocked on /hang returns before the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    /** Plain HTTP on 127.0.0.1: the first path part picks the answer (sNNN: that status, text: a non-JSON 200, hang: no answer). */
    private String localServer() throws Exception {
        // A cached pool gives each exchange its own thread, so one hung exchange does not hold up
        // later ones.
        threads = Executors.newCachedThreadPool();
        local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.setExecutor(threads);
        local.createContext("/", exchange -> {
            // The path "/s403" splits into "", "s403", so index 1 is the first path part.
            String first = exchange.getRequestURI().getPath().split("/")[1];
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                // Waits up to 30 s or until release; the request is expected to give up first and
                // report 995.
                if (first.equals("hang")) release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // "s504" gives status 504, "s201" gives 201; any other first part answers 200.
            int status = first.matches("s\\d+") ? Integer.parseInt(first.substring(1)) : 200;
            // /text gets an HTML body; every other path gets the same small JSON body with succ 1
            // and stage 1.
            byte[] body = (first.equals("text") ? "<html>busy</html>" : "{\"succ\":1,\"stage\":1,\"game_data\":\"g\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        local.start();
        return "http://127.0.0.1:" + local.getAddress().getPort();
    }

    @After
    public void stopLocal() {
        // Releases any waiting /hang handler first, so stop(0) and shutdownNow do not leave it
        // blocked.
        release.countDown();
        if (local != null) {
            local.stop(0);
            threads.shutdownNow();
        }
    }

    /** A callback that keeps what it is handed, result or error, in got[index]. */
    private static ApiCallback into(Object[] got, int index) {
        return new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                got[index] = result;
            }

            @Override
            public void onFailure(ErrorObject error) {
                got[index] = error;
            }
        };
    }

    /** Sends a maintenance check to base and returns what its callback got. */
    private Object answer(String base) {
        RequestPackage.setSsBaseUrl(base);
        Object[] got = new Object[1];
        // The language tag is passed through to the maintenance check; the test looks only at what
        // the callback receives.
        new MaintenanceRequest(game, into(got, 0)).checkMaintenance("en-US");
        waitFor("answer from " + base, () -> got[0] != null);
        return got[0];
    }

    /**
     * The message is compared with the string resource as the app resolves it, so it follows the
     * app's current locale.
     */
    private void assertError(int code, int message, Object got) {
        assertTrue(String.valueOf(got), got instanceof ErrorObject);
        assertEquals(code, ((ErrorObject) got).getCode());
        assertEquals(app.getString(message), ((ErrorObject) got).getMessage());
    }

    @Test
    public void httpFailuresMapToCodes() throws Exception {
        // The HTTPS server has no /gone route and answers 404, which keeps its own code with the
        // unknown-error text.
        assertError(404, R.string.unknown_error, answer("https://" + server.getDomain() + "/gone"));
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the connect is refused and gives 996.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertError(996, R.string.internet_connection_failed, answer("http://127.0.0.1:" + closedPort));
        String base = localServer();
        // A 200 whose body is not JSON gives 997. Any other status keeps its number with the
        // unknown-error text; this holds even for 201. An unanswered request gives 995.
        assertError(997, R.string.data_error, answer(base + "/text"));
        assertError(403, R.string.unknown_error, answer(base + "/s403"));
        assertError(500, R.string.unknown_error, answer(base + "/s500"));
        assertError(504, R.string.unknown_error, answer(base + "/s504"));
        assertError(201, R.string.unknown_error, answer(base + "/s201"));
        assertError(995, R.string.internet_connection_timeout, answer(base + "/hang"));
    }

    /** The order calls skip the JSON check; a reply that is not JSON still ends in 997. */
    @Test
    public void nonJsonOrderRepliesFailWithDataError() throws Exception {
        // The base ends in /text, so every request path under it gets the HTML reply.
        RequestPackage.setSsBaseUrl(localServer() + "/text");
        Object[] got = new Object[2];
        // Both order requests are in flight at once, each filling its own slot of got.
        new PaymentOrderRequest(game).requestOrder("1", 3, "GPA.1", "sig-1", "google", "{}", into(got, 0));
        new PaymentSubOrderRequest(game).requestSubOrder("2", 3, "GPA.2", "sig-2", "google", "{}", into(got, 1));
        waitFor("order replies", () -> got[0] != null && got[1] != null);
        assertError(997, R.string.data_error, got[0]);
        assertError(997, R.string.data_error, got[1]);
    }

    @Test
    public void versionsAreSentInOrderUrlEncoded() throws Exception {
        // The space and the & in the version show form encoding: " " becomes "+" and "&" becomes
        // %26, as the pattern below expects.
        WelraTorSdk.setVersion(game, "2.0 beta&1", "77");
        RequestPackage.setSsBaseUrl(localServer() + "/game");
        Object[] got = new Object[1];
        new GameVersionRequest(game, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                got[0] = result;
            }

            @Override
            public void onFailure(ErrorObject error) {
                fail(error.getCode() + " " + error.getMessage());
            }
        }).checkGameVersion(null);
        waitFor("game version reply", () -> got[0] != null);
        String sent = bodies.get(0);
        // The pattern fixes the parameter order. system_number and device_id may be any non-empty
        // value, ip may be empty, and timestamp must be digits.
        assertTrue(sent, sent.matches("os_sys=2&system_number=[^&]+&device_id=[^&]+&game=example_game"
                + "&game_version=2.0\\+beta%261&timestamp=\\d+&ip=[^&]*&client_version=77"));
    }

    @Test
    public void encodedParamsStopAtANullValue() {
        RequestPackage request = new RequestPackage();
        request.setParam("name", "Tom & Jerry=1");
        request.setParam("city", "台北");
        request.setParam("empty", "");
        // Form encoding: space is "+", "&" is %26, "=" is %3D, and non-ASCII characters become
        // percent-encoded UTF-8 bytes. An empty value still writes "empty=".
        assertEquals("name=Tom+%26+Jerry%3D1&city=%E5%8F%B0%E5%8C%97&empty=", request.getEncodedParams());
        request.setParam("gone", null);
        request.setParam("after", "x");
        // After a null value, neither that parameter nor any parameter set later appears; the
        // string is unchanged.
        assertEquals("name=Tom+%26+Jerry%3D1&city=%E5%8F%B0%E5%8C%97&empty=", request.getEncodedParams());
    }

    /** Reaches the protected initErrorMessage the way a request subclass does. */
    private static class Probe extends BaseRequest {
        Probe(Activity activity) {
            super(activity);
        }

        String messageFor(int code, String message) {
            return initErrorMessage(new ErrorObject(code, message)).getMessage();
        }

        /** A request with no method: its task throws before it connects. */
        void sendWithoutMethod(ApiCallback callback) {
            // Sets the same fields a request subclass sets before executeAsync; the null method
            // makes the task throw before any connection.
            mApiCallback = callback;
            mRequestPackage.setUrl("/app/v2/sdk_version");
            mRequestPackage.setMethod(null);
            mRequestPackage.setApiCallback(this);
            executeAsync();
        }
    }

    @Test
    public void aTaskThatThrowsStillAnswersItsCaller() {
        Object[] got = new Object[1];
        new Probe(game).sendWithoutMethod(into(got, 0));
        waitFor("answer", () -> got[0] != null);
        // The throw still reaches the callback, as 994 with the system-error text.
        assertError(994, R.string.system_error_please_try_again_later, got[0]);
    }

    @Test
    public void errorCodesGetTheirMessagesAndServerMessagesStay() {
        Probe probe = new Probe(game);
        // Each pair is a code and the string it must get when the message is empty; 999 and 10011
        // both get the unknown-error text.
        int[][] expected = {{996, R.string.internet_connection_failed}, {995, R.string.internet_connection_timeout},
                {802, R.string.in_maintenance}, {997, R.string.data_error}, {998, R.string.server_error},
                {994, R.string.system_error_please_try_again_later}, {805, R.string.policies_disagree},
                {999, R.string.unknown_error}, {10011, R.string.unknown_error}};
        for (int[] pair : expected) {
            assertEquals(app.getString(pair[1]), probe.messageFor(pair[0], ""));
        }
        // A non-empty message is kept as given, even for a code that has its own text.
        assertEquals("unknown uid 7", probe.messageFor(996, "unknown uid 7"));
    }
}
