/*
 * Stand-in for the calendar server. The real server can't be had here, so this small in-memory
 * server answers the WCAP commands that the client library sends over HTTP (login.wcap,
 * fetchcomponents_by_range.wcap, ...) in the XML the library reads. It keeps accounts, sessions,
 * calendars, events, todos and preferences in memory; accounts come from accounts.properties.
 * It is written from what the client sends and reads, for the tests and the example program, and
 * is not part of the library.
 *
 * Start: java -cp target/test-classes wcapstub.WcapServer [port] [accounts file]
 */
package wcapstub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Answers WCAP commands over HTTP from in-memory maps. Each connection is read as one request; its
 * query string and any form-encoded body become arguments. answer then runs the matching handler
 * under one lock, so commands run one at a time. The reply goes back as XML, or as calendar text
 * for a plain export, and the connection is closed. Accounts, preferences and each user's own
 * calendar are loaded from a properties file at start. After that, calendars, components and
 * sessions exist only in these maps and are gone after stop, unlike a real calendar server, which
 * keeps its data. It listens only on the loopback address.
 */
public class WcapServer {

    public static final String VERSION = "3.1.0";
    public static final Path DEFAULT_ACCOUNTS = Paths.get("stubs", "wcapstub", "accounts.properties");

    static final int OK = 0, LOGIN_FAILED = 1, CALENDAR_EXISTS = 25, NO_CALENDAR = 29,
            MISSING_ARGUMENT = 46, UNKNOWN_COMMAND = 48;

    /** Store arguments that carry one value, and the element each is kept and returned under. */
    static final String[][] SCALARS = {{"uid", "UID"}, {"summary", "SUMMARY"}, {"desc", "DESC"},
        {"location", "LOCATION"}, {"geo", "GEO"}, {"icsClass", "CLASS"}, {"priority", "PRIORITY"},
        {"sequence", "SEQUENCE"}, {"dtstart", "START"}, {"dtend", "END"}, {"due", "DUE"},
        {"duration", "DURATION"}, {"percent", "PERCENT"}, {"completed", "COMPLETED"},
        {"rid", "RECURID"}, {"icsUrl", "URL"}};
    /** Store arguments that carry a ';' list, and the element each value is returned in. */
    static final String[][] LISTS = {{"categories", "CATEGORIES"}, {"comments", "COMMENT"},
        {"contacts", "CONTACT"}, {"relatedTos", "RELATED"}, {"resources", "RESOURCES"},
        {"exdates", "EXDATE"}, {"rdates", "RDATE"}, {"attachments", "ATTACH"},
        {"rrules", "RRULE"}, {"exrules", "EXRULE"}};
    /** Element names and their RFC 2445 property names, for export and import. */
    static final String[][] RFC = {{"UID", "UID"}, {"START", "DTSTART"}, {"END", "DTEND"},
        {"DUE", "DUE"}, {"DURATION", "DURATION"}, {"SUMMARY", "SUMMARY"}, {"DESC", "DESCRIPTION"},
        {"LOCATION", "LOCATION"}, {"GEO", "GEO"}, {"CLASS", "CLASS"}, {"STATUS", "STATUS"},
        {"TRANSP", "TRANSP"}, {"PRIORITY", "PRIORITY"}, {"SEQUENCE", "SEQUENCE"},
        {"PERCENT", "PERCENT-COMPLETE"}, {"COMPLETED", "COMPLETED"}, {"RECURID", "RECURRENCE-ID"},
        {"URL", "URL"}, {"CREATED", "CREATED"}, {"LAST-MOD", "LAST-MODIFIED"},
        {"DTSTAMP", "DTSTAMP"}, {"CATEGORIES", "CATEGORIES"}, {"COMMENT", "COMMENT"},
        {"CONTACT", "CONTACT"}, {"RELATED", "RELATED-TO"}, {"RESOURCES", "RESOURCES"},
        {"RDATE", "RDATE"}, {"EXDATE", "EXDATE"}, {"RRULE", "RRULE"}, {"EXRULE", "EXRULE"},
        {"ATTACH", "ATTACH"}, {"RSTATUS", "REQUEST-STATUS"}};
    static final List<String> LIST_ELEMENTS = Arrays.asList("CATEGORIES", "COMMENT", "CONTACT",
        "RELATED", "RESOURCES", "RDATE", "EXDATE", "RRULE", "EXRULE", "ATTACH", "RSTATUS");
    static final List<String> TEXT_ELEMENTS = Arrays.asList("SUMMARY", "DESC", "LOCATION",
        "CATEGORIES", "COMMENT", "CONTACT", "RESOURCES");
    static final List<String> COMPONENT_REPLY_OMITS = Arrays.asList("COMMON-NAME", "FB-INCLUDE");
    static final String[] STATUS = {"CONFIRMED", "CANCELLED", "TENTATIVE", "NEEDS-ACTION",
        "COMPLETED", "IN-PROCESS", "DRAFT", "FINAL"};
    static final String[] ATTENDEE_PARAMS = {"ROLE", "CUTYPE", "PARTSTAT", "CN", "RSVP",
        "DELEGATED-FROM", "DELEGATED-TO", "LANGUAGE", "SENTBY", "DIR", "MEMBER"};
    static final String[][] ALARM_ACTIONS = {{"alarmStart", "EMAIL"}, {"alarmAudio", "AUDIO"},
        {"alarmPopup", "DISPLAY"}, {"alarmFlashing", "PROCEDURE"}};
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
        .withZone(ZoneOffset.UTC);
    static final Pattern DURATION = Pattern.compile(
        "([+-])?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    static class Account {
        String id, password, cn, email;
        final Map<String, String> prefs = new LinkedHashMap<>();
    }

    static class Cal {
        final String id;
        final Map<String, String> props = new LinkedHashMap<>();
        final List<Map<String, Object>> comps = new ArrayList<>();
        Cal(String id) { this.id = id; }
    }

    /** One request: the command and its arguments, values kept as sent and decoded on reading. */
    static class Req {
        final String command;
        final List<String[]> args = new ArrayList<>();
        final String contentType;
        final byte[] body;

        Req(String command, String contentType, byte[] body) {
            this.command = command;
            this.contentType = contentType == null ? "" : contentType;
            this.body = body;
        }

        void addAll(String query) {
            if (query == null) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                args.add(eq < 0 ? new String[] {pair, ""}
                    : new String[] {pair.substring(0, eq), pair.substring(eq + 1)});
            }
        }

        String raw(String name) {
            for (String[] a : args) if (a[0].equals(name)) return a[1];
            return null;
        }

        String get(String name) {
            return decode(raw(name));
        }

        int getInt(String name, int dflt) {
            String v = get(name);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
        }
    }

    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "wcap-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> serverPrefs = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Cal> calendars = new LinkedHashMap<>();

    private WcapServer(int port, Path accountsFile) throws IOException {
        loadAccounts(accountsFile);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** Starts the stand-in on 127.0.0.1 at the port (0: any free port) with the default accounts. */
    public static WcapServer start(int port) throws IOException {
        return new WcapServer(port, DEFAULT_ACCOUNTS);
    }

    public static WcapServer start(int port, Path accountsFile) throws IOException {
        return new WcapServer(port, accountsFile);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        workers.shutdownNow();
    }

    /** Ends every open session, as a server restart does, so the next call with an old id gets 1. */
    public synchronized void dropSessions() {
        sessions.clear();
    }

    public static void main(String[] argv) throws IOException, InterruptedException {
        int port = argv.length > 0 ? Integer.parseInt(argv[0]) : 8080;
        Path file = argv.length > 1 ? Paths.get(argv[1]) : DEFAULT_ACCOUNTS;
        WcapServer server = start(port, file);
        System.out.println("Calendar server stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
        Thread.currentThread().join();
    }

    private void loadAccounts(Path file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("server.pref.")) {
                serverPrefs.put(name.substring(12), p.getProperty(name));
            }
        }
        for (String id : p.getProperty("users", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Account a = new Account();
            a.id = id;
            a.password = p.getProperty(id + ".password", "");
            a.cn = p.getProperty(id + ".cn", id);
            a.email = p.getProperty(id + ".email", id + "@localhost");
            for (String name : p.stringPropertyNames()) {
                if (name.startsWith(id + ".pref.")) {
                    a.prefs.put(name.substring(id.length() + 6), p.getProperty(name));
                }
            }
            accounts.put(id, a);
            calendars.put(id, newCalendar(id, a));
            a.prefs.put("icsSubscribed", id + "$" + id);
        }
        for (Account a : accounts.values()) {
            for (String other : p.getProperty(a.id + ".subscribe", "").split(",")) {
                Cal cal = calendars.get(other.trim());
                if (cal != null) subscribe(a, cal);
            }
        }
    }

    private Cal newCalendar(String id, Account owner) {
        Cal cal = new Cal(id);
        cal.props.put("NAME", id);
        cal.props.put("PRIMARY-OWNER", owner.id);
        cal.props.put("OWNERS", owner.id);
        cal.props.put("TZID", owner.prefs.getOrDefault("icsTimezone", "UTC"));
        cal.props.put("ALLOW-DOUBLEBOOKING", "1");
        cal.props.put("FB-INCLUDE", "1");
        cal.props.put("COMMON-NAME", owner.cn);
        cal.props.put("X-S1CS-EMAIL", owner.email);
        return cal;
    }

    private static void subscribe(Account a, Cal cal) {
        String list = a.prefs.get("icsSubscribed");
        String entry = cal.id + "$" + cal.props.get("NAME");
        a.prefs.put("icsSubscribed", list == null || list.isEmpty() ? entry : list + "," + entry);
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * Serves one HTTP/1.1 request and closes the connection. The request line is taken as sent:
     * the client puts characters such as '^' in its query strings, which a stricter URI parser
     * would refuse.
     */
    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, r; n < body.length && (r = in.read(body, n, body.length - n)) > 0; n += r) { }
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            Req r = new Req(q < 0 ? target.substring(1) : target.substring(1, q),
                headers.get("content-type"), body);
            r.addAll(q < 0 ? null : target.substring(q + 1));
            if (!r.contentType.startsWith("multipart/")) {
                r.addAll(new String(body, StandardCharsets.UTF_8));
            }
            String reply;
            synchronized (this) {
                reply = answer(r);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            boolean calendarText = r.command.equals("export.wcap") && !"text/xml".equalsIgnoreCase(r.get("content-out"));
            OutputStream os = c.getOutputStream();
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (calendarText ? "text/calendar" : "text/xml")
                + "; charset=UTF-8\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            // the connection is dropped; the client reports it as an I/O error
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) {
            if (ch != '\r') b.append((char) ch);
        }
        return b.toString();
    }

    static String decode(String v) {
        if (v == null) return null;
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    // ---------------------------------------------------------------- commands

    static final List<String> COMMANDS = Arrays.asList("version.wcap", "login.wcap", "logout.wcap",
        "check_id.wcap", "get_userprefs.wcap", "set_userprefs.wcap", "search_calprops.wcap",
        "createcalendar.wcap", "get_calprops.wcap", "set_calprops.wcap", "deletecalendar.wcap",
        "fetchcomponents_by_range.wcap", "fetchevents_by_id.wcap", "fetchtodos_by_id.wcap",
        "storeevents.wcap", "storetodos.wcap", "deleteevents_by_id.wcap", "deletetodos_by_id.wcap",
        "get_freebusy.wcap", "export.wcap", "import.wcap");

    String answer(Req r) {
        if (!COMMANDS.contains(r.command)) return error(r, UNKNOWN_COMMAND);
        String id = r.get("id");
        String user = id == null ? null : sessions.get(id);
        boolean reading = Arrays.asList("get_calprops.wcap", "search_calprops.wcap",
            "fetchcomponents_by_range.wcap", "fetchevents_by_id.wcap", "fetchtodos_by_id.wcap",
            "get_freebusy.wcap", "export.wcap").contains(r.command);
        boolean open = Arrays.asList("version.wcap", "login.wcap", "check_id.wcap").contains(r.command);
        if (!open && user == null && (id != null || !reading)) {
            return error(r, LOGIN_FAILED);
        }
        switch (r.command) {
            case "version.wcap":
                return doc(ical(OK, el("X-NSCP-WCAPVERSION", VERSION)));
            case "login.wcap":
                return login(r);
            case "logout.wcap":
                sessions.remove(id);
                return doc(ical(OK, ""));
            case "check_id.wcap":
                return doc(ical(OK, el("X-NSCP-WCAP-CHECK-ID", user == null ? "0" : "1")));
            case "get_userprefs.wcap":
                return userPrefs(accounts.get(user));
            case "set_userprefs.wcap":
                for (String[] a : r.args) {
                    if (!a[0].equals("id") && !a[0].equals("fmt-out")) {
                        accounts.get(user).prefs.put(a[0], decode(a[1]));
                    }
                }
                return doc(ical(OK, ""));
            case "search_calprops.wcap":
                return searchCalendars(r);
            case "createcalendar.wcap":
                return createCalendar(r, accounts.get(user));
            default:
                return calendarCommand(r);
        }
    }

    /** The commands that work on one calendar, named by calid (get_freebusy also by mail). */
    private String calendarCommand(Req r) {
        String calid = r.get("calid");
        if (calid == null && r.command.equals("get_freebusy.wcap") && r.get("mail") != null) {
            for (Account a : accounts.values()) {
                if (a.email.equalsIgnoreCase(r.get("mail"))) calid = a.id;
            }
            if (calid == null) return error(r, NO_CALENDAR);
        }
        if (calid == null) return error(r, MISSING_ARGUMENT);
        if (calid.contains(";") && Arrays.asList("get_calprops.wcap", "fetchcomponents_by_range.wcap",
                "fetchevents_by_id.wcap", "fetchtodos_by_id.wcap", "get_freebusy.wcap").contains(r.command)) {
            // A group's calid lists its calendars: one <iCal> each, as that calendar alone is answered.
            StringBuilder icals = new StringBuilder();
            for (String one : calid.split(";")) {
                Req single = new Req(r.command, r.contentType, r.body);
                for (String[] a : r.args) single.args.add(a[0].equals("calid") ? new String[] {"calid", one} : a);
                String reply = calendarCommand(single);
                icals.append(reply, reply.indexOf("<iCal>"), reply.lastIndexOf("</iCalendar>"));
            }
            return doc(icals.toString());
        }
        Cal cal = calendars.get(calid);
        if (cal == null) return error(r, NO_CALENDAR);
        String kind = r.command.contains("todo") ? "TODO" : "EVENT";
        switch (r.command) {
            case "get_calprops.wcap":
                return doc(ical(OK, calProps(cal, true)));
            case "set_calprops.wcap":
                setCalProps(cal, r);
                return doc(ical(OK, calProps(cal, true)));
            case "deletecalendar.wcap":
                calendars.remove(calid);
                for (Account a : accounts.values()) {
                    List<String> kept = new ArrayList<>();
                    for (String entry : a.prefs.getOrDefault("icsSubscribed", "").split(",")) {
                        if (!entry.isEmpty() && !entry.split("\\$")[0].equals(calid)) kept.add(entry);
                    }
                    a.prefs.put("icsSubscribed", String.join(",", kept));
                }
                return doc(ical(OK, ""));
            case "fetchcomponents_by_range.wcap":
                return fetchByRange(cal, r);
            case "fetchevents_by_id.wcap":
            case "fetchtodos_by_id.wcap": {
                if (r.get("uid") == null) return error(r, MISSING_ARGUMENT);
                StringBuilder found = new StringBuilder(calProps(cal, false));
                for (Map<String, Object> c : byId(cal, kind, r.get("uid"), r.get("rid"))) {
                    found.append(element(kind, c));
                }
                return doc(ical(OK, found.toString()));
            }
            case "storeevents.wcap":
            case "storetodos.wcap":
                return doc(ical(OK, calProps(cal, false) + element(kind, store(cal, kind, r))));
            case "deleteevents_by_id.wcap":
            case "deletetodos_by_id.wcap":
                if (r.get("uid") == null) return error(r, MISSING_ARGUMENT);
                cal.comps.removeAll(byId(cal, kind, r.get("uid"), r.get("rid")));
                return doc(ical(OK, ""));
            case "get_freebusy.wcap":
                return freeBusy(cal, r);
            case "export.wcap":
                return export(cal, r);
            default:
                return importCalendar(cal, r);
        }
    }

    private String login(Req r) {
        Account a = accounts.get(r.get("user"));
        if (a == null || !a.password.equals(r.get("password"))) {
            return doc(ical(LOGIN_FAILED, ""));
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.id);
        return doc(ical(OK, el("X-NSCP-WCAP-SESSION-ID", sid) + el("X-NSCP-WCAP-USER-ID", a.id)
            + el("X-NSCP-WCAP-CALENDAR-ID", a.id)));
    }

    private String userPrefs(Account a) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> p : a.prefs.entrySet()) {
            b.append(el("X-NSCP-WCAP-PREF-" + p.getKey(), p.getValue()));
        }
        for (Map.Entry<String, String> p : serverPrefs.entrySet()) {
            b.append(el("X-NSCP-WCAP-SERVER-PREF-" + p.getKey(), p.getValue()));
        }
        return doc(ical(OK, b.toString()));
    }

    private String searchCalendars(Req r) {
        String s = r.get("search-string");
        if (s == null) return error(r, MISSING_ARGUMENT);
        int opts = r.getInt("searchOpts", 0);
        int max = r.getInt("maxResults", 0);
        boolean byId = "1".equals(r.get("calid")), byName = "1".equals(r.get("name"));
        boolean byOwner = "1".equals(r.get("primaryOwner"));
        if (!byId && !byName && !byOwner) {
            byId = byName = true;
        }
        StringBuilder b = new StringBuilder();
        int count = 0;
        for (Cal cal : calendars.values()) {
            if (max > 0 && count == max) break;
            if ((byId && matches(cal.id, s, opts)) || (byName && matches(cal.props.get("NAME"), s, opts))
                || (byOwner && matches(cal.props.get("PRIMARY-OWNER"), s, opts))) {
                b.append(ical(OK, calProps(cal, true)));
                count++;
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<iCalendar>\n" + b + "</iCalendar>\n";
    }

    static boolean matches(String value, String s, int opts) {
        if (value == null) return false;
        value = value.toLowerCase();
        s = s.toLowerCase();
        switch (opts) {
            case 1: return value.startsWith(s);
            case 2: return value.endsWith(s);
            case 3: return value.equals(s);
            default: return value.contains(s);
        }
    }

    private String createCalendar(Req r, Account owner) {
        String calid = r.get("calid");
        if (calid == null) return error(r, MISSING_ARGUMENT);
        if (calendars.containsKey(calid)) return error(r, CALENDAR_EXISTS);
        Cal cal = newCalendar(calid, owner);
        if ("1".equals(r.get("set_calprops"))) {
            setCalProps(cal, r);
        }
        calendars.put(calid, cal);
        subscribe(owner, cal);
        return doc(ical(OK, calProps(cal, true)));
    }

    /** Stores key=value arguments upper-cased; doublebooking and fbinclude have names of their own. */
    private static void setCalProps(Cal cal, Req r) {
        for (String[] a : r.args) {
            String key = a[0].toUpperCase();
            if (Arrays.asList("ID", "CALID", "FMT-OUT", "SET_CALPROPS", "RELATIVE-CALID",
                    "INVITATION-COUNT").contains(key)) {
                continue;
            }
            key = key.equals("DOUBLEBOOKING") ? "ALLOW-DOUBLEBOOKING"
                : key.equals("FBINCLUDE") ? "FB-INCLUDE" : key;
            cal.props.put(key, decode(a[1]));
        }
    }

    /**
     * The calendar's properties. Replies about the calendar itself carry them all; replies about
     * its components leave out only the owner's common name, the free/busy flag and the invitation
     * count, the three keys the client keeps from the calendar-level replies.
     */
    private String calProps(Cal cal, boolean all) {
        StringBuilder b = new StringBuilder(el("X-NSCP-CALPROPS-RELATIVE-CALID", cal.id));
        for (Map.Entry<String, String> p : cal.props.entrySet()) {
            if (all || !COMPONENT_REPLY_OMITS.contains(p.getKey())) {
                b.append(el("X-NSCP-CALPROPS-" + p.getKey(), p.getValue()));
            }
        }
        return all ? b.append(el("X-NSCP-CALPROPS-INVITATION-COUNT", Integer.toString(invitations(cal))))
            .toString() : b.toString();
    }

    /** Stored components in any calendar that invite this calendar's owner and await an answer. */
    @SuppressWarnings("unchecked")
    private int invitations(Cal cal) {
        Account owner = accounts.get(cal.props.get("PRIMARY-OWNER"));
        if (owner == null) return 0;
        int count = 0;
        for (Cal other : calendars.values()) {
            for (Map<String, Object> c : other.comps) {
                for (Map<String, String> att : (List<Map<String, String>>) c.getOrDefault("ATTENDEE",
                        new ArrayList<>())) {
                    String who = att.get("value").replaceFirst("(?i)^mailto:", "");
                    if ((who.equalsIgnoreCase(owner.email) || who.equals(owner.id))
                        && "NEEDS-ACTION".equals(att.get("PARTSTAT"))) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private String fetchByRange(Cal cal, Req r) {
        String type = r.get("component-type");
        if (type == null) return error(r, MISSING_ARGUMENT);
        ZoneId zone = zone(cal);
        Long from = instant(r.get("dtstart"), zone), to = instant(r.get("dtend"), zone);
        String filter = r.get("filter");
        int max = filter == null ? 0 : r.getInt("searchOpts", 0);
        StringBuilder b = new StringBuilder(calProps(cal, false));
        int count = 0;
        for (Map<String, Object> c : cal.comps) {
            String kind = (String) c.get("kind");
            if (!type.equals("all") && !type.equalsIgnoreCase(kind)) continue;
            if (!overlaps(c, from, to, zone) || (filter != null && !contains(c, filter))) continue;
            if (max > 0 && count == max) break;
            b.append(element(kind, c));
            count++;
        }
        return doc(ical(OK, b.toString()));
    }

    private static boolean contains(Map<String, Object> c, String filter) {
        for (String f : new String[] {"SUMMARY", "DESC", "LOCATION"}) {
            Object v = c.get(f);
            if (v != null && v.toString().toLowerCase().contains(filter.toLowerCase())) return true;
        }
        return false;
    }

    /** Components of the kind with that uid; with a rid other than 0, only that instance. */
    private static List<Map<String, Object>> byId(Cal cal, String kind, String uid, String rid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : cal.comps) {
            if (kind.equals(c.get("kind")) && uid.equals(c.get("UID"))
                && (rid == null || rid.equals("0") || rid.equals(c.get("RECURID")))) {
                found.add(c);
            }
        }
        return found;
    }

    /** storetype 2 changes the stored component with the uid; otherwise a new one is stored. */
    private Map<String, Object> store(Cal cal, String kind, Req r) {
        String uid = r.get("uid");
        List<Map<String, Object>> existing = uid == null || uid.isEmpty()
            ? new ArrayList<>() : byId(cal, kind, uid, r.get("rid"));
        Map<String, Object> c;
        if ("2".equals(r.get("storetype")) && !existing.isEmpty()) {
            c = existing.get(0);
        } else {
            cal.comps.removeAll(existing);
            c = new LinkedHashMap<>();
            c.put("kind", kind);
            c.put("CREATED", UTC.format(Instant.now()));
            cal.comps.add(c);
        }
        applyArguments(c, r);
        if (!c.containsKey("UID")) {
            c.put("UID", UUID.randomUUID() + "@wcap-stand-in");
        }
        String now = UTC.format(Instant.now());
        c.put("LAST-MOD", now);
        c.put("DTSTAMP", now);
        return c;
    }

    /** Takes the store arguments into the component; an empty value clears the field. */
    private static void applyArguments(Map<String, Object> c, Req r) {
        for (String[] s : SCALARS) {
            String v = r.get(s[0]);
            if (v != null) put(c, s[1], v.equals("0") && s[1].equals("DUE") ? "" : v);
        }
        if (r.get("status") != null) {
            int n = r.getInt("status", -1);
            put(c, "STATUS", n >= 0 && n < STATUS.length ? STATUS[n] : "");
        }
        if (r.get("transparent") != null) {
            put(c, "TRANSP", "1".equals(r.get("transparent")) ? "TRANSPARENT" : "OPAQUE");
        }
        for (String[] l : LISTS) {
            String raw = r.raw(l[0]);
            if (raw == null) continue;
            List<String> values = new ArrayList<>();
            for (String item : raw.split(";")) {
                item = decode(item);
                if (item.length() > 1 && item.startsWith("\"") && item.endsWith("\"")) {
                    item = item.substring(1, item.length() - 1);
                }
                if (!item.isEmpty()) values.add(item);
            }
            put(c, l[1], values);
        }
        if (r.raw("attendees") != null) {
            List<Map<String, String>> attendees = new ArrayList<>();
            for (String item : r.raw("attendees").split(";")) {
                if (item.isEmpty()) continue;
                Map<String, String> att = new LinkedHashMap<>();
                String[] parts = item.split("\\^");
                for (int i = 0; i < parts.length - 1; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) att.put(parts[i].substring(0, eq), decode(parts[i].substring(eq + 1)));
                }
                att.put("value", decode(parts[parts.length - 1]));
                attendees.add(att);
            }
            put(c, "ATTENDEE", attendees);
        }
        String org = r.get("orgCalid") != null ? r.get("orgCalid")
            : r.get("orgEmail") != null ? "mailto:" + r.get("orgEmail") : r.get("orgUID");
        if (org != null) {
            Map<String, String> organizer = new LinkedHashMap<>();
            organizer.put("value", org);
            if (r.get("orgCN") != null) organizer.put("CN", r.get("orgCN"));
            put(c, "ORGANIZER", organizer);
        }
        List<Map<String, Object>> alarms = null;
        List<String> emails = new ArrayList<>();
        for (String[] a : r.args) {
            if (a[0].equals("alarmEmails")) {
                emails = new ArrayList<>();
                for (String e : decode(a[1]).split(";")) if (!e.isEmpty()) emails.add("mailto:" + e);
            }
            if (a[0].equals("alarmDescription") && alarms != null && !alarms.isEmpty()) {
                alarms.get(alarms.size() - 1).put("DESC", decode(a[1]));
            }
            for (String[] action : ALARM_ACTIONS) {
                if (!a[0].equals(action[0])) continue;
                if (alarms == null) alarms = new ArrayList<>();
                String trigger = decode(a[1]);
                if (trigger.isEmpty()) continue;
                Map<String, Object> alarm = new LinkedHashMap<>();
                alarm.put("ACTION", action[1]);
                alarm.put("TRIGGER", trigger);
                if (action[1].equals("EMAIL")) alarm.put("ATTENDEE", emails);
                alarms.add(alarm);
            }
        }
        if (alarms != null) put(c, "ALARM", alarms);
    }

    private static void put(Map<String, Object> c, String key, Object value) {
        if (value.equals("") || (value instanceof List && ((List<?>) value).isEmpty())) {
            c.remove(key);
        } else {
            c.put(key, value);
        }
    }

    private String freeBusy(Cal cal, Req r) {
        ZoneId zone = zone(cal);
        Long from = instant(r.get("dtstart"), zone), to = instant(r.get("dtend"), zone);
        if (from == null || to == null) return error(r, MISSING_ARGUMENT);
        List<long[]> busy = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (Map<String, Object> c : cal.comps) {
            long[] span = span(c, zone);
            if (!"EVENT".equals(c.get("kind")) || span == null || span[1] <= span[0]
                || "TRANSPARENT".equals(c.get("TRANSP")) || "CANCELLED".equals(c.get("STATUS"))
                || !overlaps(c, from, to, zone)) {
                continue;
            }
            int i = 0;
            while (i < busy.size() && busy.get(i)[0] <= span[0]) i++;
            busy.add(i, new long[] {Math.max(span[0], from), Math.min(span[1], to)});
            types.add(i, "TENTATIVE".equals(c.get("STATUS")) ? "BUSY-TENTATIVE" : "BUSY");
        }
        StringBuilder fb = new StringBuilder();
        long free = from;
        for (int i = 0; i < busy.size(); i++) {
            long[] b = busy.get(i);
            if (b[0] > free && !"1".equals(r.get("busyonly"))) fb.append(period("FREE", free, b[0]));
            fb.append(period(types.get(i), b[0], b[1]));
            free = Math.max(free, b[1]);
        }
        if (free < to && !"1".equals(r.get("busyonly"))) fb.append(period("FREE", free, to));
        return doc(ical(OK, calProps(cal, false) + "<FREEBUSY>\n"
            + el("START", UTC.format(Instant.ofEpochSecond(from)))
            + el("END", UTC.format(Instant.ofEpochSecond(to))) + fb + "</FREEBUSY>\n"));
    }

    private static String period(String type, long from, long to) {
        return "<FB FBTYPE=\"" + type + "\">" + UTC.format(Instant.ofEpochSecond(from)) + "/"
            + UTC.format(Instant.ofEpochSecond(to)) + "</FB>\n";
    }

    // ---------------------------------------------------------------- export and import

    private String export(Cal cal, Req r) {
        ZoneId zone = zone(cal);
        Long from = instant(r.get("dtstart"), zone), to = instant(r.get("dtend"), zone);
        boolean xml = "text/xml".equalsIgnoreCase(r.get("content-out"));
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> c : cal.comps) {
            if (overlaps(c, from, to, zone)) {
                b.append(xml ? element((String) c.get("kind"), c) : rfc2445(c));
            }
        }
        if (xml) return doc(ical(OK, calProps(cal, false) + b));
        return "BEGIN:VCALENDAR\r\nX-NSCP-WCAP-ERRNO:0\r\nVERSION:2.0\r\nPRODID:-//WCAP stand-in//EN\r\n"
            + b + "END:VCALENDAR\r\n";
    }

    @SuppressWarnings("unchecked")
    private static String rfc2445(Map<String, Object> c) {
        String kind = "V" + c.get("kind");
        StringBuilder b = new StringBuilder("BEGIN:" + kind + "\r\n");
        for (String[] n : RFC) {
            Object v = c.get(n[0]);
            if (v == null) continue;
            for (Object item : v instanceof List ? (List<Object>) v : Arrays.asList(v)) {
                String s = item.toString();
                String param = s.matches("\\d{8}") ? ";VALUE=DATE" : "";
                b.append(n[1]).append(param).append(':')
                    .append(TEXT_ELEMENTS.contains(n[0]) ? escape(s) : s).append("\r\n");
            }
        }
        Map<String, String> org = (Map<String, String>) c.get("ORGANIZER");
        if (org != null) {
            b.append("ORGANIZER").append(org.containsKey("CN") ? ";CN=\"" + org.get("CN") + "\"" : "")
                .append(':').append(org.get("value")).append("\r\n");
        }
        for (Map<String, String> att : (List<Map<String, String>>) c.getOrDefault("ATTENDEE",
                new ArrayList<>())) {
            b.append("ATTENDEE");
            for (String p : ATTENDEE_PARAMS) {
                if (att.containsKey(p)) b.append(';').append(p).append("=\"").append(att.get(p)).append('"');
            }
            b.append(':').append(att.get("value")).append("\r\n");
        }
        for (Map<String, Object> alarm : (List<Map<String, Object>>) c.getOrDefault("ALARM",
                new ArrayList<>())) {
            String trigger = (String) alarm.get("TRIGGER");
            b.append("BEGIN:VALARM\r\nACTION:").append(alarm.get("ACTION")).append("\r\nTRIGGER")
                .append(isDuration(trigger) ? "" : ";VALUE=DATE-TIME").append(':').append(trigger)
                .append("\r\n");
            if (alarm.get("DESC") != null) b.append("DESCRIPTION:").append(escape((String) alarm.get("DESC"))).append("\r\n");
            for (String att : (List<String>) alarm.getOrDefault("ATTENDEE", new ArrayList<>())) {
                b.append("ATTENDEE:").append(att).append("\r\n");
            }
            b.append("END:VALARM\r\n");
        }
        return b.append("END:").append(kind).append("\r\n").toString();
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }

    static String unescape(String s) {
        return s.replace("\\n", "\n").replace("\\N", "\n").replace("\\;", ";").replace("\\,", ",")
            .replace("\\\\", "\\");
    }

    private String importCalendar(Cal cal, Req r) {
        String format = r.get("content-in");
        if (format == null) return "X-NSCP-WCAP-ERRNO:" + MISSING_ARGUMENT + "\r\n";
        String body = new String(r.body, StandardCharsets.UTF_8);
        int boundary = r.contentType.indexOf("boundary=");
        if (boundary >= 0) {
            String mark = "--" + r.contentType.substring(boundary + 9).trim();
            int head = body.indexOf("\r\n\r\n");
            int end = body.lastIndexOf("\r\n" + mark);
            body = head < 0 ? "" : body.substring(head + 4, end > head ? end : body.length());
        }
        List<Map<String, Object>> comps;
        try {
            comps = format.equalsIgnoreCase("text/xml") ? fromXml(body) : fromRfc2445(body);
        } catch (Exception e) {
            return "X-NSCP-WCAP-ERRNO:" + UNKNOWN_COMMAND + "\r\n";
        }
        ZoneId zone = zone(cal);
        Long from = instant(r.get("dtstart"), zone), to = instant(r.get("dtend"), zone);
        for (Map<String, Object> c : comps) {
            if (!overlaps(c, from, to, zone)) continue;
            if (!c.containsKey("UID")) c.put("UID", UUID.randomUUID() + "@wcap-stand-in");
            cal.comps.removeAll(byId(cal, (String) c.get("kind"), (String) c.get("UID"), null));
            cal.comps.add(c);
        }
        return "X-NSCP-WCAP-ERRNO:0\r\n";
    }

    /** Reads the VEVENT and VTODO blocks of RFC 2445 text into components. */
    static List<Map<String, Object>> fromRfc2445(String text) {
        List<Map<String, Object>> comps = new ArrayList<>();
        Map<String, Object> c = null, alarm = null;
        String[] lines = text.replace("\r\n", "\n").replaceAll("\n[ \t]", "").split("\n");
        for (String line : lines) {
            int colon = valueStart(line);
            if (colon < 0) continue;
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].toUpperCase(), value = line.substring(colon + 1);
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 1; i < head.length; i++) {
                int eq = head[i].indexOf('=');
                if (eq > 0) params.put(head[i].substring(0, eq).toUpperCase(),
                    head[i].substring(eq + 1).replace("\"", ""));
            }
            if (name.equals("BEGIN") && (value.equals("VEVENT") || value.equals("VTODO"))) {
                c = new LinkedHashMap<>();
                c.put("kind", value.substring(1));
            } else if (c == null) {
                continue;
            } else if (name.equals("END") && value.equals("V" + c.get("kind"))) {
                comps.add(c);
                c = null;
            } else if (name.equals("BEGIN") && value.equals("VALARM")) {
                alarm = new LinkedHashMap<>();
                alarm.put("ATTENDEE", new ArrayList<String>());
            } else if (alarm != null) {
                alarmLine(c, alarm, name, value);
                if (name.equals("END")) alarm = null;
            } else if (name.equals("ORGANIZER") || name.equals("ATTENDEE")) {
                params.put("value", value);
                if (name.equals("ORGANIZER")) c.put(name, params);
                else add(c, name, params);
            } else {
                for (String[] n : RFC) {
                    if (!n[1].equals(name)) continue;
                    String v = TEXT_ELEMENTS.contains(n[0]) ? unescape(value)
                        : toUtc(value, params.get("TZID"));
                    if (LIST_ELEMENTS.contains(n[0])) add(c, n[0], v);
                    else c.put(n[0], v);
                }
            }
        }
        return comps;
    }

    @SuppressWarnings("unchecked")
    private static void alarmLine(Map<String, Object> c, Map<String, Object> alarm, String name, String value) {
        if (name.equals("ACTION") || name.equals("TRIGGER")) alarm.put(name, value);
        else if (name.equals("DESCRIPTION")) alarm.put("DESC", unescape(value));
        else if (name.equals("ATTENDEE")) ((List<String>) alarm.get("ATTENDEE")).add(value);
        else if (name.equals("END")) add(c, "ALARM", alarm);
    }

    /** The colon that ends a content line's name and parameters (quoted parameter values skipped). */
    private static int valueStart(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '"') quoted = !quoted;
            else if (ch == ':' && !quoted) return i;
        }
        return -1;
    }

    /** A local date-time with a TZID is turned into UTC; other values are kept as written. */
    static String toUtc(String value, String tzid) {
        if (tzid == null || !value.matches("\\d{8}T\\d{6}")) return value;
        LocalDateTime local = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
        return UTC.format(local.atZone(ZoneId.of(tzid)));
    }

    @SuppressWarnings("unchecked")
    private static void add(Map<String, Object> c, String key, Object value) {
        ((List<Object>) c.computeIfAbsent(key, k -> new ArrayList<>())).add(value);
    }

    /** Reads the EVENT and TODO elements of an XML document into components. */
    static List<Map<String, Object>> fromXml(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        org.w3c.dom.Document d = f.newDocumentBuilder()
            .parse(new ByteArrayInputStream(text.trim().getBytes(StandardCharsets.UTF_8)));
        List<Map<String, Object>> comps = new ArrayList<>();
        for (String kind : new String[] {"EVENT", "TODO"}) {
            NodeList nodes = d.getElementsByTagName(kind);
            for (int i = 0; i < nodes.getLength(); i++) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("kind", kind);
                for (Element e : children((Element) nodes.item(i))) {
                    String name = e.getTagName(), value = e.getTextContent().trim();
                    if (name.equals("ORGANIZER") || name.equals("ATTENDEE")) {
                        Map<String, String> who = attributes(e);
                        who.put("value", value);
                        if (name.equals("ORGANIZER")) c.put(name, who);
                        else add(c, name, who);
                    } else if (name.equals("ALARM")) {
                        Map<String, Object> alarm = new LinkedHashMap<>();
                        alarm.put("ATTENDEE", new ArrayList<String>());
                        for (Element a : children(e)) {
                            alarmLine(c, alarm, a.getTagName().equals("DESC") ? "DESCRIPTION" : a.getTagName(),
                                a.getTextContent().trim());
                        }
                        alarmLine(c, alarm, "END", "VALARM");
                    } else if (LIST_ELEMENTS.contains(name)) {
                        add(c, name, value);
                    } else if (!name.startsWith("X-")) {
                        c.put(name, value);
                    }
                }
                comps.add(c);
            }
        }
        return comps;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static Map<String, String> attributes(Element e) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            map.put(a.getNodeName(), a.getNodeValue());
        }
        return map;
    }

    // ---------------------------------------------------------------- times

    private static ZoneId zone(Cal cal) {
        try {
            return ZoneId.of(cal.props.getOrDefault("TZID", "UTC"));
        } catch (RuntimeException e) {
            return ZoneOffset.UTC;
        }
    }

    /** Seconds since the epoch; a date alone is the start of that day in the zone; "0" is no bound. */
    static Long instant(String v, ZoneId zone) {
        if (v == null || v.isEmpty() || v.equals("0")) return null;
        if (v.matches("\\d{8}")) {
            return LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(zone).toEpochSecond();
        }
        return Instant.from(UTC.parse(v)).getEpochSecond();
    }

    static boolean isDuration(String v) {
        return v.startsWith("P") || v.startsWith("-") || v.startsWith("+");
    }

    static long seconds(String duration) {
        Matcher m = DURATION.matcher(duration);
        if (!m.matches()) return 0;
        long s = 0;
        long[] unit = {604800, 86400, 3600, 60, 1};
        for (int i = 0; i < unit.length; i++) {
            if (m.group(i + 2) != null) s += Long.parseLong(m.group(i + 2)) * unit[i];
        }
        return "-".equals(m.group(1)) ? -s : s;
    }

    /** Start and end of a component in seconds, or null when it has no time at all. */
    static long[] span(Map<String, Object> c, ZoneId zone) {
        String startText = (String) c.getOrDefault("START", c.get("DUE"));
        Long start = instant(startText, zone);
        if (start == null) return null;
        Long end = instant((String) c.getOrDefault("END", c.get("DUE")), zone);
        if (end == null || end < start) {
            end = c.containsKey("DURATION") ? start + seconds((String) c.get("DURATION"))
                : startText.length() == 8 ? start + 86400 : start;
        }
        return new long[] {start, end};
    }

    /** A component overlaps an open or closed range; one without times is in every range. */
    static boolean overlaps(Map<String, Object> c, Long from, Long to, ZoneId zone) {
        long[] s = span(c, zone);
        if (s == null) return true;
        if (to != null && s[0] > to) return false;
        return from == null || s[1] > from || s[0] >= from;
    }

    // ---------------------------------------------------------------- XML

    private static String error(Req r, int errno) {
        if (r.command.equals("export.wcap") || r.command.equals("import.wcap")) {
            return "X-NSCP-WCAP-ERRNO:" + errno + "\r\n";
        }
        return doc(ical(errno, ""));
    }

    static String doc(String icals) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<iCalendar>\n" + icals + "</iCalendar>\n";
    }

    static String ical(int errno, String inner) {
        return "<iCal>\n<X-NSCP-WCAP-ERRNO>" + errno + "</X-NSCP-WCAP-ERRNO>\n" + inner + "</iCal>\n";
    }

    static String el(String name, String value) {
        return "<" + name + "><![CDATA[" + cdata(value) + "]]></" + name + ">\n";
    }

    static String cdata(String value) {
        return value.replace("]]>", "]]]]><![CDATA[>");
    }

    static String attr(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** An EVENT or TODO element as the client's loaders read it. */
    @SuppressWarnings("unchecked")
    static String element(String kind, Map<String, Object> c) {
        StringBuilder b = new StringBuilder("<" + kind + ">\n");
        for (Map.Entry<String, Object> f : c.entrySet()) {
            String name = f.getKey();
            if (name.equals("kind") || name.equals("ALARM")) continue;
            if (name.equals("DURATION") && (c.containsKey("END") || c.containsKey("DUE"))) continue;
            if (name.equals("ORGANIZER") || name.equals("ATTENDEE")) {
                List<Map<String, String>> people = name.equals("ORGANIZER")
                    ? Arrays.asList((Map<String, String>) f.getValue()) : (List<Map<String, String>>) f.getValue();
                for (Map<String, String> who : people) {
                    b.append('<').append(name);
                    for (Map.Entry<String, String> p : who.entrySet()) {
                        if (!p.getKey().equals("value")) {
                            b.append(' ').append(p.getKey()).append("=\"").append(attr(p.getValue())).append('"');
                        }
                    }
                    b.append("><![CDATA[").append(cdata(who.get("value"))).append("]]></").append(name).append(">\n");
                }
            } else if (f.getValue() instanceof List) {
                for (Object v : (List<Object>) f.getValue()) b.append(el(name, v.toString()));
            } else {
                b.append(el(name, f.getValue().toString()));
            }
        }
        for (Map<String, Object> alarm : (List<Map<String, Object>>) c.getOrDefault("ALARM", new ArrayList<>())) {
            String trigger = (String) alarm.get("TRIGGER");
            b.append("<ALARM>\n").append(el("ACTION", (String) alarm.get("ACTION")));
            if (alarm.get("DESC") != null) b.append(el("DESC", (String) alarm.get("DESC")));
            b.append(isDuration(trigger) ? "<TRIGGER>" : "<TRIGGER VALUE=\"DATE-TIME\">")
                .append(trigger).append("</TRIGGER>\n");
            for (String att : (List<String>) alarm.getOrDefault("ATTENDEE", new ArrayList<>())) {
                b.append(el("ATTENDEE", att));
            }
            b.append("</ALARM>\n");
        }
        return b.append("</").append(kind).append(">\n").toString();
    }
}
