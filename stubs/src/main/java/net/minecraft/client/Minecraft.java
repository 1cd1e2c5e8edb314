// Stand-in for Minecraft's Minecraft: the client. It mirrors one logged-in ServerPlayer (single player),
// holds the open screen, options, key mappings, particles, textures and sounds, runs a client tick that
// posts ClientTickEvent.Pre/Post, and takes key, mouse and text input the way the game routes it.
package net.minecraft.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ClassPathResourceManager("assets");
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new EntityRendererProvider.Context());
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    /** Client resource reload listeners by id, from AddClientReloadListenersEvent. */
    public final Map<Identifier, PreparableReloadListener> reloadListeners = new LinkedHashMap<>();
    public LocalPlayer player;
    public ClientLevel level;
    private ServerPlayer serverPlayer;
    private final Map<UUID, RemotePlayer> remotes = new HashMap<>();
    private boolean shiftDown;
    private int mouseX, mouseY;

    private Minecraft() {
        var ctx = entityRenderDispatcher.context;
        blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(new BlockEntityRendererProvider.Context(ctx.getItemModelResolver(), ctx.getModelSet(), font));
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // --- the player this client mirrors ---

    /** Joins as the given server player: a client level and a LocalPlayer that mirror it. */
    public void login(ServerPlayer sp) {
        if (serverPlayer != null) logout();
        serverPlayer = sp;
        level = new ClientLevel(sp.level().dimension());
        player = new LocalPlayer(level, sp);
        level.players().add(player);
        sp.setSyncTarget(() -> serverPlayer == sp ? player : null);
        sp.syncAll();
        syncFromServer();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Leaves: posts LoggingOut, closes the screen, drops the player and level, and lets go of all input. */
    public void logout() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        gui.setScreen(null);
        serverPlayer.setSyncTarget(null);
        dropRemotes();
        particleEngine.clearParticles();
        gameRenderer.itemActivationItem = ItemStack.EMPTY;
        options.keyMappings.forEach(KeyMapping::release);
        shiftDown = false;
        serverPlayer = null;
        player = null;
        level = null;
    }

    /** The server replaced the mirrored player (respawn): a new LocalPlayer mirrors the new one, without a logout. */
    public void respawn(ServerPlayer sp) {
        serverPlayer.setSyncTarget(null);
        level.players().remove(player);
        serverPlayer = sp;
        player = new LocalPlayer(level, sp);
        level.players().add(player);
        sp.setSyncTarget(() -> serverPlayer == sp ? player : null);
        sp.syncAll();
        syncFromServer();
    }

    /** The server player the client player mirrors (null when not logged in). */
    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /**
     * Copies what the server would send: the level and its time, the player's position, look, flags,
     * health, XP and inventory, the open menu's slots and data, and the other players in the level.
     */
    private void syncFromServer() {
        ServerPlayer sp = serverPlayer;
        if (!sp.level().dimension().equals(level.dimension())) {
            dropRemotes();
            level = new ClientLevel(sp.level().dimension());
            level.players().add(player);
            player.setLevel(level);
        }
        level.setGameTime(sp.level().getGameTime());
        copyEntity(sp, player);
        player.experienceLevel = sp.experienceLevel;
        for (int i = 0; i < sp.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, sp.getInventory().getItem(i).copy());
        player.getInventory().setSelectedSlot(sp.getInventory().getSelectedSlot());
        AbstractContainerMenu server = sp.containerMenu, client = player.containerMenu;
        if (client != player.inventoryMenu && server.containerId != client.containerId) {
            player.clientSideCloseContainer();
        } else if (client != player.inventoryMenu) {
            for (int i = 0; i < Math.min(server.slots.size(), client.slots.size()); i++) client.slots.get(i).set(server.slots.get(i).getItem().copy());
            for (int i = 0; i < Math.min(server.getDataSlotCount(), client.getDataSlotCount()); i++) client.setData(i, server.getDataSlotValue(i));
            client.setCarried(server.getCarried().copy());
        }
        Set<UUID> present = new HashSet<>();
        for (ServerPlayer other : sp.level().players()) {
            if (other == sp) continue;
            present.add(other.getUUID());
            RemotePlayer remote = remotes.get(other.getUUID());
            if (remote == null) {
                RemotePlayer created = new RemotePlayer(level, other);
                remotes.put(other.getUUID(), created);
                level.players().add(created);
                other.setSyncTarget(() -> remotes.get(other.getUUID()) == created ? created : null);
                other.syncAll();
                remote = created;
            }
            copyEntity(other, remote);
            for (EquipmentSlot slot : EquipmentSlot.values()) remote.setItemSlot(slot, other.getItemBySlot(slot).copy());
        }
        for (RemotePlayer gone : List.copyOf(remotes.values())) {
            if (present.contains(gone.getUUID())) continue;
            remotes.remove(gone.getUUID());
            level.players().remove(gone);
        }
    }

    private static void copyEntity(ServerPlayer from, AbstractClientPlayer to) {
        to.snapTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setInvisible(from.isInvisible());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setFallFlying(from.isFallFlying());
        to.setHealth(from.getHealth());
    }

    private void dropRemotes() {
        for (RemotePlayer r : remotes.values()) {
            level.players().remove(r);
            r.serverPlayer().setSyncTarget(null);
        }
        remotes.clear();
    }

    /** The server opened a menu for the mirrored player: build the client menu from the data it wrote and open its screen. */
    public void openMenuScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf data) {
        if (player == null) return;
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), data);
        Screen screen = MenuScreens.create(type, menu, player.getInventory(), title);
        if (screen == null) return;
        player.containerMenu = menu;
        gui.setScreen(screen);
        syncFromServer();
    }

    /** A slot click in a menu screen, done on the server's menu as the game's click packet does, then mirrored back. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        if (serverPlayer == null || serverPlayer.containerMenu.containerId != containerId) return;
        serverPlayer.containerMenu.clicked(slotId, button, type, serverPlayer);
        serverPlayer.containerMenu.broadcastChanges();
        syncFromServer();
    }

    // --- the client tick ---

    public void tick() {
        if (player != null) syncFromServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        if (!isPaused()) {
            particleEngine.tick();
            gameRenderer.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public boolean isPaused() { return gui.screen() != null && gui.screen().isPauseScreen(); }

    // --- input ---

    public boolean hasShiftDown() { return shiftDown; }

    public void setShiftDown(boolean down) { shiftDown = down; }

    private int modifiers() { return shiftDown ? InputConstants.MOD_SHIFT : 0; }

    /** A key press: the open screen takes it first; otherwise it clicks the key mappings bound to it. */
    public void pressKey(int key) {
        Screen screen = gui.screen();
        if (screen != null && screen.keyPressed(new KeyEvent(key, 0, modifiers()))) return;
        if (screen != null && screen.getFocused() instanceof EditBox box && box.canConsumeInput()) return;
        for (KeyMapping m : options.keyMappings) if (m.getKey() == key) m.click();
    }

    public void releaseKey(int key) {
        for (KeyMapping m : options.keyMappings) if (m.getKey() == key) m.setDown(false);
    }

    /** Types text into the open screen, one character at a time. */
    public void typeText(String text) {
        Screen screen = gui.screen();
        if (screen != null) text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, modifiers())));
    }

    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** A click (press and release) of a mouse button at a screen position; true when the screen took it. */
    public boolean click(double x, double y, int button) {
        moveMouse((int) x, (int) y);
        Screen screen = gui.screen();
        if (screen == null) return false;
        MouseButtonEvent event = new MouseButtonEvent(x, y, button, modifiers());
        boolean taken = screen.mouseClicked(event, false);
        if (gui.screen() == screen) screen.mouseReleased(event);
        return taken;
    }

    public boolean scroll(double x, double y, double amount) {
        Screen screen = gui.screen();
        return screen != null && screen.mouseScrolled(x, y, 0, amount);
    }

    /** Draws the open screen at the current mouse position; the result holds what was drawn. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(g, mouseX, mouseY, 0);
        return g;
    }

    /** An item's tooltip lines as the client shows them (listeners of ItemTooltipEvent included). */
    public List<Component> getTooltipLines(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.of(level), player, TooltipFlag.NORMAL);
    }

    /** Reloads client resources: every reload listener runs against the resource manager. */
    public void reloadResources() {
        for (PreparableReloadListener l : reloadListeners.values()) l.onReload(resourceManager);
    }

    // --- services ---

    public TextureManager getTextureManager() { return textureManager; }

    public AtlasManager getAtlasManager() { return atlasManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
}
