/*
 * Builds the server-side config spec once, in a static initializer, and exposes both the typed
 * value holders (SERVER) and the finished spec (SERVER_SPEC) that the mod registers. Values fall
 * into spawn_zone, boost and extra_zones sections, and the mod reads each one through get() at the
 * point of use.
 */
package com.braterio;

import java.util.Collections;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Server-seitige Konfiguration (elytra_island-server.toml).
 */
public class BrateRioConfig {

    public static final Server SERVER;
    public static final ModConfigSpec SERVER_SPEC;

    static {
        // configure hands the builder to the Server constructor and returns that object together
        // with the spec built after it, so all values must be defined inside the constructor.
        final Pair<Server, ModConfigSpec> specPair =
                new ModConfigSpec.Builder().configure(Server::new);
        SERVER = specPair.getLeft();
        SERVER_SPEC = specPair.getRight();
    }

    public static class Server {

        // --- Spawn-Zone ---
        public final ModConfigSpec.DoubleValue spawnX;
        public final ModConfigSpec.DoubleValue spawnY;
        public final ModConfigSpec.DoubleValue spawnZ;
        public final ModConfigSpec.DoubleValue spawnRadius;

        // --- Auto-Start nach X Blöcken innerhalb der Zone ---
        public final ModConfigSpec.DoubleValue fallBlocks;

        // --- Boost ---
        public final ModConfigSpec.BooleanValue boostEnabled;
        public final ModConfigSpec.IntValue     boostCharges;
        public final ModConfigSpec.DoubleValue  boostStrength;
        public final ModConfigSpec.IntValue     boostCooldownSeconds;

        // --- Extra Zonen: Format "x,y,z,radius" pro Eintrag ---
        public final ModConfigSpec.ConfigValue<List<? extends String>> extraZones;

        /**
         * Each push opens a TOML section and each pop closes it; the pushes and pops must stay
         * balanced, or later keys end up nested inside the previous section.
         */
        Server(ModConfigSpec.Builder builder) {
            builder.comment("Elytra-Island Server Configuration").push("spawn_zone");

            // Horizontal coordinates are bounded to ±30,000,000, while the Y bound below is kept
            // to -64..320.
            spawnX = builder
                .comment("X-Koordinate des Spawn-Zentrums")
                .defineInRange("spawnX", 0.0, -30_000_000, 30_000_000);

            spawnY = builder
                .comment("Y-Koordinate des Spawn-Zentrums")
                .defineInRange("spawnY", 150.0, -64.0, 320.0);

            spawnZ = builder
                .comment("Z-Koordinate des Spawn-Zentrums")
                .defineInRange("spawnZ", 0.0, -30_000_000, 30_000_000);

            // The zone is a sphere, so this radius is compared against the full 3D distance,
            // height included.
            spawnRadius = builder
                .comment("Radius der Spawn-Zone in Blöcken (kugelförmig)",
                         "Range: 1.0 ~ 500.0")
                .defineInRange("spawnRadius", 40.0, 1.0, 500.0);

            // Measured as the drop in Y since the tick the player first started falling inside a
            // zone, not as total fall distance.
            fallBlocks = builder
                .comment("Nach wie vielen gefallenen Blöcken innerhalb der Zone die Elytra automatisch startet",
                         "Range: 0.5 ~ 20.0")
                .defineInRange("fallBlocks", 2.0, 0.5, 20.0);

            builder.pop().push("boost");

            boostEnabled = builder
                .comment("Boost-System aktivieren (Taste im Client: standardmässig R)")
                .define("boostEnabled", true);

            boostCharges = builder
                .comment("Wie viele Boosts pro Flug verfügbar sind",
                         "Range: 1 ~ 20")
                .defineInRange("boostCharges", 3, 1, 20);

            boostStrength = builder
                .comment("Stärke des Boosts (Geschwindigkeit in Blöcken/Tick vorwärts)",
                         "Range: 0.5 ~ 5.0")
                .defineInRange("boostStrength", 2.0, 0.5, 5.0);

            // Converted to ticks by the mod at 20 ticks per second, so the default of 5 becomes
            // 100 ticks.
            boostCooldownSeconds = builder
                .comment("Cooldown zwischen zwei Boosts in Sekunden",
                         "Range: 1 ~ 60")
                .defineInRange("boostCooldownSeconds", 5, 1, 60);

            builder.pop().push("extra_zones");

            // The validator accepts an entry only when it is exactly four comma-separated decimals
            // with no spaces; the first three may be negative but the radius may not. For example,
            // "-500,200,300,15" passes, while "1, 2, 3, 4" fails because of its spaces. The empty
            // default is allowed.
            extraZones = builder
                .comment(
                    "Zusätzliche Elytra-Zonen. Format: \"x,y,z,radius\" pro Eintrag.",
                    "Beispiel: [\"-500,200,300,15\", \"1000,64,1000,10\"]"
                )
                .defineListAllowEmpty(
                    "extraZones",
                    Collections.emptyList(),
                    entry -> entry instanceof String s
                            && s.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?,\\d+(\\.\\d+)?")
                );

            builder.pop();
        }
    }
}
