/*
 * Part of the back-end stand-in (see BackendServer): the app's https hosts. A proxy that answers
 * CONNECT and relays the tunnel to an https server on this machine, whose certificate (for those
 * host names) keytool of the running JDK makes at start. The host wiring trusts that certificate.
 */
package com.melbelio.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class HttpsTunnel {
    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final ServerSocket proxy;
    private final HttpsServer https;
    /** Trusts the certificate of the https server. */
    final SSLContext clientContext;

    HttpsTunnel(HttpHandler handler, String... hostNames) throws Exception {
        KeyStore keyStore = makeKeyStore(hostNames);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);

        proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "https-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getProxyPort() {
        return proxy.getLocalPort();
    }

    private static KeyStore makeKeyStore(String... hostNames) throws Exception {
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : hostNames) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "backend",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "7", "-dname", "CN=" + hostNames[0], "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(keytool.getInputStream().readAllBytes()));
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        file.delete();
        return keyStore;
    }

    private void accept() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Executors.newSingleThreadExecutor().execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request and relays the connection to the https server. */
    private void tunnel(Socket client) {
        // Every tunnel goes to the one local https server, whatever host and port the CONNECT line
        // names, unlike a real proxy, which connects to the target it is asked for; the app's TLS
        // check still passes because the certificate lists the given host names.
        try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            // Only CONNECT is served: any other request through this proxy gets 405 and the
            // connection closes, where a real forward proxy would relay it.
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            out.flush();
            Thread up = new Thread(() -> pipe(in, server));
            up.setDaemon(true);
            up.start();
            pipe(server.getInputStream(), c);
        } catch (IOException e) {
            // the app or the server closed the connection
        }
    }

    private static void pipe(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = from.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
