package net.neoforged.neoforge.client.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for NeoForge's ClientPacketDistributor: the payload is encoded and decoded with its
 * registered codec and handed to its handler for the connected client's server player.
 */
public class ClientPacketDistributor {
    /** The host's part: the server player of the connected client. */
    public static ServerPlayer connectedPlayer;

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.PLAY_TO_SERVER.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Unregistered payload: " + payload.type().id());
        deliver(registration, payload);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload) {
        // Encodes and decodes through one buffer and runs the handler at once, on the caller's
        // thread; NeoForge sends the bytes over the connection, and the server handles them later.
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        ServerPlayer player = connectedPlayer;
        registration.handler().handle(received, () -> player);
    }
}
