package com.braterio.example;

import com.braterio.BrateRioConfig;
import com.braterio.BrateRioMod;
import com.braterio.ClientHandler;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Example: does the host's part (the mod loader and the game, both stood in for) to start
 * Elytra-Island and play each job once with one player on a flat world.
 */
public class ElytraIslandExample {
    /**
     * Landing is tested as "at or below" this height, so a step that ends exactly on it counts as
     * landing.
     */
    public static final double FLOOR_Y = 120.0;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer();
    public final BrateRioMod mod;
    public final Level level = new Level(false);
    public ServerPlayer player;

    /** As the mod loader: construct the mod, register the client subscriber, post the mod-bus events. */
    public ElytraIslandExample() {
        mod = new BrateRioMod(modBus, container);
        // Registered on both buses, so ClientHandler's static listeners receive events from either
        // one.
        modBus.register(ClientHandler.class);
        NeoForge.EVENT_BUS.register(ClientHandler.class);
        // Posted only after the mod and ClientHandler are registered; a listener added later would
        // miss them.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());
    }

    /** A player connects: a server player at the given place, its client connected. */
    public ServerPlayer login(UUID id, double x, double y, double z) {
        player = new ServerPlayer(level, id, "Steve");
        player.setPos(x, y, z);
        // On the ground only at or below the floor, so a login higher up starts in the air.
        player.setOnGround(y <= FLOOR_Y);
        // Packets sent from the client are handled for this player; each login replaces it.
        ClientPacketDistributor.connectedPlayer = player;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** One server tick: the player moves, falls or glides, lands on the floor; then PlayerTickEvent.Post. */
    public void tick() {
        level.tick();
        Vec3 m = player.getDeltaMovement();
        // The move comes before the floor check, so a step that passes below the floor is clamped
        // to FLOOR_Y.
        player.setPos(player.getX() + m.x, player.getY() + m.y, player.getZ() + m.z);
        if (player.getY() <= FLOOR_Y) {
            player.setPos(player.getX(), FLOOR_Y, player.getZ());
            player.setDeltaMovement(0, 0, 0);
            player.setOnGround(true);
            player.stopFallFlying();
            player.fallDistance = 0;
        } else {
            player.setOnGround(false);
            // Only downward motion counts: a motion of -0.5 adds 0.5.
            if (m.y < 0) player.fallDistance -= m.y;
            double gravity = player.isFallFlying() ? 0.01 : 0.08;
            // Gravity is applied, then drag. From rest this gives (0 - 0.08) × 0.98 = -0.0784, or
            // -0.0098 while gliding.
            player.setDeltaMovement(m.x * 0.99, (m.y - gravity) * 0.98, m.z * 0.99);
        }
        // Posted after the move, so listeners see this tick's position and ground flag.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** The jump key: from the ground the player jumps up; each press is a LivingJumpEvent. */
    public void jump() {
        // The event is posted even in the air, so a second press mid-jump still reaches the
        // listeners.
        if (player.onGround()) player.setDeltaMovement(0, 0.42, 0);
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
    }

    /** R pressed on the client: a click on its key mappings, then the client's tick. */
    public void pressBoost() {
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(82));
        // The click is only counted on the mapping; listeners of the client tick may consume it.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private void show(String what) {
        System.out.printf("-- %-28s t=%-4d pos=%s motion=%s gliding=%s%n", what, level.getGameTime(),
                new Vec3(player.getX(), player.getY(), player.getZ()), player.getDeltaMovement(), player.isFallFlying());
    }

    public static void main(String[] args) {
        ElytraIslandExample game = new ElytraIslandExample();
        BrateRioConfig.SERVER.boostCooldownSeconds.set(1); // as loaded from elytra_island-server.toml
        UUID steve = UUID.randomUUID();
        game.login(steve, 0, 185, 0);
        game.player.setYRot(-90); // looks to +x
        game.player.setXRot(-30); // and 30° up
        game.show("login in the spawn zone");
        while (!game.player.isFallFlying()) game.tick();
        game.show("fell 2 blocks: gliding");
        for (int boost = 0; boost < 4; boost++) {
            game.pressBoost();
            game.show("R pressed");
            game.pressBoost();
            game.ticks(20);
        }
        while (!game.player.onGround()) game.tick();
        game.show("landed");
        game.player.setPos(0, FLOOR_Y, 0);
        game.jump();
        game.ticks(3);
        game.show("first jump, noted");
        game.jump();
        game.show("second jump: gliding");
        game.ticks(5);
        game.logout();
        game.show("logged out mid-flight");
        game.login(steve, game.player.getX(), game.player.getY(), game.player.getZ());
        game.show("logged in again");
        while (!game.player.onGround()) game.tick();
        game.tick();
        game.show("landed");
    }
}
