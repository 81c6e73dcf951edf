/*
 * Stand-in plumbing (stubs/, not the app's code): the small JSON reader and writer the stand-ins use,
 * so they run on a plain JDK. Objects are LinkedHashMap, arrays ArrayList, numbers BigDecimal.
 */
package stubs.web;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    public static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.valor();
        p.blancos();
        // Anything but whitespace after the first value is rejected, so "1 2" fails at position 2.
        if (p.i != text.length()) throw p.error();
        return v;
    }

    public static String write(Object v) {
        StringBuilder out = new StringBuilder();
        escribir(v, out);
        return out.toString();
    }

    private Object valor() {
        blancos();
        if (i >= s.length()) throw error();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            blancos();
            if (s.charAt(i) == '}') {
                i++;
                return m;
            }
            do {
                blancos();
                String k = texto();
                blancos();
                esperar(':');
                m.put(k, valor());
                blancos();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != '}') throw error();
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            blancos();
            if (s.charAt(i) == ']') {
                i++;
                return l;
            }
            do {
                l.add(valor());
                blancos();
            } while (s.charAt(i++) == ',');
            if (s.charAt(i - 1) != ']') throw error();
            return l;
        }
        if (c == '"') return texto();
        if (s.startsWith("true", i)) {
            i += 4;
            return Boolean.TRUE;
        }
        if (s.startsWith("false", i)) {
            i += 5;
            return Boolean.FALSE;
        }
        if (s.startsWith("null", i)) {
            i += 4;
            return null;
        }
        int inicio = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        try {
            return new BigDecimal(s.substring(inicio, i));
        } catch (NumberFormatException e) {
            throw error();
        }
    }

    private String texto() {
        esperar('"');
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = s.charAt(i++);
            if (c == '"') return b.toString();
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(i++);
            switch (e) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                default: b.append(e);
            }
        }
    }

    private void esperar(char c) {
        if (i >= s.length() || s.charAt(i) != c) throw error();
        i++;
    }

    private void blancos() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("JSON inválido en la posición " + i);
    }

    private static void escribir(Object v, StringBuilder out) {
        if (v == null) {
            out.append("null");
        } else if (v instanceof Map) {
            out.append('{');
            boolean primero = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!primero) out.append(',');
                primero = false;
                escribir(String.valueOf(e.getKey()), out);
                out.append(':');
                escribir(e.getValue(), out);
            }
            out.append('}');
        } else if (v instanceof List) {
            out.append('[');
            for (int k = 0; k < ((List<?>) v).size(); k++) {
                if (k > 0) out.append(',');
                escribir(((List<?>) v).get(k), out);
            }
            out.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            // Numbers are written with toPlainString, so a parsed "1e3" goes back out as 1000, not
            // 1E+3.
            out.append(v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString());
        } else {
            out.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }
}
