/*
 * STAND-IN, not part of the program: a plain fiscal print server for tests and runs. It answers
 * the program's HttpFiscalClient (ru.torteza.fiscal.client) on 127.0.0.1: POST of a form (dealer,
 * point, doc, serviceId, serviceName, account, sumIncome, sumOutcome, sumComm, type) with Basic
 * authorization. A wrong login gets HTTP 401. Each document is numbered from what was received,
 * per (dealer, point): doc1 = checks of the day, doc2/doc3 = running numbers, eklz = running
 * turnover in kopecks (plain digits), kpp = CRC32 of the fields, kkm = the point. A sum of zero or
 * less or an empty account gives error 3. Each request answered is printed as "[document] ...".
 *
 * Start: java stubs/fiscal/FiscalServerStandIn.java <port> <login> <password>
 * Dealer properties for the program: fserver.url=http://127.0.0.1:<port>/, fserver.login, fserver.password.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class FiscalServerStandIn {

    static class Counters {
        String day = "";
        int checksToday;
        long running;
        long turnover;
    }

    static final Map<String, Counters> COUNTERS = new HashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: java FiscalServerStandIn.java <port> <login> <password>");
            System.exit(2);
        }
        String expected = "Basic " + Base64.getEncoder()
                .encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            try {
                if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    send(ex, 401, "<result error=\"401\" message=\"login\"/>");
                } else if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "<result error=\"405\"/>");
                } else {
                    send(ex, 200, document(form(ex.getRequestBody())));
                }
            } catch (RuntimeException e) {
                send(ex, 400, "<result error=\"400\"/>");
            }
        });
        server.start();
        System.out.println("[ready] fiscal server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : buf.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static synchronized String document(Map<String, String> f) {
        long income = Long.parseLong(f.getOrDefault("sumIncome", "0"));
        String account = f.getOrDefault("account", "");
        if (income <= 0 || account.trim().isEmpty()) {
            System.out.println("[document] dealer=" + f.get("dealer") + " point=" + f.get("point") + " doc=" + f.get("doc")
                    + " sumIncome=" + income + " account=" + account + " error=3");
            return "<result error=\"3\" message=\"sum or account\"/>";
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        String point = f.getOrDefault("point", "0");
        Counters c = COUNTERS.computeIfAbsent(f.getOrDefault("dealer", "0") + "/" + point, k -> new Counters());
        if (!day.equals(c.day)) {
            c.day = day;
            c.checksToday = 0;
        }
        c.checksToday++;
        c.running++;
        c.turnover += income;
        CRC32 crc = new CRC32();
        crc.update(new java.util.TreeMap<>(f).toString().getBytes(StandardCharsets.UTF_8));
        String numbers = " doc1=\"" + String.format("%04d", c.checksToday) + "\""
                + " doc2=\"" + String.format("%08d", c.running) + "\""
                + " doc3=\"" + String.format("%08d", c.running) + "\""
                + " kpp=\"" + String.format("%06d", crc.getValue() % 1000000) + "\""
                + " kkm=\"" + String.format("%08d", Long.parseLong(point)) + "\""
                + " date=\"" + new SimpleDateFormat("dd.MM.yy HH:mm").format(now) + "\""
                + " eklz=\"" + c.turnover + "\"";
        System.out.println("[document] dealer=" + f.get("dealer") + " point=" + point + " doc=" + f.get("doc")
                + " sumIncome=" + income + " sumOutcome=" + f.get("sumOutcome") + " sumComm=" + f.get("sumComm") + numbers);
        return "<result error=\"0\"><document" + numbers + " type=\"StandIn\"/></result>";
    }

    static void send(HttpExchange ex, int status, String xml) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
