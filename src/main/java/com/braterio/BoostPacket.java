/*
 * Empty client-to-server payload that signals a boost request. It carries no data, so the unit
 * codec writes no bytes and decodes to one shared instance, while TYPE names it under the mod's
 * namespace.
 */
package com.braterio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → Server: Boost-Request.
 * Dient als Payload-Typ für das Netzwerk-System.
 */
public record BoostPacket() implements CustomPacketPayload {

    public static final Type<BoostPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath(BrateRioMod.MODID, "boost")
    );

    public static final StreamCodec<FriendlyByteBuf, BoostPacket> CODEC =
            StreamCodec.unit(new BoostPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
