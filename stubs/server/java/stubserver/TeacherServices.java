/* Part of the replacement backend (stubs/server): the teachers' screens' services. */
package stubserver;

/** Registers the teachers' screens' services. */
class TeacherServices {

    static void register(final ReplacementServer server) {
        final Store store = server.store;
    }
}
