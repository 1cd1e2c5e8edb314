/*
 * Draws a centred, non-pausing panel from client-side synced state. A header shows the total power
 * and the EMC total. Below it, one row per skill shows the skill's icon, name, level, xp bar and
 * ability status. The layout is recomputed every frame from the screen size. Hovering a row builds
 * that skill's tooltip, and lines that need config values are added only once the config is
 * loaded. The skills keybind closes the screen.
 */
package com.telranix.client;

import com.telranix.Config;
import com.telranix.SyncedState;
import com.telranix.emc.EmcManager;
import com.telranix.skill.Ability;
import com.telranix.skill.AbilityManager;
import com.telranix.skill.AlchemySkill;
import com.telranix.skill.RepairSkill;
import com.telranix.skill.SalvageSkill;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.telranix.skill.SmeltingSkill;
import com.telranix.skill.TamingSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Screen listing every skill with its level, xp bar and ability cool-down. */
public class SkillsScreen extends Screen {

    private static final int W = 236;
    private static final int ROW = 16;
    /**
     * The height is a 44 px header, one 16 px row per skill and 8 px of bottom padding; with 5
     * skills that is 52 + 80 = 132.
     */
    private static final int H = 34 + 10 + Skill.COUNT * ROW + 8;

    public SkillsScreen() {
        super(Component.translatable("screen.telranix.skills"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        // The panel is centred with integer division, so an odd leftover width or height puts the
        // extra pixel on the right or bottom.
        int left = (width - W) / 2;
        int top = (height - H) / 2;
        GuiUtil.panel(g, left, top, W, H);

        // Power is the plain sum of all synced skill levels; levels of 3, 5 and 2 show 10.
        int power = 0;
        for (int l : SyncedState.levels) power += l;
        g.text(font, title, left + 8, top + 7, 0xFF404040, false);
        Component p = Component.translatable("screen.telranix.power", power);
        g.text(font, p, left + W - 8 - font.width(p), top + 7, 0xFF404040, false);
        Component emcLine = Component.translatable("screen.telranix.emc",
                String.format("%,d", SyncedState.emc));
        g.text(font, emcLine, left + 8, top + 20, 0xFF806000, false);

        // With no level loaded, now is 0, so every stored cooldown end counts as still in the
        // future.
        long now = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
        List<Component> hover = null;
        for (Skill s : Skill.VALUES) {
            // Rows are placed by ordinal, so their order on screen follows the enum's declaration
            // order.
            int y = top + 36 + s.ordinal() * ROW;
            int lvl = SyncedState.levels[s.ordinal()];
            float xp = SyncedState.xp[s.ordinal()];
            int need = SkillManager.xpToNext(lvl);

            g.item(s.icon(), left + 8, y);
            g.text(font, s.displayName(), left + 28, y + 4, 0xFF404040, false);
            g.text(font, String.valueOf(lvl), left + 96, y + 4, 0xFF206020, false);
            GuiUtil.bar(g, left + 130, y + 4, 54, 8,
                    lvl >= SkillManager.levelCap() ? 1.0 : xp / need, 0xFF3FB04A);

            // ability indicator: ▶ = active, seconds = on cooldown, ✔ = ready
            Ability a = s.ability();
            if (a != null) {
                // Clamped at 0 so cooldowns that have already ended never show a negative time.
                long ticksLeft = Math.max(0, SyncedState.cooldownUntil[a.ordinal()] - now);
                boolean active = SyncedState.activeAbility == a.ordinal() && now < SyncedState.activeUntil;
                // An active ability wins over a cooldown. Ticks are rounded up to whole seconds:
                // 21 ticks show "2s" and 20 show "1s".
                String status = active ? "▶"
                        : ticksLeft > 0 ? ((ticksLeft + 19) / 20) + "s"
                        : "✔";
                int color = active ? 0xFF2060FF : ticksLeft > 0 ? 0xFFA02020 : 0xFF208020;
                g.text(font, status, left + 190, y + 4, color, false);
            }

            // The hit box is inset 4 px from each side of the panel. Rows do not overlap, so at
            // most one row sets the tooltip.
            if (mouseX >= left + 4 && mouseX < left + W - 4 && mouseY >= y && mouseY < y + ROW) {
                hover = tooltip(s, lvl, xp, need);
            }
        }
        // The tooltip is queued once, after the loop, so the row icons and text are drawn before
        // it.
        if (hover != null) {
            g.setComponentTooltipForNextFrame(font, hover, mouseX, mouseY);
        }
    }

    /**
     * Builds the lines from the name, level/xp, description and ability, then adds one extra block
     * that depends on which skill it is.
     */
    private List<Component> tooltip(Skill s, int lvl, float xp, int need) {
        List<Component> lines = new ArrayList<>();
        lines.add(s.displayName().copy().withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("screen.telranix.level_xp",
                lvl, String.format("%.0f", xp), need).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("skill.telranix." + s.id() + ".desc")
                .withStyle(ChatFormatting.WHITE));

        Ability a = s.ability();
        if (a != null) {
            lines.add(Component.translatable("screen.telranix.ability",
                    a.displayName(), a.tool().displayName()).withStyle(ChatFormatting.AQUA));
            lines.add(Component.translatable("ability.telranix." + a.id() + ".desc")
                    .withStyle(ChatFormatting.GRAY));
            // The ability duration and each skill-specific block below need config values, so they
            // are skipped until the config is loaded.
            if (Config.loaded()) {
                lines.add(Component.translatable("screen.telranix.ability_duration",
                        String.format(Locale.ROOT, "%.1f", AbilityManager.durationSeconds(lvl)))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        if (s == Skill.TRANSMUTATION && Config.loaded()) {
            long gate = EmcManager.gateValue(lvl);
            lines.add(Component.translatable("screen.telranix.gate",
                    gate == Long.MAX_VALUE ? "∞" : String.format("%,d", gate))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        if (s == Skill.TAMING && Config.loaded()) {
            lines.addAll(TamingSkill.perkLines(lvl));
            lines.add(Component.translatable("screen.telranix.cotw_limit",
                            TamingSkill.wolfLimit(lvl))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (s == Skill.ALCHEMY && Config.loaded()) {
            lines.addAll(AlchemySkill.perkLines(lvl));
        }
        if (s == Skill.SMELTING && Config.loaded()) {
            lines.addAll(SmeltingSkill.perkLines(lvl));
        }
        if (s == Skill.REPAIR && Config.loaded()) {
            lines.add(Component.translatable("screen.telranix.repair_mastery",
                            String.format("%.0f", RepairSkill.masteryBonus(lvl) * 100))
                    .withStyle(ChatFormatting.AQUA));
            int superLevel = Config.SUPER_REPAIR_UNLOCK_LEVEL.get();
            // Below the unlock level the line shows the level needed instead of a chance.
            lines.add((lvl >= superLevel
                            ? Component.translatable("screen.telranix.super_repair",
                            String.format("%.1f", RepairSkill.superRepairChance(lvl) * 100))
                            : Component.translatable("screen.telranix.super_repair_locked", superLevel))
                    .withStyle(ChatFormatting.AQUA));
            int rank = RepairSkill.arcaneRank(lvl);
            lines.add(Component.translatable("screen.telranix.arcane_forging",
                            rank, Math.round(RepairSkill.keepChance(rank) * 100),
                            Math.round(RepairSkill.downgradeChance(rank) * 100))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            lines.add(Component.translatable("screen.telranix.salvage_scrap",
                            SalvageSkill.scrapLimit(lvl))
                    .withStyle(ChatFormatting.GOLD));
            // Rank 0 shows "0" for both chances. Higher ranks index the arrays at rank − 1, so
            // rank 1 reads entry 0.
            int arc = SalvageSkill.arcaneRank(lvl);
            lines.add(Component.translatable("screen.telranix.salvage_arcane",
                            arc, arc == 0 ? "0" : String.valueOf(SalvageSkill.FULL_CHANCE[arc - 1]),
                            arc == 0 ? "0" : String.valueOf(SalvageSkill.PARTIAL_CHANCE[arc - 1]))
                    .withStyle(ChatFormatting.GOLD));
        }
        return lines;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The skills keybind closes the screen; any other key, such as Escape, goes to the default
        // handling.
        if (Keybinds.SKILLS.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
