/*
 * Text that holds a key with arguments or a literal, resolved against English language files read
 * from the classpath.
 */
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Minecraft's Text: translatable, literal and empty texts. getString resolves a key
 * from assets/minecraft/lang/en_us.json and each mod's assets/(id)/lang/en_us.json, with its
 * arguments, and falls back to the key itself as Minecraft does.
 */
public class class_2561 {
    private static Map<String, String> language;

    private final String key;
    private final String literal;
    private final Object[] args;

    private class_2561(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, null, args);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, null, new Object[0]);
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(null, literal, new Object[0]);
    }

    public static class_2561 method_43473() {
        return method_43470("");
    }

    public class_5481 method_30937() {
        String text = getString();
        return () -> text;
    }

    public String getString() {
        if (key == null) {
            return literal;
        }
        String template = language().getOrDefault(key, key);
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // Arguments that are texts are resolved first. A template that String.format rejects
            // is returned as it stands.
            return String.format(Locale.ROOT, template, strings);
        } catch (RuntimeException e) {
            return template;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * Reads only en_us, once, with a later mod's keys overriding earlier ones, so there is no
     * language switching as in Minecraft.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) {
            return language;
        }
        language = new HashMap<>();
        Gson gson = new Gson();
        ClassLoader loader = class_2561.class.getClassLoader();
        try {
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    namespaces.add(gson.fromJson(reader, JsonObject.class).get("id").getAsString());
                }
            }
            for (String namespace : namespaces) {
                URL file = loader.getResource("assets/" + namespace + "/lang/en_us.json");
                if (file == null) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    gson.fromJson(reader, JsonObject.class).entrySet()
                            .forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("language files cannot be read", e);
        }
        return language;
    }
}
