/*
 * Server-side logic that puts players into elytra flight inside spherical zones and lets them
 * boost while flying. Per-player state lives in a weak map keyed by player. The tick handler
 * starts flight after a measured fall inside a zone and clears it on landing, the jump handler
 * starts it on a later jump inside a zone, and the boost payload handler changes velocity while
 * charges and cooldown allow. Only the fact that a player was auto-flying survives logout, through
 * a UUID map that is read once at the next login.
 */
package com.braterio;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(BrateRioMod.MODID)
public class BrateRioMod {

    public static final String MODID = "elytra_island";
    private static final Logger LOGGER = LogUtils.getLogger();

    /* ---------------------------------------------------------------------- */
    /*  Interner State pro Spieler.                                           */
    /* ---------------------------------------------------------------------- */
    private final WeakHashMap<Player, PlayerState> playerStates = new WeakHashMap<>();

    /**
     * Nur für Spieler, die WÄHREND eines aktiven Elytra-Flugs ausloggen.
     * Speichert nur: war_geflogen.
     * ALLES andere wird beim Re-Login neu berechnet.
     */
    private final Map<UUID, Boolean> wasFlying = new HashMap<>();

    /* ----------------------------------------------------------------------- */

    public BrateRioMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, BrateRioConfig.SERVER_SPEC);
        // Puts the @SubscribeEvent methods (logout, login, jump, tick) on the game event bus;
        // payload registration is a mod-bus event, so it is added separately below.
        NeoForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::onRegisterPayloads);
        LOGGER.info("[Elytra-Island] Mod geladen. Config: elytra_island-server.toml");
    }

    /* ======================================================================= */
    /*  Netzwerk-Registrierung                                                  */
    /* ======================================================================= */

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the network protocol version for this payload channel, which client and server
        // must agree on.
        PayloadRegistrar registrar = event.registrar("1");
        // playToServer registers the payload for the client-to-server direction only. enqueueWork
        // runs the handler on the main server thread, where the player entity and playerStates are
        // touched by the tick and jump handlers too.
        registrar.playToServer(
                BoostPacket.TYPE,
                BoostPacket.CODEC,
                (packet, context) -> context.enqueueWork(() -> {
                    Player player = context.player();
                    if (player instanceof ServerPlayer sp) {
                        handleBoostRequest(sp);
                    }
                })
        );
    }

    /* ======================================================================= */
    /*  Logout / Login – einzige Persistenz (nur Flugzustand)                  */
    /* ======================================================================= */

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // The in-memory state is dropped at logout; a returning player gets a fresh PlayerState,
        // apart from the flight flag stored below.
        PlayerState state = playerStates.remove(sp);
        // Nur speichern wenn aktiv geflogen wird
        if (state != null && state.isAutoFlying) {
            wasFlying.put(sp.getUUID(), true);
            LOGGER.debug("[Elytra-Island] {} disconnected während Elytra-Flug – State gespeichert.",
                    sp.getName().getString());
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        // remove returns null for players with no entry, which does not equal Boolean.TRUE, and
        // removing it means a saved flag is used for only one login.
        if (wasFlying.remove(sp.getUUID()) == Boolean.TRUE) {
            // Flug fortsetzen – nur Flugzustand wiederherstellen
            PlayerState state = playerStates.computeIfAbsent(sp, p -> new PlayerState());
            state.isAutoFlying = true;
            state.loginGraceTicks = 20; // 1s Grace-Period: onGround direkt nach Login ignorieren
            // Flight is forced back on before the charges are refilled, so a reconnecting player
            // always resumes with a full set of boosts.
            startElytra(sp);
            resetBoostCharges(sp, state); // frische Charges bei Reconnect
            LOGGER.debug("[Elytra-Island] {} reconnected – Elytra wiederhergestellt.",
                    sp.getName().getString());
        }
        // Die übrigen Flags werden bei Landung neu gesetzt
    }

    /* ======================================================================= */
    /*  Boost-Handler                                                           */
    /* ======================================================================= */

    private void handleBoostRequest(ServerPlayer player) {
        // Read on each request, so turning boosts off in the config takes effect for the next key
        // press.
        if (!BrateRioConfig.SERVER.boostEnabled.get()) return;

        // Anti-Cheat: Nur während aktivem Elytra-Flug erlaubt
        if (!player.isFallFlying()) {
            // The server's own flight state decides, so requests sent while walking or standing
            // are dropped silently.
            return;
        }

        // A state created here starts with 0 charges, so a player who is fall-flying without a
        // flight started by this mod gets the "no boosts" message.
        PlayerState state = playerStates.computeIfAbsent(player, p -> new PlayerState());

        // Charges erschöpft?
        if (state.boostChargesLeft <= 0) {
            player.sendSystemMessage(Component.literal(
                    "§cKeine Boosts mehr verfügbar!"
            ));
            return;
        }

        // Cooldown zwischen Boosts
        long now = player.level().getGameTime();
        // A negative lastBoostTick means no boost yet this flight: both the initial -1 and the
        // Long.MIN_VALUE set on reset skip the cooldown, so the subtraction below only runs
        // against a real tick.
        if (state.lastBoostTick >= 0L) {
            int cooldownTicks = BrateRioConfig.SERVER.boostCooldownSeconds.get() * 20;
            long elapsed = now - state.lastBoostTick;
            if (elapsed < cooldownTicks) {
                // Example: with a cooldown of 5 s (100 ticks) and 30 ticks elapsed, (100 - 30) /
                // 20 = 3.5 rounds up to "4s".
                int secondsLeft = (int) Math.ceil((cooldownTicks - elapsed) / 20.0);
                player.sendSystemMessage(Component.literal(
                        "§cBoost bereit in §e" + secondsLeft + "s§c..."
                ));
                return;
            }
        }

        // Boost anwenden – Blickrichtung des Spielers
        double strength = BrateRioConfig.SERVER.boostStrength.get();
        Vec3 look = player.getLookAngle(); // ist bereits normalisiert
        Vec3 boost = look.scale(strength);

        // Alte Geschwindigkeit halbieren und Boost addieren
        Vec3 cur = player.getDeltaMovement();
        // Half the current motion is kept and the boost is added. Example: current (1, 0, 0), look
        // (0, 0, 1), strength 2 gives (0.5, 0, 2).
        player.setDeltaMovement(
                cur.x * 0.5 + boost.x,
                cur.y * 0.5 + boost.y,
                cur.z * 0.5 + boost.z
        );
        // Flags the entity so the velocity set on the server is sent to the client, whose own
        // movement would otherwise keep the old motion.
        player.hurtMarked = true;

        // State aktualisieren
        state.boostChargesLeft--;
        // The cooldown for the next boost is measured from this game tick.
        state.lastBoostTick = now;

        // Feedback
        player.sendSystemMessage(Component.literal(
                "§aBoost! §7(" + state.boostChargesLeft + "/" + BrateRioConfig.SERVER.boostCharges.get() + " übrig)"
        ));
    }

    /* ======================================================================= */
    /*  Sprung-Handler                                                          */
    /* ======================================================================= */

    @SubscribeEvent
    public void onJump(LivingEvent.LivingJumpEvent event) {
        // Jump events also fire on the logical client, hence the isClientSide check below before
        // any state is touched.
        if (!(event.getEntity() instanceof Player player)) return;

        // Nur serverseitig auswerten
        if (!player.level().isClientSide()) {
            PlayerState state = playerStates.computeIfAbsent(player, p -> new PlayerState());
            
            // Außerhalb der Zone werden Sprünge ignoriert
            if (!isInAnyZone(player)) {
                return; 
            }

            // The first jump inside a zone is only recorded. firstJumpDone survives landing,
            // because the tick handler leaves it alone, so the next jump in a zone starts flight.
            // Example: jump once, land, jump again, and the elytra opens.
            if (!state.firstJumpDone) {
                state.firstJumpDone = true;
                // Kein startFallFlying – erster Sprung wird nur vermerkt
            } else if (!player.isFallFlying()) {
                // Erster Sprung bereits konsumiert + Spieler fliegt NICHT → Elytra starten
                startElytra(player);
                state.isAutoFlying = true;
                // Cleared after a start so that another takeoff again needs two zone jumps.
                state.firstJumpDone = false;    // Reset für nächsten Lande-Zyklus
                state.fallStartY = Double.NaN;
                
                // Boost-Charges zurücksetzen
                resetBoostCharges(player, state);
            }
            // Wenn isFallFlying() == true bei second-jump: nichts tun
        }
    }

    /* ======================================================================= */
    /*  Post-Tick-Handler                                                       */
    /* ======================================================================= */

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        // Post fires after the player's movement for the tick, so onGround and the velocity
        // reflect this tick's result.
        Player player = event.getEntity();
        Level world = player.level();
        if (world.isClientSide()) return;

        // A state is created for every player the server ticks, even those who never enter a zone.
        PlayerState state = playerStates.computeIfAbsent(player, p -> new PlayerState());
        boolean onGround = player.onGround();
        double velY = player.getDeltaMovement().y;
        boolean inZone = isInAnyZone(player);

        // ── Login-Grace: erste 20 Ticks nach Reconnect haben onGround unzuverlässig ─
        if (state.loginGraceTicks > 0) {
            // The countdown also runs on airborne ticks, which then fall through to the normal
            // logic below.
            state.loginGraceTicks--;
            if (onGround) {
                // onGround während der Grace-Period ignorieren
                return;
            }
        }

        // ── Auf dem Boden: Flug zurücksetzen ────────────────────────────────
        if (onGround) {
            // auto-fly löschen; der erste Sprung bleibt vermerkt (jeder Sprung startet vom Boden).
            state.isAutoFlying = false;
            // Landing ends auto flight and fall tracking, and also drops any remembered in-flight
            // flag for this UUID.
            state.fallStartY = Double.NaN;
            wasFlying.remove(player.getUUID());
            return;
        }

        // ── Nicht in Zone → nichts tun ───────────────────────────────────────
        // Ausnahme: aktiv fliegt (z.B. Reconnect aus einer weit entfernten Zone)
        if (!inZone && !state.isAutoFlying) return;

        // ── Fall-zu-Elytra-Logik ─────────────────────────────────────────────────
        if (inZone && !state.isAutoFlying && !player.isFallFlying() && velY < 0) {
            // Fallbewegung tracken
            if (Double.isNaN(state.fallStartY)) {
                // The first falling tick in a zone records its Y as the start of the fall.
                state.fallStartY = player.getY();
            } else if (state.fallStartY - player.getY() >= BrateRioConfig.SERVER.fallBlocks.get()) {
                // Example: with a start at Y 150 and fallBlocks 2, flight starts on the first tick
                // at Y 148 or lower.
                startElytra(player);
                state.isAutoFlying = true;
                state.fallStartY = Double.NaN;
                resetBoostCharges(player, state);
            }
        } else if (velY > 0) {
            // Spieler springt nach oben → Fall-Tracking zurücksetzen
            state.fallStartY = Double.NaN;
        }

        // ── Auto-Flug aufrechterhalten ───────────────────────────────────────────
        if (state.isAutoFlying && !player.isFallFlying()) {
            // Restarts the glide on every tick it has stopped while auto flight is on, so only
            // landing ends it.
            startElytra(player);
        }
    }

    /* ======================================================================= */
    /*  Hilfsmethoden                                                           */
    /* ======================================================================= */

    private void resetBoostCharges(Player player, PlayerState state) {
        state.boostChargesLeft = BrateRioConfig.SERVER.boostCharges.get();
        // Long.MIN_VALUE is negative, so the cooldown check in handleBoostRequest is skipped and
        // the first boost of a flight is allowed at once.
        state.lastBoostTick = Long.MIN_VALUE; // erste Boost des Flugs sofort erlaubt
        // Only server players receive the notice, and only while boosts are enabled.
        if (player instanceof ServerPlayer sp && BrateRioConfig.SERVER.boostEnabled.get()) {
            sp.sendSystemMessage(
                    Component.literal(
                            "§7Boost bereit: §a" + state.boostChargesLeft + "x §7| Taste: §eR"
                    )
            );
        }
    }

    /**
     * The main zone is checked first. The extra zones are re-parsed on every call, which happens
     * each tick for every player and on every zone jump.
     */
    private boolean isInAnyZone(Player player) {
        // Hauptzone
        if (isInSphere(player,
                BrateRioConfig.SERVER.spawnX.get(),
                BrateRioConfig.SERVER.spawnY.get(),
                BrateRioConfig.SERVER.spawnZ.get(),
                BrateRioConfig.SERVER.spawnRadius.get())) {
            return true;
        }

        // Extra-Zonen
        for (String entry : BrateRioConfig.SERVER.extraZones.get()) {
            try {
                String[] p = entry.split(",");
                double ex = Double.parseDouble(p[0].trim());
                double ey = Double.parseDouble(p[1].trim());
                double ez = Double.parseDouble(p[2].trim());
                double er = Double.parseDouble(p[3].trim());
                if (isInSphere(player, ex, ey, ez, er)) return true;
            } catch (Exception e) {
                LOGGER.warn("[Elytra-Island] Ungültige Extra-Zone ignoriert: \"{}\"", entry);
            }
        }
        return false;
    }

    /**
     * Squared distances are compared to avoid a square root. Example: player at (3, 4, 0), center
     * at the origin, radius 5: 9 + 16 + 0 = 25 <= 25, so the player is inside and the boundary
     * counts.
     */
    private boolean isInSphere(Player player, double cx, double cy, double cz, double radius) {
        double dx = player.getX() - cx;
        double dy = player.getY() - cy;
        double dz = player.getZ() - cz;
        return (dx * dx + dy * dy + dz * dz) <= (radius * radius);
    }

    private void startElytra(Player player) {
        // Clearing fallDistance before takeoff means the height fallen so far is not carried into
        // the flight.
        if (!player.isFallFlying()) {
            player.fallDistance = 0.0;
            player.startFallFlying();
        }
    }

    /* ======================================================================= */
    /*  State pro Player                                                        */
    /* ======================================================================= */

    private static class PlayerState {
        boolean firstJumpDone    = false;
        boolean isAutoFlying     = false;   // true: autoflight aktiv
        /**
         * NaN means no fall is being measured right now; the tick handler tests it with
         * Double.isNaN.
         */
        double  fallStartY       = Double.NaN;
        int     boostChargesLeft = 0;
        /**
         * Negative means no boost yet this flight, which lets the first boost skip the cooldown.
         */
        long    lastBoostTick    = -1L;
        int     loginGraceTicks  = 0;       // Ticks nach Login in denen onGround ignoriert wird
    }
}
