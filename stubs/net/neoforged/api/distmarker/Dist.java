package net.neoforged.api.distmarker;

/** Stand-in for NeoForge's Dist. */
public enum Dist {
    /**
     * Only CLIENT here; NeoForge also has DEDICATED_SERVER.
     */
    CLIENT
}
