package com.tc.sport.server;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StubServer server) {
    }
}
