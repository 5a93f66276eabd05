/*
 * STAND-IN for the payment (processing) server. The real server is an outside host that can't be
 * had; this is a small local replacement, not that server. It publishes the program's own
 * ru.torteza.rma.connector.ws.stub.RmaService on http://127.0.0.1:<port>/rma/RmaServiceService with
 * the program's SecurityHandler/SignatureAuth in its handler chain (requests are checked with the
 * point's public key, answers signed with the server's private key), and keeps its state in memory:
 * one dealer, one point (id 5) and cashier (login "kassir", password "1234"), a balance that
 * payments lower, references with a version, stored payments and their states, shifts, events.
 * It also serves the files put in dir/updates to the program's SoftwareUpdater (/upd/rma/...) and
 * gives the program the commands written in dir/commands.txt (see refresh()).
 *
 * Start: stubs/payment-server/run.sh [dir] [port] (compiles it with the program's classpath and
 * runs PaymentServerStandIn [dir] [port]).
 * On first start it makes its key pair and the point's key pair in dir and writes dir/auth.xml,
 * the key file the program's settings dialog imports (server 127.0.0.1, http port <port>).
 * Dealer property fserver.url points at the fiscal stand-in: -Dfserver.url, -Dfserver.login,
 * -Dfserver.password (defaults http://127.0.0.1:18091/, rma, rma).
 */
package ru.torteza.standin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import javax.jws.WebService;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;
import javax.xml.ws.handler.Handler;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ru.torteza.rma.connector.model.Header;
import ru.torteza.rma.connector.model.directory.shift.ShiftTypeCodes;
import ru.torteza.rma.connector.ws.SecurityHandler;
import ru.torteza.rma.connector.ws.SignatureAuth;
import ru.torteza.rma.connector.ws.stub.*;
import ru.torteza.rma.connector.ws.stub.advanced.AdvancedResponse;
import ru.torteza.rma.connector.ws.stub.advanced.Data;
import ru.torteza.rma.connector.ws.stub.advanced.InputElement;
import ru.torteza.rma.connector.ws.stub.advanced.NestedData;
import ru.torteza.rma.connector.ws.stub.advanced.RequestData;
import ru.torteza.rma.connector.ws.stub.advanced.TransactionSum;
import ru.torteza.rma.utils.DigestUtil;

public class PaymentServerStandIn implements Closeable {

    public static final String PATH = "/rma/RmaServiceService";
    public static final short POINT_ID = 5;

    private final HttpServer http;
    private final Endpoint endpoint;
    private final int port;

    public PaymentServerStandIn(File dir, int port) throws Exception {
        dir.mkdirs();
        String[] server = keys(dir, "server");
        String[] point = keys(dir, "point");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        String auth = "<auth><point id=\"" + POINT_ID + "\"><key>" + point[0] + "</key></point>"
                + "<server ip=\"127.0.0.1\" port=\"0\" http_port=\"" + this.port + "\"><key>" + server[1] + "</key></server></auth>\n";
        Files.write(new File(dir, "auth.xml").toPath(), auth.getBytes(StandardCharsets.UTF_8));
        HttpContext ctx = http.createContext(PATH);
        // the client gzips every request body (Content-Encoding: gzip)
        ctx.getFilters().add(new Filter() {
            public void doFilter(HttpExchange ex, Chain chain) throws IOException {
                String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
                if (enc != null && enc.toLowerCase().contains("gzip")) {
                    ex.setStreams(new GZIPInputStream(ex.getRequestBody()), null);
                }
                chain.doFilter(ex);
            }

            public String description() {
                return "gunzip request bodies";
            }
        });
        File updates = new File(dir, "updates");
        http.createContext("/upd/rma/", ex -> serveUpdate(updates, ex));
        endpoint = Endpoint.create(new Service(updates, "http://127.0.0.1:" + this.port + "/upd", new File(dir, "commands.txt")));
        List<Handler> chain = new ArrayList<>();
        chain.add(new SecurityHandler(new SignatureAuth(server[0], point[1])));
        endpoint.getBinding().setHandlerChain(chain);
        endpoint.publish(ctx);
        http.start();
    }

    public int getPort() {
        return port;
    }

    public void close() {
        endpoint.stop();
        http.stop(0);
    }

    /**
     * Update file server of SoftwareUpdater: /upd/rma/list.xml lists the files under dir/updates
     * (name, size, CRC32), /upd/rma/<name> sends one, from the offset of a "Range: bytes=n-".
     */
    private static void serveUpdate(File updates, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/upd/rma/".length());
        byte[] body;
        int code = 200;
        if (name.equals("list.xml")) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n");
            for (File f : files(updates, new ArrayList<File>())) {
                CRC32 crc = new CRC32();
                crc.update(Files.readAllBytes(f.toPath()));
                String rel = updates.toURI().relativize(f.toURI()).getPath();
                sb.append("  <file name=\"").append(rel).append("\" size=\"").append(f.length())
                        .append("\" crc=\"").append(crc.getValue()).append("\"/>\n");
            }
            body = sb.append("</list>\n").toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File f = new File(updates, name);
            if (name.contains("..") || !f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(f.toPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                int from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
                body = Arrays.copyOfRange(body, from, body.length);
                code = 206;
            }
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static List<File> files(File dir, List<File> into) {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isDirectory()) {
                files(list[i], into);
            } else {
                into.add(list[i]);
            }
        }
        return into;
    }

    /** Base64 PKCS#8 private and X.509 public key of name, made once and kept in dir. */
    private static String[] keys(File dir, String name) throws Exception {
        File priv = new File(dir, name + "_private.key");
        File pub = new File(dir, name + "_public.key");
        if (!priv.isFile() || !pub.isFile()) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            KeyPair kp = g.generateKeyPair();
            Files.write(priv.toPath(), Base64.getEncoder().encode(kp.getPrivate().getEncoded()));
            Files.write(pub.toPath(), Base64.getEncoder().encode(kp.getPublic().getEncoded()));
        }
        return new String[] {new String(Files.readAllBytes(priv.toPath()), StandardCharsets.US_ASCII).trim(),
            new String(Files.readAllBytes(pub.toPath()), StandardCharsets.US_ASCII).trim()};
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "payment-server-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        PaymentServerStandIn s = new PaymentServerStandIn(dir, port);
        System.out.println("Payment-server stand-in on http://127.0.0.1:" + s.getPort() + PATH
                + "; key file to import: " + new File(dir, "auth.xml").getAbsolutePath());
    }

    /** Server state and the operations the client calls. */
    @WebService(endpointInterface = "ru.torteza.rma.connector.ws.stub.RmaService", serviceName = "RmaServiceService",
            portName = "RmaServicePort", targetNamespace = "http://soft-logic.ru/rma")
    public static class Service implements RmaService {

        private static final int SERVICE_ERROR = 4;
        private static final int ACCOUNT_NOT_FOUND = 1;
        private final Map<String, String[]> users = new HashMap<>(); // login -> person, md5, fio
        private final Map<Short, short[]> services = new LinkedHashMap<>(); // id -> code, providerType
        private final Map<String, Integer> accounts = new HashMap<>(); // service:account -> debt
        private final Map<Integer, Payment> payments = new HashMap<>();
        private final Map<Integer, State> states = new HashMap<>();
        private final Map<String, Integer> online = new HashMap<>(); // doc@created -> key of an online payment (sent with id 0)
        private final Map<Long, Shift> shifts = new LinkedHashMap<>();
        private final List<String> log = new ArrayList<>();
        private final Map<String, Map<String, String>> hyperPersons = new HashMap<>();
        private final Map<String, Map<String, String>> hyperTemplates = new HashMap<>(); // service:template number -> payer
        private long version = 1;
        private long balance = 5000000;
        private long extSeq = 1000;
        private long shiftSeq = 1;
        private int templateSeq = 1;
        private String lastPerson;
        private final File updates;
        private final String updateUrl;
        private final File commandsFile;
        private String seen = "[]"; // the updates and commands last seen
        private final List<Command> commands = new ArrayList<>(); // not yet sent
        private final java.util.Set<String> given = new java.util.HashSet<>(); // command lines already queued
        private Auth auth;
        private int commandSeq = 1;

        public Service(File updates, String updateUrl, File commandsFile) {
            this.updates = updates;
            this.updateUrl = updateUrl;
            this.commandsFile = commandsFile;
            users.put("kassir", new String[] {"1", DigestUtil.md5("1234"), "Иванова Мария Петровна"});
            services.put((short) 1, new short[] {100, 1});
            services.put((short) 2, new short[] {200, 2});
            services.put((short) 3, new short[] {300, 6});
            services.put((short) 4, new short[] {400, 11});
            services.put((short) 5, new short[] {3001, 0});
            services.put((short) 6, new short[] {1001, 6});
            services.put((short) 7, new short[] {1002, 6});
            accounts.put("3:1234567890", 154000);
            accounts.put("5:1234567890", 87050);
            accounts.put("6:1234567890", 254000);
            accounts.put("7:1234567890", 43020);
            accounts.put("2:410011234567898", 0);
            accounts.put("1:9161234567", 0);
        }

        // ---- header -----------------------------------------------------------------------

        private boolean known(Holder<PackageHeader> h) {
            return h.value != null && h.value.getPoint() == POINT_ID;
        }

        private void answer(Holder<PackageHeader> h, String fio, String person) {
            refresh();
            PackageHeader r = new PackageHeader();
            r.setRv(version);
            // the status bar blocks payments on bit 4; the update flag stands while there are updates
            r.setS((balance <= 0 ? Header.FLAG_BLOCKED | 4 : 0) | (hasUpdates() ? Header.FLAG_UPDATE : 0));
            r.setB(balance);
            r.setServerDate(new Date());
            r.setPoint(POINT_ID);
            r.setFio(fio);
            r.setPerson(person);
            h.value = r;
        }

        /**
         * A change of the files under updates/ or of the commands file raises the references
         * version, so the program fetches the references with the update address, the commands and
         * the mail auth. Commands file lines: "auth <user> <password>" (the account the program
         * mails with) and "<CommandType> <param1> [<param2> [<param3>]]", e.g. "SendLog 2026-12-17
         * support@127.0.0.1"; '#' starts a comment. A line is sent once, under a new id, while it
         * stays in the file.
         */
        private void refresh() {
            StringBuilder now = new StringBuilder();
            for (File f : files(updates, new ArrayList<File>())) {
                now.append(f).append(' ').append(f.length()).append(' ').append(f.lastModified()).append('\n');
            }
            List<String> lines = new ArrayList<>();
            try {
                if (commandsFile.isFile()) lines = Files.readAllLines(commandsFile.toPath(), StandardCharsets.UTF_8);
            } catch (IOException ex) {
                System.out.println("commands file: " + ex);
            }
            now.append(lines);
            if (now.toString().equals(seen)) {
                return;
            }
            seen = now.toString();
            version++;
            given.retainAll(lines);
            Calendar till = Calendar.getInstance();
            till.add(Calendar.DATE, 1);
            for (String line : lines) {
                String[] w = line.replaceFirst("#.*", "").trim().split("\\s+");
                if (w[0].isEmpty()) {
                    continue;
                }
                if (w[0].equals("auth") && w.length == 3) {
                    auth = new Auth(w[1], w[2]);
                    continue;
                }
                if (!given.add(line)) {
                    continue;
                }
                String[] p = Arrays.copyOf(w, 4);
                commands.add(new Command(commandSeq, CommandType.valueOf(w[0]), till.getTime(),
                        false, p[1], p[2], p[3], null));
                System.out.println("command " + commandSeq++ + " " + line.trim());
            }
        }

        private boolean hasUpdates() {
            return !files(updates, new ArrayList<File>()).isEmpty();
        }

        private void answer(Holder<PackageHeader> h) {
            answer(h, null, null);
        }

        // ---- session ----------------------------------------------------------------------

        public synchronized SimpleResponse ping(int parameters, Holder<PackageHeader> h) {
            boolean ok = known(h);
            answer(h);
            return new SimpleResponse(ok ? 0 : 2);
        }

        public synchronized SimpleResponse login(int parameters, Holder<PackageHeader> h) {
            if (!known(h)) {
                answer(h);
                return new SimpleResponse(2);
            }
            String[] u = users.get(h.value.getLogin());
            if (u == null || !u[1].equalsIgnoreCase(String.valueOf(h.value.getPassword()))) {
                answer(h);
                return new SimpleResponse(1);
            }
            lastPerson = u[0];
            answer(h, u[2], u[0]);
            return new SimpleResponse(0);
        }

        public synchronized SimpleResponse changePassword(String parameters, Holder<PackageHeader> h) {
            String person = h.value.getPerson() != null ? h.value.getPerson() : lastPerson;
            int error = 1;
            for (String[] u : users.values()) {
                if (known(h) && u[0].equals(person) && parameters != null && !parameters.isEmpty()) {
                    u[1] = DigestUtil.md5(parameters);
                    error = 0;
                }
            }
            answer(h);
            return new SimpleResponse(error);
        }

        // ---- references -------------------------------------------------------------------

        public synchronized ReferenceResponse references(int parameters, Holder<PackageHeader> h) {
            return referencesNew(parameters, h);
        }

        public synchronized ReferenceResponse referencesNew(int refRet, Holder<PackageHeader> h) {
            ReferenceResponse resp = new ReferenceResponse();
            if (!known(h)) {
                resp.setError(2);
            } else {
                resp.setReferences(buildReferences());
            }
            answer(h);
            return resp;
        }

        private References buildReferences() {
            References r = new References();
            r.setVersion(version);
            if (hasUpdates()) {
                r.setUpdateUrl(updateUrl);
            }
            r.setAuth(auth);
            r.setCommands(commands.toArray(new Command[0]));
            commands.clear();
            Dealer d = new Dealer();
            d.setId((short) 1);
            d.setName("ООО \"Платёжный агент\"");
            d.setAddress("г. Москва, ул. Примерная, д. 1");
            d.setSupport("+7 (495) 000-00-00");
            d.setSupportWorkTime("09:00-21:00");
            d.setInn("7700000000");
            d.setBank("АО \"Банк\"");
            d.getProperties().put("fserver.url", System.getProperty("fserver.url", "http://127.0.0.1:18091/"));
            d.getProperties().put("fserver.login", System.getProperty("fserver.login", "rma"));
            d.getProperties().put("fserver.password", System.getProperty("fserver.password", "rma"));
            d.getProperties().put("fserver.dealer-id", "1");
            d.getProperties().put("fserver.timeout", "30");
            r.setDealer(d);
            Point p = new Point();
            p.setId(POINT_ID);
            p.setName("Касса №1");
            p.setAddress("г. Москва, ул. Примерная, д. 1");
            p.setCityId(77);
            p.setCityName("Москва");
            p.setCityCode("495");
            p.setOperator("Иванова М. П.");
            p.setNeedConnection(false);
            p.setShiftWork(true);
            Map<String, String> attrs = new HashMap<>();
            attrs.put("type_point", "1"); // cash only
            p.setAttributes(attrs);
            r.setPoint(p);
            Operator o = new Operator();
            o.setName("Процессинг");
            o.setLegalName("ООО \"Процессинг\"");
            o.setSite("http://127.0.0.1/");
            o.setSupport("8-800-000-00-00");
            o.setBankName("АО \"Банк\"");
            o.setBankBik("044525000");
            o.setBankContract("№ 1 от 01.01.2020");
            r.setOperator(o);
            Menu menu = new Menu();
            menu.getTypes().add(type("Мобильная связь", item(1, "МТС", 1), item(2, "Яндекс.Деньги", 2)));
            menu.getTypes().add(type("Коммунальные услуги", item(3, "ЖКУ", 3), item(6, "Квартплата", 6),
                    item(7, "Водоснабжение", 7)));
            menu.getTypes().add(type("Образование", item(5, "Дополнительное образование", 5)));
            menu.getTypes().add(type("Переводы", item(4, "ГиперКасса", 4)));
            r.setMenu(menu);
            PersonalNumber black = new PersonalNumber();
            black.setNumber("9160000000");
            black.setType((short) 1);
            r.getPersonalNumbers().add(black);
            PersonalNumber own = new PersonalNumber();
            own.setNumber("9161234567");
            own.setType((short) 0);
            own.setCommission(commission(2, "Льготная", 0.5, 0));
            r.getPersonalNumbers().add(own);
            References.Persons persons = new References.Persons();
            for (String[] u : users.values()) {
                ru.torteza.rma.connector.ws.stub.Person person = new ru.torteza.rma.connector.ws.stub.Person();
                person.setPerson(Integer.valueOf(u[0]));
                person.setFio(u[2]);
                person.setRole("KASSIR");
                person.setRoleName("Кассир");
                persons.getPerson().add(person);
            }
            for (Map.Entry<String, String[]> e : users.entrySet()) {
                for (ru.torteza.rma.connector.ws.stub.Person person : persons.getPerson()) {
                    if (person.getPerson().toString().equals(e.getValue()[0])) person.setLogin(e.getKey());
                }
            }
            r.setPersons(persons);
            References.ShiftTypes types = new References.ShiftTypes();
            types.getShiftType().add(shiftType(1, ShiftTypeCodes.OPERATING.getCode(), (short) 1));
            types.getShiftType().add(shiftType(2, ShiftTypeCodes.NON_OPERATING.getCode(), (short) 2));
            r.setShiftTypes(types);
            References.Calendar cal = new References.Calendar();
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            for (int y = year; y <= year + 1; y++) {
                for (int day = 1; day <= 8; day++) { // new-year holidays
                    c.clear();
                    c.set(y, Calendar.JANUARY, day);
                    WorkCalendar w = new WorkCalendar();
                    w.setDay(c.getTime());
                    w.setDayoff(Boolean.TRUE);
                    cal.getDay().add(w);
                }
            }
            r.setCalendar(cal);
            return r;
        }

        private static ServiceType type(String name, MenuItem... items) {
            ServiceType t = new ServiceType();
            t.setName(name);
            for (MenuItem i : items) t.getItems().add(i);
            return t;
        }

        private MenuItem item(int id, String name, int idMenu) {
            short[] s = services.get((short) id);
            ru.torteza.rma.connector.ws.stub.Service srv = new ru.torteza.rma.connector.ws.stub.Service();
            srv.setId((short) id);
            srv.setCode(s[0]);
            srv.setName(name);
            srv.setShortName(name);
            srv.setPrintName(name);
            srv.setFullName(name);
            srv.setProviderType(s[1]);
            // a scenario service (provider type 0) has checked its account with its own arequest
            srv.setVerifyType((short) (s[1] == 0 ? 2 : 0));
            if (s[1] == 0) srv.setProvider("AdvancedProvider");
            srv.setProcessingType((short) (id == 1 || id == 6 ? 1 : 0)); // МТС and Квартплата are paid through the cart and the queue, the rest online
            srv.setMinSum(100);
            srv.setMaxSum(1500000);
            srv.setLegalName("ООО \"Поставщик " + id + "\"");
            srv.setInn("77000000" + (10 + id));
            srv.setSupport("8-800-000-00-0" + id);
            srv.setBankName("АО \"Банк\"");
            srv.setBankBik("044525000");
            srv.setBankRs("4070281000000000000" + id);
            ServiceProvider sp = new ServiceProvider();
            sp.setId((short) id);
            sp.setName("Поставщик " + id);
            sp.setCn("Д-" + id);
            try {
                sp.setCd(DatatypeFactory.newInstance().newXMLGregorianCalendar(2020, 1, 1, 0, 0, 0, 0, 180));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            sp.setDp("Оплата услуг");
            srv.setSp(sp);
            Dealer prov = new Dealer();
            prov.setId((short) id);
            prov.setName(srv.getLegalName());
            prov.setInn(srv.getInn());
            prov.setBankBik(srv.getBankBik());
            prov.setAccount(srv.getBankRs());
            srv.setProv(prov);
            MenuItem mi = new MenuItem();
            mi.setIdMenu(idMenu);
            mi.setService(srv);
            mi.setCommission(commission(1, "1%, не менее 10 руб.", 1.0, 0));
            mi.setVerify(s[1] == 6 || s[1] == 0 || s[1] == 11);
            return mi;
        }

        private static Commission commission(int id, String name, double percent, int fixed) {
            Commission c = new Commission();
            c.setId(id);
            c.setName(name);
            c.setType((short) 0);
            c.setPercentValue(percent);
            c.setFixedValue(fixed);
            c.setMin(1000);
            c.setRoundOrder(0);
            CommissionStep low = new CommissionStep();
            low.setSum(0);
            low.setPercentValue(percent * 2);
            low.setMin(1000);
            c.getSteps().add(low);
            CommissionStep high = new CommissionStep();
            high.setSum(100000); // from 1000 roubles
            high.setPercentValue(percent);
            high.setMin(1000);
            c.getSteps().add(high);
            return c;
        }

        private static ShiftType shiftType(int id, String code, short usage) {
            ShiftType t = new ShiftType();
            t.setId(id);
            t.setCode(code);
            t.setUsage(usage);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
            t.setTimeStart(c.getTime());
            c.set(1970, Calendar.JANUARY, 1, 23, 59, 59);
            t.setTimeEnd(c.getTime());
            return t;
        }

        // ---- payments ---------------------------------------------------------------------

        public synchronized PaymentResponse payment(PaymentArray parameters, Holder<PackageHeader> h) {
            PaymentResponse resp = new PaymentResponse();
            if (!known(h)) {
                resp.setError(2);
            } else {
                for (Payment p : parameters.getItem()) {
                    State s = states.get(p.getId());
                    if (s == null || (p.getState() != null && p.getState() == 80 && s.getState() != 80)) {
                        s = accept(p);
                    }
                    resp.getStates().add(s);
                }
            }
            answer(h);
            return resp;
        }

        private State accept(Payment p) {
            State s = new State();
            s.setId(p.getId());
            s.setExtId(++extSeq);
            boolean wasStored = states.containsKey(p.getId());
            if (!services.containsKey(p.getService())) {
                s.setState((short) 80);
                s.setSubstate((short) 5);
                s.setError((short) SERVICE_ERROR);
                s.setFinalStatus((short) 1);
            } else if (p.getState() != null && p.getState() == 80) {
                s.setState((short) 80);
                s.setSubstate((short) 2);
                s.setError((short) 0);
                s.setFinalStatus((short) 1);
                if (wasStored) refund(payments.get(p.getId()));
            } else {
                // accepted: ready to be carried out (40/1); the next status query carries it out
                s.setState((short) 40);
                s.setSubstate((short) 1);
                s.setError((short) 0);
                s.setFinalStatus((short) 0);
                balance -= p.getSumIncome();
                String key = p.getService() + ":" + p.getAccount();
                if (accounts.containsKey(key)) accounts.put(key, Math.max(0, accounts.get(key) - p.getSumOutcome()));
            }
            payments.put(p.getId(), p);
            states.put(p.getId(), s);
            return s;
        }

        private void refund(Payment p) {
            if (p != null) balance += p.getSumIncome();
        }

        public synchronized PaymentResponse status(PaymentArray parameters, Holder<PackageHeader> h) {
            PaymentResponse resp = new PaymentResponse();
            if (!known(h)) {
                resp.setError(2);
            } else {
                for (Payment p : parameters.getItem()) {
                    State s = states.get(p.getId());
                    if (s != null && s.getState() == 40) {
                        s.setState((short) 60);
                        s.setSubstate((short) 0);
                        s.setFinalStatus((short) 1);
                    }
                    resp.getStates().add(s != null ? s : notFound(p));
                }
            }
            answer(h);
            return resp;
        }

        private static State notFound(Payment p) {
            State s = new State();
            s.setId(p.getId());
            s.setError((short) -2);
            return s;
        }

        public synchronized PaymentResponse annul(Payment parameters, Holder<PackageHeader> h) {
            PaymentResponse resp = new PaymentResponse();
            if (!known(h)) {
                resp.setError(2);
            } else {
                int id = parameters.getId();
                Integer key = online.get(parameters.getDoc() + "@" + parameters.getCreated().getTime());
                if (!states.containsKey(id) && key != null) { // an online payment, now known by its local id
                    id = key;
                    states.get(id).setId(parameters.getId());
                }
                State s = states.get(id);
                if (s == null) {
                    resp.getStates().add(notFound(parameters));
                } else {
                    if (s.getState() != 80) refund(payments.get(id));
                    s.setState((short) 80);
                    s.setSubstate((short) 2);
                    s.setFinalStatus((short) 1);
                    resp.getStates().add(s);
                }
            }
            answer(h);
            return resp;
        }

        public synchronized PaymentResponse cancel(Payment parameters, Holder<PackageHeader> h) {
            return annul(parameters, h);
        }

        public synchronized SimpleResponse changeAttributes(Payment parameters, Holder<PackageHeader> h) {
            Payment stored = payments.get(parameters.getId());
            int error = !known(h) ? 2 : stored == null ? 12 : 0;
            if (error == 0) {
                stored.setAccount(parameters.getAccount());
                stored.setAccount2(parameters.getAccount2());
            }
            answer(h);
            return new SimpleResponse(error);
        }

        public synchronized ProcessingResult opayment(Payment parameters, Holder<PackageHeader> h) {
            ProcessingResult r;
            if (!known(h)) {
                r = new ProcessingResult(2, ProcessingResultType.Error);
            } else if (!services.containsKey(parameters.getService())) {
                r = new ProcessingResult(SERVICE_ERROR, ProcessingResultType.Error);
            } else {
                parameters.setState(null);
                parameters.setId(-1 - online.size());
                online.put(parameters.getDoc() + "@" + parameters.getCreated().getTime(), parameters.getId());
                State s = accept(parameters);
                s.setState((short) 60);
                s.setSubstate((short) 0);
                s.setFinalStatus((short) 1);
                Map<String, String> items = new HashMap<>();
                items.put("id1", parameters.getAccount());
                r = new ProcessingResult(0, ProcessingResultType.Ok, items);
            }
            answer(h);
            return r;
        }

        // ---- checks and requests ----------------------------------------------------------

        public synchronized VerifyResult verify(VerifyRequest parameters, Holder<PackageHeader> h) {
            VerifyResult r = new VerifyResult();
            Map<String, String> form = new HashMap<>();
            if (parameters.getForm() != null) {
                for (VerifyRequest.Form.Entry e : parameters.getForm().getEntry()) form.put(e.getKey(), e.getValue());
            }
            String account = form.get("id1");
            Integer debt = accounts.get(parameters.getSid() + ":" + account);
            Map<String, String> payer = hyperTemplates.get(parameters.getSid() + ":" + account);
            if (!known(h)) {
                r.setError(2);
            } else if (payer != null) {
                r.setRt(VerifyResultType.OK);
                r.setTitle("Шаблон " + account);
                r.getDi().add(dataItem("payer", "Плательщик", payer.get("Fam") + " " + payer.get("Name")));
                r.getDi().add(dataItem("mPhone", "Телефон", payer.get("mPhone")));
            } else if (!services.containsKey((short) parameters.getSid()) || debt == null) {
                r.setRt(VerifyResultType.NOT_FOUND);
            } else {
                r.setRt(VerifyResultType.OK);
                r.setSum(debt);
                r.setTitle("Лицевой счёт " + account);
                r.getDi().add(dataItem("id1", "Лицевой счёт", account));
                r.getDi().add(dataItem("debt", "Задолженность", String.format("%d.%02d", debt / 100, debt % 100)));
            }
            answer(h);
            return r;
        }

        private static VerifyDataItem dataItem(String key, String title, String value) {
            VerifyDataItem i = new VerifyDataItem();
            i.setType(ArgumentType.OUT);
            i.setKey(key);
            i.setKeyTitle(title);
            i.setValue(value);
            i.setValueTitle(value);
            return i;
        }

        public synchronized RequestResult orequest(RequestRequest parameters, Holder<PackageHeader> h) {
            RequestResult r = new RequestResult();
            Map<String, String> form = new LinkedHashMap<>();
            if (parameters.getForm() != null) {
                for (RequestRequest.Form.Entry e : parameters.getForm().getEntry()) form.put(e.getKey(), e.getValue());
            }
            r.setData(new RequestResult.Data());
            if (!known(h)) {
                r.setError(2);
            } else if ("reg".equals(form.get("function"))) {
                boolean complete = true;
                for (String k : new String[] {"mPhone", "Fam", "Name", "SD", "ND", "DR"}) {
                    complete &= form.get(k) != null && !form.get(k).trim().isEmpty();
                }
                r.setRerror(complete ? 0 : 1);
                if (complete) hyperPersons.put(form.get("mPhone"), form);
                for (Map.Entry<String, String> e : form.entrySet()) entry(r, e.getKey(), e.getValue());
            } else if ("check".equals(form.get("function"))) {
                boolean registered = hyperPersons.containsKey(form.get("mPhone")) && form.get("Params") != null;
                r.setRerror(registered ? 0 : 3);
                if (registered) {
                    String number = String.format("%010d", templateSeq++);
                    hyperTemplates.put(parameters.getId() + ":" + number, hyperPersons.get(form.get("mPhone")));
                    entry(r, "Tid", "T" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + number);
                }
            } else {
                r.setRerror(2);
            }
            answer(h);
            return r;
        }

        private static void entry(RequestResult r, String key, String value) {
            RequestResult.Data.Entry e = new RequestResult.Data.Entry();
            e.setKey(key);
            e.setValue(value);
            r.getData().getEntry().add(e);
        }

        public synchronized AdvancedResponse arequest(RequestData parameters, Holder<PackageHeader> h) {
            if (!known(h)) {
                answer(h);
                return new AdvancedResponse(2, 0);
            }
            if (!services.containsKey(parameters.getServiceId())) {
                answer(h);
                return new AdvancedResponse(0, SERVICE_ERROR);
            }
            Map<String, String> params = parameters.getParams() != null ? parameters.getParams() : new HashMap<String, String>();
            Data data = new Data();
            data.setElements(new ArrayList<InputElement>());
            for (Map.Entry<String, String> e : params.entrySet()) {
                data.getElements().add(input(e.getKey(), e.getValue()));
            }
            Integer debt = accounts.get(parameters.getServiceId() + ":" + params.get("id1"));
            if (debt == null) {
                answer(h);
                return new AdvancedResponse(0, ACCOUNT_NOT_FOUND);
            }
            data.setSum(new TransactionSum(debt));
            // the account's debt split over the provider's sub-services, as a list named after the function
            String function = parameters.getFunction() == null ? "" : parameters.getFunction();
            if (!function.isEmpty()) {
                NestedData nested = new NestedData();
                nested.setId(function);
                String[][] parts = {{"music", "Музыкальная школа", "18210101010010000110"},
                    {"art", "Художественная студия", "18210101010010000120"}, {"sport", "Спортивная секция", "18210101010010000130"}};
                for (int i = 0; i < parts.length; i++) {
                    int share = debt / parts.length + (i == 0 ? debt % parts.length : 0);
                    Data row = new Data();
                    row.setElements(new ArrayList<InputElement>());
                    InputElement title = input("title", parts[i][0]);
                    title.setValueTitle(parts[i][1]);
                    row.getElements().add(title);
                    row.getElements().add(input("name", parts[i][1]));
                    row.getElements().add(input("kbk", parts[i][2]));
                    row.getElements().add(input("summ", String.format("%d.%02d", share / 100, share % 100)));
                    row.getElements().add(input("selected", "0"));
                    row.getElements().add(input("id", String.valueOf(i + 1)));
                    row.setSum(new TransactionSum(share));
                    nested.getData().add(row);
                }
                data.setData(nested);
            }
            AdvancedResponse r = new AdvancedResponse(0, 0);
            r.setData(data);
            answer(h);
            return r;
        }

        private static InputElement input(String key, String value) {
            InputElement ie = new InputElement();
            ie.setKey(key);
            ie.setKeyTitle(key);
            ie.setValue(value);
            ie.setValueTitle(value);
            ie.setOriginalValue(value);
            ie.setFlags(0);
            return ie;
        }

        // ---- logs ---------------------------------------------------------------------------

        public synchronized SimpleResponse events(EventRequest parameters, Holder<PackageHeader> h) {
            return logged(h, parameters.getEvents(), "event");
        }

        public synchronized SimpleResponse commands(CommandResultRequest parameters, Holder<PackageHeader> h) {
            return logged(h, parameters.getCommands(), "command result");
        }

        public synchronized SimpleResponse demand(DemandRequest parameters, Holder<PackageHeader> h) {
            return logged(h, parameters.getDemands(), "demand");
        }

        public synchronized SimpleResponse pd4(PD4Request parameters, Holder<PackageHeader> h) {
            return logged(h, parameters.getRecords(), "pd4");
        }

        /** Keeps what the point reports (and prints it), error 0. */
        private SimpleResponse logged(Holder<PackageHeader> h, Object[] items, String what) {
            boolean ok = known(h);
            int before = log.size();
            if (ok && items != null) {
                for (Object each : items) {
                    if (each instanceof ru.torteza.rma.connector.ws.stub.Event) {
                        ru.torteza.rma.connector.ws.stub.Event e = (ru.torteza.rma.connector.ws.stub.Event) each;
                        log.add(what + " " + e.getType() + " " + e.getDate() + " " + e.getComment());
                    } else if (each instanceof CommandResult) {
                        log.add(what + " " + ((CommandResult) each).getId() + " " + ((CommandResult) each).getResultType()
                                + " " + ((CommandResult) each).getComment());
                    } else if (each instanceof Demand) {
                        log.add(what + " " + ((Demand) each).getIdService() + " " + ((Demand) each).getText());
                    } else if (each instanceof PD4Record) {
                        log.add(what + " " + ((PD4Record) each).getName() + " " + ((PD4Record) each).getRs());
                    }
                }
            }
            for (String each : log.subList(before, log.size())) {
                System.out.println(each);
            }
            answer(h);
            return new SimpleResponse(ok ? 0 : 2);
        }

        // ---- shifts -------------------------------------------------------------------------

        public synchronized ShiftCreateResponse createShift(ShiftCreateRequest req, Holder<PackageHeader> h) {
            ShiftCreateResponse resp = new ShiftCreateResponse();
            if (!known(h)) {
                resp.setError(ShiftCreateResponse.UNKNOWN_ERROR);
                answer(h);
                return resp;
            }
            for (Shift open : shifts.values()) {
                if (open.getStatus() == 0) {
                    resp.setError(ShiftCreateResponse.SHIFT_ALREADY_EXISTS_ERROR);
                    resp.setShift(open);
                    answer(h);
                    return resp;
                }
            }
            if (!ShiftTypeCodes.OPERATING.getCode().equals(req.getShiftTypeCode())
                    && !ShiftTypeCodes.NON_OPERATING.getCode().equals(req.getShiftTypeCode())) {
                resp.setError(ShiftCreateResponse.SHIFT_TYPE_NOT_FOUND_ERROR);
                answer(h);
                return resp;
            }
            Date start = req.getStart() != null ? req.getStart() : new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(start);
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            Shift s = new Shift();
            s.setId(shiftSeq++);
            s.setNum(req.getNum());
            s.setOperatingDay(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(start)));
            s.setOperatingDayName(new SimpleDateFormat("dd.MM.yyyy").format(start));
            s.setStart(start);
            s.setEnd(req.getEnd() != null ? req.getEnd() : c.getTime());
            s.setStatus((short) 0);
            s.setComment(req.getComment());
            s.setType(req.getShiftTypeCode());
            s.setPersonOpen(req.getPerson());
            for (String[] u : users.values()) {
                if (u[0].equals(req.getPerson())) s.setPersonOpenName(u[2]);
            }
            shifts.put(s.getId(), s);
            resp.setShift(s);
            resp.setError(ShiftCreateResponse.SUCCESS);
            answer(h);
            return resp;
        }

        public synchronized ShiftCloseResponse closeShift(ShiftCloseRequest req, Holder<PackageHeader> h) {
            ShiftCloseResponse resp = new ShiftCloseResponse();
            Shift s = req.getShiftId() == null ? null : shifts.get(req.getShiftId());
            if (!known(h) || s == null) {
                resp.setError(ShiftCreateResponse.SHIFT_ALREADY_EXISTS_ERROR);
            } else {
                s.setStatus((short) 1);
                s.setEnd(req.getEnd() != null ? req.getEnd() : new Date());
                s.setPersonCloseLogin(req.getPerson());
                s.setComment(req.getComment());
            }
            answer(h);
            return resp;
        }
    }
}
