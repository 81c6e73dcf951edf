/*
 * Stand-in plumbing (stubs/, not the app's code): the loopback HTTPS front for the outside hosts that
 * the app's code names as fixed https URLs (api.openai.com, sifen.set.gov.py, sifen-test.set.gov.py).
 * It is an HTTP CONNECT proxy on 127.0.0.1 that tunnels only those hosts to an HTTPS server on
 * 127.0.0.1, whose certificate (made with the JDK's keytool on first start) names them; any other
 * host is refused, so nothing leaves the machine. The JVM that runs the app is pointed at it by
 * settings alone: https.proxyHost/https.proxyPort and javax.net.ssl.trustStore (see settings()).
 * The server asks for, and records, a client certificate (SIFEN's mutual TLS) but does not require it.
 * It starts with the first route and stops when the last is removed; the certificate lasts the JVM.
 */
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class HttpsFront {
    public static final String[] HOSTS = {"api.openai.com", "sifen.set.gov.py", "sifen-test.set.gov.py"};
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final Map<String, HttpHandler> ROUTES = new ConcurrentHashMap<>();
    private static HttpsServer https;
    private static ServerSocket proxy;
    private static File trustStore;
    private static KeyStore keys;

    private HttpsFront() {
    }

    /** Serves host (one of HOSTS) with handler; starts the front on first use. */
    public static synchronized void route(String host, HttpHandler handler) throws Exception {
        ROUTES.put(host, handler);
        if (https == null) start();
    }

    public static synchronized void unroute(String host) {
        ROUTES.remove(host);
        if (ROUTES.isEmpty() && https != null) {
            https.stop(0);
            https = null;
            try {
                proxy.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The JVM settings that point the app's https calls at this front. */
    public static synchronized Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("https.proxyHost", "127.0.0.1");
        s.put("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        s.put("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        s.put("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        s.put("javax.net.ssl.trustStoreType", "PKCS12");
        return s;
    }

    /** Applies settings() to this JVM (a test that runs the app in-process). */
    public static void applyToThisJvm() {
        settings().forEach(System::setProperty);
    }

    private static void start() throws Exception {
        if (keys == null) keys = claves();
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), new TrustManager[]{new ClientesAceptados()}, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = getSSLContext().getDefaultSSLParameters();
                p.setWantClientAuth(true);
                params.setSSLParameters(p);
            }
        });
        https.createContext("/", HttpsFront::despachar);
        https.setExecutor(Executors.newCachedThreadPool(HttpsFront::daemon));
        https.start();

        proxy = new ServerSocket(0, 50, loopback);
        Thread aceptar = daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket cliente = proxy.accept();
                    daemon(() -> tunel(cliente)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        aceptar.start();
    }

    private static void despachar(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
                .toLowerCase(Locale.ROOT);
        HttpHandler handler = ROUTES.get(host);
        if (handler == null) {
            responder(exchange, 421, "text/plain", ("No stand-in serves " + host).getBytes(StandardCharsets.UTF_8));
            return;
        }
        handler.handle(exchange);
    }

    public static void responder(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The client certificate of the exchange's TLS session, or null. */
    public static X509Certificate certificadoCliente(HttpExchange exchange) {
        try {
            return (X509Certificate) ((com.sun.net.httpserver.HttpsExchange) exchange).getSSLSession()
                    .getPeerCertificates()[0];
        } catch (Exception e) {
            return null;
        }
    }

    private static void tunel(Socket cliente) {
        try (Socket c = cliente) {
            InputStream in = c.getInputStream();
            String[] pedido = cabecera(in).split(" ");
            String host = pedido.length > 1 ? pedido[1].replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT) : "";
            OutputStream out = c.getOutputStream();
            if (!"CONNECT".equals(pedido[0]) || !ROUTES.containsKey(host)) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (Socket servidor = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                Thread subida = daemon(() -> copiar(in, servidor));
                subida.start();
                servidor.getInputStream().transferTo(out);
            }
        } catch (IOException ignored) {
        }
    }

    private static void copiar(InputStream in, Socket destino) {
        try {
            in.transferTo(destino.getOutputStream());
            destino.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String cabecera(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            s.append((char) b);
            if (s.length() >= 4 && s.substring(s.length() - 4).equals("\r\n\r\n")) break;
        }
        return s.toString().trim();
    }

    private static KeyStore claves() throws Exception {
        File dir = Files.createTempDirectory("https-front").toFile();
        File p12 = new File(dir, "front.p12");
        trustStore = new File(dir, "trust.p12");
        dir.deleteOnExit();
        p12.deleteOnExit();
        trustStore.deleteOnExit();
        StringBuilder san = new StringBuilder("SAN=");
        for (String h : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
        Process keytool = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "front", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String salida = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + salida);

        KeyStore generadas = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            generadas.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, PASSWORD);
        trust.setCertificateEntry("front", generadas.getCertificate("front"));
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD);
        }
        return generadas;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "https-front");
        t.setDaemon(true);
        return t;
    }

    private static final class ClientesAceptados implements X509TrustManager {
        /**
         * The empty body accepts any client chain, even self-signed or expired, whereas the JDK's
         * default trust manager throws CertificateException for a chain it cannot verify.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
