// Stand-in for the sdc engine's licence server (a network service); not the vendor's code. It
// listens on loopback and refuses every licence request: HTTP 403, no licence in the answer.
// hold() keeps the next answers back until answer() is called, so a request can be seen pending.
package com.zebra.adc.decoder.sdc;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers every request on any path with 403 and a fixed text after reading the body; hold() makes
 * each handler wait for answer() for at most 8 s, and close() releases waiting handlers before
 * stopping.
 */
public final class LocalLicenseServer implements AutoCloseable {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile CountDownLatch gate = new CountDownLatch(0);

    public LocalLicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                while (body.read() >= 0) {
                    // the request is read whole, then refused
                }
            }
            requests.incrementAndGet();
            try {
                gate.await(8, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] answer = "licence request refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    /** The address to give LicenseServer's setting (system property sdc.license.server). */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/deviceservices";
    }

    public int requests() {
        return requests.get();
    }

    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void answer() {
        gate.countDown();
    }

    @Override
    public void close() {
        answer();
        server.stop(0);
    }
}
