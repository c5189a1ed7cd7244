/* Part of the replacement backend (stubs/server): the account and common screens' services (reset and change password, feedback, photo upload, calendars, nearby stores...). */
package stubserver;

/** Registers the account and common screens' services (reset and change password, feedback, photo upload, calendars, nearby stores...). */
class CommonServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;
    }
}
