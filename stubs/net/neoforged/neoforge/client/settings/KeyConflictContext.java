package net.neoforged.neoforge.client.settings;

/** Stand-in for NeoForge's KeyConflictContext. */
public enum KeyConflictContext {
    /**
     * Only IN_GAME here; NeoForge also has UNIVERSAL and GUI.
     */
    IN_GAME
}
