package net.minecraft.world.level;

/** Stand-in for Minecraft's Level: the client's or the server's, counting game time. */
public class Level {
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The host's part: one game tick passes. */
    public void tick() {
        gameTime++;
    }
}
