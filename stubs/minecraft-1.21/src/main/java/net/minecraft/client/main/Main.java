// Stand-in for Minecraft 1.21: net.minecraft.client.main.Main, here the game's console: one command a line on standard input, one client tick after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.Console;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Console console = new Console();
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            try {
                console.run(line.trim());
            } catch (RuntimeException exception) {
                System.out.println("[console] error: " + exception);
                exception.printStackTrace(System.out);
            }
        }
    }
}
