package com.torvivex.appointment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvivex.appointment.db.CrewDao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support: starts the server replacement once per JVM and points the app at it, forgets the
 * app's process-wide state between tests, and waits on the main looper.
 */
public final class TestApp {

    public static synchronized String start() {
        try {
            if (System.getProperty("appointment.server") == null) {
                System.setProperty("appointment.server", "http://127.0.0.1:" + StubServer.start(0));
                System.getProperties().put(StubServer.class.getName(), StubServer.class);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return System.getProperty("appointment.server");
    }

    /** Call in @Before: the server is up, and CrewDao's singleton is dropped (each test has new app data). */
    public static void reset() {
        start();
        try {
            java.lang.reflect.Field dao = CrewDao.class.getDeclaredField("dao");
            dao.setAccessible(true);
            dao.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppGlobals.btnFlag = 0;
        AppGlobals.imageData = null;
    }

    /**
     * Stops the server replacement and answers the app's address with the given contexts instead, until the
     * returned call puts the replacement back (with no accounts). The replacement is stopped through the copy
     * of its class that started it (kept in the system properties by start()): each Robolectric sandbox loads its own.
     */
    public static AutoCloseable replaceServer(Map<String, HttpHandler> contexts) throws Exception {
        int port = URI.create(start()).getPort();
        Class<?> stub = (Class<?>) System.getProperties().get(StubServer.class.getName());
        stub.getMethod("stop").invoke(null);
        HttpServer other = HttpServer.create(new InetSocketAddress(port), 0);
        contexts.forEach(other::createContext);
        other.start();
        return () -> {
            other.stop(0);
            stub.getMethod("start", int.class).invoke(null, port);
        };
    }

    /** Posts a form (name, value, name, value ...) to the replacement and returns its answer. */
    public static String post(String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(start() + "/HXFaceRec.aspx").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a crew member on the replacement (log-in name = ID number) and returns the answer. */
    public static String register(String idNum, String pwd, String name, String certificateNum) {
        return post("bustype", "register", "Id_num", idNum, "lgn_pwd", pwd, "person_name", name,
                "certificate_num", certificateNum, "sex", "男", "phone", "13800000000", "post", "船长",
                "company", "海运", "img_path", "");
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }
}
