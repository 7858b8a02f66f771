package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat Component: plain text. */
public record Component(String text) {
    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
