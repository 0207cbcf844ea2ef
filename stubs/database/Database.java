/*
 * Replacement for the app's online database (a server that can't be had here): the one write the
 * app makes. Each value is stored under its key in the JSON file that the system property
 * database.file names (unlocks.json in the working directory by default), keeping the others.
 */
package database;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Database {
    public static synchronized void put(String key, Map<String, ?> value) {
        Path file = Paths.get(System.getProperty("database.file", "unlocks.json"));
        try {
            JSONObject all = Files.exists(file)
                    ? new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
                    : new JSONObject();
            all.put(key, new JSONObject(value));
            Files.write(file, all.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
