/*
 * Stand-in for Microsoft SQL Server (stubs/, not the app's code): the TDS 7.1 wire protocol as
 * the jTDS 1.3.1 client speaks it with the app's URLs. Reads request messages (LOGIN7, SQL batch,
 * RPC, attention), decodes RPC parameters, and writes the reply tokens (LOGINACK, ENVCHANGE,
 * COLMETADATA/ROW from a java.sql.ResultSet, DONE*, RETURNSTATUS, RETURNVALUE, ERROR).
 */
package stubs.sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class Tds {
    static final int SQL_BATCH = 1, RPC = 3, ATTENTION = 6, LOGIN7 = 0x10;
    static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    static final int DONE_MORE = 1, DONE_ERROR = 2, DONE_COUNT = 0x10, DONE_ATTN = 0x20;
    /** Latin1_General_CI_AS, code page 1252. */
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final Charset CP1252 = Charset.forName("windows-1252");
    private static final LocalDate BASE = LocalDate.of(1900, 1, 1);

    private final InputStream in;
    private final OutputStream out;
    private int packetSize = 4096;
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private final List<Integer> dones = new ArrayList<>();
    int type;

    Tds(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** One whole request message (all its packets); sets {@link #type}; null when the client has gone. */
    byte[] read() throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        byte[] head = new byte[8];
        while (true) {
            int n = in.readNBytes(head, 0, 8);
            if (n < 8) return null;
            type = head[0];
            int len = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
            byte[] body = in.readNBytes(len - 8);
            if (body.length < len - 8) throw new EOFException();
            msg.write(body);
            if ((head[1] & 1) != 0) return msg.toByteArray();
        }
    }

    /** Sends the reply built so far; DONE_MORE is set on every DONE token but the last. */
    void flush() throws IOException {
        byte[] b = reply.toByteArray();
        for (int i = 0; i < dones.size(); i++) {
            if (i < dones.size() - 1) b[dones.get(i) + 1] |= DONE_MORE;
            else b[dones.get(i) + 1] &= ~DONE_MORE;
        }
        reply.reset();
        dones.clear();
        int pos = 0, max = packetSize - 8;
        do {
            int n = Math.min(max, b.length - pos);
            boolean last = pos + n >= b.length;
            // Every packet goes out with SPID 0 and packet id 1, whereas SQL Server puts the
            // session id here and numbers the packets of one message in turn.
            out.write(new byte[] {4, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 1, 0});
            out.write(b, pos, n);
            pos += n;
        } while (pos < b.length);
        out.flush();
    }

    // ---------------------------------------------------------------- decoding

    /** A cursor over a request payload, little-endian. */
    static final class Reader {
        final byte[] b;
        int p;

        Reader(byte[] b) {
            this.b = b;
        }

        boolean more() {
            return p < b.length;
        }

        int u8() {
            return b[p++] & 0xFF;
        }

        int u16() {
            return u8() | (u8() << 8);
        }

        int i32() {
            return u16() | (u16() << 16);
        }

        long i64() {
            return (i32() & 0xFFFFFFFFL) | ((long) i32() << 32);
        }

        byte[] bytes(int n) {
            byte[] r = java.util.Arrays.copyOfRange(b, p, p + n);
            p += n;
            return r;
        }

        String ucs2(int chars) {
            return new String(bytes(chars * 2), StandardCharsets.UTF_16LE);
        }
    }

    /** The fields of a LOGIN7 that matter here: user, application, database and packet size. */
    static String[] login(byte[] msg) {
        Reader r = new Reader(msg);
        r.p = 8;
        int size = r.i32();
        String[] f = new String[9];
        for (int i = 0; i < 9; i++) {
            r.p = 36 + i * 4;
            int off = r.u16(), len = r.u16();
            r.p = off;
            f[i] = r.ucs2(len);
        }
        // The password, f[2], is decoded but not returned, so nothing here checks it, whereas SQL
        // Server rejects a wrong password.
        return new String[] {f[1], f[3], f[8], Integer.toString(size)};
    }

    void packetSize(int size) {
        if (size >= 512 && size <= 32767) packetSize = size;
    }

    /** An RPC parameter: its name and decoded value. */
    static final class Param {
        String name;
        Object value;
    }

    /** One RPC of a (possibly batched) RPC message: procedure name or id, then parameters. */
    static final class Rpc {
        String name;
        int procId;
        final List<Param> params = new ArrayList<>();
    }

    static List<Rpc> rpcs(byte[] msg) {
        Reader r = new Reader(msg);
        List<Rpc> list = new ArrayList<>();
        while (r.more()) {
            Rpc rpc = new Rpc();
            int len = r.u16();
            if (len == 0xFFFF) rpc.procId = r.u16();
            else rpc.name = r.ucs2(len);
            r.u16(); // option flags
            while (r.more() && r.b[r.p] != (byte) 0x80 && r.b[r.p] != (byte) 0xFF) {
                Param p = new Param();
                p.name = r.ucs2(r.u8());
                r.u8(); // status: output or not
                p.value = value(r, r.u8());
                rpc.params.add(p);
            }
            if (r.more()) r.p++;
            list.add(rpc);
        }
        return list;
    }

    private static Object value(Reader r, int t) {
        switch (t) {
            case 0x30: return r.u8();
            case 0x34: return (int) (short) r.u16();
            case 0x38: return r.i32();
            case 0x7F: return r.i64();
            case 0x32: return r.u8() != 0;
            case 0x3E: return Double.longBitsToDouble(r.i64());
            case 0x3D: return dateTime(r.i32(), r.i32());
            case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F: {
                r.u8();
                int len = r.u8();
                if (len == 0) return null;
                if (t == 0x68) return r.u8() != 0;
                if (t == 0x6D) return len == 4 ? (double) Float.intBitsToFloat(r.i32()) : Double.longBitsToDouble(r.i64());
                if (t == 0x6F) return len == 4 ? dateTime(r.u16(), r.u16() * 60 * 300) : dateTime(r.i32(), r.i32());
                if (t == 0x6E) return BigDecimal.valueOf(len == 4 ? r.i32() : ((long) r.i32() << 32) | (r.i32() & 0xFFFFFFFFL), 4);
                switch (len) {
                    case 1: return r.u8();
                    case 2: return (int) (short) r.u16();
                    case 4: return r.i32();
                    default: return r.i64();
                }
            }
            case 0x27: case 0x25: {
                r.u8();
                int len = r.u8();
                if (len == 0) return null;
                byte[] b = r.bytes(len);
                return t == 0x25 ? b : new String(b, CP1252);
            }
            case 0x6A: case 0x6C: {
                r.u8();
                r.u8();
                int scale = r.u8(), len = r.u8();
                if (len == 0) return null;
                boolean positive = r.u8() == 1;
                byte[] mag = r.bytes(len - 1);
                for (int i = 0; i < mag.length / 2; i++) {
                    byte x = mag[i];
                    mag[i] = mag[mag.length - 1 - i];
                    mag[mag.length - 1 - i] = x;
                }
                BigDecimal d = new BigDecimal(new BigInteger(1, mag), scale);
                return positive ? d : d.negate();
            }
            case 0xE7: case 0xEF: case 0xA7: case 0xAF: case 0xA5: case 0xAD: {
                r.u16();
                if (t != 0xA5 && t != 0xAD) r.bytes(5);
                int len = r.u16();
                if (len == 0xFFFF) return null;
                byte[] b = r.bytes(len);
                if (t == 0xA5 || t == 0xAD) return b;
                return new String(b, t == 0xE7 || t == 0xEF ? StandardCharsets.UTF_16LE : CP1252);
            }
            case 0x63: case 0x23: case 0x22: {
                r.i32();
                if (t != 0x22) r.bytes(5);
                int len = r.i32();
                if (len == 0) return null;
                byte[] b = r.bytes(len);
                if (t == 0x22) return b;
                return new String(b, t == 0x63 ? StandardCharsets.UTF_16LE : CP1252);
            }
            default:
                throw new IllegalArgumentException("TDS type 0x" + Integer.toHexString(t) + " not handled");
        }
    }

    private static LocalDateTime dateTime(int days, int ticks) {
        return BASE.plusDays(days).atStartOfDay().plusNanos(Math.round(ticks / 0.3) * 1_000_000);
    }

    // ---------------------------------------------------------------- encoding

    private void u8(int v) {
        reply.write(v);
    }

    private void u16(int v) {
        u8(v);
        u8(v >> 8);
    }

    private void i32(int v) {
        u16(v);
        u16(v >> 16);
    }

    private void i64(long v) {
        i32((int) v);
        i32((int) (v >> 32));
    }

    private void bVarchar(String s) {
        u8(s.length());
        reply.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
    }

    private void usVarchar(String s) {
        u16(s.length());
        reply.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
    }

    private void envChange(int kind, byte[] now) {
        u8(0xE3);
        u16(now.length + 2);
        u8(kind);
        reply.writeBytes(now);
        u8(0);
    }

    private static byte[] bVarcharBytes(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(s.length());
        b.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
        return b.toByteArray();
    }

    void loginAck(String database) {
        envChange(1, bVarcharBytes(database));
        byte[] coll = new byte[6];
        coll[0] = 5;
        System.arraycopy(COLLATION, 0, coll, 1, 5);
        envChange(7, coll);
        envChange(4, bVarcharBytes(Integer.toString(packetSize)));
        String prog = "Microsoft SQL Server";
        u8(0xAD);
        u16(1 + 4 + 1 + prog.length() * 2 + 4);
        u8(1);
        reply.writeBytes(new byte[] {0x71, 0, 0, 1});
        bVarchar(prog);
        reply.writeBytes(new byte[] {8, 0, 0, 0});
        done(DONE, 0, 0, 0);
    }

    void error(int number, int severity, String message) {
        String msg = message == null ? "" : message.length() > 4000 ? message.substring(0, 4000) : message;
        u8(0xAA);
        u16(4 + 1 + 1 + 2 + msg.length() * 2 + 1 + 1 + 2);
        i32(number);
        // State is always 1, server and procedure names are empty, and the line number is 1,
        // whereas SQL Server takes these from the statement that failed.
        u8(1);
        u8(severity);
        usVarchar(msg);
        u8(0);
        u8(0);
        u16(1);
    }

    void done(int token, int status, int curCmd, long count) {
        if (token != DONEINPROC) dones.add(reply.size());
        else status |= DONE_MORE;
        u8(token);
        u16(status);
        u16(curCmd);
        i32((int) count);
    }

    /** Whether the reply ends in a DONE or DONEPROC token (a batch reply needs one at its end). */
    boolean endsWithDone() {
        return !dones.isEmpty() && dones.get(dones.size() - 1) == reply.size() - 9;
    }

    void returnStatus(int status) {
        u8(0x79);
        i32(status);
    }

    /** RETURNVALUE of an int output parameter (the handle of sp_prepare). */
    void returnInt(int value) {
        u8(0xAC);
        u16(0);
        u8(0);
        u8(1);
        u16(0);
        u16(0);
        u8(0x26);
        u8(4);
        u8(4);
        i32(value);
    }

    // column kinds sent to the client
    private static final int K_INT = 0, K_BIT = 1, K_FLT = 2, K_DEC = 3, K_DATETIME = 4, K_NVARCHAR = 5, K_NTEXT = 6,
            K_VARBINARY = 7, K_IMAGE = 8;

    /** Sends a whole result set (COLMETADATA and ROWs); returns its row count. */
    int resultSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] kind = new int[n], size = new int[n], scale = new int[n];
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Tinyint and smallint go out as 4-byte int, and every unlisted type as
            // nvarchar(4000), so the client sees types other than those SQL Server would report
            // for the same table.
            switch (md.getColumnType(i + 1)) {
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.NULL:
                    kind[i] = K_INT; size[i] = 4; break;
                case Types.BIGINT: kind[i] = K_INT; size[i] = 8; break;
                case Types.BOOLEAN: case Types.BIT: kind[i] = K_BIT; break;
                case Types.REAL: case Types.FLOAT: case Types.DOUBLE: kind[i] = K_FLT; break;
                case Types.NUMERIC: case Types.DECIMAL:
                    kind[i] = K_DEC; scale[i] = Math.max(0, Math.min(md.getScale(i + 1), 38)); break;
                case Types.TIMESTAMP: kind[i] = K_DATETIME; break;
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
                    kind[i] = K_VARBINARY; break;
                default: kind[i] = K_NVARCHAR;
            }
        }
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                Object v;
                switch (kind[i]) {
                    case K_INT: v = rs.getLong(i + 1); break;
                    case K_BIT: v = rs.getBoolean(i + 1); break;
                    case K_FLT: v = rs.getDouble(i + 1); break;
                    case K_DEC: v = rs.getBigDecimal(i + 1); break;
                    case K_DATETIME: v = rs.getObject(i + 1, LocalDateTime.class); break;
                    case K_VARBINARY: case K_IMAGE: v = rs.getBytes(i + 1); break;
                    default: v = text(rs.getObject(i + 1));
                }
                if (rs.wasNull()) v = null;
                row[i] = v;
                if (v instanceof String && ((String) v).length() > 4000) kind[i] = K_NTEXT;
                if (v instanceof byte[] && ((byte[]) v).length > 8000) kind[i] = K_IMAGE;
                if (v instanceof BigDecimal && md.getScale(i + 1) == 0 && "DECFLOAT".equals(md.getColumnTypeName(i + 1)))
                    scale[i] = Math.max(scale[i], Math.min(((BigDecimal) v).scale(), 18));
            }
            rows.add(row);
        }
        u8(0x81);
        u16(n);
        for (int i = 0; i < n; i++) {
            u16(0);
            // Every column is flagged nullable (bit 0) with user type 0, whatever the source
            // allows, whereas SQL Server reports each column's own nullability.
            u16(1);
            switch (kind[i]) {
                case K_INT: u8(0x26); u8(size[i]); break;
                case K_BIT: u8(0x68); u8(1); break;
                case K_FLT: u8(0x6D); u8(8); break;
                case K_DEC: u8(0x6A); u8(17); u8(38); u8(scale[i]); break;
                case K_DATETIME: u8(0x6F); u8(8); break;
                case K_NVARCHAR: u8(0xE7); u16(8000); reply.writeBytes(COLLATION); break;
                case K_NTEXT: u8(0x63); i32(0x7FFFFFFE); reply.writeBytes(COLLATION); usVarchar("t"); break;
                case K_VARBINARY: u8(0xA5); u16(8000); break;
                default: u8(0x22); i32(0x7FFFFFFF); usVarchar("t");
            }
            bVarchar(md.getColumnLabel(i + 1));
        }
        for (Object[] row : rows) {
            u8(0xD1);
            for (int i = 0; i < n; i++) cell(kind[i], size[i], scale[i], row[i]);
        }
        return rows.size();
    }

    /** Character form of a value SQL Server sends as text to a TDS 7.1 client (date, time, uuid, strings). */
    private static String text(Object v) {
        if (v instanceof java.sql.Date) return v.toString();
        if (v instanceof java.sql.Time) return ((java.sql.Time) v).toLocalTime() + ".0000000";
        if (v instanceof java.sql.Clob) {
            try {
                java.sql.Clob c = (java.sql.Clob) v;
                return c.getSubString(1, (int) c.length());
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return v == null ? null : v.toString();
    }

    private void cell(int kind, int size, int scale, Object v) {
        switch (kind) {
            case K_INT:
                if (v == null) { u8(0); return; }
                u8(size);
                if (size == 8) i64((Long) v); else i32((int) (long) (Long) v);
                return;
            case K_BIT:
                if (v == null) { u8(0); return; }
                u8(1); u8((Boolean) v ? 1 : 0); return;
            case K_FLT:
                if (v == null) { u8(0); return; }
                u8(8); i64(Double.doubleToLongBits((Double) v)); return;
            case K_DEC: {
                if (v == null) { u8(0); return; }
                BigDecimal d = ((BigDecimal) v).setScale(scale, RoundingMode.HALF_UP);
                byte[] mag = d.unscaledValue().abs().toByteArray();
                u8(17);
                u8(d.signum() < 0 ? 0 : 1);
                for (int i = 0; i < 16; i++) u8(i < mag.length ? mag[mag.length - 1 - i] : 0);
                return;
            }
            case K_DATETIME: {
                if (v == null) { u8(0); return; }
                LocalDateTime t = (LocalDateTime) v;
                long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 300 / 1e9);
                u8(8);
                i32((int) ChronoUnit.DAYS.between(BASE, t.toLocalDate()));
                i32((int) ticks);
                return;
            }
            case K_NVARCHAR:
                if (v == null) { u16(0xFFFF); return; }
                usBytes((String) v);
                return;
            case K_VARBINARY:
                if (v == null) { u16(0xFFFF); return; }
                u16(((byte[]) v).length);
                reply.writeBytes((byte[]) v);
                return;
            default: {
                if (v == null) { u8(0); return; }
                byte[] b = v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(StandardCharsets.UTF_16LE);
                u8(16);
                // The text pointer and timestamp are all zero bytes, whereas SQL Server sends a
                // real text pointer with text, ntext and image values.
                reply.writeBytes(new byte[16 + 8]);
                i32(b.length);
                reply.writeBytes(b);
            }
        }
    }

    private void usBytes(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        u16(b.length);
        reply.writeBytes(b);
    }
}
