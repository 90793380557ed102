/*
 * Base class for Robolectric tests that run the app against a single BackendServer, started in a
 * static initializer that sets "server.url" before any test starts an activity. start and next
 * build activities through controllers and keep them so that tearDown can destroy them. answerNext
 * lets a test replace the response to the next request on a URL path by routing that path through
 * a local HTTP server set up as the default proxy. The remaining helpers type, click, pull lists
 * and poll the main looper until a condition holds; login chains them into a login with a fresh
 * phone number.
 */
package com.obrovio.yuenkeji;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import com.obrovio.yuenkeji.yeke.LoginActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.StartActivity;

import backend.BackendServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement (started once, in this JVM), with the
 * server setting pointed at it before the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so every test class in this JVM shares the one server.
     */
    protected static BackendServer server;
    /**
     * Counter added into newPhone so that two calls in the same microsecond still differ.
     */
    private static int phones = 0;

    static {
        // A failing start surfaces as a class initialization error, so every test in every
        // subclass fails.
        try {
            server = BackendServer.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("server.url", server.url());
    }

    /** Answers that stand in for the server's next answer on a path (see answerNext), and where they are served. */
    private static final Map<String, String[]> nextAnswers = new ConcurrentHashMap<>();
    /**
     * Stays null until the first answerNext; after that it holds the local address of the
     * answering server.
     */
    private static InetSocketAddress answers;

    /** The app's next request to this path gets this status and body in place of the server's answer. */
    protected static synchronized void answerNext(String path, int status, String body) throws IOException {
        // The answering server and the proxy selector are created once, under the class lock, and
        // then serve every later call.
        if (answers == null) {
            HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fake.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    // Proxied requests carry the absolute URL in the request line; getPath still
                    // yields just the path, which matches the key. Removing the entry consumes the
                    // answer, so it serves exactly one request.
                    String[] answer = nextAnswers.remove(ex.getRequestURI().getPath());
                    byte[] b = answer[1].getBytes("UTF-8");
                    // A length of -1 tells HttpServer that no body follows, so an empty body, as
                    // in a 503 answer, takes that branch.
                    ex.sendResponseHeaders(Integer.parseInt(answer[0]), b.length == 0 ? -1 : b.length);
                    ex.getResponseBody().write(b);
                    ex.close();
                }
            });
            fake.start();
            answers = fake.getAddress();
            // This replaces the JVM-wide default selector and is never restored. Once the map is
            // empty, every connection goes direct again, so only paths with a pending answer are
            // diverted.
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(nextAnswers.containsKey(uri.getPath())
                            ? new Proxy(Proxy.Type.HTTP, answers) : Proxy.NO_PROXY);
                }

                // Nothing is done here; a failed proxy connection is left to the caller's own
                // error handling.
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
        }
        // The map holds one answer per path, so a second call for the same path before any request
        // replaces the first answer.
        nextAnswers.put(path, new String[]{String.valueOf(status), body});
    }

    /**
     * Controllers built by start, kept in build order for tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void cleanUp() {
        // Clearing toasts before each test stops waitForToast from matching a toast left over from
        // an earlier test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Answers a test queued but never used are dropped so that they cannot catch the next
        // test's requests.
        nextAnswers.clear();
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app itself
            }
        }
    }

    /** A phone number no other test has used in this JVM. */
    protected static synchronized String newPhone() {
        // Microseconds plus the counter, reduced modulo 10^8 and zero-padded to 8 digits. For
        // example, 1234567890123 µs with counter 1 gives 67890124, so the number is "13967890124".
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The intent's component is overwritten with cls, while its extras are kept. The
        // controller is added to started so that tearDown can destroy it.
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), cls.getName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Opens the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity pops the intent, so a second next for the same start fails on the
        // assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The started intent, with its extras, builds the new activity.
        return start(expected, intent);
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        // The 10 s budget is wall-clock time. Each round idles the main looper, checks the
        // condition and sleeps 20 ms, so that the app's own threads can finish their work.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // This line is reached only once the deadline passes; an assertion error thrown inside the
        // condition is not caught above and propagates at once.
        fail("timed out waiting for " + what);
    }

    protected static void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so if another toast replaces the expected one
                // before a check, the wait times out.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Logs in with a new phone number through the login screen, as a user does; returns the main screen. */
    protected StartActivity login() {
        return login(newPhone());
    }

    protected StartActivity login(final String phone) {
        // The login screen is used the way a user would use it. The toast confirms the code
        // request, and then the value server.lastCode returns for this phone is typed as the code.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_account, phone);
        click(login, R.id.smslogin);
        waitForToast("验证码已发送");
        type(login, R.id.login_smssig, server.lastCode(phone));
        click(login, R.id.btn_login);
        // Logging in finishes the login screen, and next then opens the main screen it started.
        waitFor("the main screen", finishing(login));
        return next(login, StartActivity.class);
    }

    /** Posts a form straight to the backend replacement, as another phone of the app would. */
    protected static JSONObject post(String path, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST. The default proxy selector still
        // applies, so a pending answerNext for the same path would catch this request too.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response body.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Drags the list down from its top (reload), or up at its end (next page), as a finger does. */
    protected static void pull(PullToRefreshListView ptr, boolean down) {
        ListView list = ptr.getRefreshableView();
        // Pulling down selects position 0. Pulling up selects count - 2, where the count includes
        // header and footer rows; for example, a count of 12 selects position 10.
        list.setSelection(down ? 0 : list.getCount() - 2);
        // Advancing the clock by 100 ms lets the new selection lay out before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // The drag runs down the middle of the view, 10 px in from each edge: top to bottom for a
        // reload, bottom to top for the next page.
        float x = ptr.getWidth() / 2f, from = down ? 10 : ptr.getHeight() - 10, to = down ? ptr.getHeight() - 10 : 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // There are ten moves, 16 ms apart, each a tenth of the way. For a height of 800
            // pulling down, the drag runs from 10 to 790, and the third move lands at 10 + 780 * 3
            // / 10 = 244.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
        // Refreshing is asserted right after the finger lifts, before the looper runs the
        // request's result.
        assertTrue("pulled", ptr.isRefreshing());
    }

    /**
     * Used with waitFor to wait until an activity is finishing.
     */
    protected static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    protected static String text(Activity a, int id) {
        // The id must name a TextView or a subclass of it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // The looper is idled once, so work posted by the click runs; work on the app's other
        // threads is not awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
