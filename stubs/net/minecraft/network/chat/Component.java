// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

/** A translatable text: read through LANGUAGE, which the host fills from the mod's en_us.json. */
public class Component {
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    protected final String key;
    protected final Object[] args;
    protected ChatFormatting style;

    Component(String key, Object[] args, ChatFormatting style) { this.key = key; this.args = args; this.style = style; }

    public static Component empty() { return new Component("", new Object[0], null); }

    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args, null); }

    public MutableComponent copy() { return new MutableComponent(key, args, style); }

    /** The text as the player reads it: %s filled with the arguments, an unknown key shown as the key. */
    public String getString() {
        Object[] read = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return String.format(LANGUAGE.getOrDefault(key, key), read);
    }
}
