/*
 * Stand-in for the company's Microsoft SQL Server (stubs/, not the app's code; SQL Server can't be
 * had on these machines). A small TDS 7.1 server on loopback that the real jTDS 1.3.1 client logs
 * into; each database name a login asks for is an embedded H2 database in MODE=MSSQLServer, made
 * from the schema the app ships (src/main/resources/sql: nissi2.sql for NISSI2, tenant.sql for any
 * other name). H2 does the work; TSql rewrites what H2 lacks. The maker's licence and sign-in
 * server (database NISSI) always refuses the login.
 *
 * Run: java -cp <test class path> stubs.sqlserver.SqlServerStandIn 1433
 * Tests: SqlServerStandIn.start(1433) ... reset() or stop(); SqlServerStandIn.database("NAME") gives a plain H2
 * connection to a database, for setup rows.
 */
package stubs.sqlserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class SqlServerStandIn {
    /** The licence and sign-in server's database: every login to it is refused. */
    static final String LICENCE_DATABASE = "NISSI";
    private static final Map<String, String> DATABASES = new ConcurrentHashMap<>();
    private static final Set<Socket> CLIENTS = ConcurrentHashMap.newKeySet();
    private static ServerSocket server;

    private SqlServerStandIn() {
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 1433);
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /**
     * Listens on port (0 picks a free port) of 127.0.0.1, or of the loopback address in the system
     * property standin.host; returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getLocalPort();
        ServerSocket s = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("standin.host", "127.0.0.1")));
        server = s;
        Thread accept = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket c = s.accept();
                    CLIENTS.add(c);
                    Thread t = new Thread(() -> serve(c), "sqlserver-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "sqlserver-accept");
        accept.setDaemon(true);
        accept.start();
        return s.getLocalPort();
    }

    /** Closes the port and every session, and drops all databases. */
    public static synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        server = null;
        reset();
    }

    /** Closes every session and drops all databases; the port stays open. */
    public static synchronized void reset() {
        for (Socket c : CLIENTS) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        CLIENTS.clear();
        for (String url : DATABASES.values()) {
            try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
                st.execute("SHUTDOWN");
            } catch (SQLException ignored) {
            }
        }
        DATABASES.clear();
    }

    /** A plain H2 connection to the database behind a SQL Server database name (made on first use). */
    public static Connection database(String name) throws SQLException {
        return DriverManager.getConnection(url(name), "sa", "");
    }

    private static synchronized String url(String name) throws SQLException {
        String key = name.toUpperCase(Locale.ROOT);
        if (key.equals(LICENCE_DATABASE)) throw new SQLException("Login failed: the licence server is not available", "28000", 18456);
        String url = DATABASES.get(key);
        if (url != null) return url;
        url = "jdbc:h2:mem:sqlserver_" + key.replaceAll("\\W", "_") + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE"
                + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS dbo");
            st.execute("SET SCHEMA dbo");
            for (String a : TSql.ALIASES) {
                String[] f = a.split(" ");
                st.execute("CREATE ALIAS IF NOT EXISTS " + f[0] + " FOR '" + TSql.class.getName() + "." + f[1] + "'");
            }
            String file = key.equals("NISSI2") ? "/sql/nissi2.sql" : "/sql/tenant.sql";
            try (InputStream in = SqlServerStandIn.class.getResourceAsStream(file)) {
                if (in == null) throw new SQLException("schema " + file + " not on the class path");
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*(\\n|$)")) {
                    if (!sql.replaceAll("--[^\\n]*", "").isBlank()) st.execute(sql);
                }
            } catch (IOException e) {
                throw new SQLException(e);
            }
        }
        url += ";SCHEMA=dbo";
        DATABASES.put(key, url);
        return url;
    }

    private static void serve(Socket socket) {
        try (Session s = new Session(socket)) {
            s.run();
        } catch (Exception ignored) {
            // the client has gone
        } finally {
            CLIENTS.remove(socket);
        }
    }

    /** A statement error sent to the client as an ERROR token; it ends the batch. */
    private static final class Failure extends Exception {
        final int number;

        Failure(int number, String message) {
            super(message);
            this.number = number;
        }

        static Failure of(SQLException e) {
            String state = e.getSQLState() == null ? "" : e.getSQLState();
            int n = state.equals("23505") ? 2627 : state.startsWith("42S02") || state.equals("42102") ? 208
                    : state.equals("42122") || state.equals("42S22") ? 207 : state.equals("23502") ? 515 : state.startsWith("2350") ? 547
                    : state.equals("22001") ? 8152 : state.startsWith("22") ? 245 : state.startsWith("42") ? 102 : 50000;
            return new Failure(n, e.getMessage());
        }
    }

    /** One client connection: its H2 session, settings and prepared statements. */
    private static final class Session implements AutoCloseable {
        private final Socket socket;
        private final Tds tds;
        private Connection h2;
        private String database;
        private boolean nocount, implicitTransactions, explicitTransaction;
        private int doneToken = Tds.DONE, handles;
        private long rowCount;
        private final Map<Integer, String[]> prepared = new HashMap<>();
        private final Map<String, String> variableTypes = new HashMap<>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            tds = new Tds(socket.getInputStream(), socket.getOutputStream());
        }

        void run() throws IOException, SQLException {
            byte[] msg = tds.read();
            if (msg == null || tds.type != Tds.LOGIN7) return;
            String[] login = Tds.login(msg);
            tds.packetSize(Integer.parseInt(login[3]));
            database = login[2].isEmpty() ? "master" : login[2];
            try {
                h2 = database(database);
            } catch (SQLException e) {
                tds.error(18456, 14, "Login failed for user '" + login[0] + "'.");
                tds.done(Tds.DONE, Tds.DONE_ERROR, 0, 0);
                tds.flush();
                return;
            }
            tds.loginAck(database);
            tds.flush();
            while ((msg = tds.read()) != null) {
                try {
                    if (tds.type == Tds.SQL_BATCH) batch(new String(msg, StandardCharsets.UTF_16LE));
                    else if (tds.type == Tds.RPC) rpcs(msg);
                    else if (tds.type == Tds.ATTENTION) tds.done(Tds.DONE, Tds.DONE_ATTN, 0, 0);
                    else continue;
                } catch (RuntimeException e) {
                    tds.error(50000, 16, "SQL Server stand-in: " + e);
                    tds.done(Tds.DONE, Tds.DONE_ERROR, 0, 0);
                }
                tds.flush();
            }
        }

        @Override
        public void close() throws Exception {
            try {
                if (h2 != null && !h2.getAutoCommit()) h2.rollback();
            } finally {
                if (h2 != null) h2.close();
                socket.close();
            }
        }

        private void batch(String sql) {
            doneToken = Tds.DONE;
            variableTypes.clear();
            try {
                // Any error ends the rest of the batch in this stub. SQL Server goes on with the
                // next statement after most statement errors, such as 2627 or 515, when XACT_ABORT
                // is off.
                run(TSql.parse(sql), Map.of(), Map.of());
            } catch (Failure f) {
                tds.error(f.number, 16, f.getMessage());
                tds.done(Tds.DONE, Tds.DONE_ERROR, 0, 0);
            }
            if (!tds.endsWithDone()) tds.done(Tds.DONE, 0, 0, 0);
        }

        private void rpcs(byte[] msg) {
            for (Tds.Rpc rpc : Tds.rpcs(msg)) {
                doneToken = Tds.DONEINPROC;
                variableTypes.clear();
                int status = 0;
                boolean nocountBefore = nocount;
                try {
                    rpc(rpc);
                } catch (Failure f) {
                    tds.error(f.number, 16, f.getMessage());
                    status = Tds.DONE_ERROR;
                }
                // a SET NOCOUNT inside the statement ends with it, as SQL Server reverts SET options at the end of a procedure's scope
                nocount = nocountBefore;
                tds.returnStatus(status == 0 ? 0 : 1);
                tds.done(Tds.DONEPROC, status, 0, 0);
            }
        }

        private void rpc(Tds.Rpc rpc) throws Failure {
            String name = rpc.name == null ? Map.of(10, "sp_executesql", 11, "sp_prepare", 12, "sp_execute", 13, "sp_prepexec",
                    15, "sp_unprepare").getOrDefault(rpc.procId, "#" + rpc.procId) : rpc.name;
            List<Tds.Param> p = rpc.params;
            switch (name.replaceAll("(?i)^(\\[?(master|sys|dbo)]?\\.)+", "").toLowerCase(Locale.ROOT)) {
                case "sp_prepare": case "sp_prepexec":
                    prepared.put(++handles, new String[] {(String) p.get(1).value, (String) p.get(2).value});
                    tds.returnInt(handles);
                    if (name.endsWith("prepexec")) execute((String) p.get(2).value, (String) p.get(1).value, p.subList(3, p.size()));
                    return;
                case "sp_execute": {
                    String[] stmt = prepared.get(((Number) p.get(0).value).intValue());
                    if (stmt == null) throw new Failure(8179, "Could not find prepared statement with handle " + p.get(0).value + ".");
                    execute(stmt[1], stmt[0], p.subList(1, p.size()));
                    return;
                }
                case "sp_executesql":
                    execute((String) p.get(0).value, p.size() > 1 ? (String) p.get(1).value : "", p.subList(Math.min(2, p.size()), p.size()));
                    return;
                case "sp_unprepare":
                    prepared.remove(((Number) p.get(0).value).intValue());
                    return;
                default:
                    procedure(name, p);
            }
        }

        /** Runs a statement text with parameters declared as jTDS declares them ("@P0 nvarchar(4000),@P1 int"). */
        private void execute(String sql, String declared, List<Tds.Param> values) throws Failure {
            Map<String, String> types = new HashMap<>();
            Map<String, Object> byName = new HashMap<>();
            int i = 0;
            for (String d : declared == null ? new String[0] : declared.split(",(?![^(]*\\))")) {
                String[] nt = d.trim().split("\\s+", 2);
                if (nt.length < 2) continue;
                String n = nt[0].toLowerCase(Locale.ROOT);
                // OUTPUT is dropped from the type and no value is sent back, unlike SQL Server,
                // which returns output parameters to the client after the call.
                types.put(n, nt[1].replaceAll("(?i)\\s+output$", ""));
                if (i < values.size()) {
                    Tds.Param v = values.get(i++);
                    byName.put(v.name.isEmpty() ? n : v.name.toLowerCase(Locale.ROOT), v.value);
                }
            }
            run(TSql.parse(sql), types, byName);
        }

        /** An RPC by name: an H2 alias (Java function) of that name, called with the values in order. */
        private void procedure(String name, List<Tds.Param> params) throws Failure {
            StringBuilder sql = new StringBuilder("CALL ").append(name.replaceAll("[\\[\\]]", "").replaceAll("^.*\\.", "")).append('(');
            Map<String, String> types = new HashMap<>();
            Map<String, Object> values = new HashMap<>();
            for (int i = 0; i < params.size(); i++) {
                // Values are taken by position and all typed as nvarchar(4000); parameter names
                // are ignored. SQL Server matches named arguments to the procedure's own
                // parameters and types.
                sql.append(i > 0 ? ", " : "").append("@p").append(i);
                types.put("@p" + i, "nvarchar(4000)");
                values.put("@p" + i, params.get(i).value);
            }
            run(TSql.parse(sql.append(')').toString()), types, values);
        }

        // ------------------------------------------------------------ the T-SQL interpreter

        /** Runs statements in order; false once RETURN was met. */
        private boolean run(List<TSql.Stmt> list, Map<String, String> types, Map<String, Object> values) throws Failure {
            for (TSql.Stmt s : list) {
                if (!run(s, types, values)) return false;
            }
            return true;
        }

        private boolean run(TSql.Stmt s, Map<String, String> types, Map<String, Object> values) throws Failure {
            if (s == null) return true;
            try {
                switch (s.kind) {
                    case "IF": {
                        List<TSql.Tok> t = TSql.lex("SELECT CASE WHEN");
                        t.addAll(s.cond);
                        t.addAll(TSql.lex("THEN 1 ELSE 0 END"));
                        boolean yes;
                        try (PreparedStatement ps = prepare(t, types, values); ResultSet rs = ps.executeQuery()) {
                            yes = rs.next() && rs.getInt(1) == 1;
                        }
                        return run(yes ? s.then : s.orElse, types, values);
                    }
                    case "BLOCK":
                        return run(s.body, types, values);
                    case "RETURN":
                        return false;
                    case "SQL":
                        sql(s.toks, types, values);
                        return true;
                    case "DECLARE":
                        for (List<TSql.Tok> d : split(s.toks.subList(1, s.toks.size()))) {
                            int eq = indexOf(d, "=");
                            List<TSql.Tok> type = d.subList(d.get(1).is("AS") ? 2 : 1, eq < 0 ? d.size() : eq);
                            variableTypes.put(d.get(0).text.toLowerCase(Locale.ROOT), TSql.join(type));
                            assign(d.get(0).text, eq < 0 ? TSql.lex("NULL") : d.subList(eq + 1, d.size()), types, values);
                        }
                        return true;
                    case "SETVAR":
                        assign(s.toks.get(1).text, s.toks.subList(3, s.toks.size()), types, values);
                        return true;
                    case "SELVAR":
                        selectInto(s.toks, types, values);
                        return true;
                    case "SET":
                        set(s.toks);
                        return true;
                    case "TRAN":
                        transaction(s.toks.get(0).upper());
                        return true;
                    case "THROW": {
                        List<List<TSql.Tok>> a = split(s.toks.subList(s.toks.get(1).is("(") ? 2 : 1, s.toks.size()));
                        boolean raise = s.toks.get(0).is("RAISERROR");
                        String msg = a.isEmpty() ? "" : value(a.get(raise ? 0 : Math.min(1, a.size() - 1)), types, values);
                        // RAISERROR here ignores its severity and state, always sends 16 and ends
                        // the batch like THROW. In SQL Server, RAISERROR keeps the severity it is
                        // given and the batch goes on after it.
                        throw new Failure(raise || a.isEmpty() ? 50000 : Integer.parseInt(TSql.join(a.get(0))), msg);
                    }
                    default:
                        return true;
                }
            } catch (SQLException e) {
                throw Failure.of(e);
            }
        }

        /** Top-level comma-separated parts of a token list. */
        private static List<List<TSql.Tok>> split(List<TSql.Tok> t) {
            List<List<TSql.Tok>> out = new ArrayList<>();
            int start = 0, depth = 0;
            for (int i = 0; i <= t.size(); i++) {
                if (i == t.size() || depth == 0 && t.get(i).is(",")) {
                    if (i > start) out.add(t.subList(start, i));
                    start = i + 1;
                } else if (t.get(i).is("(")) depth++;
                else if (t.get(i).is(")")) depth--;
            }
            return out;
        }

        private static int indexOf(List<TSql.Tok> t, String op) {
            for (int i = 0; i < t.size(); i++) if (t.get(i).is(op)) return i;
            return -1;
        }

        private String value(List<TSql.Tok> expr, Map<String, String> types, Map<String, Object> values) throws SQLException {
            List<TSql.Tok> t = TSql.lex("SELECT");
            t.addAll(expr);
            try (PreparedStatement ps = prepare(t, types, values); ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }

        /** SET @v = expr, kept as an H2 session variable of the declared type. */
        private void assign(String variable, List<TSql.Tok> expr, Map<String, String> types, Map<String, Object> values) throws SQLException {
            String type = variableTypes.get(variable.toLowerCase(Locale.ROOT));
            List<TSql.Tok> t = TSql.lex("SET " + variable + " = " + (type == null ? "(" : "CAST(("));
            t.addAll(expr);
            t.addAll(TSql.lex(type == null ? ")" : ") AS " + type + ")"));
            try (PreparedStatement ps = prepare(t, types, values)) {
                ps.execute();
            }
        }

        /** SELECT @a = x, @b = y FROM ...: the last row's values go to the variables. */
        private void selectInto(List<TSql.Tok> toks, Map<String, String> types, Map<String, Object> values) throws SQLException {
            int from = toks.size();
            for (int i = 1, d = 0; i < toks.size(); i++) {
                if (toks.get(i).is("(")) d++;
                else if (toks.get(i).is(")")) d--;
                else if (d == 0 && toks.get(i).is("FROM")) {
                    from = i;
                    break;
                }
            }
            List<String> vars = new ArrayList<>();
            List<TSql.Tok> query = TSql.lex("SELECT");
            for (List<TSql.Tok> item : split(toks.subList(1, from))) {
                vars.add(item.get(0).text);
                if (query.size() > 1) query.add(new TSql.Tok('O', ",", false));
                query.add(new TSql.Tok('O', "(", true));
                query.addAll(item.subList(2, item.size()));
                query.add(new TSql.Tok('O', ")", false));
            }
            query.addAll(toks.subList(from, toks.size()));
            Object[] last = null;
            try (PreparedStatement ps = prepare(query, types, values); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    last = new Object[vars.size()];
                    for (int i = 0; i < last.length; i++) last[i] = rs.getObject(i + 1);
                }
            }
            for (int i = 0; last != null && i < last.length; i++) {
                try (PreparedStatement ps = h2.prepareStatement("SET " + vars.get(i) + " = ?")) {
                    ps.setObject(1, last[i]);
                    ps.execute();
                }
            }
        }

        private void set(List<TSql.Tok> toks) throws SQLException {
            String option = toks.size() > 1 ? toks.get(1).upper() : "";
            boolean on = toks.get(toks.size() - 1).is("ON");
            // Only NOCOUNT and IMPLICIT_TRANSACTIONS have any effect here; every other SET option
            // is accepted and ignored, where SQL Server would apply it.
            if (option.equals("NOCOUNT")) nocount = on;
            else if (option.equals("IMPLICIT_TRANSACTIONS")) {
                implicitTransactions = on;
                if (!explicitTransaction) h2.setAutoCommit(!on);
            }
        }

        private void transaction(String verb) throws SQLException {
            // A nested BEGIN TRAN does nothing here and keeps no count. In SQL Server it raises
            // @@TRANCOUNT, so an inner COMMIT only lowers the count.
            if (verb.equals("BEGIN")) {
                if (h2.getAutoCommit()) {
                    h2.setAutoCommit(false);
                    explicitTransaction = true;
                }
                return;
            }
            // The first COMMIT commits all the work here, even inside nested BEGINs, unlike SQL
            // Server, which commits only when the outermost transaction commits.
            if (verb.equals("COMMIT")) h2.commit();
            else h2.rollback();
            if (explicitTransaction && !implicitTransactions) h2.setAutoCommit(true);
            explicitTransaction = false;
        }

        /** A plain statement: its result set or update count goes to the client. */
        private void sql(List<TSql.Tok> toks, Map<String, String> types, Map<String, Object> values) throws SQLException {
            sql(toks, types, values, false);
        }

        /** On a conversion error, the texts are read as dates, and then the 'hh:mm:ss' texts written in the statement too. */
        private void sql(List<TSql.Tok> toks, Map<String, String> types, Map<String, Object> values, boolean horas) throws SQLException {
            TSql.Ctx ctx = new TSql.Ctx();
            ctx.timeLiterals = horas;
            try (PreparedStatement ps = prepare(toks, types, values, ctx)) {
                boolean result;
                try {
                    result = ps.execute();
                } catch (SQLException e) {
                    if (!String.valueOf(e.getSQLState()).startsWith("22")) throw e;
                    if (!bind(ps, ctx, values, true)) {
                        if (horas) throw e;
                        sql(toks, types, values, true);
                        return;
                    }
                    result = ps.execute();
                }
                if (result) {
                    try (ResultSet rs = ps.getResultSet()) {
                        rowCount = tds.resultSet(rs);
                    }
                    tds.done(doneToken, nocount ? 0 : Tds.DONE_COUNT, 0xC1, rowCount);
                } else {
                    rowCount = Math.max(ps.getUpdateCount(), 0);
                    if (ctx.command > 0xC1 && !nocount) tds.done(doneToken, Tds.DONE_COUNT, ctx.command, rowCount);
                }
            }
        }

        private PreparedStatement prepare(List<TSql.Tok> toks, Map<String, String> types, Map<String, Object> values) throws SQLException {
            return prepare(toks, types, values, new TSql.Ctx());
        }

        /** Rewrites and prepares a statement, and binds its parameters; parameters H2 can't type are cast to their declared types. */
        private PreparedStatement prepare(List<TSql.Tok> toks, Map<String, String> types, Map<String, Object> values, TSql.Ctx ctx) throws SQLException {
            ctx.database = database;
            ctx.paramTypes = types;
            ctx.inTransaction = !h2.getAutoCommit();
            ctx.rowCount = rowCount;
            String sql = TSql.h2(toks, ctx);
            if (sql.regionMatches(true, 0, "WITH", 0, 4) && !ctx.binds.isEmpty()) sql = inline(sql, ctx, values);
            link(ctx.links);
            PreparedStatement ps;
            try {
                ps = h2.prepareStatement(sql);
            } catch (SQLException e) {
                if (e.getErrorCode() != 50004 || ctx.binds.isEmpty()) throw e;
                ctx.castParams = true;
                ctx.binds.clear();
                ps = h2.prepareStatement(TSql.h2(toks, ctx));
            }
            try {
                bind(ps, ctx, values, ctx.castParams);
            } catch (SQLException e) {
                ps.close();
                throw e;
            }
            return ps;
        }

        private static final Pattern DMY = Pattern.compile("\\d{1,2}/\\d{1,2}/\\d{4}( .*)?|\\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?");

        /**
         * Binds the values; text goes where SQL Server would take it: trailing blanks dropped (SQL Server
         * ignores them in comparisons), dates and times read as SQL Server reads them. Returns whether a
         * dd/mm/yyyy or hh:mm:ss text was turned into a date (isoDates).
         */
        private boolean bind(PreparedStatement ps, TSql.Ctx ctx, Map<String, Object> values, boolean isoDates) throws SQLException {
            ParameterMetaData md = ctx.binds.isEmpty() ? null : ps.getParameterMetaData();
            boolean changed = false;
            for (int i = 0; i < ctx.binds.size(); i++) {
                Object v = values.get(ctx.binds.get(i));
                if (v instanceof String) {
                    String s = ((String) v).replaceAll(" +$", "");
                    int type = md.getParameterType(i + 1);
                    LocalDateTime d = type == Types.TIMESTAMP || type == Types.DATE || type == Types.TIME || isoDates && DMY.matcher(s).matches()
                            ? TSql.parseDate(s, 0) : null;
                    changed |= d != null && isoDates;
                    if (d != null) v = type == Types.DATE ? d.toLocalDate() : type == Types.TIME ? d.toLocalTime() : d;
                    else if (s.isEmpty() && (type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT)) v = 0;
                    else v = s;
                }
                ps.setObject(i + 1, v);
            }
            return changed;
        }

        /**
         * H2 2.2 loses the parameter values of a WITH query once a later part of it names an earlier one
         * (the query returns nothing), so a WITH query gets its values written in as literals.
         */
        private String inline(String sql, TSql.Ctx ctx, Map<String, Object> values) {
            StringBuilder b = new StringBuilder();
            int n = 0;
            for (TSql.Tok k : TSql.lex(sql)) {
                if (b.length() > 0 && k.space) b.append(' ');
                b.append(k.is("?") ? literal(values.get(ctx.binds.get(n++))) : k.text);
            }
            ctx.binds.clear();
            return b.toString();
        }

        private static String literal(Object v) {
            if (v instanceof String && DMY.matcher((String) v).matches()) v = TSql.parseDate((String) v, 0);
            if (v == null) return "NULL";
            if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
            if (v instanceof Number) return v.toString();
            if (v instanceof LocalDateTime) return "TIMESTAMP '" + ((LocalDateTime) v).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")) + "'";
            if (v instanceof byte[]) return "X'" + HexFormat.of().formatHex((byte[]) v) + "'";
            return TSql.quote(String.valueOf(v).replaceAll(" +$", ""));
        }

        /** A table of another database named in a statement (NISSI2.dbo.zclidb) is a linked table in this one. */
        private void link(List<String[]> links) throws SQLException {
            for (String[] l : links) {
                String url = url(l[0]);
                String table = null;
                try (Connection other = DriverManager.getConnection(url, "sa", "");
                     PreparedStatement ps = other.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo' AND UPPER(TABLE_NAME) = UPPER(?)")) {
                    ps.setString(1, l[1]);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) table = rs.getString(1);
                    }
                }
                if (table == null) continue;
                try (Connection self = DriverManager.getConnection(url(database), "sa", ""); Statement st = self.createStatement()) {
                    st.execute("CREATE LINKED TABLE IF NOT EXISTS dbo.\"" + l[0].toUpperCase(Locale.ROOT) + "." + l[1] + "\"('org.h2.Driver', "
                            + TSql.quote(url) + ", 'sa', '', 'dbo', " + TSql.quote(table) + ")");
                }
            }
        }
    }
}
