package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerPlayer: chat it receives is printed as "[name] text". */
public class ServerPlayer extends Player {
    public ServerPlayer(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /**
     * Prints to standard output instead of sending the message to the player's client.
     */
    public void sendSystemMessage(Component message) {
        System.out.println("[" + getName().getString() + "] " + message.getString());
    }
}
