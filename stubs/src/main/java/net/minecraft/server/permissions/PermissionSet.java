// Stand-in for Minecraft's PermissionSet: what a player or source may do.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);

    static PermissionSet ofLevel(int level) { return p -> level >= p.level(); }
}
