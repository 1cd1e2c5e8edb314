package com.telranix.client;

import com.telranix.network.Network;
import com.telranix.registry.ModItems;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Two small tabs above the top-left corner of the player inventory, styled like vanilla's creative tabs:
 *
 * <ul>
 *   <li>a left <b>inventory</b> tab (a chest) and</li>
 *   <li>a right <b>accessories</b> tab (a swiftwolf ring). Clicking it asks the server to open the
 *       back-slot accessory screen via {@link Network.OpenBackSlot} — the same path the "Open
 *       Accessories" keybind uses.</li>
 * </ul>
 *
 * Only {@link InventoryScreen} gets these tabs on its own; {@link BackSlotScreen} adds them itself.
 * The screen's top-left origin is read via reflection each time a tab is drawn, with a centred layout
 * as a fallback if that fails.
 */
@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class AccessoryTabs {

    /**
     * Tabs are 26 wide and laid out on a 28-pixel step, so neighbouring tabs are 2 pixels apart.
     */
    public static final int TAB_W = 26;
    public static final int TAB_H = 22;

    /**
     * Both fields are looked up together on the first origin() call and then reused.
     */
    private static Field leftField;
    private static Field topField;

    private AccessoryTabs() {}

    /**
     * BackSlotScreen is not an InventoryScreen, so it adds its own tabs in init() instead.
     */
    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Only the survival inventory screen gets tabs here.
        if (!(event.getScreen() instanceof InventoryScreen inv)) {
            return;
        }
        // The inventory tab is the selected one here because this handler only runs for
        // InventoryScreen.
        event.addListener(new Tab(inv, 0, true));   // inventory: currently open
        event.addListener(new Tab(inv, 1, false));  // accessories
    }

    /** Top-left corner of the container's background rectangle. */
    static int[] origin(AbstractContainerScreen<?> screen) {
        try {
            if (leftField == null) {
                // The fields are found by name. If the lookup or access fails, the catch branch
                // below is used instead.
                leftField = AbstractContainerScreen.class.getDeclaredField("leftPos");
                topField = AbstractContainerScreen.class.getDeclaredField("topPos");
                leftField.setAccessible(true);
                topField.setAccessible(true);
            }
            return new int[] { leftField.getInt(screen), topField.getInt(screen) };
        } catch (ReflectiveOperationException e) {
            // The fallback centres a 176×166 panel, which is the survival inventory's size. For a
            // 427×240 screen this gives (125, 37).
            return new int[] { (screen.width - 176) / 2, (screen.height - 166) / 2 };
        }
    }

    /** One tab button: 0 = inventory, 1 = accessories. */
    public static class Tab extends AbstractButton {

        private final AbstractContainerScreen<?> screen;
        private final int index;
        private final boolean selected;
        private final ItemStack icon;

        /**
         * Index 0 means the inventory tab; any other index gets the accessories label and icon.
         */
        public Tab(AbstractContainerScreen<?> screen, int index, boolean selected) {
            super(0, 0, TAB_W, TAB_H, Component.translatable(index == 0
                    ? "screen.telranix.tab.inventory" : "screen.telranix.tab.accessories"));
            this.screen = screen;
            this.index = index;
            this.selected = selected;
            this.icon = index == 0 ? new ItemStack(Items.CHEST) : new ItemStack(ModItems.SWIFTWOLF_RING.get());
            setTooltip(Tooltip.create(getMessage()));
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Pressing the tab of the screen that is already open does nothing.
            if (selected) {
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                return;
            }
            // The accessory menu is opened by the server, so the client only sends a request here.
            if (index == 1) {
                ClientPacketDistributor.sendToServer(Network.OpenBackSlot.INSTANCE);
            } else {
                // Close the current container and open the inventory.
                mc.player.closeContainer();
                // The container is closed first, so the inventory does not open while another menu
                // is still in place.
                mc.gui.setScreen(new InventoryScreen(mc.player));
            }
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
            // The position is recomputed on every draw because the constructor places the tab at
            // 0,0 and the panel origin can move.
            int[] origin = AccessoryTabs.origin(screen);
            // Top edge of the panel, with tabs one after another.
            setX(origin[0] + 4 + index * 28);
            // The selected tab sits lifted and "open through" the panel's top edge.
            setY(origin[1] - TAB_H + (selected ? 3 : 4));

            int x = getX();
            int y = getY();
            int w = getWidth();
            // With origin y = 37, the selected tab spans 18 to 40 and a closed tab spans 19 to 40.
            // Both end 3 pixels below the panel's top edge.
            int h = getHeight() - (selected ? 0 : 1); // closed tab hangs 1px below the lifted one

            // Vanilla-style tab: dark border, grey face, light/shadow bevel.
            int face = selected ? 0xFFC6C6C6 : (isHovered() ? 0xFFB4B4B4 : 0xFF9E9E9E);
            // The fills are drawn in order, with each one painting over the previous.
            g.fill(x, y, x + w, y + h, 0xFF000000);                    // black frame
            g.fill(x + 1, y + 1, x + w - 1, y + h, face);              // body
            g.fill(x + 1, y + 1, x + w - 2, y + 2, 0xFFFFFFFF);        // highlight (top/left)
            g.fill(x + 1, y + 1, x + 2, y + h, 0xFFFFFFFF);
            g.fill(x + w - 2, y + 2, x + w - 1, y + h, 0xFF555555);    // shadow (right)

            // The item, centred on its top.
            g.item(icon, x + (w - 16) / 2, y + 3);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            defaultButtonNarrationText(narration);
        }
    }
}
