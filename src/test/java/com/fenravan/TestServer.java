package com.fenravan;

import com.fenravan.rest.Webapis;
import com.fenravan.server.BackendServer;

import java.io.IOException;
import java.nio.file.Paths;

/**
 * The replacement backend (stubs/server) the tests run against: one server, started on a free
 * loopback port by the first call to get(), which points rest.Webapis at it. Webapis reads its base
 * URL once, so get() must come before anything loads Webapis (e.g. in a @Before or @BeforeClass).
 * Tests read codes the server "sent" with get().lastOtp(user id, username, email or phone).
 */
public final class TestServer {

    private static BackendServer server;

    private TestServer() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer(0, Paths.get("stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException("the replacement backend did not start", e);
            }
            System.setProperty("fenravan.server", server.baseUrl());
            if (!Webapis.BASE_URL.equals(server.baseUrl())) {
                throw new IllegalStateException("rest.Webapis was loaded before TestServer.get(): it asks " + Webapis.BASE_URL);
            }
        }
        return server;
    }
}
