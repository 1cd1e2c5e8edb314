// Stand-in for Minecraft's ServerPlayer: a logged-in player (no network): game mode, menus, teleports, stats; the messages it receives are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.network.registration.ClientConnection;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** What the player was sent, in order (chat and action bar). */
    public final List<Component> messages = new ArrayList<>();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private GameType gameType = GameType.SURVIVAL;
    private final Map<Object, Integer> stats = new HashMap<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }

    public void sendSystemMessage(Component message, boolean overlay) { messages.add(message); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, getPermissionLevel()); }

    // Game mode
    public GameType getGameMode() { return gameType; }

    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        type.updatePlayerAbilities(getAbilities());
        if (type == GameType.SPECTATOR) stopRiding();
        return true;
    }

    @Override
    public boolean isCreative() { return gameType == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    // Menus
    @Override
    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    /**
     * Opens a menu: the server menu from the provider becomes containerMenu, the writer fills the buffer
     * that the client side gets to build its own menu from the MenuType's factory.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        if (extraData != null) extraData.accept(buf);
        if (ClientConnection.clientPlayerOf(this) != null && menu.getType() != null)
            Minecraft.getInstance().openMenuScreen(menu.getType(), menu.containerId, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    // Travel
    @Override
    public void teleportTo(double x, double y, double z) { teleportTo(level(), x, y, z, Set.of(), getYRot(), getXRot(), true); }

    /** A move into another level posts PlayerChangedDimensionEvent (through the player list). */
    @Override
    public boolean teleportTo(ServerLevel to, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        var from = level().dimension();
        boolean moved = super.teleportTo(to, x, y, z, relatives, yRot, xRot, resetCamera);
        if (moved && !from.equals(to.dimension())) server.getPlayerList().changedDimension(this, from);
        return moved;
    }

    /**
     * The respawn copy: a new player takes over the old one's identity; on death only what survives death
     * (XP when the rules keep it, copy-on-death attachments, the persisted part of persistent data) comes along.
     */
    public void restoreFrom(ServerPlayer old, boolean alive) {
        setUUID(old.getUUID());
        setPermissionLevel(old.getPermissionLevel());
        setGameMode(old.gameType);
        messages.addAll(old.messages);
        boolean keep = alive || old.level().getGameRules().get(GameRules.KEEP_INVENTORY);
        if (keep) {
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        if (alive) {
            setHealth(old.getHealth());
            foodData = old.getFoodData();
            getPersistentData().merge(old.getPersistentData());
        } else {
            old.getPersistentData().getCompound(PERSISTED_NBT_TAG).ifPresent(t -> getPersistentData().put(PERSISTED_NBT_TAG, t.copy()));
        }
        copyAttachmentsFrom(old, !alive);
    }

    // Stats
    public void awardStat(Identifier stat) { awardStat(stat, 1); }

    public void awardStat(Identifier stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    /** The counted stats (custom stat ids and typed stats) and their values. */
    public Map<Object, Integer> getStats() { return stats; }

    /** Also keeps the open menu in step and closes it once it is no longer valid (e.g. its block is gone). */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu) {
            if (!containerMenu.stillValid(this)) closeContainer();
            else containerMenu.broadcastChanges();
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (isDead()) closeContainer();
    }
}
