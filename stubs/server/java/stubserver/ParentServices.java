/* Part of the replacement backend (stubs/server): the parents' screens' services. */
package stubserver;

/** Registers the parents' screens' services. */
class ParentServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;
    }
}
