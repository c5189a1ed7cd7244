/* Part of the replacement backend (stubs/server): the message centre, contacts and IM account services. */
package stubserver;

/** Registers the message centre, contacts and IM account services. */
class MessageServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;
    }
}
