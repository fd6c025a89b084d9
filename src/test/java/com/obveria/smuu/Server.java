package com.obveria.smuu;

import static org.junit.Assert.assertEquals;

import stubserver.StubServer;

/**
 * Starts the server stand-in once per test JVM and points the app's HTTP traffic at it through the
 * JVM's proxy setting, so that no request leaves this machine.
 */
public final class Server {
    private static StubServer server;

    private Server() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals(String.valueOf(server.port()), System.getProperty("http.proxyPort"));
        return server;
    }
}
