/*
 * Shows a paged grid of the items the player knows that have a client EMC value, filtered by the
 * search box and sorted by value, and sends a transmute request to the server when a filled cell
 * is clicked. Each frame, extractContents calls rebuildIfNeeded, which rebuilds the cached visible
 * list only when the knowledge version, the EMC value count or the search query has changed. The
 * page index is shared by the arrow buttons, scrolling, the search responder and the rebuild, and
 * each of them keeps it within 0..maxPage(). Cell positions are computed the same way in
 * extractBackground, extractContents and mouseClicked, so all three must change together.
 */
package com.telranix.client;

import com.telranix.Config;
import com.telranix.SyncedState;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.menu.TransmutationMenu;
import com.telranix.network.Network;
import com.telranix.skill.Skill;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The transmutation grid: known items, four rows of nine per page.
 * <ol>
 *   <li>Left click transmutes 1 of that item.</li>
 *   <li>Right click transmutes 16.</li>
 *   <li>Shift click transmutes the whole stack.</li>
 * </ol>
 */
public class TransmutationScreen extends AbstractContainerScreen<TransmutationMenu> {

    /**
     * Page N holds the entries of visible from index N*PER_PAGE up to N*PER_PAGE+PER_PAGE-1.
     */
    private static final int PER_PAGE = TransmutationMenu.GRID_ROWS * TransmutationMenu.GRID_COLS;

    /**
     * Stays null until init runs, and rebuildIfNeeded treats a null box as an empty query.
     */
    private EditBox search;
    private final List<Item> visible = new ArrayList<>();
    private int page;
    /**
     * Cache keys for the last rebuild. The -1 in builtValues can never equal a size, so the first
     * call always rebuilds.
     */
    private int builtVersion = -1;
    private int builtValues = -1;
    private String builtQuery = "";

    public TransmutationScreen(TransmutationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, TransmutationMenu.WIDTH, TransmutationMenu.HEIGHT);
        this.inventoryLabelY = 129;
    }

    @Override
    protected void init() {
        super.init();
        search = new EditBox(this.font, this.leftPos + 8, this.topPos + 20, 100, 12,
                Component.translatable("screen.telranix.search"));
        search.setHint(Component.translatable("screen.telranix.search").withStyle(ChatFormatting.GRAY));
        search.setMaxLength(50);
        // Any text change returns to the first page so that a narrowed result list is not shown
        // from a page past its end.
        search.setResponder(s -> page = 0);
        addRenderableWidget(search);

        // Places the page buttons 2 px below the grid. Cells are 18 px apart, so the grid is
        // GRID_ROWS*18 tall.
        int by = this.topPos + TransmutationMenu.GRID_Y + TransmutationMenu.GRID_ROWS * 18 + 2;
        addRenderableWidget(Button.builder(Component.literal("<"), b -> { page = Math.max(0, page - 1); })
                .bounds(this.leftPos + TransmutationMenu.GRID_X, by, 20, 16).build());
        // Clamps against the list from the most recent rebuild.
        addRenderableWidget(Button.builder(Component.literal(">"), b -> { page = Math.min(maxPage(), page + 1); })
                .bounds(this.leftPos + TransmutationMenu.GRID_X + TransmutationMenu.GRID_COLS * 18 - 20, by, 20, 16)
                .build());
    }

    /**
     * Integer division: 0 items gives -1/36 = 0, 36 items gives 35/36 = 0 and 37 items gives 1, so
     * the result is never negative.
     */
    private int maxPage() {
        return Math.max(0, (visible.size() - 1) / PER_PAGE);
    }

    private void rebuildIfNeeded() {
        // The query is lowercased and trimmed here, and display names are lowercased below, so the
        // name match ignores case.
        String query = search == null ? "" : search.getValue().toLowerCase(Locale.ROOT).trim();
        // Values are compared only by their entry count, so a change that keeps the count the same
        // does not trigger a rebuild.
        if (builtVersion == SyncedState.knowledgeVersion && builtValues == EmcValues.CLIENT.size() && query.equals(builtQuery)) {
            return;
        }
        builtVersion = SyncedState.knowledgeVersion;
        builtValues = EmcValues.CLIENT.size();
        builtQuery = query;
        visible.clear();

        // Skips ids that are missing from the item registry and items that have no client EMC
        // value.
        for (Identifier id : SyncedState.knowledge) {
            Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            if (item == null || !EmcValues.CLIENT.has(item)) continue;
            if (!query.isEmpty()) {
                String name = new ItemStack(item).getHoverName().getString().toLowerCase(Locale.ROOT);
                // An item is kept if the query appears in either its display name or its full id
                // string.
                if (!name.contains(query) && !id.toString().contains(query)) continue;
            }
            visible.add(item);
        }
        // Most valuable first. Ties by id so the slots stay put.
        visible.sort(Comparator.<Item>comparingDouble(i -> EmcValues.CLIENT.exact(i)).reversed()
                .thenComparing(i -> BuiltInRegistries.ITEM.getKey(i).toString()));
        // Pulls the page back when the list has shrunk: on page 3 with the list down to 40 items,
        // maxPage() is 1, so page becomes 1.
        page = Math.min(page, maxPage());
    }

    /**
     * When the config is not loaded this returns Long.MAX_VALUE, so no item counts as gated;
     * otherwise the limit comes from the player's synced transmutation level.
     */
    private long gate() {
        return Config.loaded() ? EmcManager.gateValue(SyncedState.levels[Skill.TRANSMUTATION.ordinal()]) : Long.MAX_VALUE;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        GuiUtil.panel(g, this.leftPos, this.topPos, this.imageWidth, this.imageHeight);
        GuiUtil.slots(g, this.leftPos, this.topPos, this.menu);
        // The grid backdrop, 4 rows of 9.
        for (int i = 0; i < PER_PAGE; i++) {
            // i % GRID_COLS gives the column and i / GRID_COLS the row, at an 18 px pitch with a 1
            // px inset.
            int x = this.leftPos + TransmutationMenu.GRID_X + (i % TransmutationMenu.GRID_COLS) * 18 + 1;
            int y = this.topPos + TransmutationMenu.GRID_Y + (i / TransmutationMenu.GRID_COLS) * 18 + 1;
            GuiUtil.slot(g, x, y);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
        g.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF404040, false);

        // Right-aligned: it starts at its own width plus an 8 px margin from the panel's right
        // edge.
        Component emc = Component.translatable("screen.telranix.emc", String.format("%,d", SyncedState.emc));
        g.text(this.font, emc, this.imageWidth - 8 - this.font.width(emc), this.titleLabelY, 0xFF806000, false);
        g.text(this.font, Component.translatable("screen.telranix.burn"), 174, 36, 0xFF404040, false);

        long gate = gate();
        // The unlimited gate is shown as an infinity sign, and finite gates are shortened by
        // compact.
        String gateText = gate == Long.MAX_VALUE ? "∞" : compact(gate);
        g.text(this.font, Component.translatable("screen.telranix.gate_short", gateText), 112, 22, 0xFF6A2C8A, false);

        // The page number is shown 1-based and centred on x = 89.
        Component pageText = Component.literal((page + 1) + "/" + (maxPage() + 1));
        g.text(this.font, pageText, 89 - this.font.width(pageText) / 2, 114, 0xFF404040, false);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Rebuilds before drawing so that visible and page are current for this frame and for the
        // clicks that follow it.
        rebuildIfNeeded();
        super.extractContents(g, mouseX, mouseY, partialTick);

        long gate = gate();
        int start = page * PER_PAGE;
        Item hovered = null;
        // Stops at the end of the list, so the last page may be only partly filled.
        for (int i = 0; i < PER_PAGE && start + i < visible.size(); i++) {
            Item item = visible.get(start + i);
            int x = this.leftPos + TransmutationMenu.GRID_X + (i % TransmutationMenu.GRID_COLS) * 18 + 1;
            int y = this.topPos + TransmutationMenu.GRID_Y + (i / TransmutationMenu.GRID_COLS) * 18 + 1;
            ItemStack stack = new ItemStack(item);
            g.item(stack, x, y);
            // Purple tint = gated, red tint = can't afford one.
            long cost = EmcValues.CLIENT.cost(item);
            // The gate is tested first, so a gated item gets only the purple tint even when it is
            // also unaffordable.
            if (cost > gate) {
                g.fill(x, y, x + 16, y + 16, 0xA0300050);
            } else if (cost > SyncedState.emc) {
                g.fill(x, y, x + 16, y + 16, 0x80600000);
            }
            // The hover highlight is drawn over any tint, and since cells do not overlap, at most
            // one item is recorded as hovered.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                hovered = item;
                g.fill(x, y, x + 16, y + 16, 0x60FFFFFF);
            }
        }

        if (hovered != null) {
            ItemStack stack = new ItemStack(hovered);
            long cost = EmcValues.CLIENT.cost(hovered);
            List<Component> lines = new ArrayList<>();
            lines.add(stack.getHoverName());
            lines.add(Component.translatable("screen.telranix.cost", String.format("%,d", cost))
                    .withStyle(ChatFormatting.YELLOW));
            if (cost > gate) {
                lines.add(Component.translatable("screen.telranix.locked", Skill.TRANSMUTATION.displayName())
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            } else {
                // Integer division, so 1000 EMC at a cost of 64 gives 15. A cost of zero or less
                // shows 0 instead of dividing by zero.
                long affordable = cost <= 0 ? 0 : SyncedState.emc / cost;
                lines.add(Component.translatable("screen.telranix.can_make", affordable).withStyle(ChatFormatting.GRAY));
                lines.add(Component.translatable("screen.telranix.buy_hint").withStyle(ChatFormatting.DARK_GRAY));
            }
            g.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Offsets from the inset corner of the first cell. Each 18 px step is one cell, including
        // the 2 px gap between drawn slots.
        int gx = (int) event.x() - this.leftPos - TransmutationMenu.GRID_X - 1;
        int gy = (int) event.y() - this.topPos - TransmutationMenu.GRID_Y - 1;
        int button = event.button();
        if (gx >= 0 && gy >= 0 && gx < TransmutationMenu.GRID_COLS * 18 && gy < TransmutationMenu.GRID_ROWS * 18) {
            // For example, gx 40 and gy 20 give column 2 and row 1, which is index 9 + 2 = 11 on
            // page 0.
            int index = page * PER_PAGE + (gy / 18) * TransmutationMenu.GRID_COLS + (gx / 18);
            if (index < visible.size()) {
                Item item = visible.get(index);
                // Shift takes priority and asks for the item's max stack size; otherwise button 1
                // asks for 16 and any other button asks for 1. Neither the gate nor the EMC
                // balance is checked here before sending.
                int count = event.hasShiftDown() ? new ItemStack(item).getMaxStackSize() : (button == 1 ? 16 : 1);
                ClientPacketDistributor.sendToServer(
                        new Network.Transmute(BuiltInRegistries.ITEM.getKey(item), count));
                if (this.minecraft != null) {
                    this.minecraft.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                }
                return true;
            }
        }
        // Clicks outside the grid, or on an empty cell, go to the default container handling.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up goes back a page and scrolling down goes forward. The method returns true
        // either way, so the scroll is always consumed.
        if (scrollY > 0) page = Math.max(0, page - 1);
        else if (scrollY < 0) page = Math.min(maxPage(), page + 1);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 41) {
            return super.keyPressed(event);
        }
        // While the search box is focused, keys it handles or can take as input stop here, so
        // typed characters do not reach the container screen's own key handling.
        if (search.isFocused() && (search.keyPressed(event) || search.canConsumeInput())) {
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * For example, 9_999 gives "9999", 12_345 gives "12.3K" and 2_500_000 gives "2.5M".
     * String.format uses the default locale, so the decimal mark can vary.
     */
    private static String compact(long v) {
        if (v >= 1_000_000_000L) return String.format("%.1fB", v / 1e9);
        if (v >= 1_000_000L) return String.format("%.1fM", v / 1e6);
        if (v >= 10_000L) return String.format("%.1fK", v / 1e3);
        return String.valueOf(v);
    }
}
