/*
 * Stand-in for Microsoft SQL Server (stubs/, not the app's code): the T-SQL side. Splits a batch
 * into statements (T-SQL needs no semicolons), parses the procedural ones (IF/ELSE, BEGIN/END,
 * DECLARE, SET, SELECT @v =, THROW, transactions), and rewrites each plain statement into SQL that
 * H2 runs in MODE=MSSQLServer. The public static methods are the SQL Server functions H2 lacks,
 * registered in every H2 database as aliases.
 */
package stubs.sqlserver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TSql {
    /** Order of day and month in dates written as text, like SQL Server's SET DATEFORMAT (dmy or mdy). */
    static final boolean DMY = !"mdy".equalsIgnoreCase(System.getProperty("sqlserver.dateformat", "dmy"));

    private TSql() {
    }

    // ---------------------------------------------------------------- tokens

    /** A token: W word, Q quoted identifier, V @variable, S string literal, N number, O operator. */
    static final class Tok {
        final char kind;
        String text;
        final boolean space;

        Tok(char kind, String text, boolean space) {
            this.kind = kind;
            this.text = text;
            this.space = space;
        }

        boolean is(String word) {
            return kind == 'W' && text.equalsIgnoreCase(word) || kind == 'O' && text.equals(word);
        }

        String upper() {
            return kind == 'W' ? text.toUpperCase(Locale.ROOT) : text;
        }
    }

    private static final Pattern TOKEN = Pattern.compile(
            "\\s+|--[^\\n]*|/\\*(?s:.*?)\\*/|[Nn]?'(?:[^']|'')*'|\\[[^\\]]*\\]|\"[^\"]*\"|@@?[\\w#$@]+"
            + "|0x[0-9A-Fa-f]*|\\d+(?:\\.\\d*)?(?:[eE][-+]?\\d+)?|\\.\\d+|[\\w#$]+|<>|!=|<=|>=|!<|!>|[-+*/%&|^]=|\\S");

    static List<Tok> lex(String sql) {
        List<Tok> out = new ArrayList<>();
        Matcher m = TOKEN.matcher(sql);
        boolean space = true;
        while (m.find()) {
            String t = m.group();
            char c = t.charAt(0);
            if (Character.isWhitespace(c) || t.startsWith("--") || t.startsWith("/*")) {
                space = true;
                continue;
            }
            char kind = c == '\'' || (c == 'N' || c == 'n') && t.length() > 1 && t.charAt(1) == '\'' ? 'S'
                    : c == '[' || c == '"' ? 'Q' : c == '@' ? 'V' : Character.isDigit(c) || c == '.' && t.length() > 1 ? 'N'
                    : Character.isLetter(c) || c == '_' || c == '#' || c == '$' ? 'W' : 'O';
            out.add(new Tok(kind, t, space));
            space = false;
        }
        return out;
    }

    static String join(List<Tok> toks) {
        StringBuilder b = new StringBuilder();
        for (Tok t : toks) {
            if (b.length() > 0 && t.space) b.append(' ');
            b.append(t.text);
        }
        return b.toString();
    }

    private static String literal(Tok t) {
        String s = t.text.substring(t.text.indexOf('\'') + 1, t.text.length() - 1);
        return s.replace("''", "'");
    }

    static String quote(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    // ---------------------------------------------------------------- statements

    /** A statement of a batch: SQL (plain), IF, BLOCK, DECLARE, SETVAR, SELVAR, SET, THROW, TRAN, SKIP. */
    static final class Stmt {
        final String kind;
        final List<Tok> toks;
        List<Tok> cond;
        Stmt then, orElse;
        List<Stmt> body;

        Stmt(String kind, List<Tok> toks) {
            this.kind = kind;
            this.toks = toks;
        }
    }

    private static final Set<String> STARTS = Set.of("IF", "ELSE", "BEGIN", "DECLARE", "THROW", "RETURN", "PRINT",
            "COMMIT", "ROLLBACK", "EXEC", "EXECUTE", "GO", "USE", "TRUNCATE", "RAISERROR", "WHILE");
    private static final Set<String> DDL = Set.of("CREATE", "ALTER", "DROP");

    static List<Stmt> parse(String sql) {
        Parser p = new Parser(lex(sql));
        List<Stmt> list = new ArrayList<>();
        while (true) {
            Stmt s = p.stmt();
            if (s == null) return list;
            list.add(s);
        }
    }

    private static final class Parser {
        final List<Tok> t;
        int p;

        Parser(List<Tok> t) {
            this.t = t;
        }

        String word(int i) {
            return i < t.size() ? t.get(i).upper() : "";
        }

        Stmt stmt() {
            while (p < t.size() && t.get(p).is(";")) p++;
            if (p >= t.size()) return null;
            String k = word(p);
            switch (k) {
                case "BEGIN": {
                    if (word(p + 1).startsWith("TRAN")) return simple("TRAN");
                    p++;
                    Stmt b = new Stmt("BLOCK", List.of());
                    b.body = new ArrayList<>();
                    while (p < t.size() && !t.get(p).is("END")) {
                        Stmt s = stmt();
                        if (s == null) break;
                        b.body.add(s);
                        while (p < t.size() && t.get(p).is(";")) p++;
                    }
                    p++;
                    return b;
                }
                case "IF": {
                    Stmt s = new Stmt("IF", List.of());
                    int e = end(p + 1, "IF");
                    s.cond = t.subList(p + 1, e);
                    p = e;
                    s.then = stmt();
                    int q = p;
                    while (q < t.size() && t.get(q).is(";")) q++;
                    if (word(q).equals("ELSE")) {
                        p = q + 1;
                        s.orElse = stmt();
                    }
                    return s;
                }
                case "ELSE": case "END":
                    p++;
                    return new Stmt("SKIP", List.of());
                case "COMMIT": case "ROLLBACK":
                    return simple("TRAN");
                case "DECLARE": case "THROW": case "PRINT": case "RETURN": case "RAISERROR":
                    return simple(k.equals("RAISERROR") ? "THROW" : k);
                case "SET":
                    return simple(t.size() > p + 1 && t.get(p + 1).kind == 'V' ? "SETVAR" : "SET");
                case "SELECT":
                    if (t.size() > p + 2 && t.get(p + 1).kind == 'V' && t.get(p + 2).is("=")) return simple("SELVAR");
                    return simple("SQL");
                default:
                    return simple("SQL");
            }
        }

        Stmt simple(String kind) {
            int e = end(p + 1, word(p));
            Stmt s = new Stmt(kind, t.subList(p, e));
            p = e;
            return s;
        }

        /** Index of the first token after the statement that starts just before {@code i}. */
        int end(int i, String first) {
            int depth = 0, cases = 0;
            boolean set = false, values = false, main = false;
            for (; i < t.size(); i++) {
                Tok k = t.get(i);
                if (k.is("(")) depth++;
                else if (k.is(")") && --depth < 0) return i;
                if (depth > 0 || k.kind != 'W' && !k.is(";")) continue;
                if (k.is(";")) return i;
                String w = k.upper(), prev = t.get(i - 1).upper();
                if (w.equals("CASE")) cases++;
                else if (w.equals("END") && cases > 0) cases--;
                else if (cases > 0 && w.equals("ELSE")) continue;
                else if (w.equals("END") || STARTS.contains(w)) return i;
                else if (DDL.contains(w) && !DDL.contains(first)) return i;
                else if (w.equals("VALUES")) values = true;
                else if (w.equals("SELECT")) {
                    if (Set.of("UNION", "ALL", "EXCEPT", "INTERSECT").contains(prev) || DDL.contains(first)) continue;
                    if (first.equals("INSERT") && !values && !main || first.equals("WITH") && !main) main = true;
                    else return i;
                } else if (Set.of("INSERT", "UPDATE", "DELETE", "MERGE").contains(w)) {
                    if (Set.of("ON", "THEN", "FOR", "OF", "AFTER").contains(prev) || DDL.contains(first)) continue;
                    if (first.equals("WITH") && !main) main = true;
                    else return i;
                } else if (w.equals("SET")) {
                    if (first.equals("UPDATE") && !set || DDL.contains(first) || first.equals("MERGE") || Set.of("DELETE", "UPDATE").contains(prev)) set = true;
                    else return i;
                } else if (w.equals("WITH") && i + 1 < t.size()) {
                    Tok n = t.get(i + 1);
                    if (!n.is("(") && !DDL.contains(first) && !Set.of("TIES", "CHECK", "NOCHECK", "ROLLUP", "CUBE", "NOWAIT", "LOG").contains(n.upper())) return i;
                }
            }
            return i;
        }
    }

    // ---------------------------------------------------------------- rewriting one statement

    /** What a rewrite needs from the session, and what it reports back. */
    static final class Ctx {
        String database;
        Map<String, String> paramTypes;           // lower-case @name -> declared type, for names that are parameters
        boolean castParams;                        // write CAST(? AS type) for every parameter
        boolean inTransaction;
        long rowCount;
        final List<String> binds = new ArrayList<>();      // parameter name of each '?', in order
        final List<String[]> links = new ArrayList<>();    // {database, table} named from another database
        int command;                               // TDS CurCmd of the statement: 0xC1 select, 0xC3 insert, 0xC4 delete, 0xC5 update
        boolean timeLiterals;                      // write a 'hh:mm:ss' text as the datetime SQL Server reads it (1900-01-01)
    }

    private static final Pattern DMY_DATE = Pattern.compile("(\\d{1,2})[/.-](\\d{1,2})[/.-](\\d{4})(?:[ T](\\d{1,2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?))?");

    /** H2 text of one plain statement. */
    static String h2(List<Tok> in, Ctx ctx) {
        List<Tok> t = new ArrayList<>();
        for (Tok k : in) t.add(new Tok(k.kind, k.text, k.space));
        int first = 0;
        if (t.get(0).is("WITH")) {
            for (int i = 0, d = 0; i < t.size(); i++) {
                if (t.get(i).is("(")) d++;
                else if (t.get(i).is(")")) d--;
                else if (d == 0 && Set.of("SELECT", "INSERT", "UPDATE", "DELETE").contains(t.get(i).upper()) && i > 0) {
                    first = i;
                    break;
                }
            }
        }
        String cmd = t.get(first).upper();
        ctx.command = cmd.equals("SELECT") ? 0xC1 : cmd.equals("INSERT") ? 0xC3 : cmd.equals("DELETE") ? 0xC4 : cmd.equals("UPDATE") ? 0xC5 : 0;
        if (cmd.equals("INSERT") && t.size() > first + 1 && !t.get(first + 1).is("INTO")) t.add(first + 1, new Tok('W', "INTO", true));
        outerApply(t);
        fullJoin(t);
        output(t, first);
        for (int i = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            Tok next = i + 1 < t.size() ? t.get(i + 1) : null;
            // The COLLATE clause and its name are dropped, so comparisons use H2's own collation.
            // SQL Server applies the named collation.
            if (k.is("COLLATE") && next != null) {
                t.subList(i, i + 2).clear();
                i--;
            } else if (k.is(".") && next != null && next.is("dbo") && (i == 0 || k.space || !isName(t.get(i - 1)) && !t.get(i - 1).is(")")
                    || KEYWORDS.contains(t.get(i - 1).upper()))) {
                t.set(i + 1, new Tok('W', "dbo", true));
                t.remove(i--);
            } else if (isName(k) && next != null && next.is(".") && !next.space && i + 3 < t.size() && (t.get(i + 2).is("dbo") && t.get(i + 3).is(".") || t.get(i + 2).is("."))
                    && !k.is("dbo") && !KEYWORDS.contains(k.upper()) && (i == 0 || !t.get(i - 1).is("."))) {
                int dots = t.get(i + 2).is(".") ? 3 : 4;
                String db = name(k);
                if (db.equalsIgnoreCase(ctx.database)) {
                    t.subList(i, i + dots).clear();
                    t.add(i, new Tok('W', "dbo", k.space));
                    t.add(i + 1, new Tok('O', ".", false));
                } else {
                    String table = name(t.get(i + dots));
                    ctx.links.add(new String[] {db, table});
                    t.subList(i, i + dots + 1).clear();
                    t.add(i, new Tok('Q', "\"" + db.toUpperCase(Locale.ROOT) + "." + table + "\"", k.space));
                }
            } else if (k.kind == 'W' && next != null && next.is(".") && (k.is("dbo") || k.is("INFORMATION_SCHEMA"))) {
                k.text = k.is("dbo") ? "dbo" : "INFORMATION_SCHEMA";
            } else if (k.kind == 'W' && next != null && next.is("(")) {
                function(t, i, ctx);
            } else if (k.kind == 'V') {
                variable(t, i, ctx);
            } else if (k.kind == 'S') {
                Matcher m = DMY_DATE.matcher(literal(k));
                if (m.matches()) k.text = quote(isoDate(m));
                else if (ctx.timeLiterals && TIME.matcher(literal(k)).matches()) k.text = quote(parseDate(literal(k), 0).toString().replace('T', ' '));
                // LIKE's one-character classes [_] and [%] are H2's escaped \_ and \%
                else if (i > 0 && t.get(i - 1).is("LIKE")) k.text = k.text.replace("[_]", "\\_").replace("[%]", "\\%");
            }
        }
        groupedParts(t);
        return join(t);
    }

    /**
     * SQL Server lets a select item use a GROUP BY expression inside a larger one (FORMAT(DATEPART(...), '00')
     * grouped by the DATEPART); H2 takes grouped expressions only whole, so such a part is read as ANY_VALUE of it.
     */
    private static void groupedParts(List<Tok> t) {
        int select = -1, from = -1, group = -1, end = t.size();
        for (int i = 0, d = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            if (k.is("(")) d++;
            else if (k.is(")")) d--;
            else if (d != 0) continue;
            else if (k.is("SELECT") && select < 0) select = i;
            else if (k.is("FROM") && select >= 0 && from < 0) from = i;
            else if (k.is("GROUP") && from >= 0 && group < 0 && i + 1 < t.size() && t.get(i + 1).is("BY")) group = i + 2;
            else if (group > 0 && end == t.size() && (k.is("HAVING") || k.is("ORDER") || k.is("UNION") || k.is(";"))) end = i;
        }
        if (group < 0) return;
        for (List<Tok> g : args(t, group - 1, end)) {
            if (g.size() < 2) continue;
            for (int p = select + 1; p + g.size() <= from; p++) {
                boolean same = true;
                for (int j = 0; j < g.size() && same; j++) same = t.get(p + j).text.equalsIgnoreCase(g.get(j).text);
                if (!same || whole(t, p, p + g.size()) || inAggregate(t, select, p)) continue;
                t.add(p + g.size(), new Tok('O', ")", false));
                t.add(p, new Tok('O', "(", false));
                t.add(p, new Tok('W', "ANY_VALUE", t.get(p + 1).space));
                from += 3;
                p += g.size() + 2;
            }
        }
    }

    private static boolean whole(List<Tok> t, int from, int to) {
        Tok before = t.get(from - 1), after = t.get(to);
        boolean alias = after.kind == 'W' && to + 1 < t.size() && (t.get(to + 1).is(",") || t.get(to + 1).is("FROM"));
        return (before.is("SELECT") || before.is(",") || before.is("DISTINCT") || before.kind == 'N')
                && (after.is(",") || after.is("FROM") || after.is("AS") || alias);
    }

    private static boolean inAggregate(List<Tok> t, int select, int at) {
        for (int i = at - 1, d = 0; i > select; i--) {
            if (t.get(i).is(")")) d++;
            else if (t.get(i).is("(") && --d < 0) {
                if (Set.of("COUNT", "SUM", "AVG", "MIN", "MAX").contains(t.get(i - 1).upper())) return true;
                d = 0;
            }
        }
        return false;
    }

    /** Words after which ".dbo.x" is a table with an empty database part. */
    private static final Set<String> KEYWORDS = Set.of("FROM", "JOIN", "INTO", "UPDATE", "TABLE", "DELETE", "INSERT", "ON", "APPLY", "EXISTS");

    private static boolean isName(Tok t) {
        return t.kind == 'W' || t.kind == 'Q';
    }

    private static String name(Tok t) {
        return t.kind == 'Q' ? t.text.substring(1, t.text.length() - 1) : t.text;
    }

    private static String isoDate(Matcher m) {
        int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2));
        String date = String.format("%s-%02d-%02d", m.group(3), DMY ? b : a, DMY ? a : b);
        return m.group(4) == null ? date : date + " " + (m.group(4).length() == 4 ? "0" : "") + m.group(4);
    }

    private static int close(List<Tok> t, int open) {
        for (int i = open, d = 0; i < t.size(); i++) {
            if (t.get(i).is("(")) d++;
            else if (t.get(i).is(")") && --d == 0) return i;
        }
        return t.size() - 1;
    }

    /** Top-level comma-separated arguments of the call whose "(" is at {@code open}. */
    private static List<List<Tok>> args(List<Tok> t, int open, int close) {
        List<List<Tok>> out = new ArrayList<>();
        int start = open + 1;
        for (int i = start, d = 0; i < close; i++) {
            if (t.get(i).is("(")) d++;
            else if (t.get(i).is(")")) d--;
            else if (d == 0 && t.get(i).is(",")) {
                out.add(new ArrayList<>(t.subList(start, i)));
                start = i + 1;
            }
        }
        if (close > open + 1) out.add(new ArrayList<>(t.subList(start, close)));
        return out;
    }

    private static void replace(List<Tok> t, int from, int to, String text, boolean space) {
        t.subList(from, to + 1).clear();
        List<Tok> add = lex(text);
        if (!add.isEmpty()) add.set(0, new Tok(add.get(0).kind, add.get(0).text, space));
        t.addAll(from, add);
    }

    private static final Map<String, String> PARTS = Map.ofEntries(Map.entry("YY", "YEAR"), Map.entry("YYYY", "YEAR"),
            Map.entry("QQ", "QUARTER"), Map.entry("Q", "QUARTER"), Map.entry("MM", "MONTH"), Map.entry("M", "MONTH"),
            Map.entry("DY", "DAY_OF_YEAR"), Map.entry("DAYOFYEAR", "DAY_OF_YEAR"), Map.entry("DD", "DAY"), Map.entry("D", "DAY"),
            Map.entry("WK", "WEEK"), Map.entry("WW", "WEEK"), Map.entry("DW", "DAY_OF_WEEK"), Map.entry("WEEKDAY", "DAY_OF_WEEK"),
            Map.entry("HH", "HOUR"), Map.entry("MI", "MINUTE"), Map.entry("N", "MINUTE"), Map.entry("SS", "SECOND"),
            Map.entry("S", "SECOND"), Map.entry("MS", "MILLISECOND"));

    /** Rewrites the SQL Server function call whose name is at {@code i}, if H2 lacks or reads it differently. */
    private static void function(List<Tok> t, int i, Ctx ctx) {
        String f = t.get(i).upper();
        boolean sp = t.get(i).space;
        int c = close(t, i + 1);
        List<List<Tok>> a = args(t, i + 1, c);
        switch (f) {
            case "CONVERT": case "TRY_CONVERT": {
                if (a.size() < 2) return;
                String type = join(a.get(0)), x = "(" + join(a.get(1)) + ")", style = a.size() > 2 ? join(a.get(2)) : "0";
                String base = a.get(0).get(0).upper();
                boolean isTry = f.startsWith("TRY");
                String value;
                if (base.contains("CHAR")) value = "SS_TOCHAR(" + x + ", " + style + ")";
                else if (base.contains("DATE") || base.equals("TIME")) value = "SS_TODATE(" + x + ", " + style + ", " + isTry + ")";
                else value = isTry ? "SS_TRYNUM(" + x + ")" : x;
                replace(t, i, c, "CAST(" + value + " AS " + type + ")", sp);
                return;
            }
            case "FORMAT":
                // A third argument (the culture) is dropped, and the output is always in US form.
                // SQL Server formats in that culture, or in the session language when none is
                // given.
                if (a.size() >= 2) replace(t, i, c, "SS_FORMAT((" + join(a.get(0)) + "), " + join(a.get(1)) + ")", sp);
                return;
            case "DATEPART":
                if (a.size() == 2) {
                    String part = a.get(0).get(0).upper();
                    replace(t, i, c, "EXTRACT(" + PARTS.getOrDefault(part, part) + " FROM " + join(a.get(1)) + ")", sp);
                }
                return;
            case "EOMONTH":
                replace(t, i, c, a.size() > 1 ? "LAST_DAY(DATEADD(MONTH, " + join(a.get(1)) + ", " + join(a.get(0)) + "))"
                        : "LAST_DAY(" + join(a.get(0)) + ")", sp);
                return;
            case "SYSDATETIME":
                replace(t, i, c, "LOCALTIMESTAMP(7)", sp);
                return;
            case "SYSUTCDATETIME": case "GETUTCDATE":
                replace(t, i, c, "CAST(CURRENT_TIMESTAMP AT TIME ZONE 'UTC' AS TIMESTAMP)", sp);
                return;
            case "DB_NAME":
                replace(t, i, c, quote(ctx.database), sp);
                return;
            case "DATALENGTH":
                t.get(i).text = "OCTET_LENGTH";
                return;
            case "LEN": case "OBJECT_ID": case "COL_LENGTH":
                t.get(i).text = "SS_" + f;
                return;
            default:
        }
    }

    private static void variable(List<Tok> t, int i, Ctx ctx) {
        Tok k = t.get(i);
        String v = k.text.toUpperCase(Locale.ROOT);
        switch (v) {
            // Mapped to SCOPE_IDENTITY(), so an identity inserted by a trigger is not seen. SQL
            // Server's @@IDENTITY is not limited to the current scope.
            case "@@IDENTITY": k.text = "SCOPE_IDENTITY()"; return;
            case "@@ROWCOUNT": k.text = Long.toString(ctx.rowCount); return;
            // Only 0 or 1. SQL Server counts nested BEGIN TRAN levels.
            case "@@TRANCOUNT": k.text = ctx.inTransaction ? "1" : "0"; return;
            case "@@MAX_PRECISION": k.text = "38"; return;
            // Always 1. SQL Server gives the id of the current session.
            case "@@SPID": k.text = "1"; return;
            // Always 0. SQL Server gives the error number of the previous statement.
            case "@@ERROR": k.text = "0"; return;
            // A fixed text, unlike SQL Server, which reports its build and edition here.
            case "@@VERSION": k.text = "'Microsoft SQL Server stand-in (H2)'"; return;
            default:
        }
        String type = ctx.paramTypes == null ? null : ctx.paramTypes.get(k.text.toLowerCase(Locale.ROOT));
        if (type == null) return;
        ctx.binds.add(k.text.toLowerCase(Locale.ROOT));
        k.text = ctx.castParams ? "CAST(? AS " + h2Type(type) + ")" : "?";
    }

    /** H2 type for a type as jTDS declares parameters. */
    static String h2Type(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        if (t.contains("char") || t.contains("text")) return "VARCHAR";
        if (t.startsWith("datetime") || t.startsWith("smalldatetime")) return "TIMESTAMP";
        if (t.contains("binary") || t.equals("image")) return "VARBINARY";
        if (t.equals("bit")) return "BOOLEAN";
        if (t.equals("float")) return "DOUBLE";
        return t.toUpperCase(Locale.ROOT);
    }

    /**
     * H2 has no FULL JOIN. "L FULL JOIN R" whose WHERE (ANDs only) compares a column of L with "="
     * drops every row that has no L, so it is the same as "L LEFT JOIN R", as SQL Server's own
     * optimizer simplifies it; other FULL JOINs are left for H2 to refuse.
     */
    private static void fullJoin(List<Tok> t) {
        for (int i = 1; i + 1 < t.size(); i++) {
            if (!t.get(i).is("FULL") || !t.get(i + 1).is("JOIN") && !t.get(i + 1).is("OUTER")) continue;
            String left = name(t.get(i - 1));
            boolean where = false, rejects = false;
            for (int j = i, d = 0; j + 3 < t.size(); j++) {
                if (t.get(j).is("(")) d++;
                else if (t.get(j).is(")")) d--;
                else if (d == 0 && t.get(j).is("WHERE")) where = true;
                else if (d == 0 && where && (t.get(j).is("OR") || t.get(j).is("ORDER") || t.get(j).is("GROUP"))) {
                    rejects &= !t.get(j).is("OR");
                    break;
                } else if (where && d == 0 && isName(t.get(j)) && name(t.get(j)).equalsIgnoreCase(left) && t.get(j + 1).is(".")
                        && (t.get(j + 3).is("=") || t.get(j - 1).is("="))) rejects = true;
            }
            if (rejects) t.set(i, new Tok('W', "LEFT", t.get(i).space));
        }
    }

    /**
     * OUTER APPLY (SELECT TOP 1 e1 AS c1, ... FROM ...) alias: every alias.cN becomes a correlated
     * scalar subquery (SELECT TOP 1 eN FROM ...), and the APPLY is dropped.
     */
    private static void outerApply(List<Tok> t) {
        for (int i = 0; i + 2 < t.size(); i++) {
            if (!t.get(i).is("OUTER") || !t.get(i + 1).is("APPLY") || !t.get(i + 2).is("(")) continue;
            int c = close(t, i + 2), aliasAt = c + 1 + (c + 1 < t.size() && t.get(c + 1).is("AS") ? 1 : 0);
            String alias = name(t.get(aliasAt));
            int s = i + 3;
            int body = s + 1;
            StringBuilder top = new StringBuilder("SELECT");
            if (t.get(body).is("TOP")) {
                int e = t.get(body + 1).is("(") ? close(t, body + 1) : body + 1;
                top.append(' ').append(join(t.subList(body, e + 1)));
                body = e + 1;
            }
            int from = body;
            for (int d = 0; from < c; from++) {
                if (t.get(from).is("(")) d++;
                else if (t.get(from).is(")")) d--;
                else if (d == 0 && t.get(from).is("FROM")) break;
            }
            String rest = join(t.subList(from, c));
            List<Tok> items = new ArrayList<>(t.subList(body - 1, from));
            items.set(0, new Tok('O', "(", false));
            items.add(new Tok('O', ")", false));
            for (List<Tok> item : args(items, 0, items.size() - 1)) {
                int n = item.size();
                String col = name(item.get(n - 1));
                List<Tok> expr = n > 2 && item.get(n - 2).is("AS") ? item.subList(0, n - 2)
                        : n > 1 && isName(item.get(n - 2)) || n > 1 && item.get(n - 2).is(")") ? item.subList(0, n - 1) : item;
                String sub = "(" + top + " " + join(expr) + " " + rest + ")";
                for (int j = 0; j + 2 < t.size(); j++) {
                    if ((j < i || j > aliasAt) && isName(t.get(j)) && name(t.get(j)).equalsIgnoreCase(alias) && t.get(j + 1).is(".")
                            && name(t.get(j + 2)).equalsIgnoreCase(col)) {
                        boolean whole = j + 3 < t.size() && (t.get(j + 3).is(",") || t.get(j + 3).is("FROM")) && j > 0
                                && (t.get(j - 1).is(",") || t.get(j - 1).is("SELECT"));
                        if (whole) sub += " AS " + col;
                        replace(t, j, j + 2, sub, t.get(j).space);
                        int added = lex(sub).size() - 3;
                        if (j < i) {
                            i += added;
                            c += added;
                            aliasAt += added;
                        }
                    }
                }
            }
            t.subList(i, aliasAt + 1).clear();
            i--;
        }
    }

    /** INSERT/UPDATE/DELETE ... OUTPUT INSERTED.x, ... → SELECT x, ... FROM FINAL|OLD TABLE (statement). */
    private static void output(List<Tok> t, int first) {
        for (int i = first, d = 0; i < t.size(); i++) {
            if (t.get(i).is("(")) d++;
            else if (t.get(i).is(")")) d--;
            if (d != 0 || !t.get(i).is("OUTPUT")) continue;
            int e = i + 1;
            for (int dd = 0; e < t.size(); e++) {
                if (t.get(e).is("(")) dd++;
                else if (t.get(e).is(")")) dd--;
                else if (dd == 0 && Set.of("VALUES", "SELECT", "WHERE", "FROM", "DEFAULT").contains(t.get(e).upper())) break;
            }
            List<Tok> cols = new ArrayList<>(t.subList(i + 1, e));
            boolean old = t.get(first).is("DELETE");
            for (int j = 0; j + 1 < cols.size(); j++) {
                if ((cols.get(j).is("INSERTED") || cols.get(j).is("DELETED")) && cols.get(j + 1).is(".")) {
                    old |= cols.get(j).is("DELETED");
                    cols.subList(j, j + 2).clear();
                }
            }
            t.subList(i, e).clear();
            List<Tok> stmt = new ArrayList<>(t.subList(first, t.size()));
            t.subList(first, t.size()).clear();
            t.addAll(lex("SELECT " + join(cols) + " FROM " + (old ? "OLD" : "FINAL") + " TABLE ("));
            t.addAll(stmt);
            t.add(new Tok('O', ")", false));
            return;
        }
    }

    // ---------------------------------------------------------------- dates as SQL Server reads them

    private static final Pattern ISO = Pattern.compile("(\\d{4})-?(\\d{2})-?(\\d{2})(?:[ T](\\d{1,2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?))?");
    private static final Pattern TIME = Pattern.compile("\\d{1,2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?");
    /** How H2 writes a DATE, TIMESTAMP or TIME value as text. */
    private static final Pattern H2_DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2}(\\.\\d+)?)?|\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?");

    /** A date or time written as text, read as SQL Server reads it (ISO, yyyymmdd, dmy, time of 1900-01-01); null if none. */
    static LocalDateTime parseDate(String s, int style) {
        s = s.trim();
        if (s.isEmpty()) return LocalDate.of(1900, 1, 1).atStartOfDay();
        Matcher m = ISO.matcher(s);
        if (m.matches()) {
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            return m.group(4) == null ? d.atStartOfDay() : d.atTime(time(m.group(4)));
        }
        m = DMY_DATE.matcher(s);
        if (m.matches()) {
            boolean dmy = style == 101 || style == 110 || style == 1 ? false : style >= 103 && style <= 105 || DMY;
            int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2));
            LocalDate d = LocalDate.of(Integer.parseInt(m.group(3)), dmy ? b : a, dmy ? a : b);
            return m.group(4) == null ? d.atStartOfDay() : d.atTime(time(m.group(4)));
        }
        if (TIME.matcher(s).matches()) return LocalDate.of(1900, 1, 1).atTime(time(s));
        return null;
    }

    private static LocalTime time(String s) {
        return LocalTime.parse(s.length() < 5 || s.charAt(1) == ':' ? "0" + s : s);
    }

    private static final Map<Integer, String> STYLES = Map.ofEntries(Map.entry(1, "MM/dd/yy"), Map.entry(3, "dd/MM/yy"),
            Map.entry(101, "MM/dd/yyyy"), Map.entry(103, "dd/MM/yyyy"), Map.entry(104, "dd.MM.yyyy"), Map.entry(105, "dd-MM-yyyy"),
            Map.entry(106, "dd MMM yyyy"), Map.entry(8, "HH:mm:ss"), Map.entry(108, "HH:mm:ss"), Map.entry(110, "MM-dd-yyyy"),
            Map.entry(111, "yyyy/MM/dd"), Map.entry(112, "yyyyMMdd"), Map.entry(114, "HH:mm:ss:SSS"), Map.entry(20, "yyyy-MM-dd HH:mm:ss"),
            Map.entry(120, "yyyy-MM-dd HH:mm:ss"), Map.entry(21, "yyyy-MM-dd HH:mm:ss.SSS"), Map.entry(121, "yyyy-MM-dd HH:mm:ss.SSS"),
            Map.entry(126, "yyyy-MM-dd'T'HH:mm:ss.SSS"), Map.entry(23, "yyyy-MM-dd"), Map.entry(24, "HH:mm:ss"));

    // ---------------------------------------------------------------- functions registered in H2 (CREATE ALIAS)

    /** CONVERT(char type, x, style): a date or time formatted in the style; other values as text. */
    public static String toChar(String v, int style) {
        if (v == null) return null;
        LocalDateTime d = H2_DATE.matcher(v).matches() ? parseDate(v, 0) : null;
        if (d == null) return v.equals("TRUE") ? "1" : v.equals("FALSE") ? "0" : v;
        String p = STYLES.get(style);
        if (p != null) return d.format(DateTimeFormatter.ofPattern(p, Locale.US));
        // A style missing from STYLES gets the style 0 form here. For example, 102 gives this
        // form, while SQL Server writes 102 as yyyy.mm.dd.
        String h = d.format(DateTimeFormatter.ofPattern("h:mma", Locale.US));
        return String.format(Locale.US, "%s %2d %d %7s", d.format(DateTimeFormatter.ofPattern("MMM", Locale.US)), d.getDayOfMonth(), d.getYear(), h);
    }

    /** CONVERT / TRY_CONVERT to a date type: text read in the style; null for TRY_ when it is no date. */
    public static Timestamp toDate(String v, int style, boolean orNull) throws SQLException {
        if (v == null) return null;
        LocalDateTime d = parseDate(v, style);
        if (d == null && !orNull) throw new SQLException("Conversion failed when converting date and/or time from character string.", "22007", 241);
        return d == null ? null : Timestamp.valueOf(d);
    }

    /** TRY_CONVERT to a number: null when the text is no number. */
    public static BigDecimal tryNumber(String v) {
        try {
            return v == null ? null : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** FORMAT(value, format): .NET date/time or number format strings. */
    public static String format(String v, String fmt) {
        if (v == null || fmt == null) return null;
        LocalDateTime d = H2_DATE.matcher(v).matches() ? parseDate(v, 0) : null;
        if (d != null) {
            String p = fmt.replace("tt", "a").replace("fff", "SSS").replace("dddd", "EEEE").replace("ddd", "EEE");
            return d.format(DateTimeFormatter.ofPattern(p, Locale.US));
        }
        BigDecimal n = tryNumber(v);
        if (n == null) return v;
        // "N" or "F" without digits gives no decimals here. .NET gives two for these.
        String p = fmt.matches("[NnFf]\\d*") ? (fmt.matches("[Nn].*") ? "#,##0" : "0") + (fmt.length() > 1 && !fmt.endsWith("0") ? "." + "0".repeat(Integer.parseInt(fmt.substring(1))) : "") : fmt;
        return new DecimalFormat(p, DecimalFormatSymbols.getInstance(Locale.US)).format(n);
    }

    /** LEN: length without trailing blanks. */
    public static Integer len(String v) {
        return v == null ? null : v.replaceAll(" +$", "").length();
    }

    /** OBJECT_ID(name[, type]): an id when the table exists in the current database, else null. */
    public static Integer objectId(Connection c, String name) throws SQLException {
        return objectId(c, name, null);
    }

    /**
     * The type argument is ignored, and only tables are found. SQL Server's OBJECT_ID also finds
     * views and procedures, and checks the given type. Database and schema parts are dropped, so a
     * table of that name in any schema matches.
     */
    public static Integer objectId(Connection c, String name, String type) throws SQLException {
        String[] parts = name.replaceAll("[\\[\\]]", "").split("\\.");
        try (PreparedStatement ps = c.prepareStatement("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = UPPER(?) AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'")) {
            ps.setString(1, parts[parts.length - 1]);
            try (ResultSet rs = ps.executeQuery()) {
                // The id is a hash of the lower-cased name, not an id stored in a catalog as in
                // SQL Server. Two names that differ only in case get the same id.
                return rs.next() ? Math.abs(parts[parts.length - 1].toLowerCase(Locale.ROOT).hashCode()) : null;
            }
        }
    }

    /** COL_LENGTH(table, column): the column's length when it exists, else null. */
    public static Integer colLength(Connection c, String table, String column) throws SQLException {
        String[] parts = table.replaceAll("[\\[\\]]", "").split("\\.");
        // This gives the length in characters or the numeric precision, with 8 as the fallback.
        // SQL Server gives bytes instead, e.g. 100 for nvarchar(50), 4 for int and -1 for a max
        // type. Only the last part of the table name is used.
        try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, 8) FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE UPPER(TABLE_NAME) = UPPER(?) AND UPPER(COLUMN_NAME) = UPPER(?)")) {
            ps.setString(1, parts[parts.length - 1]);
            ps.setString(2, column);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? (int) Math.min(rs.getLong(1), Integer.MAX_VALUE) : null;
            }
        }
    }

    /** The CREATE ALIAS statements for the functions above. */
    static final String[] ALIASES = {"SS_TOCHAR toChar", "SS_TODATE toDate", "SS_TRYNUM tryNumber", "SS_FORMAT format",
        "SS_LEN len", "SS_OBJECT_ID objectId", "SS_COL_LENGTH colLength"};
}
