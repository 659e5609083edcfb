/*
 * Starts the StandInServer once for the whole class, then drives HttpRequestSender's asynchronous
 * calls. Each callback writes its result into an AtomicReference, and await polls until a value
 * appears. The first test checks three things: a GET's success result, the thread its callback ran
 * on, and that an error status reaches the failure side. The second posts a three-field multipart
 * form and checks both the reply and what the server recorded for one field.
 */
package com.tormetra.publiccode.net.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tormetra.publiccode.net.http.request.callback.HttpCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.StandInServer;

/** The app's one HTTP client against the stand-in server: answers on the main thread, failures to the failure side. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestSenderTest {
    /**
     * Robolectric's application context, handed to every sender call below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Polls up to 500 rounds of 20 ms, about 10 seconds in all, and stops as soon as a callback
     * has set the reference. Each round idles the main looper so that callbacks posted there
     * actually run; without this the reference would stay empty. Returns null if nothing arrived
     * in time.
     */
    private static String await(AtomicReference<String> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void getAnswersOnTheMainThreadAndAnErrorStatusGoesToTheFailureCallback() throws Exception {
        AtomicReference<String> ok = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The failure lambda writes into the same reference as a "failed ..." string, so a failed
        // request fails the contains check instead of waiting out the whole timeout.
        HttpRequestSender.requestWithFallback(context, "https://service.vendor.example/report?action=test",
                body -> { thread.set(Thread.currentThread()); ok.set(body); }, fail -> ok.set("failed " + fail));
        assertTrue(await(ok), ok.get().contains("recorded"));
        // Comparing against the main looper's thread shows the success callback was delivered on
        // the main thread, not on a network thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());

        AtomicReference<String> missing = new AtomicReference<>();
        HttpRequestSender.requestWithFallback(context, "https://api.example/no-such-page", missing::set, fail -> missing.set("failed " + fail));
        assertEquals("failed HTTP 404", await(missing));
        // The blocking variant returns null for the same 404 page rather than an error body.
        assertNull(HttpRequestSender.getSync(context, "https://api.example/no-such-page", null));
    }

    @Test
    public void multipartPostHandsEachFieldToTheServer() throws Exception {
        MediaType plain = MediaType.parse("text/plain");
        Map<String, RequestBody> form = new HashMap<>();
        form.put("userCode", RequestBody.create(plain, "U-test"));
        form.put("key", RequestBody.create(plain, "k"));
        form.put("acsparam", RequestBody.create(plain, "p"));
        AtomicReference<String> answer = new AtomicReference<>();
        HttpRequestSender.postMultipart(context, "https://api.example/acs/ascribe", form, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void onFailure(String msg) {
                answer.set("failed " + msg);
            }
        });
        // The reply must carry a JSON code field equal to "1".
        assertTrue(await(answer), answer.get().contains("\"code\":\"1\""));
        // received gives the server's record of the requests to a path; index 0 is the first one,
        // and its userCode field must be the value put in the form.
        assertEquals("U-test", StandInServer.received("/acs/ascribe").get(0).get("userCode"));
    }
}
