// Stand-in for Minecraft 1.21: net.minecraft.class_2556 (MessageType) and its parameters.
package net.minecraft;

public final class class_2556 {
    private class_2556() {
    }

    /** MessageType.Parameters of the chat type "chat": the sender's name and the decoration "<%s> %s". */
    public record class_7602(class_2561 name) {
        public class_2561 decorate(class_2561 content) {
            return class_2561.method_43469("chat.type.text", name, content);
        }
    }
}
