package net.minecraft.world.entity;

/** Stand-in for Minecraft's LivingEntity; the player holds all that the mod reads. */
public abstract class LivingEntity {
}
