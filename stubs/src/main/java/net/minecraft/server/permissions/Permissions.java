// Stand-in for Minecraft's Permissions: the named permissions.
package net.minecraft.server.permissions;

public final class Permissions {
    private Permissions() {}

    public static final Permission COMMANDS_MODERATOR = new Permission(1);
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
    public static final Permission COMMANDS_ADMIN = new Permission(3);
    public static final Permission COMMANDS_OWNER = new Permission(4);
}
