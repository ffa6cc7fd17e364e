// Stand-in for Minecraft 26: net.minecraft.network.chat.MutableComponent (literal or translatable text with siblings).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    /**
     * Only %s and %% are matched here; Minecraft also catches other conversions and treats them as
     * format errors.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args).setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public void visit(Style parent, Output output) {
        Style own = style.applyTo(parent);
        if (key == null) {
            emit(own, text, output);
        } else {
            visitTranslation(own, output);
        }
        for (Component sibling : siblings) {
            sibling.visit(own, output);
        }
    }

    private void visitTranslation(Style own, Output output) {
        String format = Language.get(key);
        Matcher matcher = FORMAT.matcher(format);
        int cursor = 0;
        int next = 0;
        while (matcher.find()) {
            emit(own, format.substring(cursor, matcher.start()), output);
            cursor = matcher.end();
            if (matcher.group(2).equals("%")) {
                emit(own, "%", output);
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // An index past the arguments gives empty text here; Minecraft counts it as a format
            // error and shows the raw translated string instead.
            Object arg = index < args.length ? args[index] : "";
            if (arg instanceof Component component) {
                component.visit(own, output);
            } else {
                emit(own, String.valueOf(arg), output);
            }
        }
        emit(own, format.substring(cursor), output);
    }

    private static void emit(Style style, String part, Output output) {
        if (!part.isEmpty()) {
            output.accept(style, part);
        }
    }
}
