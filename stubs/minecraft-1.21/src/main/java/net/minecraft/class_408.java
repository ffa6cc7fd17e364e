// Stand-in for Minecraft 1.21: net.minecraft.class_408 (ChatScreen): the chat field; Enter sends what it holds (a leading "/" makes it a command).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    protected class_342 field_2382;
    private final String originalChatText;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43471("chat.editBox"));
        field_2382.method_1880(256);
        field_2382.method_1852(originalChatText);
        method_37063(field_2382);
        method_48265(field_2382);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Only Enter and the inherited Escape act here; Minecraft's chat screen also gives keys to
        // command suggestions first and steps through sent-message history with Up and Down.
        if (input.method_74228() == GLFW.GLFW_KEY_ENTER) {
            String text = field_2382.method_1882().trim();
            if (!text.isEmpty()) {
                field_22787.sendMessage(text);
            }
            field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
