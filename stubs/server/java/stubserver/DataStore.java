/*
 * Part of the stand-in for the app's own web service (see StubServer): the records it keeps.
 * One table per request name, loaded from stubs/server/data/<Name>.txt, kept in memory; GetData
 * selects from it with the app's filter text, InsertUpdateRecord adds or changes rows in it.
 *
 * File format: '#' lines are comments; rows are blocks of COLUMN=value lines separated by blank
 * lines ("\n" in a value is a line break). Directives: "@key COLUMN" the key column (default ID,
 * else the first column); "@row TAG" the element of a row in the XML reply (default ITEM);
 * "@json array|object" the shape of a JSON reply (see StubServer); "@default COLUMN=value" a value
 * every row gets unless it sets its own. Placeholders: ${BASE_URL}, ${SERVICE_URL}, ${NOW},
 * ${DATE+N} / ${DATE-N} (N days from today, 09:00) and ${DATE+N@HH:mm}.
 * For what requests store: "@insert NAME" stores the rows of InsertUpdate requests named NAME in
 * this table too; "@map KEY=COLUMN" stores request parameter KEY as COLUMN ("@map KEY=" drops it);
 * "@new COLUMN=value" a value every stored new row gets unless it sets its own (${NOW} is the time
 * of storing); "@where FILTER" only rows passing the filter are answered (e.g. STATUS=P, pending);
 * "@shared" rows are everybody's: the asking user's ID does not filter them; "@sort COLUMN [DESC]"
 * the order of the answer when the request gives none (e.g. the newest posts first).
 * "@filter KEY=COLUMN" a GetData parameter KEY keeps the rows holding its value in COLUMN
 * (e.g. PostID=MAIN_POST_ID: a post and its comments). "@empty COLUMN=value" a row answered when a
 * GetData selection finds none (e.g. ERROR_MESSAGE=No records found., as the service says so).
 * "@rows NAME" the table answers the rows of table NAME too (the same records under another request).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataStore {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Table {
        final String name;
        String key, row = "ITEM", json = "wrapped", where = "", sort = "", rowsOf;
        boolean shared;
        final List<Map<String, String>> rows = new ArrayList<>();
        final Map<String, String> map = new LinkedHashMap<>(), fresh = new LinkedHashMap<>(), filter = new LinkedHashMap<>(), empty = new LinkedHashMap<>();
        final List<String> inserts = new ArrayList<>();

        Table(String name) {
            this.name = name;
        }

        Set<String> columns() {
            Set<String> cols = new LinkedHashSet<>();
            for (Map<String, String> r : rows) cols.addAll(r.keySet());
            return cols;
        }

        /** The column of this table that a request key names: same letters, case and '_' aside. */
        String column(String requestKey) {
            String n = norm(requestKey);
            for (String c : columns()) if (norm(c).equals(n)) return c;
            return null;
        }

        String keyColumn() {
            if (key != null) return key;
            Set<String> cols = columns();
            if (cols.contains("ID")) return "ID";
            return cols.isEmpty() ? "ID" : cols.iterator().next();
        }
    }

    private final Map<String, Table> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** Request name of an InsertUpdate request ("@insert") to the table that keeps its rows. */
    private final Map<String, String> inserted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    DataStore(File dir, String baseUrl, String serviceUrl) throws IOException {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".txt"));
        if (files == null) throw new IOException("no data directory " + dir);
        for (File f : files) {
            String name = f.getName().substring(0, f.getName().length() - 4);
            Table t = load(name, Files.readAllLines(f.toPath(), StandardCharsets.UTF_8), baseUrl, serviceUrl);
            tables.put(name, t);
            for (String n : t.inserts) inserted.put(n, name);
        }
        for (Table t : tables.values())
            if (t.rowsOf != null && tables.containsKey(t.rowsOf)) t.rows.addAll(tables.get(t.rowsOf).rows);
    }

    private static Table load(String name, List<String> lines, String baseUrl, String serviceUrl) {
        Table t = new Table(name);
        Map<String, String> row = null, defaults = new LinkedHashMap<>();
        for (String line : lines) {
            if (line.startsWith("#")) continue;
            if (line.startsWith("@key ")) { t.key = line.substring(5).trim(); continue; }
            if (line.startsWith("@row ")) { t.row = line.substring(5).trim(); continue; }
            if (line.startsWith("@json ")) { t.json = line.substring(6).trim(); continue; }
            if (line.trim().equals("@shared")) { t.shared = true; continue; }
            if (line.startsWith("@where ")) { t.where = line.substring(7).trim(); continue; }
            if (line.startsWith("@sort ")) { t.sort = line.substring(6).trim(); continue; }
            if (line.startsWith("@insert ")) { t.inserts.add(line.substring(8).trim()); continue; }
            if (line.startsWith("@filter ") && line.indexOf('=') > 8) {
                t.filter.put(norm(line.substring(8, line.indexOf('=')).trim()), line.substring(line.indexOf('=') + 1).trim());
                continue;
            }
            if (line.startsWith("@rows ")) { t.rowsOf = line.substring(6).trim(); continue; }
            if (line.startsWith("@empty ") && line.indexOf('=') > 7) {
                t.empty.put(line.substring(7, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                continue;
            }
            if (line.startsWith("@map ") || line.startsWith("@new ")) {
                int at = line.indexOf('=');
                if (at > 5) (line.startsWith("@map ") ? t.map : t.fresh).put(
                        line.startsWith("@map ") ? norm(line.substring(5, at).trim()) : line.substring(5, at).trim(), line.substring(at + 1).trim());
                continue;
            }
            boolean isDefault = line.startsWith("@default ");
            if (isDefault) line = line.substring(9);
            if (line.trim().isEmpty()) { row = null; continue; }
            int eq = line.indexOf('=');
            if (eq < 1) continue;
            String value = expand(line.substring(eq + 1).replace("\\n", "\n"), baseUrl, serviceUrl);
            if (isDefault) { defaults.put(line.substring(0, eq).trim(), value); continue; }
            if (row == null) { row = new LinkedHashMap<>(); t.rows.add(row); }
            row.put(line.substring(0, eq).trim(), value);
        }
        for (Map<String, String> r : t.rows)
            for (Map.Entry<String, String> d : defaults.entrySet()) r.putIfAbsent(d.getKey(), d.getValue());
        return t;
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Z_]+)([+-]\\d+)?(@\\d\\d:\\d\\d)?}");

    private static String expand(String value, String baseUrl, String serviceUrl) {
        if (!value.contains("${")) return value;
        Matcher m = PLACEHOLDER.matcher(value);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String r;
            switch (m.group(1)) {
                case "BASE_URL": r = baseUrl; break;
                case "SERVICE_URL": r = serviceUrl; break;
                case "NOW": r = now(); break;
                case "DATE":
                    int days = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                    String time = m.group(3) == null ? "09:00" : m.group(3).substring(1);
                    r = LocalDate.now().plusDays(days) + "T" + time + ":00";
                    break;
                default: r = m.group();
            }
            m.appendReplacement(b, Matcher.quoteReplacement(r));
        }
        m.appendTail(b);
        return b.toString();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    synchronized Table table(String name) {
        return name == null ? null : tables.get(name);
    }

    /** How a JSON reply gives the rows of table name: wrapped, array or object. */
    synchronized String jsonShape(String name) {
        Table t = table(name);
        return t == null ? "wrapped" : t.json;
    }

    /** The "@empty" row of table name (a copy; empty when it has none). */
    synchronized Map<String, String> emptyRow(String name) {
        Table t = table(name);
        return t == null ? new LinkedHashMap<>() : new LinkedHashMap<>(t.empty);
    }

    /** The element name of a row of table name in a reply. */
    synchronized String rowTag(String name) {
        Table t = table(name);
        return t == null ? "ITEM" : t.row;
    }

    /**
     * The rows of table name that pass the filter text and the request parameters, sorted, and cut
     * to one page when pageSize > 0 (each row of a page then carries ROW_NUM and TOTAL_COUNT).
     */
    synchronized List<Map<String, String>> select(String name, String where, Map<String, String> params,
                                                  String sort, int pageIndex, int pageSize) {
        List<Map<String, String>> out = new ArrayList<>();
        Table t = table(name);
        if (t == null) return out;
        Set<String> cols = t.columns();
        for (Map<String, String> r : t.rows) {
            if (Filter.matches(where, r, cols) && Filter.matches(t.where, r, cols) && matchesParams(t, r, params)) out.add(new LinkedHashMap<>(r));
        }
        if (sort == null || sort.trim().isEmpty()) sort = t.sort;
        if (!sort.trim().isEmpty()) out.sort(comparator(sort));
        return page(out, pageIndex, pageSize);
    }

    /** The rows cut to one page when pageSize > 0, each row of it then carrying ROW_NUM and TOTAL_COUNT. */
    static List<Map<String, String>> page(List<Map<String, String>> out, int pageIndex, int pageSize) {
        if (pageSize > 0) {
            int total = out.size();
            int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
            List<Map<String, String>> page = new ArrayList<>();
            for (int i = from; i < Math.min(total, from + pageSize); i++) {
                Map<String, String> r = out.get(i);
                r.put("ROW_NUM", String.valueOf(i + 1));
                r.put("TOTAL_COUNT", String.valueOf(total));
                page.add(r);
            }
            out = page;
        }
        return out;
    }

    /** A parameter that names a column keeps the rows holding its value there, or nothing. */
    private static boolean matchesParams(Table t, Map<String, String> r, Map<String, String> params) {
        if (params == null) return true;
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getValue() == null || p.getValue().isEmpty()) continue;
            if (t.shared && norm(p.getKey()).equals("USERID")) continue;
            String col = t.filter.containsKey(norm(p.getKey())) ? t.filter.get(norm(p.getKey())) : t.column(p.getKey());
            if (col == null) continue;
            String v = r.get(col);
            if (v != null && !v.isEmpty() && !Filter.equal(v, p.getValue())) return false;
        }
        return true;
    }

    private static Comparator<Map<String, String>> comparator(String sort) {
        Comparator<Map<String, String>> c = null;
        for (String part : sort.split(",")) {
            String[] w = part.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            final String col = w[0];
            Comparator<Map<String, String>> one = (a, b) -> Filter.compare(val(a, col), val(b, col));
            if (w.length > 1 && w[1].equalsIgnoreCase("DESC")) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        return c == null ? (a, b) -> 0 : c;
    }

    private static String val(Map<String, String> r, String col) {
        String v = r.get(col);
        return v == null ? "" : v;
    }

    /**
     * Adds the fields as a row of table name, or merges them into the row with the same key value;
     * a new row without a key value (or with 0, as the app sends for a new record) gets the next
     * number. New columns are named as the table's columns are (POST_ID for PostId), except in the
     * JSON tables ("api_..."). Returns a copy of the stored row.
     */
    synchronized Map<String, String> upsert(String name, Map<String, String> fields) {
        Table t = tables.computeIfAbsent(inserted.getOrDefault(name, name), Table::new);
        Map<String, String> incoming = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String col = t.map.containsKey(norm(e.getKey())) ? t.map.get(norm(e.getKey())) : t.column(e.getKey());
            if (col != null && col.isEmpty()) continue;
            if (col == null) col = name.startsWith("api_") ? e.getKey() : toColumn(e.getKey());
            incoming.put(col, e.getValue() == null ? "" : e.getValue());
        }
        String key = t.keyColumn();
        String keyValue = incoming.get(key);
        Map<String, String> row = null;
        boolean isNew = keyValue == null || keyValue.isEmpty() || keyValue.equals("0");
        if (!isNew) {
            for (Map<String, String> r : t.rows) if (keyValue.equalsIgnoreCase(val(r, key))) row = r;
        }
        if (row == null) {
            row = new LinkedHashMap<>();
            if (isNew) incoming.put(key, nextKey(t, key));
            if (t.columns().contains("TO_DELETE")) row.put("TO_DELETE", "0");
            for (Map.Entry<String, String> f : t.fresh.entrySet())
                row.put(f.getKey(), f.getValue().equals("${NOW}") ? now() : f.getValue());
            t.rows.add(row);
        }
        row.putAll(incoming);
        row.put("LAST_UPDATED", now());
        return new LinkedHashMap<>(row);
    }

    private static String nextKey(Table t, String key) {
        long max = 0;
        for (Map<String, String> r : t.rows) {
            try { max = Math.max(max, Long.parseLong(val(r, key).trim())); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(Math.max(max, t.rows.size()) + 1);
    }

    /** "PostId" and "POST_ID" give POST_ID, "UserID" gives USER_ID. */
    static String toColumn(String key) {
        if (key.equals(key.toUpperCase())) return key;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                char p = key.charAt(i - 1);
                boolean nextLower = i + 1 < key.length() && Character.isLowerCase(key.charAt(i + 1));
                if (Character.isLowerCase(p) || Character.isDigit(p) || (Character.isUpperCase(p) && nextLower)) b.append('_');
            }
            b.append(Character.toUpperCase(c));
        }
        return b.toString();
    }

    static String norm(String key) {
        return key.replace("_", "").toUpperCase();
    }

    /** The filter text the app sends with GetData. */
    static final class Filter {
        private static final Pattern AND = Pattern.compile("\\s*,\\s*|\\s+(?i:and)\\s+");
        private static final Pattern OR = Pattern.compile("\\s*\\|\\|\\s*|\\s+(?i:or)\\s+");
        private static final Pattern TERM = Pattern.compile("^\\s*\\(*\\s*([A-Za-z_][A-Za-z0-9_.]*)\\s*(>=|<=|!=|<>|=|>|<|\\s(?i:like)\\s)\\s*(.*?)\\s*\\)*\\s*$");

        /**
         * Terms are joined by ',' or AND (all must hold); a term may list alternatives joined by
         * '||' or OR. A term is COLUMN op value with op one of = != <> > < >= <= LIKE. For '=' a
         * value holding '%' is a pattern ("%ann" contains "ann"), "!X" means not X, "A|B" means A
         * or B. A column that no row of the table has is not filtered on.
         */
        static boolean matches(String where, Map<String, String> row, Set<String> columns) {
            if (where == null || where.trim().isEmpty()) return true;
            for (String term : AND.split(where.trim())) {
                if (term.trim().isEmpty()) continue;
                boolean any = false;
                for (String alt : OR.split(term)) {
                    if (alternative(alt, row, columns)) { any = true; break; }
                }
                if (!any) return false;
            }
            return true;
        }

        private static boolean alternative(String alt, Map<String, String> row, Set<String> columns) {
            Matcher m = TERM.matcher(alt);
            if (!m.matches()) return true;
            String col = m.group(1);
            if (col.contains(".")) col = col.substring(col.indexOf('.') + 1);
            String found = null;
            for (String c : columns) if (c.equalsIgnoreCase(col)) found = c;
            if (found == null) return true;
            String op = m.group(2).trim().toUpperCase();
            String value = unquote(m.group(3));
            String actual = val(row, found);
            switch (op) {
                case "=":
                    if (value.startsWith("!")) return !oneOf(actual, value.substring(1));
                    return oneOf(actual, value);
                case "LIKE":
                    return like(actual, value, false);
                case "!=":
                case "<>":
                    return !equal(actual, value);
                case ">": return !actual.isEmpty() && compare(actual, value) > 0;
                case "<": return !actual.isEmpty() && compare(actual, value) < 0;
                case ">=": return !actual.isEmpty() && compare(actual, value) >= 0;
                default: return !actual.isEmpty() && compare(actual, value) <= 0;
            }
        }

        private static boolean oneOf(String actual, String value) {
            for (String v : value.split("\\|", -1)) {
                if (v.contains("%") ? like(actual, v, true) : equal(actual, v)) return true;
            }
            return false;
        }

        /** SQL LIKE with '%'; with search=true a leading '%' means "contains" ("%ann" finds "Joanna"). */
        private static boolean like(String actual, String pattern, boolean search) {
            StringBuilder re = new StringBuilder();
            String[] parts = pattern.split("%", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) re.append(".*");
                re.append(Pattern.quote(parts[i]));
            }
            if (search && pattern.startsWith("%")) re.append(".*");
            return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(actual).matches();
        }

        private static String unquote(String v) {
            v = v.trim();
            if (v.length() >= 2 && (v.startsWith("'") && v.endsWith("'") || v.startsWith("\"") && v.endsWith("\"")))
                v = v.substring(1, v.length() - 1);
            return v;
        }

        private static boolean truthy(String v) {
            return v.equalsIgnoreCase("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
        }

        private static boolean falsy(String v) {
            return v.isEmpty() || v.equals("0") || v.equalsIgnoreCase("false") || v.equalsIgnoreCase("no");
        }

        static boolean equal(String actual, String value) {
            String a = actual.trim(), v = value.trim();
            if (a.equalsIgnoreCase(v)) return true;
            if (truthy(v) || falsy(v)) return truthy(v) ? truthy(a) : falsy(a);
            Double x = number(a), y = number(v);
            return x != null && x.equals(y);
        }

        static int compare(String a, String b) {
            Double x = number(a), y = number(b);
            if (x != null && y != null) return Double.compare(x, y);
            return date(a).compareToIgnoreCase(date(b));
        }

        private static Double number(String s) {
            try { return Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
        }

        private static final Pattern US_DATE = Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})(?:[ T](\\d{1,2}):(\\d{2})(?::(\\d{2}))?\\s*([AaPp][Mm])?)?.*");

        /** Dates compare as yyyy-MM-ddTHH:mm:ss text; MM/dd/yyyy [hh:mm[:ss] [AM]] is turned into it. */
        private static String date(String s) {
            s = s.trim();
            Matcher m = US_DATE.matcher(s);
            if (!m.matches()) return s.replace(' ', 'T');
            int h = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            if (m.group(7) != null) h = h % 12 + (m.group(7).equalsIgnoreCase("pm") ? 12 : 0);
            return String.format("%s-%02d-%02dT%02d:%s:%s", m.group(3), Integer.parseInt(m.group(1)),
                    Integer.parseInt(m.group(2)), h, m.group(5) == null ? "00" : m.group(5), m.group(6) == null ? "00" : m.group(6));
        }
    }
}
