/*
 * Client screen for choosing enchantment levels on the item loaded into the menu. It keeps a
 * snapshot of that item, made of the candidate rows, the chosen and highest allowed level per row,
 * and the levels already on the item. rebuildIfNeeded re-derives this snapshot on every tick and
 * every frame whenever the item or the skill level changes. Clicks, drags and the mouse wheel edit
 * the chosen levels through setFromMouse and step, and each change calls refreshButtons to
 * recompute the cost and which buttons are active. A button press sends the chosen levels, keyed
 * by identifier, to the server in one packet. The render methods read the same arrays to draw the
 * list, scrollbar and labels.
 */
package com.telranix.client;

import com.telranix.Config;
import com.telranix.SyncedState;
import com.telranix.enchant.ArcaneEnchanting;
import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.network.Network;
import com.telranix.skill.Skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Arcane Enchanting Table screen. Every enchantment the item can have is
 * listed with a slider up to the level the player's skill allows; the mark on
 * a track is vanilla's maximum. The two buttons below the list pay either in
 * XP and lapis or in EMC.
 * <p>
 * Clicking the level text steps it (right-click lowers, shift steps ten);
 * right-clicking elsewhere on a row clears it. Enchantments that conflict with
 * a chosen or kept one are dimmed and cannot be raised.
 */
public class ArcaneEnchanterScreen extends AbstractContainerScreen<ArcaneEnchanterMenu> {

    /**
     * Pixel offsets from the panel's top-left corner (leftPos, topPos). The list shows ROWS rows
     * of ROW_H, so it is 6 × 16 = 96 pixels tall, and each row's track starts 96 pixels into the
     * row.
     */
    private static final int LIST_X = 40;
    private static final int LIST_Y = 18;
    private static final int LIST_W = 200;
    private static final int ROW_H = 16;
    private static final int ROWS = 6;
    private static final int TRACK_X = 96;
    private static final int TRACK_W = 54;
    /**
     * The scrollbar sits 3 pixels right of the list, at 40 + 200 + 3 = 243.
     */
    private static final int BAR_X = LIST_X + LIST_W + 3;
    private static final int BAR_W = 6;
    private static final int INFO_Y = 117;
    private static final int BUTTON_Y = 129;

    /** The preview the rows were built for. */
    private ItemStack lastStack = ItemStack.EMPTY;
    /**
     * Starts at -1 so that a first call with an empty target and a matching stack still rebuilds,
     * unless the synced skill itself reads -1.
     */
    private int lastSkill = -1;

    /** Snapshot of the loaded item: what may be set and what is there now. */
    private final List<Holder<Enchantment>> rows = new ArrayList<>();
    /**
     * chosen[i] is the picked level and max[i] the slider's top for rows.get(i). Both arrays are
     * replaced together with rows, so their indices always line up. current also holds
     * enchantments that have no row.
     */
    private int[] chosen = new int[0];
    private int[] max = new int[0];
    private Map<Holder<Enchantment>, Integer> current = new HashMap<>();

    /**
     * Index of the first visible row, kept within 0..maxScroll().
     */
    private int scroll;
    /** Row being dragged, -1 when not dragging. */
    private int draggingRow = -1;
    /**
     * Set while the scrollbar thumb is held. It is cleared together with draggingRow on mouse
     * release.
     */
    private boolean draggingBar;

    private Button xpButton;
    private Button emcButton;

    public ArcaneEnchanterScreen(ArcaneEnchanterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, ArcaneEnchanterMenu.WIDTH, ArcaneEnchanterMenu.HEIGHT);
        this.inventoryLabelX = 47;
        this.inventoryLabelY = 155;
    }

    @Override
    protected void init() {
        super.init();
        // The two buttons are 98 pixels wide with a 4 pixel gap, at LIST_X and LIST_X + 102, so
        // together they span the list's 200 pixels. They start with empty text, which
        // refreshButtons fills in.
        xpButton = addRenderableWidget(
                Button.builder(Component.empty(), b -> send(false))
                        .bounds(leftPos + LIST_X, topPos + BUTTON_Y, 98, 16).build());

        emcButton = addRenderableWidget(
                Button.builder(Component.empty(), b -> send(true))
                        .bounds(leftPos + LIST_X + 102, topPos + BUTTON_Y, 98, 16).build());

        // Must come after both buttons are assigned, because refreshButtons does nothing while
        // xpButton is still null.
        refreshButtons();
    }

    /** Level of the skill that unlocks enchantment levels. */
    private int skillLevel() {
        // Reads the client-side synced level array at the ordinal of whichever skill
        // ArcaneEnchanting names.
        return SyncedState.levels[ArcaneEnchanting.bonusSkill().ordinal()];
    }

    /** Re-derives the rows when the loaded item or the skill changed underneath us. */
    private void rebuildIfNeeded() {
        var stack = menu.target();
        int skill = skillLevel();
        // ItemStack.matches compares item, count and components, so changing the target's
        // enchantments also forces a rebuild.
        if (ItemStack.matches(stack, lastStack) && skill == lastSkill) return;

        // A copy is kept so the comparison baseline is a separate stack from the one the menu
        // returns.
        lastStack = stack.copy();
        lastSkill = skill;
        rows.clear();
        // Without a loaded level or with an empty target, rows stay empty and extractContents
        // shows a hint instead of the list.
        if (minecraft != null && minecraft.level != null && !stack.isEmpty()) {
            rows.addAll(ArcaneEnchanting.candidates(stack, minecraft.level.registryAccess()));
        }
        current = ArcaneEnchanting.current(stack);
        chosen = new int[rows.size()];
        max = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            Holder<Enchantment> h = rows.get(i);
            // Rows start at the item's existing levels, so a freshly loaded item shows no change
            // and changed() is false.
            chosen[i] = current.getOrDefault(h, 0);
            // max is never below the existing level, so an over-cap enchantment is not clamped
            // down. For example, existing level 7 with a skill cap of 5 gives max 7.
            max[i] = Math.max(ArcaneEnchanting.maxLevel(h, skill), chosen[i]);
        }
        // Clamps scroll when the list shrank. For example, scroll 4 in a 10-row list, followed by
        // a 7-row item, gives maxScroll 1, so scroll becomes 1.
        scroll = Math.min(scroll, maxScroll());
    }

    private int maxScroll() {
        // Example: 10 rows with 6 visible allows scroll values 0 to 4.
        return Math.max(0, rows.size() - ROWS);
    }

    private Map<Holder<Enchantment>, Integer> choice() {
        Map<Holder<Enchantment>, Integer> map = new HashMap<>();
        // Rows at level 0 are included too, so the cost sees removals as well as additions.
        for (int i = 0; i < rows.size(); i++) map.put(rows.get(i), chosen[i]);
        return map;
    }

    private boolean changed() {
        for (int i = 0; i < rows.size(); i++)
            if (chosen[i] != current.getOrDefault(rows.get(i), 0)) return true;
        return false;
    }

    /**
     * The enchantment that stands in the way of raising row {@code i}, if any.
     */
    private Holder<Enchantment> blockedBy(int i) {
        // A row already above 0 is never blocked, so it can always be lowered or cleared. Listed
        // enchantments block only while their own chosen level is above 0, even if the item
        // already has them.
        if (chosen[i] > 0) return null;
        Holder<Enchantment> h = rows.get(i);
        for (int j = 0; j < rows.size(); j++) {
            if (j != i && chosen[j] > 0 && !Enchantment.areCompatible(h, rows.get(j)))
                return rows.get(j);
        }
        // Listed enchantments were handled by the loop above. Here only kept enchantments with no
        // row are checked, since this screen cannot clear them.
        for (Holder<Enchantment> kept : current.keySet()) {
            if (!rows.contains(kept) && !Enchantment.areCompatible(h, kept)) return kept;
        }
        return null;
    }

    private void refreshButtons() {
        // init has not run yet, so there are no buttons to update.
        if (xpButton == null) return;
        boolean creative = minecraft != null && minecraft.player != null
                && minecraft.player.isCreative();
        boolean changed = changed();
        var cost = ArcaneEnchanting.cost(menu.target(), choice());
        int xpHave = minecraft != null && minecraft.player != null
                ? minecraft.player.experienceLevel : 0;

        // When the change costs nothing, the EMC button stays off and the XP button is usable only
        // if some row differs from the item.
        if (cost.isFree()) {
            // A free change needs no payment, so only the XP button applies it.
            xpButton.setMessage(Component.translatable(
                    changed ? "screen.telranix.enchanter.apply_free"
                            : "screen.telranix.enchanter.apply"));
            emcButton.setMessage(Component.translatable("screen.telranix.enchanter.emc_free"));
            xpButton.active = changed;
            emcButton.active = false;
        } else {
            xpButton.setMessage(Component.translatable("screen.telranix.enchanter.pay_xp",
                    cost.xp(), cost.lapis()));
            emcButton.setMessage(Component.translatable("screen.telranix.enchanter.pay_emc",
                    compact(cost.emc())));
            // Creative mode enables both buttons. Otherwise XP is checked against the player's
            // experience level and lapis against menu.lapis(). These checks only set the buttons'
            // active state.
            xpButton.active = creative || (xpHave >= cost.xp() && menu.lapis() >= cost.lapis());
            emcButton.active = creative || SyncedState.emc >= cost.emc();
        }
    }

    private void send(boolean emc) {
        // Rows whose identifier is null are left out, while rows at level 0 are sent so the
        // receiver sees removals.
        Map<Identifier, Integer> map = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            Identifier id = ArcaneEnchanting.id(rows.get(i));
            if (id != null) map.put(id, chosen[i]);
        }
        // The boolean selects the payment: true for EMC, false for XP and lapis.
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(map, emc));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Rebuilds before refreshing, so the cost is computed from arrays that match the current
        // target.
        rebuildIfNeeded();
        refreshButtons();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY,
                                  float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);

        // List plate.
        int x0 = leftPos + LIST_X;
        int y0 = topPos + LIST_Y;
        // A 1-pixel grey border around the 200 × 96 list plate.
        g.fill(x0 - 1, y0 - 1, x0 + LIST_W + 1, y0 + ROWS * ROW_H + 1, 0xFF555555);
        g.fill(x0, y0, x0 + LIST_W, y0 + ROWS * ROW_H, 0xFF2A1F3A);

        // Scrollbar plate.
        int bx = leftPos + BAR_X;
        g.fill(bx, y0, bx + BAR_W, y0 + ROWS * ROW_H, 0xFF202020);
        // Thumb height is proportional to the visible share, with a minimum of 10. For example, 10
        // rows give 96 × 6 / 10 = 57 pixels. With 6 or fewer rows the thumb fills the track.
        int thumbH = rows.size() <= ROWS ? ROWS * ROW_H : Math.max(10, ROWS * ROW_H * ROWS / rows.size());
        // Positions the thumb within the free 96 − thumbH pixels. With 10 rows, scroll 4 gives 39
        // × 4 / 4 = 39, the bottom. The zero check avoids dividing by maxScroll() 0.
        int thumbY = maxScroll() == 0 ? 0 : (ROWS * ROW_H - thumbH) * scroll / maxScroll();
        // The thumb is inset by 1 pixel on each side and is drawn grey when there is nothing to
        // scroll.
        g.fill(bx + 1, y0 + thumbY + 1, bx + BAR_W - 1, y0 + thumbY + thumbH - 1,
                rows.size() <= ROWS ? 0xFF505050 : 0xFFB98AE8);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
        g.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF404040, false);
        g.text(this.font, Component.translatable("screen.telranix.enchanter.item"),
                8, 20, 0xFF404040, false);
        g.text(this.font, Component.translatable("screen.telranix.enchanter.lapis"),
                8, 50, 0xFF404040, false);

        // EMC, right-aligned.
        Component emc = Component.translatable("screen.telranix.emc",
                String.format("%,d", SyncedState.emc));
        // Right-aligned with an 8-pixel margin, at x = imageWidth − 8 − text width.
        g.text(this.font, emc, this.imageWidth - 8 - this.font.width(emc), this.titleLabelY, 0xFF806000, false);

        Skill skill = ArcaneEnchanting.bonusSkill();
        int lvl = skillLevel();
        // Floored, so a fraction of 0.999 shows 99 and the max text appears only at a full 100.
        int pct = (int) Math.floor(ArcaneEnchanting.unlockFraction(lvl) * 100.0);
        // The full-cap skill shows as 0 until the config is loaded.
        int full = Config.loaded() ? Config.ENCH_FULL_CAP_SKILL.get() : 0;
        Component info = pct >= 100
                ? Component.translatable("screen.telranix.enchanter.bonus_max",
                        skill.displayName(), lvl)
                : Component.translatable("screen.telranix.enchanter.bonus",
                        pct, skill.displayName(), lvl, full);
        g.text(this.font, info, 8, INFO_Y, 0xFF6A2C8A, false);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Also rebuilt here, so a frame drawn before the next tick already uses rows that match
        // the target.
        rebuildIfNeeded();
        super.extractContents(g, mouseX, mouseY, partialTick);

        int x0 = leftPos + LIST_X;
        int y0 = topPos + LIST_Y;

        if (rows.isEmpty()) {
            Component hint = Component.translatable(menu.target().isEmpty()
                    ? "screen.telranix.enchanter.empty" : "screen.telranix.enchanter.none");
            g.text(this.font, hint, x0 + LIST_W / 2 - this.font.width(hint) / 2,
                    y0 + ROWS * ROW_H / 2 - 4, 0xFFB0A0C0, false);
            return;
        }

        List<Component> tooltip = null;
        // Draws at most ROWS rows starting at scroll. r is the screen row and i the index into
        // rows.
        for (int r = 0; r < ROWS && scroll + r < rows.size(); r++) {
            int i = scroll + r;
            Holder<Enchantment> h = rows.get(i);
            int ry = y0 + r * ROW_H;

            // Zebra stripes.
            if (r % 2 == 1) g.fill(x0, ry, x0 + LIST_W, ry + ROW_H, 0xFF33274A);

            Holder<Enchantment> blocker = blockedBy(i);
            boolean hover = mouseX >= x0 && mouseX < x0 + LIST_W
                    && mouseY >= ry && mouseY < ry + ROW_H;
            if (hover) g.fill(x0, ry, x0 + LIST_W, ry + ROW_H, 0x30FFFFFF);

            // Name, dimmed when a conflict blocks it.
            int nameColor = blocker != null ? 0xFF6E6478 : chosen[i] > 0 ? 0xFFE6C8FF : 0xFFC8C0D0;
            String name = this.font.plainSubstrByWidth(
                    h.value().description().getString(), 90, false);
            g.text(this.font, name, x0 + 3, ry + 4, nameColor, false);

            // The track. The highlighted tick marks vanilla's maximum.
            int tx = x0 + TRACK_X;
            int ty = ry + 8;
            g.fill(tx, ty - 1, tx + TRACK_W, ty + 1, 0xFF151020);
            int vanilla = h.value().getMaxLevel();
            // A max of 0 draws no fill, ticks or handle, which also avoids dividing by zero.
            if (max[i] > 0) {
                // Example: chosen 3 of max 5 fills 54 × 3 / 5 = 32 pixels.
                int fillW = TRACK_W * chosen[i] / max[i];
                g.fill(tx, ty - 1, tx + fillW, ty + 1,
                        blocker != null ? 0xFF505050 : 0xFF9B59D0);
                // Up to 12 levels, a tick is drawn between each pair of levels. The vanilla tick
                // is gold only when the track goes past it. For example, max 8 and vanilla 5 put a
                // gold tick at 54 × 5 / 8 = 33.
                if (max[i] <= 12) {
                    for (int l = 1; l < max[i]; l++) {
                        int mx = tx + TRACK_W * l / max[i];
                        g.fill(mx, ty - 2, mx + 1, ty + 2,
                                l == vanilla && max[i] > vanilla ? 0xFFE0B040 : 0xFF6A5A80);
                    }
                } else if (max[i] > vanilla) {
                    // Long tracks only mark vanilla's maximum.
                    int mx = tx + TRACK_W * vanilla / max[i];
                    g.fill(mx, ty - 2, mx + 1, ty + 2, 0xFFE0B040);
                }

                // The handle.
                int kx = tx + fillW - 1;
                g.fill(kx - 1, ty - 5, kx + 3, ty + 5, 0xFF000000);
                g.fill(kx, ty - 4, kx + 2, ty + 4,
                        blocker != null ? 0xFF808080 : draggingRow == i ? 0xFFFFFFFF : 0xFFD8D0E8);
            }

            // Level text.
            String value = chosen[i] == 0 ? "-" : roman(chosen[i]);
            // Gold means above vanilla's maximum and green means differing from the item. The gold
            // check comes first.
            int valueColor = chosen[i] > vanilla ? 0xFFE0B040
                    : chosen[i] != current.getOrDefault(h, 0) ? 0xFFB0FFB0 : 0xFFC8C0D0;
            // The level text starts 5 pixels past the track's end, at x0 + 155.
            g.text(this.font, value + "/" + roman(max[i]), x0 + TRACK_X + TRACK_W + 5, ry + 4,
                    valueColor, false);

            // The tooltip appears only over the name part of a row, left of the track.
            if (hover && mouseX < x0 + TRACK_X - 2) {
                tooltip = new ArrayList<>();
                tooltip.add(h.value().description().copy().withStyle(ChatFormatting.LIGHT_PURPLE));
                tooltip.add(Component.translatable("screen.telranix.enchanter.vanilla_max",
                        roman(vanilla)).withStyle(ChatFormatting.GRAY));
                int cap = ArcaneEnchanting.fullCap(h);
                // The personal-cap line is added only when the full cap differs from vanilla's
                // maximum.
                if (cap != vanilla)
                    tooltip.add(Component.translatable("screen.telranix.enchanter.your_max",
                            roman(max[i]), roman(cap)).withStyle(ChatFormatting.GOLD));
                tooltip.add(Component.translatable("screen.telranix.enchanter.controls")
                        .withStyle(ChatFormatting.DARK_GRAY));
                int have = current.getOrDefault(h, 0);
                if (have > 0)
                    tooltip.add(Component.translatable("screen.telranix.enchanter.has",
                            roman(have)).withStyle(ChatFormatting.GRAY));
                if (blocker != null)
                    tooltip.add(Component.translatable("screen.telranix.enchanter.conflicts",
                            blocker.value().description()).withStyle(ChatFormatting.RED));
            }
        }

        // Only one row can be hovered, so at most one tooltip is set per frame.
        if (tooltip != null) g.setComponentTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
    }

    // ---- input ----

    /** The row under the cursor, or -1 when there is none. */
    private int rowAt(double mx, double my) {
        int x0 = leftPos + LIST_X;
        int y0 = topPos + LIST_Y;
        // Returns -1 outside the list rectangle, and also below the last row when fewer than ROWS
        // rows exist.
        if (mx < x0 || mx >= x0 + LIST_W || my < y0 || my >= y0 + ROWS * ROW_H) return -1;
        // Example: 40 pixels below the list's top with scroll 2 gives 2 + 40 / 16 = 4.
        int i = scroll + (int) ((my - y0) / ROW_H);
        return i < rows.size() ? i : -1;
    }

    private void setFromMouse(int i, double mx) {
        // Does nothing for rows that allow no level or that a conflict blocks.
        if (i < 0 || i >= rows.size() || max[i] <= 0 || blockedBy(i) != null) return;
        double t = (mx - (leftPos + LIST_X + TRACK_X)) / TRACK_W;
        // The cursor's fraction along the track is clamped to 0..1 and rounded to a level. For
        // example, max 5 and 30 pixels into 54 gives 0.556 × 5 ≈ 2.78, which becomes 3.
        int level = (int) Math.round(Math.max(0, Math.min(1, t)) * max[i]);
        if (level != chosen[i]) {
            chosen[i] = level;
            if (minecraft != null) minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.5F, 0.15F));
            refreshButtons();
        }
    }

    private void step(int i, int delta) {
        if (i < 0 || i >= rows.size() || blockedBy(i) != null) return;
        // Clamped to 0..max[i]. For example, chosen 3 plus 10 with max 5 gives 5.
        int level = Math.max(0, Math.min(max[i], chosen[i] + delta));
        if (level != chosen[i]) {
            chosen[i] = level;
            if (minecraft != null) minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.5F, 0.15F));
            refreshButtons();
        }
    }

    private void setScrollFromMouse(double my) {
        int y0 = topPos + LIST_Y;
        double t = (my - y0) / (ROWS * ROW_H);
        // Maps the cursor's position over the list's height onto scroll. For example, halfway down
        // with maxScroll 4 gives 2.
        scroll = (int) Math.round(Math.max(0, Math.min(1, t)) * maxScroll());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        int bx = leftPos + BAR_X;
        int y0 = topPos + LIST_Y;
        // The scrollbar is tested first. A click on it starts a drag and jumps the list straight
        // to that position.
        if (mx >= bx && mx < bx + BAR_W && my >= y0 && my < y0 + ROWS * ROW_H) {
            draggingBar = true;
            setScrollFromMouse(my);
            return true;
        }

        int i = rowAt(mx, my);
        if (i >= 0) {
            int tx = leftPos + LIST_X + TRACK_X;
            // The number area starts 4 pixels past the track's end.
            boolean onNumber = mx > tx + TRACK_W + 4;
            if (onNumber) {
                // Left-click raises, right-click lowers; shift steps ten.
                step(i, (event.button() == 1 ? -1 : 1)
                        * (event.hasShiftDown() ? 10 : 1));
            } else if (event.button() == 1) {
                // Right-click clears the row outright.
                if (chosen[i] != 0) {
                    chosen[i] = 0;
                    refreshButtons();
                }
            } else if (mx >= tx - 4 && mx <= tx + TRACK_W + 4) {
                draggingRow = i;
                setFromMouse(i, mx);
            }
            // Any click on a row is consumed, so it does not fall through to the base screen's
            // handling.
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // A row drag takes precedence over a scrollbar drag.
        if (draggingRow >= 0) {
            setFromMouse(draggingRow, event.x());
            return true;
        }
        if (draggingBar) {
            setScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingRow >= 0 || draggingBar) {
            draggingRow = -1;
            draggingBar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int x0 = leftPos + LIST_X;
        int y0 = topPos + LIST_Y;
        // The active area covers the list and the scrollbar together.
        if (mouseX >= x0 && mouseX < leftPos + BAR_X + BAR_W
                && mouseY >= y0 && mouseY < y0 + ROWS * ROW_H) {
            // Over a row's track or number, the wheel adjusts the level;
            // anywhere else it scrolls the list.
            int row = rowAt(mouseX, mouseY);
            int tx = x0 + TRACK_X;
            // The wheel changes the level only over a row, from 4 pixels before the track to the
            // list's right edge. rowAt gives -1 over the scrollbar, so the wheel scrolls there.
            if (row >= 0 && mouseX >= tx - 4 && mouseX <= x0 + LIST_W && scrollY != 0) {
                // This callback carries no modifier state, so shift is read from the client.
                boolean shift = minecraft != null && minecraft.hasShiftDown();
                step(row, (scrollY > 0 ? 1 : -1) * (shift ? 10 : 1));
                return true;
            }
            // Scrolls one row per wheel event, whatever its magnitude.
            if (scrollY > 0) scroll = Math.max(0, scroll - 1);
            else if (scrollY < 0) scroll = Math.min(maxScroll(), scroll + 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static String roman(int n) {
        // Zero or less returns "0", so a row with max 0 shows "-/0".
        if (n <= 0) return "0";
        // Vanilla's own numerals, so III reads as III and not 3.
        if (n <= 10) return Component.translatable("enchantment.level." + n).getString();
        return String.valueOf(n);
    }

    private static String compact(long v) {
        // Examples: 1,500,000 gives "1.5M", 12,345 gives "12.3K", and 9,999 stays "9,999". Both
        // formats follow the default locale.
        if (v >= 1_000_000_000L) return String.format("%.1fB", v / 1_000_000_000.0);
        if (v >= 1_000_000L) return String.format("%.1fM", v / 1_000_000.0);
        if (v >= 10_000L) return String.format("%.1fK", v / 1_000.0);
        return String.format("%,d", v);
    }
}
