package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's ClientTickEvent; Post is posted after the client's tick. */
public abstract class ClientTickEvent extends Event {
    /**
     * Only Post here; NeoForge also has Pre.
     */
    public static class Post extends ClientTickEvent {
    }
}
