/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Literal text, or a translation key resolved through the mod's assets/walkreveal/lang/en_us.json. */
public class Component {
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    public String getString() {
        if (!translatable) return text;
        String pattern = language().getOrDefault(text, text);
        // The game parses only %s, %1$s-style and %% placeholders itself rather than calling
        // String.format.
        return args.length == 0 ? pattern : String.format(pattern, args);
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            // Reads only this mod's English file; the game resolves keys through the selected
            // language, merged from all loaded packs.
            try (InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/walkreveal/lang/en_us.json")) {
                if (in != null) {
                    language = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read the language file", e);
            }
        }
        return language;
    }
}
