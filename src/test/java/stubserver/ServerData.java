package stubserver;

import com.google.gson.JsonObject;

/** Test helper: a record of the replacement server's data, for a test to change before the app reads it. */
public final class ServerData {

    private ServerData() {
    }

    public static JsonObject object(ReplacementServer server, String name) {
        return server.store.object(name);
    }
}
