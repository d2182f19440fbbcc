// Stand-in for the app's remote SOAP service (the real one can't be had): answers every operation the app
// calls from in-memory state, over HTTP on 127.0.0.1. Mails the real service would send go to System.out.
// Alone: java -cp <compiled classes> soapservice.SoapServiceStandIn [port]; then run the app with
// -Dsoap.endpoint=http://127.0.0.1:<port>.
package soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SoapServiceStandIn {
    private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String OK = "0~OK";
    private static final String NO_USER = "1~UserNotFound";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern HASH = Pattern.compile("[0-9a-fA-F]{32}");
    private static final Set<String> USER_OPS = Set.of("changeUserPassword2", "getUserDeviceMessage",
            "getUserInAppTokens2", "getInAppTokens2", "confirmGetInAppTokens2", "updateInAppTokens2", "recordPurchasedTokens2",
            "updateTeam4", "updatePlayer3", "updateGame2", "updateOnIce7", "updateOnIceChanges", "updateGameEvent6",
            "updateGameDataSent3", "reprintGameReport");
    private static final String[] TEAM_FIELDS = {"GlobalID", "Name", "Description", "TeamRGB", "NameAbbrv", "Util3",
            "Score", "UserPermission", "Age", "TeamLevel", "Club", "League", "Image"};
    private static final String[] TEAM_PROPS = {"teamGUID", "name", "description", "rgbTeam", "nameAbbrv", "util3",
            "score", null, "age", "teamLevel", "club", "league", "image"};
    private static final String[] PLAYER_FIELDS = {"GlobalID", "FirstName", "LastName", "Number", "Position", "NumberStr"};
    private static final String[] PLAYER_PROPS = {"playerGUID", "firstName", "lastName", "number", "position", "numberStr"};

    private static class User {
        String email, name, password;
        String[] balances = {"0", "0", "0"}; // purchased, current, used as last sent
        int pendingGrant; // tokens the service itself grants; the stand-in grants none
        final Map<String, String> devices = new HashMap<>();
        final Map<String, String> messages = new HashMap<>();
        final List<String> purchases = new ArrayList<>();
    }

    private static class Game {
        Map<String, String> props;
        String owner;
        boolean complete;
        final Map<String, Map<String, String>> onIce = new LinkedHashMap<>();
        final Map<String, Map<String, String>> changes = new LinkedHashMap<>();
        final Map<String, Map<String, String>> events = new LinkedHashMap<>();
    }

    private static class DbFile {
        String owner;
        byte[] data;
        boolean notified;
    }

    private final Map<String, User> byEmail = new HashMap<>();
    private final Map<String, User> byName = new HashMap<>();
    private final Map<String, Map<String, String>> teams = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> players = new LinkedHashMap<>();
    private final Map<String, Game> games = new HashMap<>();
    private final Map<String, DbFile> files = new HashMap<>();
    private final List<String> errorLogs = new ArrayList<>();
    private int fileSeq;
    private final HttpServer server;

    private SoapServiceStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SoapServiceStandIn start(int port) throws IOException {
        return new SoapServiceStandIn(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues the message the next getUserDeviceMessage for that user and device returns. */
    public synchronized void postDeviceMessage(String userName, String deviceGUID, String text) {
        byName.get(lc(userName)).messages.put(deviceGUID, text);
    }

    public static void main(String[] args) throws IOException {
        SoapServiceStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SOAP service stand-in: soap.endpoint=http://127.0.0.1:" + s.getPort());
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new IllegalArgumentException("POST expected");
            }
            Map<String, String> p = new LinkedHashMap<>();
            String[] op = parse(ex.getRequestBody(), p);
            Object result;
            synchronized (this) {
                result = dispatch(op[0], p);
            }
            String content = result instanceof String ? esc((String) result)
                    : items(op[0].equals("getTeamsByUser") ? "Team" : "Player", (List<Map<String, String>>) result);
            body = "<" + op[0] + "Response xmlns=\"" + esc(op[1]) + "\"><" + op[0] + "Result>" + content
                    + "</" + op[0] + "Result></" + op[0] + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><soap:Code><soap:Value>soap:" + (e instanceof IllegalArgumentException ? "Sender" : "Receiver")
                    + "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + esc(String.valueOf(e.getMessage()))
                    + "</soap:Text></soap:Reason></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\" xmlns:xsi=\"" + XSI
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads the operation (name, namespace) and its properties (nil as null) from a SOAP 1.2 request. */
    private static String[] parse(InputStream in, Map<String, String> props) throws XMLStreamException {
        XMLInputFactory f = XMLInputFactory.newFactory();
        f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        XMLStreamReader r = f.createXMLStreamReader(in);
        while (!(r.isStartElement() && "Body".equals(r.getLocalName()) && ENV.equals(r.getNamespaceURI()))) {
            if (!r.hasNext()) {
                throw new IllegalArgumentException("No SOAP 1.2 body");
            }
            r.next();
        }
        if (r.nextTag() != XMLStreamConstants.START_ELEMENT) {
            throw new IllegalArgumentException("Empty SOAP body");
        }
        String[] op = {r.getLocalName(), r.getNamespaceURI() == null ? "" : r.getNamespaceURI()};
        while (r.nextTag() == XMLStreamConstants.START_ELEMENT) {
            String name = r.getLocalName();
            boolean nil = "true".equals(r.getAttributeValue(XSI, "nil"));
            String text = r.getElementText();
            props.put(name, nil ? null : text);
        }
        return op;
    }

    private Object dispatch(String op, Map<String, String> p) {
        switch (op) {
            case "verifyUser2":
                return verify(p);
            case "forgotUserPassword2": {
                String email = s(p, "userEmail").trim();
                if (!EMAIL.matcher(email).matches()) {
                    return "45~EmailAddressInvalid";
                }
                User u = byEmail.get(lc(email));
                if (u == null) {
                    return NO_USER;
                }
                mail(u.email, "password reset for user " + u.name + " (device " + s(p, "deviceGUID") + ")");
                return OK;
            }
            case "updateUserAppVersion": {
                User u = byEmail.get(lc(s(p, "userEmail").trim()));
                if (u == null) {
                    return NO_USER;
                }
                u.devices.put(s(p, "deviceGUID"), s(p, "appVersion") + " / " + s(p, "osVersion"));
                return OK;
            }
            case "mobileErrorLog":
                errorLogs.add(s(p, "userEmail") + " " + s(p, "deviceGUID") + ": " + s(p, "errorMsg"));
                log("error log from " + s(p, "userEmail") + ": " + s(p, "errorMsg"));
                return OK;
            case "uploadDatabaseFile":
            case "notifyDatabaseFile":
                return dbFile(op, p);
        }
        User u = byName.get(lc(s(p, "userName")));
        if (op.equals("getTeamsByUser") || op.equals("getPlayersByTeam")) {
            if (u == null) {
                throw new IllegalArgumentException("Unknown user " + s(p, "userName"));
            }
            return op.equals("getTeamsByUser") ? listTeams(u) : listPlayers(u, s(p, "teamGUID"));
        }
        if (!USER_OPS.contains(op)) {
            throw new IllegalArgumentException("Unknown operation " + op);
        }
        if (u == null) {
            return NO_USER;
        }
        switch (op) {
            case "changeUserPassword2":
                if (!u.password.equalsIgnoreCase(s(p, "oldPassword"))) {
                    return "2~OldPasswordMismatch";
                }
                if (!HASH.matcher(s(p, "password")).matches()) {
                    return "3~InvalidPassword";
                }
                u.password = s(p, "password");
                return OK;
            case "getUserDeviceMessage": {
                String m = u.messages.remove(s(p, "deviceGUID"));
                return m == null ? "0" : "0~" + clean(m);
            }
            case "getUserInAppTokens2":
                return OK + "~" + String.join("~", u.balances);
            case "getInAppTokens2":
                return OK + "~" + u.pendingGrant;
            case "confirmGetInAppTokens2":
                if (!String.valueOf(u.pendingGrant).equals(s(p, "add"))) {
                    return "4~CountMismatch";
                }
                u.pendingGrant = 0;
                return OK;
            case "updateInAppTokens2": {
                String[] b = {s(p, "purchased"), s(p, "left"), s(p, "used")};
                for (String v : b) {
                    if (!v.matches("-?\\d{1,9}")) {
                        return "3~InvalidTokenCount";
                    }
                }
                u.balances = b;
                return OK;
            }
            case "recordPurchasedTokens2":
                if (!s(p, "purchasedTokens").matches("[1-9]\\d{0,8}") || !isDate(s(p, "date"))) {
                    return "3~InvalidPurchase";
                }
                u.purchases.add(s(p, "purchasedTokens") + " tokens at " + s(p, "date") + " on " + s(p, "deviceGUID"));
                log("purchase recorded for " + u.name + ": " + u.purchases.get(u.purchases.size() - 1));
                return OK;
            case "updateTeam4":
                return updateTeam(u, p);
            case "updatePlayer3":
                return updatePlayer(u, p);
            case "updateGame2":
                return updateGame(u, p);
            case "updateOnIce7":
            case "updateOnIceChanges":
            case "updateGameEvent6":
            case "updateGameDataSent3":
            case "reprintGameReport":
                return gameChild(op, u, p);
        }
        throw new IllegalStateException(op);
    }

    private String verify(Map<String, String> p) {
        String email = s(p, "userEmail").trim();
        String pw = s(p, "password");
        User u = byEmail.get(lc(email));
        if (!"1".equals(s(p, "checkType"))) {
            if (u != null) {
                return "7~UserAlreadyExists";
            }
            if (!EMAIL.matcher(email).matches()) {
                return "45~EmailAddressInvalid";
            }
            if (!HASH.matcher(pw).matches()) {
                return "6~InvalidPassword";
            }
            u = new User();
            u.email = email;
            u.password = pw;
            String base = email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z0-9._-]", "_");
            u.name = base;
            for (int i = 2; byName.containsKey(lc(u.name)); i++) {
                u.name = base + i;
            }
            u.devices.put(s(p, "deviceGUID"), "");
            byEmail.put(lc(email), u);
            byName.put(lc(u.name), u);
            mail(email, "welcome, your account " + u.name + " is active");
            return "5~UserInsertedEmailSent";
        }
        if (u == null) {
            return "1~UserDoesNotExist";
        }
        if (!u.password.equalsIgnoreCase(pw)) {
            return "2~InvalidLogin";
        }
        u.devices.putIfAbsent(s(p, "deviceGUID"), "");
        return OK + "~" + clean(u.email) + "~" + u.devices.size() + "~" + u.purchases.size() + "~" + u.name;
    }

    private String updateTeam(User u, Map<String, String> p) {
        String guid = s(p, "teamGUID");
        if (guid.isEmpty()) {
            return "2~MissingTeamGUID";
        }
        Map<String, String> old = teams.get(guid);
        if (old != null && !old.get("owner").equals(u.name)) {
            return "3~NoPermission";
        }
        Map<String, String> t = new HashMap<>();
        for (int i = 0; i < TEAM_FIELDS.length; i++) {
            t.put(TEAM_FIELDS[i], TEAM_PROPS[i] == null ? "0" : s(p, TEAM_PROPS[i]));
        }
        try {
            t.put("Image", Base64.getEncoder().encodeToString(Base64.getMimeDecoder().decode(t.get("Image"))));
        } catch (IllegalArgumentException e) {
            return "4~InvalidImage";
        }
        t.put("owner", u.name);
        teams.put(guid, t);
        return OK;
    }

    private String updatePlayer(User u, Map<String, String> p) {
        Map<String, String> team = teams.get(s(p, "teamGUID"));
        if (team == null) {
            return "2~TeamNotFound";
        }
        if (!team.get("owner").equals(u.name)) {
            return "3~NoPermission";
        }
        if (s(p, "playerGUID").isEmpty()) {
            return "4~MissingPlayerGUID";
        }
        if (!s(p, "number").matches("-?\\d{1,9}")) {
            return "5~InvalidNumber";
        }
        Map<String, String> pl = new HashMap<>();
        for (int i = 0; i < PLAYER_FIELDS.length; i++) {
            pl.put(PLAYER_FIELDS[i], s(p, PLAYER_PROPS[i]));
        }
        pl.put("team", s(p, "teamGUID"));
        players.put(s(p, "playerGUID"), pl);
        return OK;
    }

    private String updateGame(User u, Map<String, String> p) {
        Map<String, String> team = teams.get(s(p, "teamGUID"));
        if (team == null) {
            return "2~TeamNotFound";
        }
        if (!team.get("owner").equals(u.name)) {
            return "3~NoPermission";
        }
        String guid = s(p, "gameGUID");
        if (guid.isEmpty()) {
            return "4~MissingGameGUID";
        }
        if (!isDate(s(p, "date"))) {
            return "5~InvalidDate";
        }
        Game g = games.get(guid);
        if (g != null && !g.owner.equals(u.name)) {
            return "6~NoPermission";
        }
        if (g == null) {
            g = new Game();
            g.owner = u.name;
            games.put(guid, g);
        }
        g.props = p;
        return OK;
    }

    private String gameChild(String op, User u, Map<String, String> p) {
        Game g = games.get(s(p, "gameGUID"));
        if (g == null || !g.owner.equals(u.name)) {
            return "2~GameNotFound";
        }
        switch (op) {
            case "updateOnIce7":
                return put(g.onIce, s(p, "onIceGUID"), p);
            case "updateOnIceChanges":
                return put(g.changes, s(p, "playerGUID") + "@" + s(p, "dateTimeChange"), p);
            case "updateGameEvent6":
                return put(g.events, s(p, "gameEventGUID"), p);
            case "updateGameDataSent3":
                g.complete = "1".equals(s(p, "sentDataValue"));
                if (g.complete) {
                    mail(u.email, report(g));
                }
                return OK;
            default: // reprintGameReport
                if (!g.complete) {
                    return "4~ReportNotAvailable";
                }
                mail(u.email, "reprint \"" + s(p, "title") + "\": " + report(g));
                return OK;
        }
    }

    private static String put(Map<String, Map<String, String>> rows, String key, Map<String, String> p) {
        if (key.isEmpty() || key.startsWith("@")) {
            return "3~MissingGUID";
        }
        rows.put(key, p);
        return OK;
    }

    private String report(Game g) {
        return "game report \"" + s(g.props, "name") + "\" " + s(g.props, "date") + " at " + s(g.props, "location")
                + ", score " + s(g.props, "score") + ", result " + s(g.props, "gameResult") + ": " + g.onIce.size()
                + " players on the field, " + g.changes.size() + " changes, " + g.events.size() + " events";
    }

    private String dbFile(String op, Map<String, String> p) {
        User u = byEmail.get(lc(s(p, "userEmail").trim()));
        if (op.equals("notifyDatabaseFile")) {
            if (u == null) {
                return "11~UserNotFound";
            }
            DbFile f = files.get(s(p, "fileName"));
            if (f == null || !f.owner.equals(u.email)) {
                return "22~FileNotFound";
            }
            f.notified = true;
            mail("support", "database file " + s(p, "fileName") + " (" + f.data.length + " bytes) from " + u.email);
            return OK;
        }
        if (u == null) {
            return NO_USER;
        }
        if (p.get("file") == null) {
            return "3~NoFile";
        }
        byte[] data = Base64.getMimeDecoder().decode(p.get("file"));
        String name = s(p, "appendFileName");
        DbFile f = files.get(name);
        if (!"true".equals(s(p, "start"))) {
            if (f == null || !f.owner.equals(u.email)) {
                return "2~FileNotFound";
            }
            byte[] all = new byte[f.data.length + data.length];
            System.arraycopy(f.data, 0, all, 0, f.data.length);
            System.arraycopy(data, 0, all, f.data.length, data.length);
            f.data = all;
            return OK + "~" + name;
        }
        f = new DbFile();
        f.owner = u.email;
        f.data = data;
        name = "soccer_" + (++fileSeq) + ".db";
        files.put(name, f);
        return OK + "~" + name;
    }

    private List<Map<String, String>> listTeams(User u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> t : teams.values()) {
            if (t.get("owner").equals(u.name)) {
                list.add(t);
            }
        }
        return list;
    }

    private List<Map<String, String>> listPlayers(User u, String teamGUID) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> team = teams.get(teamGUID);
        if (team != null && team.get("owner").equals(u.name)) {
            for (Map<String, String> pl : players.values()) {
                if (pl.get("team").equals(teamGUID)) {
                    list.add(pl);
                }
            }
        }
        return list;
    }

    private static String items(String item, List<Map<String, String>> list) {
        String[] fields = item.equals("Team") ? TEAM_FIELDS : PLAYER_FIELDS;
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> m : list) {
            sb.append('<').append(item).append('>');
            for (String f : fields) {
                sb.append('<').append(f).append('>').append(esc(m.get(f))).append("</").append(f).append('>');
            }
            sb.append("</").append(item).append('>');
        }
        return sb.toString();
    }

    private static boolean isDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String lc(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    // Reply text fields are split on "~" and lose ";" and braces on the client.
    private static String clean(String s) {
        return s.replaceAll("[~;{}]", "_");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void mail(String to, String text) {
        log("mail to " + to + ": " + text);
    }

    private static void log(String s) {
        System.out.println("[soap-service] " + s);
    }
}
