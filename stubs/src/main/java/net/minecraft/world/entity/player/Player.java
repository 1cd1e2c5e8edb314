// Stand-in for Minecraft's Player: a named living entity with a permission level.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    protected int permissionLevel;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getPlainTextName() { return name; }

    public PermissionSet permissions() { return PermissionSet.ofLevel(permissionLevel); }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public abstract void sendSystemMessage(Component message);

    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message); }
}
