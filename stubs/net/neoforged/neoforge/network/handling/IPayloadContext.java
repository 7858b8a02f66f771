package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Stand-in for NeoForge's IPayloadContext: the receiving side is already the game thread. */
public interface IPayloadContext {
    Player player();

    /**
     * Runs the task at once on the caller's thread, where NeoForge queues it for the main thread.
     */
    default void enqueueWork(Runnable task) {
        task.run();
    }
}
