package com.tc.sport.server;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer server) {
    }
}
