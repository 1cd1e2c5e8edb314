// Stand-in for Minecraft's EntityEvent: the ids of entity events broadcast to clients.
package net.minecraft.world.entity;

public final class EntityEvent {
    private EntityEvent() {}

    public static final byte DEATH = 3;
    public static final byte TAMING_FAILED = 6;
    public static final byte TAMING_SUCCEEDED = 7;
    public static final byte IN_LOVE_HEARTS = 18;
    public static final byte TOTEM_OF_UNDYING = 35;
}
