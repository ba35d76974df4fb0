/*
 * A plain stand-in for the game's HTTP server (game-api.example, soap.example and shop.example,
 * all on port 8282), written from the client's calls in AuditionApi, ItemService, SoapService and
 * ItemFetcher. One server on 127.0.0.1 answers for the three names (stubs/hosts maps them to the
 * loopback). Every answer is computed from the request and stubs/data.txt; every reply carries an
 * exact Content-Length unless test code calls setChunked(true). Billing (BuyItem, CheckItem)
 * answers unpaid unless test code calls setPaid(true).
 *
 * Endpoints:
 *   POST /audition.asmx            SOAPAction http://tempuri.org/Check, BuyItem or CheckItem
 *   GET  /Audition_GetPoint.aspx?accountname=A&nickname=N
 *   POST /Audition_UpdatePoint.aspx?accountname=A&nickname=N&point=P&exp=E&level=L
 *   GET  /Audition_SelectItem.aspx?id=N
 *   GET  /Audition_ListItem.aspx?category=N   (the catalogue: 0..3 clothes, 4 and 5 music tabs)
 *   GET  /files/NAME                          (the placeholder files in stubs/files)
 *
 * The data directory is the system property stubs.dir, "stubs" (relative to the working
 * directory) if unset.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    public static final int PORT = 8282;

    /** Requests kept per endpoint, oldest dropped first. */
    private static final int KEEP = 100;

    private static HttpServer server;
    private static int port;
    private static boolean paid;
    private static boolean chunked;

    /** name -> {password, userType} */
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    /** account + "\n" + nickname -> {point, exp, level} */
    private static final Map<String, String[]> points = new HashMap<String, String[]>();
    /** id -> {id, category, price, sex, timeline, datId, file, name}, in file order */
    private static final Map<String, String[]> items = new LinkedHashMap<String, String[]>();
    /** datasign sent with a successful Check -> account name */
    private static final Map<String, String> datasigns = new HashMap<String, String>();
    /** endpoint -> requests received, oldest first */
    private static final Map<String, List<Request>> received = new HashMap<String, List<Request>>();

    /**
     * One request as the stand-in received it. endpoint is one of Check, BuyItem, CheckItem,
     * GetPoint, UpdatePoint, SelectItem, ListItem, File or Unknown. params holds the decoded
     * query parameters and, for the SOAP calls, the fields of the call (user, passMd5, tmMd5,
     * datasign, itemid).
     */
    public static final class Request {
        public final String endpoint;
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String soapAction;
        public final String body;
        public final Map<String, String> params;
        public final int status;

        Request(String endpoint, String method, String host, String path, String query,
                String soapAction, String body, Map<String, String> params, int status) {
            this.endpoint = endpoint;
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.soapAction = soapAction;
            this.body = body;
            this.params = Collections.unmodifiableMap(params);
            this.status = status;
        }

        public String toString() {
            return endpoint + " " + method + " " + host + path + (query != null ? "?" + query : "")
                    + " " + params + " -> " + status;
        }
    }

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("StubServer: listening on 127.0.0.1:" + port + ", data in " + dataDir().getPath());
    }

    public static void start() throws IOException {
        start(PORT);
    }

    /** Loads the data file and starts listening on 127.0.0.1:port; does nothing if running. */
    public static synchronized void start(int listenPort) throws IOException {
        if (server != null) {
            return;
        }
        load();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", listenPort), 0);
        s.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } finally {
                    ex.close();
                }
            }
        });
        s.start();
        server = s;
        port = s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Test hook: whether BuyItem and CheckItem answer paid. Off at start and after reset(). */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** Test hook: whether replies with a body go chunked, without Content-Length. Off after reset(). */
    public static synchronized void setChunked(boolean value) {
        chunked = value;
    }

    /** Reloads the data file and forgets points uploaded, datasigns, requests and the test flags. */
    public static synchronized void reset() throws IOException {
        load();
    }

    /** The requests received for an endpoint, oldest first (a copy). */
    public static synchronized List<Request> received(String endpoint) {
        List<Request> list = received.get(endpoint);
        return list == null ? new ArrayList<Request>() : new ArrayList<Request>(list);
    }

    /** The last request received for an endpoint, or null. */
    public static synchronized Request lastReceived(String endpoint) {
        List<Request> list = received.get(endpoint);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static synchronized void clearReceived() {
        received.clear();
    }

    // ---------------------------------------------------------------- data

    private static File dataDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    private static synchronized void load() throws IOException {
        accounts.clear();
        points.clear();
        items.clear();
        datasigns.clear();
        received.clear();
        paid = false;
        chunked = false;
        File file = new File(dataDir(), "data.txt");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            int number = 0;
            while ((line = in.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                if (f[0].equals("account") && f.length == 4) {
                    accounts.put(f[1], new String[] {f[2], f[3]});
                } else if (f[0].equals("point") && f.length == 6) {
                    points.put(f[1] + "\n" + f[2], new String[] {f[3], f[4], f[5]});
                } else if (f[0].equals("item") && f.length == 9) {
                    items.put(f[1], new String[] {f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]});
                } else {
                    throw new IOException(file + ":" + number + ": not a record: " + line);
                }
            }
        } finally {
            in.close();
        }
    }

    /** An account name as such, or the datasign of an account that logged in; else null. */
    private static String resolve(String name) {
        if (name == null) {
            return null;
        }
        if (accounts.containsKey(name)) {
            return name;
        }
        return datasigns.get(name);
    }

    private static boolean validLogin(String user, String passMd5) {
        String[] account = user == null ? null : accounts.get(user);
        return account != null && md5Hex(account[0]).equals(passMd5);
    }

    /** Lowercase hex MD5 of the text's bytes, as the client's Encryptor.md5 sends it. */
    static String md5Hex(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < d.length; i++) {
                sb.append(Character.forDigit((d[i] >> 4) & 15, 16)).append(Character.forDigit(d[i] & 15, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static synchronized void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String host = ex.getRequestHeaders().getFirst("Host");
        String soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        Map<String, String> params = parseQuery(query);
        if (host == null) {
            host = "shop.example:" + port;
        }

        String endpoint;
        Reply reply;
        if (path.equals("/audition.asmx")) {
            endpoint = soapOperation(soapAction, params, body);
            if (!method.equals("POST")) {
                reply = Reply.text(405, "POST only");
            } else if (endpoint.equals("Check")) {
                reply = check(body, params);
            } else if (endpoint.equals("BuyItem")) {
                reply = buyItem(body, params);
            } else if (endpoint.equals("CheckItem")) {
                reply = checkItem(body, params);
            } else {
                endpoint = "Unknown";
                reply = Reply.text(500, "unknown SOAP operation");
            }
        } else if (path.equals("/Audition_GetPoint.aspx")) {
            endpoint = "GetPoint";
            reply = method.equals("GET") ? getPoint(params) : Reply.text(405, "GET only");
        } else if (path.equals("/Audition_UpdatePoint.aspx")) {
            endpoint = "UpdatePoint";
            reply = method.equals("POST") ? updatePoint(params) : Reply.text(405, "POST only");
        } else if (path.equals("/Audition_SelectItem.aspx")) {
            endpoint = "SelectItem";
            reply = method.equals("GET") ? selectItem(params, host) : Reply.text(405, "GET only");
        } else if (path.equals("/Audition_ListItem.aspx")) {
            endpoint = "ListItem";
            reply = method.equals("GET") ? listItem(params, host) : Reply.text(405, "GET only");
        } else if (path.startsWith("/files/")) {
            endpoint = "File";
            reply = method.equals("GET") ? file(path.substring("/files/".length())) : Reply.text(405, "GET only");
        } else {
            endpoint = "Unknown";
            reply = Reply.text(404, "not found");
        }

        Request request = new Request(endpoint, method, host, path, query, soapAction, body, params, reply.status);
        List<Request> list = received.get(endpoint);
        if (list == null) {
            list = new ArrayList<Request>();
            received.put(endpoint, list);
        }
        if (list.size() == KEEP) {
            list.remove(0);
        }
        list.add(request);
        System.out.println("StubServer: " + request);

        if (reply.type != null) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
        }
        if (reply.body.length == 0) {
            // -1: no body, "Content-length: 0" (0 would mean chunked)
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, chunked ? 0 : reply.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(reply.body);
            os.close();
        }
    }

    /** The SOAP operation: from the SOAPAction header, else ?op=, else the body's call element. */
    private static String soapOperation(String soapAction, Map<String, String> params, String body) {
        if (soapAction != null) {
            String a = soapAction.replace("\"", "");
            return a.substring(a.lastIndexOf('/') + 1);
        }
        if (params.get("op") != null) {
            return params.get("op");
        }
        String[] ops = {"CheckItem", "BuyItem", "Check"};
        for (int i = 0; i < ops.length; i++) {
            if (body.indexOf("<" + ops[i] + " ") >= 0 || body.indexOf("<" + ops[i] + ">") >= 0) {
                return ops[i];
            }
        }
        return "Unknown";
    }

    // ---------------------------------------------------------------- endpoints

    private static Reply check(String body, Map<String, String> params) {
        String user = soapField(body, "user", params);
        String passMd5 = soapField(body, "passMd5", params);
        soapField(body, "tmMd5", params);
        String datasign = soapField(body, "datasign", params);
        String result;
        if (validLogin(user, passMd5)) {
            if (datasign != null && datasign.length() > 0) {
                datasigns.put(datasign, user);
            }
            result = "<User>" + user + "</User><UserType>" + accounts.get(user)[1]
                    + "</UserType><Message>Login successful</Message>";
        } else {
            // No <User>: the client takes a reply without it as a failed login.
            result = "<Message>Wrong user name or password</Message>";
        }
        return Reply.xml(200, soap("Check", result));
    }

    private static Reply buyItem(String body, Map<String, String> params) {
        String user = soapField(body, "user", params);
        String passMd5 = soapField(body, "passMd5", params);
        soapField(body, "tmMd5", params);
        soapField(body, "datasign", params);
        String itemId = soapField(body, "itemid", params);
        String code;
        String message;
        if (!validLogin(user, passMd5)) {
            code = "2";
            message = "Wrong user name or password";
        } else if (itemId == null || !items.containsKey(itemId)) {
            code = "3";
            message = "No such item";
        } else if (!paid) {
            code = "1";
            message = "Not paid";
        } else {
            code = "0";
            message = "Bought";
        }
        return Reply.xml(200, soap("BuyItem", "<Responde>" + code + "</Responde><Message>" + message + "</Message>"));
    }

    private static Reply checkItem(String body, Map<String, String> params) {
        String user = soapField(body, "user", params);
        String itemId = soapField(body, "itemid", params);
        boolean has = paid && resolve(user) != null && itemId != null && items.containsKey(itemId);
        return Reply.xml(200, soap("CheckItem", has ? "true" : "false"));
    }

    private static Reply getPoint(Map<String, String> params) {
        String account = resolve(params.get("accountname"));
        String nickname = params.get("nickname");
        String[] p = account == null || nickname == null ? null : points.get(account + "\n" + nickname);
        if (p == null) {
            // No record for this account and nickname: an empty reply.
            return Reply.xml(200, "");
        }
        // Values go back as they were stored, unescaped, as the client reads them by substring.
        return Reply.xml(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<Audition><AccountName>" + account
                + "</AccountName><Nickname>" + nickname + "</Nickname><Point>" + p[0] + "</Point><Exp>" + p[1]
                + "</Exp><Level>" + p[2] + "</Level></Audition>");
    }

    private static Reply updatePoint(Map<String, String> params) {
        String account = resolve(params.get("accountname"));
        String nickname = params.get("nickname");
        if (account == null || nickname == null) {
            return Reply.text(403, "unknown account");
        }
        String[] p = {params.get("point"), params.get("exp"), params.get("level")};
        try {
            for (int i = 0; i < p.length; i++) {
                p[i] = String.valueOf(Integer.parseInt(p[i]));
            }
        } catch (NumberFormatException e) {
            return Reply.text(400, "point, exp and level must be numbers");
        }
        points.put(account + "\n" + nickname, p);
        return Reply.text(200, "OK");
    }

    private static Reply selectItem(Map<String, String> params, String host) {
        String[] item = params.get("id") == null ? null : items.get(params.get("id"));
        if (item == null) {
            return Reply.text(404, "no such item");
        }
        return Reply.xml(200, itemList(Collections.singletonList(item), host));
    }

    private static Reply listItem(Map<String, String> params, String host) {
        String category = params.get("category");
        try {
            category = String.valueOf(Integer.parseInt(category));
        } catch (NumberFormatException e) {
            return Reply.text(400, "category must be a number");
        }
        List<String[]> list = new ArrayList<String[]>();
        for (String[] item : items.values()) {
            if (item[1].equals(category)) {
                list.add(item);
            }
        }
        return Reply.xml(200, itemList(list, host));
    }

    private static Reply file(String name) throws IOException {
        File f = new File(new File(dataDir(), "files"), name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".") || !f.isFile()) {
            return Reply.text(404, "not found");
        }
        InputStream in = new FileInputStream(f);
        try {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mid") ? "audio/midi" : "application/octet-stream";
            return new Reply(200, type, readAll(in));
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- XML

    /** The <item> blocks in the tag order ItemFetcher.parseItems and parseWearables look for. */
    private static String itemList(List<String[]> list, String host) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
        sb.append("<ArrayOfItem xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns=\"http://tempuri.org/\">\r\n");
        for (String[] item : list) {
            // {id, category, price, sex, timeline, datId, file, name}
            String url = "http://" + host + "/files/" + item[6];
            long size = new File(new File(dataDir(), "files"), item[6]).length();
            sb.append("<item>");
            sb.append("<CategoryId>").append(item[1]).append("</CategoryId>");
            sb.append("<id>").append(item[0]).append("</id>");
            sb.append("<Path_Buy>").append(url).append("</Path_Buy>");
            sb.append("<ItemName>").append(item[7]).append("</ItemName>");
            sb.append("<Path>").append(url).append("</Path>");
            sb.append("<Price>").append(item[2]).append("</Price>");
            sb.append("<Sex>").append(item[3]).append("</Sex>");
            sb.append("<Size>").append(size).append("</Size>");
            sb.append("<DatID>").append(item[5]).append("</DatID>");
            sb.append("<Timeline>").append(item[4]).append("</Timeline>");
            sb.append("</item>\r\n");
        }
        sb.append("</ArrayOfItem>");
        return sb.toString();
    }

    private static String soap(String operation, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                + result
                + "</" + operation + "Result></" + operation + "Response></soap:Body></soap:Envelope>";
    }

    /** The text between <name> and </name> in the body (null if absent), also put in params. */
    private static String soapField(String body, String name, Map<String, String> params) {
        int start = body.indexOf("<" + name + ">");
        int end = body.indexOf("</" + name + ">");
        if (start < 0 || end < start) {
            return null;
        }
        String value = body.substring(start + name.length() + 2, end);
        params.put(name, value);
        return value;
    }

    // ---------------------------------------------------------------- plumbing

    /**
     * Splits the raw query on '&' and the first '='. %XX escapes are decoded as UTF-8; a '+' stays
     * a '+' (the client writes a space as %20).
     */
    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        String[] pairs = raw.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].length() == 0) {
                continue;
            }
            int eq = pairs[i].indexOf('=');
            String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
            String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
            map.put(percentDecode(name), percentDecode(value));
        }
        return map;
    }

    private static String percentDecode(String s) throws IOException {
        byte[] b = s.getBytes("ISO-8859-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length
                    && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply xml(int status, String text) {
            return new Reply(status, "text/xml; charset=utf-8", utf8(text));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", utf8(text));
        }

        private static byte[] utf8(String text) {
            try {
                return text.getBytes("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
