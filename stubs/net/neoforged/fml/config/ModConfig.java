package net.neoforged.fml.config;

/** Stand-in for FML's ModConfig. */
public class ModConfig {
    public enum Type {
        /**
         * Only SERVER here; FML also has COMMON, CLIENT and STARTUP.
         */
        SERVER
    }
}
