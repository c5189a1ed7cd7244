/* Part of the replacement backend (stubs/server): the in-memory data, seeded from data.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server's data: named lists of records, as the seed file gives them, changed by what the app saves. */
class Store {

    private final JsonObject root;
    private final Map<String, byte[]> photos = new HashMap<>();
    private int sequence = 1000;

    private Store(JsonObject root) {
        this.root = root;
    }

    static Store load() {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json can't be read", e);
        }
    }

    JsonArray list(String name) {
        JsonArray list = root.getAsJsonArray(name);
        if (list == null) {
            list = new JsonArray();
            root.add(name, list);
        }
        return list;
    }

    JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /** The first record of the list whose field has the value, or null. */
    JsonObject find(String name, String field, String value) {
        for (JsonObject record : where(name, field, value)) {
            return record;
        }
        return null;
    }

    List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : list(name)) {
            JsonObject record = element.getAsJsonObject();
            if (value != null && value.equals(text(record, field))) {
                result.add(record);
            }
        }
        return result;
    }

    String nextId() {
        return String.valueOf(++sequence);
    }

    String savePhoto(byte[] bytes) {
        String id = nextId();
        photos.put(id, bytes);
        return id;
    }

    byte[] photo(String id) {
        return photos.get(id);
    }

    static String text(JsonObject object, String field) {
        JsonElement element = object == null ? null : object.get(field);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
