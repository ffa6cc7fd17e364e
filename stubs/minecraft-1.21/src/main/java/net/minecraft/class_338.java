// Stand-in for Minecraft 1.21: net.minecraft.class_338 (ChatHud); the console prints each line it gets.
package net.minecraft;

public final class class_338 {
    public void method_1812(class_2561 message) {
        method_44811(message, null, null);
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        System.out.println("[chat] " + message.formatted());
    }
}
