package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's InputConstants: a key is its type and code. */
public class InputConstants {
    public enum Type {
        KEYSYM;

        /**
         * Makes a new Key on each call; Minecraft caches one Key per code.
         */
        public Key getOrCreate(int code) {
            return new Key(this, code);
        }
    }

    public record Key(Type type, int value) {
    }
}
