package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** Stand-in for Minecraft's FriendlyByteBuf: the bytes a packet is written to. */
public class FriendlyByteBuf extends ByteArrayOutputStream {
}
