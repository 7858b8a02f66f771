/*
 * Drives the mod through ElytraIslandExample as its host: start builds a fresh host, which
 * constructs the mod and registers its listeners and ClientHandler. Each test then posts login,
 * tick, jump and boost-key events on the static NeoForge.EVENT_BUS, either directly or through the
 * host's helpers. Standard out and err are captured first, so chat, which ServerPlayer prints as
 * "[name] text", and the mod's log lines can be searched as strings. BrateRioConfig.SERVER is one
 * static object shared by all tests, so stop resets the three values the tests change. stop also
 * unregisters the mod and ClientHandler, which would otherwise keep answering events in later
 * tests.
 */
package com.braterio;

import static org.junit.jupiter.api.Assertions.*;

import com.braterio.example.ElytraIslandExample;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of ../shared/JOBS.md, driven through the example host as it joins the mod. */
class ElytraIslandTest {
    private static final BrateRioConfig.Server CONFIG = BrateRioConfig.SERVER;
    /**
     * The JVM's own streams, put back in stop.
     */
    private final PrintStream stdout = System.out, stderr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
    private ElytraIslandExample game;

    @BeforeEach
    void start() {
        // Redirected before the host is built, so what the mod logs while loading, such as the
        // load message checked in loadingRegistersConfigListenersAndBoostPacket, is caught in err.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        game = new ElytraIslandExample();
    }

    @AfterEach
    void stop() {
        // The bus is static and outlives the test; without these calls, each finished test's mod
        // and handler would still receive the events of later tests.
        NeoForge.EVENT_BUS.unregister(game.mod);
        NeoForge.EVENT_BUS.unregister(ClientHandler.class);
        System.setOut(stdout);
        System.setErr(stderr);
        // These are the defaults that serverConfigHasItsDefaultsAndIsReadLive asserts.
        CONFIG.fallBlocks.set(2.0);
        CONFIG.boostEnabled.set(true);
        CONFIG.extraZones.set(List.of());
    }

    /**
     * All text printed since start or the last out.reset(), chat lines included.
     */
    private String chat() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The host's tick of a player in the air at the given place and vertical motion. */
    private void step(Player player, double x, double y, double z, double motionY) {
        player.setPos(x, y, z);
        player.setDeltaMovement(0, motionY, 0);
        player.setOnGround(false);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
    }

    /** A player who fell two blocks in the spawn zone and glides. */
    private ServerPlayer glider() {
        // The host's login also makes this the player that boost packets from pressBoost are
        // delivered for.
        ServerPlayer player = game.login(UUID.randomUUID(), 0, 180, 0);
        // These two ticks go from 180 to 178, exactly the default fallBlocks of 2.0, which is
        // enough to start the glide.
        step(player, 0, 180, 0, -0.5);
        step(player, 0, 178, 0, -0.5);
        return player;
    }

    @Test
    void loadingRegistersConfigListenersAndBoostPacket() {
        assertSame(BrateRioConfig.SERVER_SPEC, game.container.configs.get(ModConfig.Type.SERVER));
        assertTrue(err.toString(StandardCharsets.UTF_8).contains("[Elytra-Island] Mod geladen. Config: elytra_island-server.toml"));
        // Cleared and posted again, so the registration checked below comes from this event and
        // not from one left in the static map by the constructor or an earlier test.
        PayloadRegistrar.PLAY_TO_SERVER.clear();
        game.modBus.post(new RegisterPayloadHandlersEvent());
        assertEquals("elytra_island:boost", BoostPacket.TYPE.id().toString());
        assertEquals("1", PayloadRegistrar.PLAY_TO_SERVER.get(BoostPacket.TYPE.id()).version());
        assertTrue(glider().isFallFlying()); // the @SubscribeEvent listeners are on NeoForge.EVENT_BUS
    }

    @Test
    void serverConfigHasItsDefaultsAndIsReadLive() {
        assertEquals(List.of(0.0, 150.0, 0.0, 40.0, 2.0, 2.0), List.of(CONFIG.spawnX.get(), CONFIG.spawnY.get(),
                CONFIG.spawnZ.get(), CONFIG.spawnRadius.get(), CONFIG.fallBlocks.get(), CONFIG.boostStrength.get()));
        assertEquals(List.of(true, 3, 5), List.of(CONFIG.boostEnabled.get(), CONFIG.boostCharges.get(),
                CONFIG.boostCooldownSeconds.get()));
        assertEquals(List.of(), CONFIG.extraZones.get());
        // Read live: the glider falls only 2 of the now needed 5 blocks, so with the value set
        // after loading it no longer glides.
        CONFIG.fallBlocks.set(5.0);
        assertFalse(glider().isFallFlying());
    }

    @Test
    void fallingTwoBlocksInTheZoneStartsTheFlight() {
        ServerPlayer player = game.login(UUID.randomUUID(), 0, 185, 0);
        // A preset fallDistance is not used. Going from 185 to 183.5 is 1.5 blocks and gives no
        // glide; 183, 2 blocks below the first falling tick, does, and fallDistance is then
        // cleared to 0.
        player.fallDistance = 3;
        step(player, 0, 185, 0, -0.5);
        step(player, 0, 183.5, 0, -0.5);
        assertFalse(player.isFallFlying());
        step(player, 0, 183, 0, -0.5);
        assertTrue(player.isFallFlying());
        assertEquals(0.0, player.fallDistance);
        assertTrue(chat().contains("[Steve] §7Boost bereit: §a3x §7| Taste: §eR"));
    }

    @Test
    void fallRulesUpwardMotionOutsideZonesAndExtraZones() {
        ServerPlayer player = game.login(UUID.randomUUID(), 0, 180, 0);
        step(player, 0, 180, 0, -0.5);
        step(player, 0, 179, 0, 0.5); // upward: the count starts again
        step(player, 0, 178.9, 0, -0.5);
        // Had the count run on from 180, 177.5 would already be 2.5 blocks down; only 176.9, about
        // 2 below where the fall resumed, starts the glide.
        step(player, 0, 177.5, 0, -0.5);
        assertFalse(player.isFallFlying());
        step(player, 0, 176.9, 0, -0.5);
        assertTrue(player.isFallFlying());

        out.reset();
        CONFIG.boostEnabled.set(false);
        // The malformed entry is logged and skipped, while the other entry still applies.
        CONFIG.extraZones.set(List.of("kaputt", "500,150,500,25"));
        Player outside = game.login(UUID.randomUUID(), 500, 180, 500);
        step(outside, 500, 180, 500, -0.5);
        // Falling 4 blocks from 180 to 176 is not enough here: both points are more than 25 above
        // the zone centre's y of 150. The glide starts only after the steps at 170 and 160, within
        // 25 of it.
        step(outside, 500, 176, 500, -0.5);
        assertFalse(outside.isFallFlying());
        step(outside, 500, 170, 500, -0.5);
        step(outside, 500, 160, 500, -0.5);
        assertTrue(outside.isFallFlying());
        assertTrue(err.toString(StandardCharsets.UTF_8).contains("Ungültige Extra-Zone ignoriert: \"kaputt\""));
        assertFalse(chat().contains("Boost bereit: §a3x"), "no boost message while boost is disabled");
    }

    @Test
    void secondJumpBeforeLandingStartsTheFlight() {
        ServerPlayer player = game.login(UUID.randomUUID(), 0, ElytraIslandExample.FLOOR_Y, 0);
        // The player stands on the floor, so this first jump gives 0.42 upward motion.
        game.jump();
        // Across three host ticks y goes 120.42, 120.75, 121.00, so the player is still airborne
        // and the next jump counts as a second jump before landing.
        game.ticks(3);
        assertFalse(player.isFallFlying());
        game.jump();
        assertTrue(player.isFallFlying());
        assertTrue(chat().contains("[Steve] §7Boost bereit: §a3x"));
        out.reset();
        game.jump();
        game.jump();
        assertEquals("", chat(), "jumps while gliding do nothing");
    }

    @Test
    void jumpsOutsideTheZonesAndOnTheClientAreIgnored() {
        // No zone covers x 500, z 500, since stop resets extraZones to empty, so the double jump
        // here is ignored.
        ServerPlayer player = game.login(UUID.randomUUID(), 500, ElytraIslandExample.FLOOR_Y, 500);
        game.jump();
        game.ticks(3);
        game.jump();
        assertFalse(player.isFallFlying());

        // This player is on a client-side level: neither its double jump nor a 10-block fall above
        // the spawn zone starts a glide.
        Player client = new Player(new Level(true), UUID.randomUUID(), "Alex");
        client.setPos(0, 180, 0);
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(client));
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(client));
        step(client, 0, 180, 0, -0.5);
        step(client, 0, 170, 0, -0.5);
        assertFalse(client.isFallFlying());
    }

    @Test
    void autoFlightGoesOnOutsideTheZoneAndEndsOnTheGround() {
        ServerPlayer player = glider();
        // The flag is cleared by hand to check that the mod sets it again on the next tick, even
        // at x 500, z 500, outside every zone.
        player.stopFallFlying();
        step(player, 500, 180, 500, -0.5);
        assertTrue(player.isFallFlying());

        // onGround is still false from the step, so this jump adds no upward motion; only its
        // event counts.
        player.setPos(0, ElytraIslandExample.FLOOR_Y, 0);
        game.jump(); // noted first jump
        // The first of these ticks already lands: motion -0.5 takes y to 119.5, which is clamped
        // to the floor.
        game.ticks(40); // lands: auto-flight and the fall's start are cleared
        player.stopFallFlying();
        step(player, 500, 180, 500, -0.5);
        assertFalse(player.isFallFlying());
        player.setPos(0, ElytraIslandExample.FLOOR_Y, 0);
        player.setOnGround(true);
        game.jump(); // every jump starts from the ground: the noted one still counts
        assertTrue(player.isFallFlying());
    }

    @Test
    void boostKeySendsABoostThatTheServerGrantsWithinChargesAndCooldown() {
        assertTrue(KeyMapping.REGISTERED.contains(ClientHandler.BOOST_KEY));
        ServerPlayer player = glider();
        player.setDeltaMovement(0.2, -0.5, 0);
        player.setYRot(90); // looks to -x
        game.pressBoost();
        // The expected values fit half the old motion plus the look vector (-1, 0, 0) times the
        // default boostStrength of 2.0: x is 0.1 - 2.0 = -1.9 and y is -0.25 + 0 = -0.25.
        assertEquals(-1.9, player.getDeltaMovement().x, 1e-9);
        assertEquals(-0.25, player.getDeltaMovement().y, 1e-9);
        assertEquals(0.0, player.getDeltaMovement().z, 1e-9);
        assertTrue(player.hurtMarked);
        assertTrue(chat().contains("[Steve] §aBoost! §7(2/3 übrig)"));
        // After 35 of the 100 cooldown ticks (5 s), 65 ticks are left, which is 3.25 s, shown
        // rounded up as 4s; the refused boost leaves motion unchanged.
        for (int i = 0; i < 35; i++) game.level.tick();
        game.pressBoost();
        assertTrue(chat().contains("[Steve] §cBoost bereit in §e4s§c..."));
        assertEquals(-1.9, player.getDeltaMovement().x, 1e-9);
        // Each pass waits a full 100 ticks, past the cooldown, and spends a charge, leaving 1 and
        // then 0 of 3.
        for (int boost = 1; boost <= 2; boost++) {
            for (int i = 0; i < 100; i++) game.level.tick();
            game.pressBoost();
        }
        assertTrue(chat().contains("[Steve] §aBoost! §7(0/3 übrig)"));
        game.pressBoost();
        assertTrue(chat().contains("[Steve] §cKeine Boosts mehr verfügbar!"));
    }

    @Test
    void boostRefusedWhenDisabledOrNotGlidingAndFreeAtANewFlight() {
        ServerPlayer player = glider();
        // The boost is refused first while disabled, then while not gliding; neither press prints
        // Boost! or sets hurtMarked.
        CONFIG.boostEnabled.set(false);
        game.pressBoost();
        CONFIG.boostEnabled.set(true);
        player.stopFallFlying();
        game.pressBoost();
        assertFalse(chat().contains("Boost!"));
        assertFalse(player.hurtMarked);

        // With the glide flag set by hand, this boost is granted: it is the first of the two 2/3
        // lines counted at the end.
        player.startFallFlying();
        game.pressBoost();
        // The boost left motion y at -0.25, so this one host tick takes y to 119.75, which is
        // clamped to the floor, and the player lands.
        player.setPos(0, ElytraIslandExample.FLOOR_Y, 0);
        game.tick(); // lands
        // No tick runs between the jumps, so both happen on the ground; as
        // autoFlightGoesOnOutsideTheZoneAndEndsOnTheGround shows, the second still counts and a
        // new flight starts.
        game.jump();
        game.jump();
        // Only one game tick has passed since the boost at 354, well within the cooldown, yet this
        // boost is granted with 2 of 3 left again, so the new flight starts charges and cooldown
        // over.
        game.pressBoost();
        assertFalse(chat().contains("Boost bereit in"), "the first boost of a flight needs no wait");
        assertEquals(2, chat().split("§aBoost! §7\\(2/3 übrig\\)").length - 1);
    }

    @Test
    void loggingOutMidFlightResumesTheFlightOnLogin() {
        ServerPlayer player = glider();
        game.logout();
        // login builds a new ServerPlayer, which shares only its UUID and name with the old one.
        ServerPlayer back = game.login(player.getUUID(), 0, 170, 0);
        assertTrue(back.isFallFlying());
        // The message appears once for the first glide and once for the resumed one.
        assertEquals(2, chat().split("Boost bereit: §a3x").length - 1);
        back.stopFallFlying();
        step(back, 500, 180, 500, -0.5);
        assertTrue(back.isFallFlying(), "auto-flying again");
    }

    @Test
    void resumedLoginIgnoresTheGroundFor20TicksAndLogoutOnFootResumesNothing() {
        ServerPlayer player = glider();
        game.logout();
        ServerPlayer back = game.login(player.getUUID(), 500, 180, 500);
        back.setOnGround(true);
        // Posted directly rather than through game.tick, so the player stays at 180 with onGround
        // forced true: these are 20 ground ticks that the resumed flight ignores.
        for (int i = 0; i < 20; i++) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(back));
        back.stopFallFlying();
        step(back, 500, 180, 500, -0.5);
        assertTrue(back.isFallFlying(), "still auto-flying after 20 ticks on the ground");
        // This 21st tick on the ground ends the auto-flight.
        back.setOnGround(true);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(back));
        back.stopFallFlying();
        step(back, 500, 180, 500, -0.5);
        assertFalse(back.isFallFlying());

        // The flight ended at 387, so even though the player is back in the air, this logout
        // leaves no flight to resume at the next login in the spawn zone.
        game.logout();
        ServerPlayer again = game.login(player.getUUID(), 0, 180, 0);
        assertFalse(again.isFallFlying());
    }
}
