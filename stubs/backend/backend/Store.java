/* Part of the backend stand-in (see Backend): its records, kept in memory, loaded from the JSON data files. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** Table name to records; each data file is one JSON object of tables. */
    private final Map<String, JsonArray> tables = new HashMap<>();
    /** Uploaded images by name, served under img/. */
    final Map<String, byte[]> images = new HashMap<>();

    static Store load(String dir) throws IOException {
        Store store = new Store();
        File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no data files in " + new File(dir).getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            JsonObject o = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) store.table(e.getKey()).addAll(e.getValue().getAsJsonArray());
        }
        return store;
    }

    /** The table's records, created empty when missing; changes to it are kept. */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    /** The records of {@code table} whose {@code field}, read as text, equals {@code value}. */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) found.add(o);
        }
        return found;
    }

    /** The first record of {@code where}, or null. */
    public JsonObject first(String table, String field, Object value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** One more than the largest numeric {@code field} in the table. */
    public long nextId(String table, String field) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) try {
                max = Math.max(max, Long.parseLong(o.get(field).getAsString()));
            } catch (NumberFormatException ignored) {
            }
        }
        return max + 1;
    }

    /** Removes the records of {@code where}; returns how many. */
    public int delete(String table, String field, Object value) {
        List<JsonObject> found = where(table, field, value);
        for (JsonObject o : found) table(table).remove(o);
        return found.size();
    }
}
