// Stand-in for Minecraft 1.21: net.minecraft.class_5250 (MutableText): literal, translatable or empty content, a style and the appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public final class class_5250 implements class_2561 {
    /**
     * Only %s, %n$s and %% are replaced here, and any other % sequence stays as text; Minecraft
     * treats another letter after % as an error and shows the raw format.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings;
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this(literal, key, args, new ArrayList<>());
    }

    private class_5250(String literal, String key, Object[] args, List<class_2561> siblings) {
        this.literal = literal;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27706(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        style = style.method_27705(formattings);
        return this;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_10862(class_2583 newStyle) {
        style = newStyle;
        return this;
    }

    @Override
    public class_5250 method_27661() {
        return new class_5250(literal, key, args, new ArrayList<>(siblings)).method_10862(style);
    }

    @Override
    public <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 parent) {
        class_2583 own = style.withParent(parent);
        Optional<T> result = visitContent(visitor, own);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).method_27658(visitor, own);
        }
        return result;
    }

    private <T> Optional<T> visitContent(class_5246<T> visitor, class_2583 own) {
        if (literal != null) {
            return visitor.accept(own, literal);
        }
        if (key == null) {
            return Optional.empty();
        }
        // Translatable: the format from the language files, its %s and %1$s replaced by the arguments.
        String format = Language.get(key);
        Matcher matcher = ARGUMENT.matcher(format);
        int cursor = 0;
        int next = 0;
        List<Object> parts = new ArrayList<>();
        while (matcher.find()) {
            parts.add(format.substring(cursor, matcher.start()));
            if (matcher.group().equals("%%")) {
                parts.add("%");
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An index past the arguments becomes an empty string here; Minecraft instead
                // shows the whole format unreplaced.
                parts.add(index < args.length ? args[index] : "");
            }
            cursor = matcher.end();
        }
        parts.add(format.substring(cursor));
        for (Object part : parts) {
            Optional<T> result = part instanceof class_2561 text ? text.method_27658(visitor, own) : visitor.accept(own, String.valueOf(part));
            if (result.isPresent()) {
                return result;
            }
        }
        return Optional.empty();
    }
}
