package com.braterio;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * Client-seitige Logik:
 *   - Registriert die Boost-Taste (Standard: R)
 *   - Sendet einen BoostPacket an den Server wenn die Taste gedrückt wird
 *
 * Bitte in der Spielsteuerung sicherstellen, dass die Taste nicht
 * bereits von Minecraft/Vanilla belegt ist.
 * Standard-Zuweisung hier: Taste R (KeyConflictContext.IN_GAME)
 *
 * Der Server hält separate Cooldowns/Zähler, sodass manuelles
 * Spammen der Taste keine Wirkung hat – der Server filtert alles.
 */
@EventBusSubscriber(modid = BrateRioMod.MODID, value = Dist.CLIENT)
public class ClientHandler {

    /**
     * IN_GAME context: the key only triggers while no screen is open.
     */
    public static final KeyMapping BOOST_KEY = new KeyMapping(
            "key.elytra_island.boost",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM.getOrCreate(82), // R
            KeyMapping.Category.MISC
    );

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(BOOST_KEY);
    }

    /**
     * Client-Tick: Für jeden Druck der Boost-Taste → Packet an Server senden.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Drains every press queued since the last tick and sends one packet per press. The server
        // applies all charge and cooldown limits.
        while (BOOST_KEY.consumeClick()) {
            ClientPacketDistributor.sendToServer(new BoostPacket());
        }
    }
}
