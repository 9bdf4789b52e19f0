/*
 * STAND-IN, not the real merchant backend: a small working server for the phone channel
 * contract (/pair, /enroll, /unpair, /sync under .../api/sms-phone), over
 * HTTPS on localhost with the self-signed certificate kept beside it in stubs/. It also serves
 * the merchant's side under /console: a fresh pairing code and link, the registration link,
 * queueing a message for the phones, pausing them, and the receipts and replies received.
 * Start it with `mvn -q test-compile exec:java` (port: -Dstub.port, 8443 by default).
 */
package merchant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MerchantBackend {
    public static final String PATH = "/api/sms-phone";
    public static final String MERCHANT_ID = "merchant-1";

    private static final class Device {
        final String id;
        boolean revoked;

        Device(String id) {
            this.id = id;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;
    private final String enrollCode = secret(8);
    private final Set<String> codes = new HashSet<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<JSONObject> pending = new ArrayList<>();
    private final List<JSONObject> received = new ArrayList<>();
    private boolean paused;
    private int serial;

    public MerchantBackend(int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/localhost.jks"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "merchant-backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "https://localhost:" + port() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** A one-time pairing code; it works once. */
    public synchronized String newCode() {
        String code = secret(6);
        codes.add(code);
        return code;
    }

    /** The connection link of a code, as the workspace shows it and its QR code holds. */
    public String link(String code) {
        return "https://localhost:" + port() + "/connect#base="
                + URLEncoder.encode(base(), StandardCharsets.UTF_8) + "&code=" + code;
    }

    /** The merchant's reusable registration link. */
    public String enrollLink() {
        return link(enrollCode) + "&mode=enroll";
    }

    /** Queues a message for the phones; returns its job id. */
    public synchronized String queue(String to, String body) throws Exception {
        String id = "job-" + (++serial);
        pending.add(new JSONObject().put("id", id).put("to", to).put("body", body));
        notifyAll();
        return id;
    }

    /** Pauses (or lets again) sending on every phone from the console. */
    public synchronized void pause(boolean value) {
        paused = value;
        notifyAll();
    }

    /** The receipts and replies received: {type, device_id, body}. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /** Whether a device token is currently valid. */
    public synchronized boolean authorised(String token) {
        Device device = devices.get(token);
        return device != null && !device.revoked;
    }

    private String secret(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder out = new StringBuilder();
        for (byte b : value) out.append(String.format("%02x", b));
        return out.toString();
    }

    private void handle(HttpExchange exchange) {
        int code = 200;
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/console/")) {
                answer = console(path.substring("/console/".length()), request);
            } else if (path.startsWith(PATH + "/")) {
                answer = api(path.substring(PATH.length()), request,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            } else {
                answer = null;
            }
            if (answer == null) code = 404;
        } catch (SecurityException refused) {
            code = Integer.parseInt(refused.getMessage());
            answer = null;
        } catch (Exception bad) {
            code = 400;
            answer = null;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            out.write(bytes);
        } catch (Exception gone) {
            // The phone hung up; nothing to answer.
        }
    }

    private JSONObject console(String action, JSONObject request) throws Exception {
        switch (action) {
            case "code": { String code = newCode(); return new JSONObject().put("code", code).put("link", link(code)); }
            case "enroll": return new JSONObject().put("link", enrollLink());
            case "send": return new JSONObject().put("id", queue(request.getString("to"), request.getString("body")));
            case "pause": pause(request.optBoolean("paused", true)); return new JSONObject();
            case "records": return new JSONObject().put("received", new JSONArray(received()));
            default: return null;
        }
    }

    private synchronized JSONObject api(String path, JSONObject request, String authorization) throws Exception {
        if (path.equals("/pair") || path.equals("/enroll")) {
            boolean valid = path.equals("/pair") ? codes.remove(request.optString("code"))
                    : enrollCode.equals(request.optString("enroll"));
            if (!valid) throw new SecurityException("403");
            String token = secret(24);
            Device device = new Device("device-" + (devices.size() + 1));
            devices.put(token, device);
            return new JSONObject().put("token", token).put("device_id", device.id).put("merchant_id", MERCHANT_ID);
        }
        Device device = authorization == null || !authorization.startsWith("Bearer ") ? null
                : devices.get(authorization.substring("Bearer ".length()));
        if (device == null || device.revoked) throw new SecurityException("401");
        if (path.equals("/unpair")) {
            device.revoked = true;
            notifyAll();
            return new JSONObject();
        }
        if (!path.equals("/sync")) return null;
        JSONArray accepted = new JSONArray();
        JSONArray receipts = request.optJSONArray("receipts");
        for (int i = 0; receipts != null && i < receipts.length(); i++) {
            JSONObject receipt = receipts.getJSONObject(i);
            String type = receipt.optString("path").replaceFirst("^/", "");
            JSONObject body = receipt.optJSONObject("body");
            if (body == null || !(type.equals("ack") || type.equals("delivery") || type.equals("reply"))) continue;
            received.add(new JSONObject().put("type", type).put("device_id", device.id).put("body", body));
            accepted.put(new JSONObject().put("type", type).put("id", body.opt("id")));
        }
        boolean asked = request.optBoolean("sending_enabled", false);
        long deadline = System.currentTimeMillis() + 1000L * Math.max(0, request.optInt("wait", 0));
        // Holds an answer that has nothing to say, up to "wait" seconds.
        while (accepted.length() == 0 && !(asked && paused) && !(asked && !pending.isEmpty())
                && !device.revoked && System.currentTimeMillis() < deadline) {
            wait(Math.max(1, deadline - System.currentTimeMillis()));
        }
        if (device.revoked) throw new SecurityException("401");
        boolean sending = asked && !paused;
        JSONArray jobs = new JSONArray();
        while (sending && !pending.isEmpty()) {
            jobs.put(pending.remove(0).put("lease_token", secret(12)));
        }
        return new JSONObject().put("device_id", device.id).put("sending_enabled", sending)
                .put("jobs", jobs).put("accepted", accepted);
    }

    public static void main(String[] args) throws Exception {
        MerchantBackend backend = new MerchantBackend(Integer.getInteger("stub.port", 8443));
        System.out.println("Merchant backend stand-in at " + backend.base());
        System.out.println("Pairing link (one use): " + backend.link(backend.newCode()));
        System.out.println("Registration link: " + backend.enrollLink());
        System.out.println("Console: POST https://localhost:" + backend.port()
                + "/console/{code|enroll|send {\"to\",\"body\"}|pause {\"paused\"}|records}");
        Thread.currentThread().join();
    }
}
