/*
 * Stand-in for the app's own web service (Constants.WsMainURL, then the organisation's
 * WebService_Url), which cannot be had here. A small HTTP server on 127.0.0.1 that keeps records
 * (DataStore, loaded from stubs/server/data) and answers the requests InternetCall/WSRequest posts
 * with the XML that WSResponce, Databases/MainDB and the parsers read:
 *   <ROOT><ITEM><COLUMN>value</COLUMN>...</ITEM>...</ROOT>, one ITEM per row.
 * Request bodies are the JSON of CommonFunctions.getRequestBody: {"Name","Where","Params","OrgGroup"}.
 *
 *   StubServer s = StubServer.start(dataDir);   // or start() for stubs/server/data
 *   Constants.WsMainURL = s.getMainUrl();       // GetOrgInfo answers WebService_Url = s.getServiceUrl()
 *   s.setErrorMode(true);                       // every request answers HTTP 500
 *   s.failRequest("GetMainMenu");               // only that request name (or URL method) answers 500
 *   s.setPaymentsApproved(true);                // card payments (EventPayment) approved; declined by default
 *   s.stop();
 * GetMbrsInRadius (Params Radius, Latitude, Longitude) answers the GetMembers rows within Radius miles.
 * GetLeadScan answers the stored smart scans joined to the members they name; the learning surveys'
 * progress (GetSurveyList/Summary/Ques/QueDetail) is counted from the stored SaveSurveyQue answers;
 * a post's likes and comments, a member's contacts (accepted ConnectReqs), resource marks
 * (manageUserResources) and, after an approved membership order, PAID_THRU follow from what was
 * stored; a guest (no UserID) gets only the rows without a USER_ID;
 * a member's alerts follow from their UpdateMemberAlerts marks (read, deleted), a post's
 * IS_BOOKMARKED from their bookmarks;
 * GetDataHLMemberDirectory answers its rows as JSON, {"ITEM":[rows]}.
 * The Retrofit calls (InternetCall/MosaicAPIService, JSON for Gson beans) are answered under
 * getApiUrl(): GET <path> gives {"basePath","totalCount","data":[rows]} of table "api_<path>" ('/'
 * and other signs as '_'; "@json array" in its file gives the bare row array, "@json object" the
 * first row), with query parameters that name a column filtering the rows; POST/PUT store the body.
 * GET /feeds/<name> answers the rows of table "Feed_<name>" (extension aside) as an RSS feed (the
 * social feeds' MEDIA_URL); GetTwitterFeedsTime/Hash answer the rows of table "TwitterFeeds" as a
 * Twitter timeline's JSON array in a <string> (parser/TwitterFeedParser; "user.X" columns form "user").
 * GET /images/<name> (the logos and floor plans the records name) answers a plain placeholder PNG;
 * GET /files/<name> an uploaded file, or for a .pdf the records name, a one-page PDF that shows its name.
 * Alone (JDK only): javac -d /tmp/stubserver stubs/server/java/stubserver/*.java &&
 *   java -cp /tmp/stubserver stubserver.StubServer [dataDir] [port]   (prints its URLs)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** Path of the organisation directory service (GetOrgInfo) and of the organisation's own service. */
    public static final String MAIN_PATH = "/MemberService.svc", SERVICE_PATH = "/OrgService.svc", API_PATH = "/api/";
    /** The table of users (rows as tblUsers holds them, plus PASSWORD and OTP, which are never sent). */
    static final String USERS = "LoginAuth";

    private final HttpServer http;
    private final File dataDir;
    private volatile DataStore store;
    private volatile boolean errorMode, paymentsApproved;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        try {
            reload();
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1 with the records of dataDir. */
    public static StubServer start(File dataDir) throws IOException {
        return new StubServer(dataDir, 0);
    }

    /** Starts a server with stubs/server/data (or the directory in -Dstubserver.data). */
    public static StubServer start() throws IOException {
        return start(defaultDataDir());
    }

    public static File defaultDataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The value for Constants.WsMainURL. */
    public String getMainUrl() {
        return getBaseUrl() + MAIN_PATH;
    }

    /**
     * The organisation's WebService_Url that GetOrgInfo answers (and the value for Constants.WSUrl).
     * It ends with '/', as the app's calls that append a method name without one need
     * (WSUrl + "GetHome"); the calls that add "/GetData" then ask for ".svc//GetData", which is the
     * same method here.
     */
    public String getServiceUrl() {
        return getBaseUrl() + SERVICE_PATH + "/";
    }

    /** The base URL for the Retrofit calls (ends with '/', as Retrofit needs). */
    public String getApiUrl() {
        return getBaseUrl() + API_PATH;
    }

    /** For tests only: whether card payments (EventPayment) are approved; by default they are declined. */
    public void setPaymentsApproved(boolean approved) {
        paymentsApproved = approved;
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the records from the data files, dropping what requests stored. */
    public void reload() throws IOException {
        store = new DataStore(dataDir, getBaseUrl(), getServiceUrl());
    }

    /** When on, every request answers HTTP 500. */
    public void setErrorMode(boolean on) {
        errorMode = on;
    }

    /** Requests with one of these names (body Name or last URL segment) answer HTTP 500. */
    public void failRequest(String... names) {
        for (String n : names) failing.add(n.toLowerCase());
    }

    public void clearFailures() {
        failing.clear();
        errorMode = false;
    }

    /** What was asked so far, one "Method" or "Method:Name" entry per request. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Rows stored for a request name (a copy), for checks. */
    public List<Map<String, String>> rows(String name) {
        return store.select(name, "", null, null, 0, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                byte[] f = files.get(method);
                if (f == null && method.toLowerCase().endsWith(".pdf")) f = placeholderPdf(method);
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/feeds/")) {
                requests.add("feed:" + method);
                send(ex, 200, rss(method.replaceFirst("\\.[^.]*$", "")).getBytes(StandardCharsets.UTF_8), "application/rss+xml");
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
                send(ex, 200, placeholderImage(), "image/png");
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith(API_PATH)) {
                api(ex, path.substring(API_PATH.length()), body);
                return;
            }
            Request req = Request.of(body, ex.getRequestHeaders().getFirst("SOAPAction"));
            String asked = method.isEmpty() ? "Service" : method;
            requests.add(req.name.isEmpty() ? asked : asked + ":" + req.name);
            if (errorMode || failing.contains(method.toLowerCase()) || failing.contains(req.name.toLowerCase())) {
                send(ex, 500, "Internal Server Error".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            if (req.userId.isEmpty()) req.userId = nullToEmpty(ex.getRequestHeaders().getFirst("UserID"));
            send(ex, 200, answer(method, req).getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The art the records name under /images/ (logos, floor plans): a plain light grey picture. */
    private static byte[] placeholderImage() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 600; x++) image.setRGB(x, y, 0xE0E0E0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The documents the records name under /files/ and nobody uploaded (a news PDF): one page with one line, the file's name. */
    private static byte[] placeholderPdf(String name) {
        String text = "BT /F1 24 Tf 72 700 Td (" + name.replaceAll("[()\\\\]", "\\\\$0") + ") Tj ET";
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj ").append(objects[i]).append(" endobj\n");
        }
        int at = b.length();
        return b.append(xref).append("trailer <</Size 6/Root 1 0 R>>\nstartxref\n").append(at).append("\n%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A Retrofit call: JSON computed from table "api_<path>". */
    private void api(HttpExchange ex, String path, String body) throws IOException {
        String table = "api_" + path.replaceAll("[^A-Za-z0-9]+", "_");
        requests.add("api:" + path);
        if (errorMode || failing.contains(path.toLowerCase()) || failing.contains(table.toLowerCase())) {
            send(ex, 500, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        Object reply;
        if (!ex.getRequestMethod().equals("GET")) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (body.trim().startsWith("{")) Request.flatten((Map<?, ?>) Json.parse(body), fields);
            reply = store.upsert(table, fields);
        } else {
            Map<String, String> query = new LinkedHashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null)
                for (String kv : q.split("&")) {
                    int eq = kv.indexOf('=');
                    // "all" (the resource library's category filters) restricts nothing.
                    if (eq > 0 && !kv.substring(eq + 1).equalsIgnoreCase("all"))
                        query.put(java.net.URLDecoder.decode(kv.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            List<Map<String, String>> rows = store.select(table, "", query, null, 0, 0);
            String shape = store.jsonShape(table);
            if (shape.equals("array")) reply = rows;
            else if (shape.equals("object")) reply = rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
            else {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("basePath", getBaseUrl() + "/files/");
                m.put("totalCount", rows.size());
                m.put("data", rows);
                reply = m;
            }
        }
        send(ex, 200, Json.write(reply).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private String answer(String method, Request req) {
        String m = method.toLowerCase();
        if (m.equals("getorginfo")) return xml(store.select("GetOrgInfo", "", req.params, null, 0, 0));
        // Card payments are a billing service: declined unless a test's own call approves them.
        if (req.name.equalsIgnoreCase("EventPayment")) return paymentsApproved
                ? result("00", "success", map("API_TRAN_ID", "T" + System.currentTimeMillis()))
                : result("05", "Declined", null);
        if (req.name.equalsIgnoreCase("GetSessionPollSurvey")) return pollResult(req);
        if (req.name.equalsIgnoreCase("EvalValidation")) return evalValidation(req);
        if (req.name.equalsIgnoreCase("GetMbrsInRadius")) return membersInRadius(req);
        if (req.name.equalsIgnoreCase("GetLeadScan")) return leads(req);
        if (req.name.matches("(?i)GetSurveyList|GetSurveySummary|GetSurveyQues|GetSurveyQueDetail")) return surveyProgress(req);
        // The HL directory's service answers JSON: {"ITEM": [rows]} (parser/HL_MemDirParser).
        if (m.equals("getdatahlmemberdirectory")) return Json.write(Collections.singletonMap("ITEM", rows(req)));
        // What members did, worked out from the stored rows: resource marks, contacts, answered requests.
        if (req.name.equalsIgnoreCase("GetResLib")) return resLib(req);
        if (req.name.equalsIgnoreCase("ConnectMyContacts")) return contacts(req);
        if (req.name.equalsIgnoreCase("GetMemberAlerts")) return alerts(req);
        if (req.name.equalsIgnoreCase("ConnectReqSend")) {
            Map<String, String> answered = answerRequest(req);
            if (answered != null) return result("00", "success", answered);
        }
        // GetData also carries bulk inserts (InsertScanInfoBulk: <XML><DIS_SCAN_BULK>...): stored.
        if (m.startsWith("getdata")) return req.name.toLowerCase().startsWith("insert") ? insertUpdate(req) : getData(req);
        if (m.equals("insertupdateforum")) forumRow(req);
        if (m.startsWith("insertupdate")) return insertUpdate(req);
        if (m.startsWith("uploadattachments") || m.startsWith("uploadphoto")) return upload(req);
        if (m.equals("authenticateuserbyemail")) return otp(req);
        if (m.startsWith("gettwitterfeeds")) return tweets();
        if (m.equals("deleteuseraccount")) {
            Map<String, String> u = user("ID", req.userId);
            if (u != null) store.upsert(USERS, map("ID", u.get("ID"), "IS_DELETE_REQUESTED", "1"));
            return result("00", "success", null);
        }
        // Web methods WSRequest does not list (LoginAuth, EditprofileAuth, ...) arrive at the
        // service path itself: the body tells what is asked.
        if (req.name.isEmpty() && !req.params.isEmpty()) return login(req);
        if (req.name.equalsIgnoreCase("EditProfile")) return editProfile(req);
        return getData(req);
    }

    /** An RSS feed of the rows of table Feed_name (columns title, link, description, pubDate). */
    private String rss(String name) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(escape(name)).append("</title>\n");
        for (Map<String, String> r : store.select("Feed_" + name, "", null, null, 0, 0)) {
            b.append("<item>");
            for (Map.Entry<String, String> e : r.entrySet())
                b.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
            b.append("</item>\n");
        }
        return b.append("</channel></rss>").toString();
    }

    /** The rows of table TwitterFeeds as a timeline's JSON array, "user.X" columns under "user". */
    private String tweets() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : store.select("TwitterFeeds", "", null, null, 0, 0)) {
            Map<String, Object> tweet = new LinkedHashMap<>(), user = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : r.entrySet()) {
                if (e.getKey().startsWith("user.")) user.put(e.getKey().substring(5), e.getValue());
                else tweet.put(e.getKey(), e.getValue());
            }
            tweet.put("user", user);
            out.add(tweet);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + escape(Json.write(out)) + "</string>";
    }

    private String getData(Request req) {
        return xml(rows(req), store.rowTag(req.name));
    }

    /** The rows of the table the request names; a USER_ID column keeps the asking user's rows (UserID header). */
    private List<Map<String, String>> rows(Request req) {
        Map<String, String> params = new LinkedHashMap<>(req.params);
        if (req.param("UserID") == null && !req.userId.isEmpty()) params.put("UserID", req.userId);
        // A guest (no UserID) gets only the rows addressed to everyone, those without a USER_ID.
        String where = req.where;
        DataStore.Table t = store.table(req.name);
        if (req.userId.isEmpty() && t != null && !t.shared) where = where.trim().isEmpty() ? "USER_ID=" : where + ",USER_ID=";
        // A post's IS_BOOKMARKED is the asking member's stored mark: the filter text (IS_BOOKMARKED=1) applies after it, then the page.
        boolean marked = req.name.matches("(?i)GetNewsFeedPosts|GetFeedPosts|GetFeedPostComments");
        List<Map<String, String>> rows = store.select(req.name, marked ? "" : where, params, req.sort, marked ? 0 : req.pageIndex, marked ? 0 : req.pageSize);
        if (marked) {
            String filter = where;
            for (Map<String, String> r : rows) bookmark(r, req.name.equalsIgnoreCase("GetNewsFeedPosts") ? "GetNewsFeedPostLike" : "GetFeedPostBookmark", req.userId);
            rows.removeIf(r -> !DataStore.Filter.matches(filter, r, t.columns()));
            rows = DataStore.page(rows, req.pageIndex, req.pageSize);
        }
        if (req.name.matches("(?i)GetFeedPosts|GetFeedPostComments")) for (Map<String, String> r : rows) feedCounts(r, req.userId);
        if (rows.isEmpty() && !store.emptyRow(req.name).isEmpty()) rows.add(store.emptyRow(req.name));
        return rows;
    }

    /**
     * The results of a session poll (Params RecordID): each question of the poll's survey with
     * the share of the stored answers (SaveSurveyAns) each choice got, in CHOICE order, and their
     * number as TOTAL_COMPLETION.
     */
    private String pollResult(Request req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> poll : store.select("GetSessionSurveys", "", map("RecordID", nullToEmpty(req.param("RecordID"))), null, 0, 0)) {
            for (Map<String, String> q : store.select("GetSurvey", "", map("SurveyID", poll.get("SURVEY_ID")), null, 0, 0)) {
                String[] ids = nullToEmpty(q.get("CHOICE_ID")).split("\\|");
                int[] counts = new int[ids.length];
                int total = 0;
                for (Map<String, String> a : store.select("SaveSurveyAns", "", map("SurveyID", q.get("SURVEY_ID"), "QuestionID", q.get("QUESTION_ID")), null, 0, 0)) {
                    total++;
                    for (int i = 0; i < ids.length; i++) if (ids[i].equals(a.get("ANSWER"))) counts[i]++;
                }
                StringBuilder pct = new StringBuilder();
                for (int i = 0; i < ids.length; i++) pct.append(i > 0 ? "|" : "").append(total == 0 ? 0 : counts[i] * 100f / total);
                Map<String, String> row = new LinkedHashMap<>(q);
                row.put("SESSION", nullToEmpty(poll.get("SESSION")));
                row.put("CHOICE_PERCENTAGE", pct.toString());
                row.put("TOTAL_COMPLETION", String.valueOf(total));
                out.add(row);
            }
        }
        return xml(out);
    }

    /** Whether the member may still answer a poll or evaluation (Params SurveyID): not when answered. */
    private String evalValidation(Request req) {
        String user = req.param("UserID");
        if (user == null || user.isEmpty()) user = req.userId;
        boolean done = !user.isEmpty() && !store.select("SaveSurveyAns", "", map("SurveyID", nullToEmpty(req.param("SurveyID")), "ID", user), null, 0, 0).isEmpty();
        return done ? xml(Collections.singletonList(map("ERROR_CODE", "1", "ERROR_MSG", "SPAPP_POLL_VALID_ERR")))
                : xml(Collections.singletonList(map("ERROR_CODE", "0", "ERROR_MSG", "")));
    }

    /**
     * A new forum post or comment (GetFeedPosts, GetFeedPostComments) is the asking member's. A
     * comment on a post names it by PageID and the post's Message (Connect/FeedDetailFragment): it
     * is kept under that post, with its Comment as its text.
     */
    private void forumRow(Request req) {
        if (!req.name.matches("(?i)GetFeedPosts|GetFeedPostComments") || !nullToEmpty(req.param("PostID")).isEmpty()) return;
        Map<String, String> u = user("ID", req.userId);
        if (u != null) req.params.putAll(map("UserID", u.get("ID"), "UserName", u.get("FULL_NAME")));
        if (req.param("Comment") == null || !nullToEmpty(req.param("MainPostID")).isEmpty()) return;
        for (Map<String, String> post : store.select("GetFeedPosts", "", map("FeedPageID", nullToEmpty(req.param("PageID"))), null, 0, 0))
            if (nullToEmpty(req.param("Message")).equals(post.get("MESSAGE")))
                req.params.putAll(map("MainPostID", post.get("POST_ID"), "ParentPostID", post.get("POST_ID"), "Message", req.param("Comment")));
    }

    /** Stores the parameters as a row of the request's table and answers it with success. */
    private String insertUpdate(Request req) {
        if (req.name.isEmpty()) return result("01", "No request name.", null);
        Map<String, String> fields = new LinkedHashMap<>(req.params);
        for (String k : new ArrayList<>(fields.keySet()))
            if (Request.isPaging(k)) fields.remove(k);
        // A member's resource marks are theirs: GetResLib works FAVOURITE and DOWNLOADED out from them.
        if (req.name.equalsIgnoreCase("manageUserResources")) fields.put("MEMBER_ID", req.userId);
        // A question asked (GetQustions with a UserID) carries the asker's name, which Q&A shows from USER_NAME, unless it was sent anonymously.
        Map<String, String> asker = req.name.equalsIgnoreCase("GetQustions") && !"1".equals(req.param("IsAnonymous")) ? user("ID", req.param("UserID")) : null;
        if (asker != null) fields.put("USER_NAME", asker.get("FULL_NAME"));
        // XML rows sent as text (<ROOT><ITEM><COLUMN>value</COLUMN>...</ITEM></ROOT>) are each stored.
        String data = fields.get("Data");
        if (data != null && data.trim().startsWith("<")) {
            fields.remove("Data");
            Matcher item = Pattern.compile("<(ITEM|DIS_[A-Z_]+)>(.*?)</\\1>", Pattern.DOTALL).matcher(data);
            Map<String, String> row = null;
            int marks = 0;
            boolean scored = false;
            while (item.find()) {
                Map<String, String> f = new LinkedHashMap<>(fields);
                // A value comes as text or, kept as it is, in <![CDATA[...]]> (AnalyticsDB).
                Matcher col = Pattern.compile("<([A-Za-z_][A-Za-z0-9_]*)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL).matcher(item.group(2));
                while (col.find())
                    f.put(col.group(1), col.group(2) != null ? col.group(2) : col.group(3).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
                row = store.upsert(req.name, f);
                // An approved membership order (MemberOrders) moves the member's PAID_THRU on.
                if (req.name.equalsIgnoreCase("GetBillingProducts") && "COMPLETED".equalsIgnoreCase(f.get("ORDER_STATUS"))) renew(f);
                // Quiz answers (SaveSurveyAns) score the MARKS of the GetSurvey question whose
                // CORRECT_CHOICE was given.
                for (Map<String, String> q : store.select("GetSurvey", "", null, null, 0, 0)) {
                    String correct = q.getOrDefault("CORRECT_CHOICE", "");
                    if (correct.isEmpty() || !q.getOrDefault("QUESTION_ID", "").equals(f.get("QUESTION_ID"))
                            || !q.getOrDefault("SURVEY_ID", "").equals(f.getOrDefault("SURVEY_ID", q.get("SURVEY_ID")))) continue;
                    scored = true;
                    if (correct.equalsIgnoreCase(f.getOrDefault("ANSWER", "").trim()))
                        marks += Request.toInt(q.getOrDefault("MARKS", "0"));
                }
            }
            if (row != null) {
                Map<String, String> r = new LinkedHashMap<>(row);
                if (scored) r.put("RESPONSE", "success|" + marks);
                return result("00", "success", r);
            }
        }
        Map<String, String> row = store.upsert(req.name, fields);
        return result("00", "success", row);
    }

    /** Keeps an uploaded file (Params Data, Base64) and answers the URL it is served at. */
    private String upload(Request req) {
        String data = req.param("Data", "File", "Image"), name = req.param("FileName", "Name");
        if (data == null || data.isEmpty()) return result("01", "No file received.", null);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            bytes = data.getBytes(StandardCharsets.UTF_8);
        }
        String file = (files.size() + 1) + "_" + (name == null || name.isEmpty() ? "upload.jpg" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(file, bytes);
        String url = getBaseUrl() + "/files/" + file;
        return result("00", "success", map("ImageName", url, "ATTACHMENT", url, "Thumbnail", url, "URL", url));
    }

    /** Login by login id / e-mail and password, or by ID alone (profile refresh): answers the user row. */
    private String login(Request req) {
        String password = req.param("PASSWORD", "PASS", "PWD");
        Map<String, String> user = null;
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String v = e.getValue();
            if (v == null || v.isEmpty() || v.equals(password)) continue;
            user = password != null && !password.isEmpty() ? user("LOGIN_ID|EMAIL|ID", v) : user("ID", v);
            if (user != null) break;
        }
        if (user == null || password != null && !password.isEmpty() && !password.equals(user.get("PASSWORD")))
            return result("01", "Invalid login ID or password.", null);
        return xml(Collections.singletonList(user));
    }

    /** E-mail one-time-code login: no code asks for one, a code answers the profiles of that e-mail. */
    private String otp(Request req) {
        String email = null, code = null;
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (e.getValue().contains("@")) email = e.getValue();
            else code = e.getValue();
        }
        Map<String, String> user = email == null ? null : user("EMAIL", email);
        if (user == null) return result("04", "No account uses this e-mail address.", null);
        if (code == null) return result("00", "", null);
        if (!code.equals(user.get("OTP"))) return result("01", "The code is not valid.", null);
        // Every profile of the e-mail address, to choose from when there are several.
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> u : store.select(USERS, "", null, null, 0, 0)) {
            if (!email.equalsIgnoreCase(u.getOrDefault("EMAIL", "").trim())) continue;
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ERROR_CODE", "00");
            row.putAll(u);
            rows.add(row);
        }
        return xml(rows);
    }

    private String editProfile(Request req) {
        String id = req.param("ID", "USERID", "USER_ID");
        if (id == null || id.isEmpty()) id = req.userId;
        Map<String, String> user = user("ID", id);
        if (user == null) return result("01", "Unknown user.", null);
        Map<String, String> fields = new LinkedHashMap<>(req.params);
        fields.keySet().removeIf(k -> DataStore.norm(k).equals("USERID") || DataStore.norm(k).contains("PASSWORD"));
        fields.put("ID", user.get("ID"));
        Map<String, String> u = store.upsert(USERS, fields);
        // The whole name and address are made of their parts, as the records hold them.
        String street = join(", ", u.get("ADDRESS_LINE_1"), u.get("ADDRESS_LINE_2"), u.get("ADDRESS_LINE_3"));
        store.upsert(USERS, map("ID", u.get("ID"), "FULL_NAME", join(" ", u.get("FIRST_NAME"), u.get("LAST_NAME")),
                "FULL_ADDRESS", join(", ", street, u.get("CITY"), join(" ", u.get("STATE_PROVINCE"), u.get("ZIP")))));
        return result("00", "success", null);
    }

    /** The parts that have a value, joined by sep. */
    private static String join(String sep, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) if (p != null && !p.trim().isEmpty()) b.append(b.length() > 0 ? sep : "").append(p.trim());
        return b.toString();
    }

    /**
     * An approved membership order (ID the member, BILLING_CYCLE the cycle, else the member's):
     * PAID_THRU moves on by the RENEW_MONTHS of the cycle's products (GetBillingProducts), from
     * the later of today and the old date.
     */
    private void renew(Map<String, String> order) {
        Map<String, String> u = user("ID", order.get("ID"));
        if (u == null) return;
        String cycle = nullToEmpty(order.get("BILLING_CYCLE")).isEmpty() ? nullToEmpty(u.get("BILLING_CYCLE")) : order.get("BILLING_CYCLE");
        int months = 0;
        for (Map<String, String> p : store.select("GetBillingProducts", "", map("CycleName", cycle), null, 0, 0))
            months = Math.max(months, Request.toInt(nullToEmpty(p.get("RENEW_MONTHS"))));
        if (months == 0) return;
        String old = nullToEmpty(u.get("PAID_THRU"));
        java.time.LocalDate from = java.time.LocalDate.now();
        try {
            if (java.time.LocalDate.parse(old.substring(0, 10)).isAfter(from)) from = java.time.LocalDate.parse(old.substring(0, 10));
        } catch (RuntimeException ignored) { }
        store.upsert(USERS, map("ID", u.get("ID"), "PAID_THRU", from.plusMonths(months) + (old.length() > 10 ? old.substring(10) : "T00:00:00")));
    }

    /**
     * Likes and comments counted from the stored rows: a post's TOTAL_LIKES the members whose
     * last GetFeedPostLike on it says IsLike 1, IS_LIKED whether the asking member is one of them,
     * TOTAL_COMMENTS its comments (GetFeedPostComments under it).
     */
    private void feedCounts(Map<String, String> post, String user) {
        String id = nullToEmpty(post.get("POST_ID"));
        Map<String, String> liked = new LinkedHashMap<>();
        for (Map<String, String> like : store.select("GetFeedPostLike", "", map("PostID", id), null, 0, 0))
            liked.put(nullToEmpty(like.get("USER_ID")), nullToEmpty(like.get("IS_LIKE")));
        liked.values().removeIf(v -> !DataStore.Filter.equal(v, "1"));
        int comments = 0;
        for (Map<String, String> c : store.select("GetFeedPostComments", "", map("PostID", id), null, 0, 0))
            if (!id.equals(c.get("POST_ID")) && "COMMENT".equalsIgnoreCase(c.get("POST_TYPE"))) comments++;
        post.putAll(map("TOTAL_LIKES", "" + liked.size(), "IS_LIKED", liked.containsKey(user) ? "1" : "0", "TOTAL_COMMENTS", "" + comments));
    }

    /** A post's IS_BOOKMARKED: the member's last stored IsBookmark on it in table marks (GetNewsFeedPostLike also keeps likes). */
    private void bookmark(Map<String, String> post, String marks, String user) {
        if (user.isEmpty()) return;
        for (Map<String, String> mark : store.select(marks, "", map("PostID", nullToEmpty(post.get("POST_ID")), "UserID", user), null, 0, 0))
            if (mark.get("IS_BOOKMARK") != null) post.put("IS_BOOKMARKED", mark.get("IS_BOOKMARK"));
    }

    /**
     * The member's alerts as they left them: their last stored UpdateMemberAlerts mark on an alert
     * (ID one alert or a comma list; Status R read, D deleted; a guest's by the DeviceID) makes it
     * read (ISREAD 1) or leaves it out.
     */
    private String alerts(Request req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> alert : rows(req)) {
            String status = "";
            for (Map<String, String> mark : store.select("UpdateMemberAlerts", "", null, null, 0, 0))
                if (req.userId.equals(nullToEmpty(mark.get("USER_ID"))) && (!req.userId.isEmpty() || nullToEmpty(req.param("DeviceID")).equals(mark.get("DEVICE_ID")))
                        && java.util.Arrays.asList(nullToEmpty(mark.get("ID")).split("\\s*,\\s*")).contains(alert.get("ALERT_NUM"))) status = nullToEmpty(mark.get("STATUS"));
            if (status.equalsIgnoreCase("R")) alert.put("ISREAD", "1");
            if (!status.equalsIgnoreCase("D")) out.add(alert);
        }
        return xml(out, store.rowTag(req.name));
    }

    /**
     * An answer (Status A accept, R ignore) to a waiting request (ConnectReqs) from the member it
     * names (ReceiverID) to the asking member (SenderID): that request takes the status. Null when
     * there is none to answer.
     */
    private Map<String, String> answerRequest(Request req) {
        String status = nullToEmpty(req.param("Status"));
        if (!status.equalsIgnoreCase("A") && !status.equalsIgnoreCase("R")) return null;
        for (Map<String, String> r : store.select("ConnectReqs", "", map("SenderID", nullToEmpty(req.param("ReceiverID")), "ReceiverID", nullToEmpty(req.param("SenderID"))), null, 0, 0))
            if (r.get("SENDERID") != null && r.get("RECEIVERID") != null && !"A".equalsIgnoreCase(r.get("REQUEST_STATUS")))
                return store.upsert("ConnectReqs", map("ID", r.get("ID"), "REQUEST_STATUS", status.toUpperCase()));
        return null;
    }

    /**
     * The member's contacts: the stored ones of other sources (ConnectMyContacts, Params Source),
     * and for the app's own (Source MOSAIC) the members of the asking member's accepted requests
     * (ConnectReqs, either way), as GetMembers holds them.
     */
    private String contacts(Request req) {
        List<Map<String, String>> out = store.select(req.name, req.where, req.params, req.sort, 0, 0);
        String source = nullToEmpty(req.param("Source"));
        if (!req.userId.isEmpty() && (source.isEmpty() || source.equalsIgnoreCase("MOSAIC")))
            for (Map<String, String> r : store.select("ConnectReqs", "REQUEST_STATUS=A", null, null, 0, 0)) {
                String other = req.userId.equals(r.get("SENDERID")) ? r.get("RECEIVERID") : req.userId.equals(r.get("RECEIVERID")) ? r.get("SENDERID") : null;
                if (other == null) continue;
                for (Map<String, String> m : store.select("GetMembers", "ID=" + other, null, null, 0, 0)) {
                    m.putAll(map("SOURCE", "MOSAIC", "IS_MYCONTACT", "1"));
                    if (DataStore.Filter.matches(req.where, m, m.keySet())) out.add(m);
                }
            }
        return xml(out, store.rowTag(req.name));
    }

    /**
     * The library's resources, each with the asking member's FAVOURITE and DOWNLOADED: the last of
     * their stored manageUserResources marks. The filter text (e.g. FAVOURITE=1||DOWNLOADED=1)
     * applies to these values; then the page.
     */
    private String resLib(Request req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : store.select(req.name, "", req.params, req.sort, 0, 0)) {
            if (!req.userId.isEmpty())
                for (Map<String, String> mark : store.select("manageUserResources", "", map("ResourceID", r.get("RESOURCE_ID"), "MemberID", req.userId), null, 0, 0))
                    r.putAll(map("FAVOURITE", nullToEmpty(mark.get("FAVOURITE")), "DOWNLOADED", nullToEmpty(mark.get("DOWNLOADED"))));
            if (DataStore.Filter.matches(req.where, r, r.keySet())) out.add(r);
        }
        return xml(DataStore.page(out, req.pageIndex, req.pageSize), store.rowTag(req.name));
    }

    /** The user whose column (one of "A|B|...") equals value; xml() leaves out PASSWORD and OTP. */
    private Map<String, String> user(String columns, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> u : store.select(USERS, "", null, null, 0, 0)) {
            for (String c : columns.split("\\|")) {
                if (value.equalsIgnoreCase(u.getOrDefault(c, "").trim())) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String result(String code, String message, Map<String, String> row) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("ERROR_CODE", code);
        // The app reads success as ERROR_MESSAGE "SUCCESS" (AskQuestionActivity exactly so, others ignoring case).
        if (!message.isEmpty()) r.put("ERROR_MESSAGE", message.equals("success") ? "SUCCESS" : message);
        if (code.equals("00")) r.put("RESPONSE", "success");
        if (row != null) r.putAll(row);
        return xml(Collections.singletonList(r));
    }

    /**
     * The members (table GetMembers) whose LATITUDE/LONGITUDE lie within Radius miles of Latitude/
     * Longitude (Params), nearest first, each with its DISTANCE in miles.
     */
    private String membersInRadius(Request req) {
        double lat = toDouble(req.param("Latitude")), lng = toDouble(req.param("Longitude")), radius = toDouble(req.param("Radius"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : store.select("GetMembers", "", null, null, 0, 0)) {
            if (r.get("LATITUDE") == null || r.get("LONGITUDE") == null) continue;
            double la = Math.toRadians(toDouble(r.get("LATITUDE"))), lo = Math.toRadians(toDouble(r.get("LONGITUDE")));
            double h = Math.pow(Math.sin((la - Math.toRadians(lat)) / 2), 2)
                    + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin((lo - Math.toRadians(lng)) / 2), 2);
            double miles = 2 * 3958.8 * Math.asin(Math.sqrt(h));
            if (miles > radius) continue;
            r.put("DISTANCE", String.format(java.util.Locale.ROOT, "%.1f", miles));
            out.add(r);
        }
        out.sort((x, y) -> Double.compare(toDouble(x.get("DISTANCE")), toDouble(y.get("DISTANCE"))));
        return xml(out);
    }

    /**
     * An exhibitor's leads at an event (Params MeetingCode, UserID: the scanning member or their
     * company, CO_ID): the badges stored by InsertScanInfoBulk (MODULE SMART_SCAN, ITEM_CODE the
     * event, QR_TEXT the scanned member's ID), each joined to the member it names (GetMembers).
     */
    private String leads(Request req) {
        String asker = nullToEmpty(req.param("UserID"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> scan : store.select("InsertScanInfoBulk", "", map("Module", "SMART_SCAN", "ItemCode", nullToEmpty(req.param("MeetingCode"))), null, 0, 0)) {
            Map<String, String> scanner = user("ID", scan.get("SCANNER_ID"));
            if (asker.isEmpty() || !(asker.equals(scan.get("SCANNER_ID")) || scanner != null && asker.equals(scanner.get("CO_ID")))) continue;
            for (Map<String, String> m : store.select("GetMembers", "ID=" + nullToEmpty(scan.get("QR_TEXT")), null, null, 0, 0)) {
                Map<String, String> lead = new LinkedHashMap<>(m);
                lead.putAll(map("QR_ID", scan.get("SCAN_ID"), "MEETING_CODE", scan.get("ITEM_CODE"), "USER_ID", asker, "NOTES", nullToEmpty(scan.get("UD_FIELD1")),
                        "SCAN_TIME", nullToEmpty(scan.get("GMT_DATE")), "SCAN_BY", scanner == null ? "" : nullToEmpty(scanner.get("FULL_NAME")),
                        "FULL_ADDRESS", nullToEmpty(m.get("CITY")) + ", " + nullToEmpty(m.get("STATE_PROVINCE"))));
                out.add(lead);
            }
        }
        return xml(out);
    }

    /**
     * Learning surveys as the asking member stands in them: each question's ATTEMPT,
     * IS_ANSWERED and IS_CORRECT from their stored answers (SaveSurveyQue; the last one counts, and
     * is right when it holds all the question's correct CHOICES and no other), and a survey's
     * TOTAL_ANSWERED, TOTAL_UNANSWERED, TOTAL_CORRECT_ANSWERED, TOTAL_INCORRECT_ANSWERED and SCORE
     * (percent right) from its questions (GetSurveyQues). The filter text applies to these values.
     * The app names no member in these requests (the service knows its session): without a
     * UserID the stored answers of all members count.
     */
    private String surveyProgress(Request req) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : store.select(req.name, "", req.params, req.sort, 0, 0)) {
            if (r.containsKey("QUESTION_ID")) questionProgress(r, req.userId);
            else {
                List<Map<String, String>> questions = store.select("GetSurveyQues", "", map("SurveyID", r.get("SURVEY_ID")), null, 0, 0);
                int answered = 0, right = 0;
                for (Map<String, String> q : questions) {
                    questionProgress(q, req.userId);
                    answered += Request.toInt(q.get("IS_ANSWERED"));
                    right += Request.toInt(q.get("IS_CORRECT"));
                }
                r.putAll(map("TOTAL_ANSWERED", "" + answered, "TOTAL_UNANSWERED", "" + (questions.size() - answered), "TOTAL_CORRECT_ANSWERED", "" + right,
                        "TOTAL_INCORRECT_ANSWERED", "" + (answered - right), "SCORE", "" + (questions.isEmpty() ? 0 : right * 100 / questions.size())));
            }
            if (DataStore.Filter.matches(req.where, r, r.keySet())) out.add(r);
        }
        return xml(out, store.rowTag(req.name));
    }

    private void questionProgress(Map<String, String> q, String user) {
        List<Map<String, String>> answers = store.select("SaveSurveyQue", "", map("SurveyID", q.get("SURVEY_ID"), "QuestionID", q.get("QUESTION_ID"), "UserID", user), null, 0, 0);
        Set<String> correct = new java.util.TreeSet<>();
        Matcher choice = Pattern.compile("\"CHOICE_ID\":\"([^\"]*)\"[^}]*\"IS_CORRECT\":1").matcher(nullToEmpty(q.get("CHOICES")));
        while (choice.find()) correct.add(choice.group(1));
        String last = answers.isEmpty() ? "" : nullToEmpty(answers.get(answers.size() - 1).get("ANSWERS"));
        boolean right = !answers.isEmpty() && correct.equals(new java.util.TreeSet<>(java.util.Arrays.asList(last.split("\\|"))));
        q.putAll(map("ATTEMPT", "" + answers.size(), "IS_ANSWERED", answers.isEmpty() ? "0" : "1", "IS_CORRECT", right ? "1" : "0"));
    }

    private static double toDouble(String v) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { return 0; }
    }

    /** The reply text: one ITEM per row, one element per column; PASSWORD and OTP are never sent. */
    static String xml(List<Map<String, String>> rows) {
        return xml(rows, "ITEM");
    }

    static String xml(List<Map<String, String>> rows, String rowTag) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ROOT>\n");
        for (Map<String, String> r : rows) {
            b.append('<').append(rowTag).append('>');
            for (Map.Entry<String, String> e : r.entrySet()) {
                if (e.getKey().equals("PASSWORD") || e.getKey().equals("OTP")) continue;
                b.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                        .append("</").append(e.getKey()).append('>');
            }
            b.append("</").append(rowTag).append(">\n");
        }
        return b.append("</ROOT>").toString();
    }

    private static String escape(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request: the JSON body the app posts, or a SOAP envelope (its parameters as Params). */
    static final class Request {
        String name = "", where = "", sort = "", userId = "";
        int pageIndex = 0, pageSize = 0;
        final Map<String, String> params = new LinkedHashMap<>();

        static Request of(String body, String soapAction) {
            Request r = new Request();
            String text = body.trim();
            if (text.startsWith("{")) {
                Map<?, ?> json = (Map<?, ?>) Json.parse(text);
                Map<Object, Object> rest = new LinkedHashMap<>(json);
                for (Map.Entry<?, ?> e : json.entrySet()) {
                    String k = String.valueOf(e.getKey());
                    if (k.equalsIgnoreCase("Name")) r.name = str(rest.remove(e.getKey()));
                    else if (k.equalsIgnoreCase("Where")) r.where = str(rest.remove(e.getKey()));
                    // the app's group travels beside Params in every body; only GetOrgInfo asks by it
                    else if (k.equalsIgnoreCase("OrgGroup") && json.containsKey("Params")) rest.remove(e.getKey());
                }
                flatten(rest, r.params);
            } else if (text.startsWith("<")) {
                if (soapAction != null) r.name = soapAction.substring(soapAction.lastIndexOf('/') + 1).replace("\"", "");
                int bodyAt = text.indexOf("Body>");
                Matcher m = Pattern.compile("<([A-Za-z_][A-Za-z0-9_]*)>([^<]*)</\\1>").matcher(bodyAt < 0 ? text : text.substring(bodyAt));
                while (m.find()) r.params.put(m.group(1), m.group(2));
            }
            for (Map.Entry<String, String> e : new ArrayList<>(r.params.entrySet())) {
                String k = DataStore.norm(e.getKey());
                int n = toInt(e.getValue());
                if (k.equals("PAGEINDEX") || k.equals("PAGENO") || k.equals("PAGENUMBER") || k.equals("PAGE")) r.pageIndex = n;
                else if (k.equals("PAGESIZE") || k.equals("LIMIT") || k.equals("RECORDS")) r.pageSize = n;
                else if (k.equals("SORT") || k.equals("SORTORDER") || k.equals("ORDERBY") || k.equals("SORTBY") || k.equals("ORDER")) r.sort = e.getValue();
                else if (k.equals("USERID")) r.userId = e.getValue();
            }
            return r;
        }

        static boolean isPaging(String key) {
            String k = DataStore.norm(key);
            return k.matches("PAGE(INDEX|NO|NUMBER|SIZE)?") || k.equals("LIMIT") || k.equals("RECORDS") || k.startsWith("SORT") || k.startsWith("ORDER");
        }

        /** The first parameter whose name (case and '_' aside) is one of names, or null. */
        String param(String... names) {
            for (String n : names)
                for (Map.Entry<String, String> e : params.entrySet())
                    if (DataStore.norm(e.getKey()).equals(DataStore.norm(n))) return e.getValue();
            return null;
        }

        /** Nested objects, also those sent as JSON text in a value, give their own keys. */
        static void flatten(Map<?, ?> m, Map<String, String> out) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String && ((String) v).trim().startsWith("{") && ((String) v).trim().endsWith("}")) {
                    try { v = Json.parse((String) v); } catch (IllegalArgumentException ignored) { }
                }
                if (v instanceof Map) flatten((Map<?, ?>) v, out);
                else out.put(String.valueOf(e.getKey()), str(v));
            }
        }

        private static String str(Object v) {
            if (v == null) return "";
            if (v instanceof List) {
                StringBuilder b = new StringBuilder();
                for (Object o : (List<?>) v) b.append(b.length() > 0 ? "," : "").append(str(o));
                return b.toString();
            }
            return v instanceof Map ? Json.write(v) : v.toString();
        }

        private static int toInt(String v) {
            try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return 0; }
        }
    }

    public static void main(String[] args) throws Exception {
        File dir = args.length > 0 ? new File(args[0]) : defaultDataDir();
        StubServer s = new StubServer(dir, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Stand-in web service on " + s.getBaseUrl());
        System.out.println("  Constants.WsMainURL = " + s.getMainUrl());
        System.out.println("  organisation WebService_Url = " + s.getServiceUrl());
        System.out.println("  data: " + dir.getAbsolutePath() + "  (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
