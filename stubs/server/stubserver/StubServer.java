// A stand-in for the app's server (HXFaceRec.aspx, HXFaceRec_IMGResponse.aspx), because the real one
// can't be had: form posts in, JSON out, state in memory. It compares no faces.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final String[] CREW_KEYS = {"person_num", "person_name", "sex", "phone", "Id_num",
            "certificate_name", "certificate_num", "post", "company", "lgn_name", "lgn_pwd", "template_id"};
    private static final String[] ITEM_KEYS = {"id", "person_num", "sign_date", "sign_position", "sign_flag",
            "addr", "sign_status", "compared_status", "template_id", "template_path", "signimg_path"};
    private static final Map<String, Map<String, String>> crews = new LinkedHashMap<>(); // by lgn_name
    private static final List<Map<String, String>> signs = new ArrayList<>();
    private static final Map<String, byte[]> images = new HashMap<>(); // by img_path
    private static int counter;
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        addCrew("demo", "1234", "演示船员", "110101199001011234", "CY0001");
        System.out.println("listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8099));
    }

    /** Starts the server (port 0 = any free port) and returns its port; if it runs already, its port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/HXFaceRec.aspx", StubServer::form);
            server.createContext("/HXFaceRec_IMGResponse.aspx", StubServer::image);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Stops the server and forgets all state. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        crews.clear();
        signs.clear();
        images.clear();
    }

    /** Adds a crew member who can log in; returns the crew's person_num. */
    public static synchronized String addCrew(String lgnName, String pwd, String name, String idNum, String certificateNum) {
        Map<String, String> f = new HashMap<>();
        f.put("lgn_name", lgnName);
        f.put("lgn_pwd", pwd);
        f.put("person_name", name);
        f.put("Id_num", idNum);
        f.put("certificate_num", certificateNum);
        return makeCrew(f).get("person_num");
    }

    private static Map<String, String> makeCrew(Map<String, String> f) {
        Map<String, String> crew = new LinkedHashMap<>();
        for (String k : CREW_KEYS) crew.put(k, f.getOrDefault(k, ""));
        crew.put("person_num", String.valueOf(++counter));
        crew.put("template_id", String.valueOf(++counter));
        crew.put("template_path", f.getOrDefault("img_path", ""));
        crews.put(crew.get("lgn_name"), crew);
        return crew;
    }

    private static Map<String, String> crewBy(String key, String value) {
        for (Map<String, String> c : crews.values()) if (c.get(key).equals(value)) return c;
        return null;
    }

    private static void form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String answer;
        synchronized (StubServer.class) {
            answer = answer(p);
        }
        reply(ex, answer);
    }

    private static String answer(Map<String, String> p) {
        Map<String, String> crew = crews.get(p.getOrDefault("lgn_name", ""));
        switch (p.getOrDefault("bustype", "")) {
            case "login":
                if (crew == null || !crew.get("lgn_pwd").equals(p.get("lgn_pwd"))) return "{\"status\":2}";
                return "{\"status\":1,\"data\":" + json(crew, CREW_KEYS) + "}";
            case "changepwd":
                if (crew == null || p.get("new_pwd") == null) return "{\"status\":\"2\"}";
                crew.put("lgn_pwd", p.get("new_pwd"));
                return "{\"status\":\"1\"}";
            case "register":
                String idNum = p.getOrDefault("Id_num", "");
                if (idNum.isEmpty() || crews.containsKey(idNum) || crewBy("Id_num", idNum) != null) return "{\"status\":2}";
                p.put("lgn_name", idNum);
                return "{\"status\":1,\"data\":" + json(makeCrew(p), CREW_KEYS) + "}";
            case "signInfoset":
                Map<String, String> person = crewBy("person_num", p.getOrDefault("person_num", ""));
                if (person == null) return "{\"status\":2}";
                Map<String, String> sign = new HashMap<>();
                sign.put("id", String.valueOf(++counter));
                sign.put("person_num", person.get("person_num"));
                sign.put("sign_date", p.getOrDefault("sign_date", "").replace("年", "/").replace("月", "/")
                        .replace("日", "").replaceAll(" +", " ").trim());
                sign.put("sign_position", p.getOrDefault("sign_position", ""));
                sign.put("sign_flag", p.getOrDefault("sign_flag", ""));
                sign.put("addr", p.getOrDefault("addr", ""));
                sign.put("sign_status", "0");
                sign.put("compared_status", "0");
                sign.put("template_id", p.getOrDefault("person_img_id", ""));
                sign.put("template_path", person.get("template_path"));
                sign.put("signimg_path", p.getOrDefault("img_path", ""));
                signs.add(sign);
                return "{\"status\":1,\"sign_status\":\"0\"}";
            case "signInfoget":
                // the app only ever asks for page 1: every check-in of the person, in the order made
                StringBuilder items = new StringBuilder();
                for (Map<String, String> s : signs) {
                    if (!s.get("person_num").equals(p.get("person_num"))) continue;
                    items.append(items.length() == 0 ? "" : ",").append(json(s, ITEM_KEYS));
                }
                return "{\"status\":1,\"items\":[" + items + "]}";
            default:
                return "{\"status\":0}";
        }
    }

    // multipart/form-data: keeps the bytes of part "10086"
    private static void image(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        int b = type.indexOf("boundary=");
        if (b < 0) {
            reply(ex, "{\"status\":2}");
            return;
        }
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2]; // CRLF in front, so that the first delimiter matches too
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] file = null;
        for (int at = indexOf(data, delimiter, 0); at >= 0 && file == null; ) {
            int start = at + delimiter.length;
            int h = indexOf(data, headEnd, start);
            int end = h < 0 ? -1 : indexOf(data, delimiter, h + 4);
            if (end < 0) break;
            if (new String(data, start, h - start, StandardCharsets.UTF_8).contains("name=\"10086\"")) {
                file = Arrays.copyOfRange(data, h + 4, end);
            }
            at = end;
        }
        String answer;
        synchronized (StubServer.class) {
            if (file == null) {
                answer = "{\"status\":2}";
            } else {
                String path = "/img/" + (++counter) + ".jpg";
                images.put(path, file);
                answer = "{\"status\":1,\"img_path\":\"" + path + "\"}";
            }
        }
        reply(ex, answer);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String json(Map<String, String> m, String[] keys) {
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            String v = m.getOrDefault(k, "");
            sb.append(sb.length() > 1 ? "," : "").append('"').append(k).append("\":\"");
            for (char c : v.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
        return sb.append('}').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
