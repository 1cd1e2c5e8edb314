/*
 * Draws a centred, non-pausing panel with one row per skill, showing its icon, name, level, XP bar
 * and ability status, all read from the client's synced state. The header shows the sum of all
 * levels and the EMC balance. When the mouse is over a row, tooltip builds the detail lines for
 * that skill, and the config-dependent lines are added only once the config is loaded.
 */
package com.telranix.client;

import com.telranix.Config;
import com.telranix.SyncedState;
import com.telranix.emc.EmcManager;
import com.telranix.skill.Ability;
import com.telranix.skill.AbilityManager;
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

/** The skill sheet: levels, progress bars and ability cooldowns. */
public class SkillsScreen extends Screen {
    private static final int W = 236;
    private static final int ROW = 16;
    /**
     * Height is a 44 px header area plus one 16 px row per skill plus an 8 px bottom margin. Rows
     * start 36 px below the top.
     */
    private static final int H = 44 + Skill.COUNT * ROW + 8;

    public SkillsScreen() {
        super(Component.translatable("screen.telranix.skills"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Centres the panel on the screen.
        int left = (this.width - W) / 2;
        int top = (this.height - H) / 2;
        GuiUtil.panel(g, left, top, W, H);

        // Power is the sum of every synced skill level.
        int power = 0;
        for (int l : SyncedState.levels) power += l;

        g.text(this.font, this.title, left + 8, top + 7, 0xFF404040, false);
        Component p = Component.translatable("screen.telranix.power", power);
        g.text(this.font, p, left + W - 8 - this.font.width(p), top + 7, 0xFF404040, false);

        Component emc = Component.translatable("screen.telranix.emc", String.format("%,d", SyncedState.emc));
        g.text(this.font, emc, left + 8, top + 20, 0xFF806000, false);

        // Game time in ticks, compared with the tick values cooldownUntil and activeUntil. It is 0
        // when no level is loaded.
        long now = Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime();
        List<Component> hover = null;
        for (Skill s : Skill.VALUES) {
            int y = top + 36 + s.ordinal() * ROW;
            int lvl = SyncedState.levels[s.ordinal()];
            float xp = SyncedState.xp[s.ordinal()];
            int need = SkillManager.xpToNext(lvl);

            g.item(s.icon(), left + 8, y);
            g.text(this.font, s.displayName(), left + 28, y + 4, 0xFF404040, false);
            g.text(this.font, String.valueOf(lvl), left + 96, y + 4, 0xFF206020, false);

            // At the level cap the bar is full whatever the XP; otherwise it shows xp / need, so
            // 30 of 120 gives 0.25.
            double frac = lvl >= SkillManager.levelCap() ? 1.0 : xp / need;
            GuiUtil.bar(g, left + 130, y + 4, 54, 8, frac, 0xFF3FB04A);

            Ability a = s.ability();
            if (a != null) {
                // Clamped at zero, so an expired cooldown reads as ready.
                long ticksLeft = Math.max(0, SyncedState.cooldownUntil[a.ordinal()] - now);
                boolean active = SyncedState.activeAbility == a.ordinal() && now < SyncedState.activeUntil;
                // An active ability shows a play mark, a cooling one shows seconds rounded up, and
                // a ready one shows a check. (ticksLeft + 19) / 20 turns 21 ticks into 2s and 20
                // ticks into 1s.
                String status = active ? "▶" : (ticksLeft > 0 ? ((ticksLeft + 19) / 20) + "s" : "✔");
                int color = active ? 0xFF2060FF : (ticksLeft > 0 ? 0xFFA02020 : 0xFF208020);
                g.text(this.font, status, left + 190, y + 4, color, false);
            }

            // The hit area spans the panel width minus 4 px margins and one row height. Rows do
            // not overlap, so at most one tooltip is chosen.
            if (mouseX >= left + 4 && mouseX < left + W - 4 && mouseY >= y && mouseY < y + ROW) {
                hover = tooltip(s, lvl, xp, need);
            }
        }
        if (hover != null) g.setComponentTooltipForNextFrame(this.font, hover, mouseX, mouseY);
    }

    /**
     * Builds the name, the level and XP, and the skill description, then the ability lines if the
     * skill has an ability, then the lines specific to that skill.
     */
    private List<Component> tooltip(Skill s, int lvl, float xp, int need) {
        List<Component> lines = new ArrayList<>();
        lines.add(s.displayName().copy().withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("screen.telranix.level_xp", lvl, String.format("%.0f", xp), need)
                .withStyle(ChatFormatting.GRAY));
        // The description key is built from the skill id, so each skill needs a matching
        // translation entry.
        lines.add(Component.translatable("skill.telranix." + s.id() + ".desc").withStyle(ChatFormatting.WHITE));
        Ability a = s.ability();
        if (a != null) {
            lines.add(Component.translatable("screen.telranix.ability",
                    a.displayName(), a.tool().displayName()).withStyle(ChatFormatting.AQUA));
            lines.add(Component.translatable("ability.telranix." + a.id() + ".desc").withStyle(ChatFormatting.GRAY));
            if (Config.loaded()) {
                lines.add(Component.translatable("screen.telranix.ability_duration",
                        String.format(Locale.ROOT, "%.1f", AbilityManager.durationSeconds(lvl))).withStyle(ChatFormatting.GRAY));
            }
        }
        if (s == Skill.TRANSMUTATION && Config.loaded()) {
            // An unlimited gate is shown as an infinity sign, and a finite one with thousands
            // separators.
            long gate = EmcManager.gateValue(lvl);
            lines.add(Component.translatable("screen.telranix.gate",
                    gate == Long.MAX_VALUE ? "∞" : String.format("%,d", gate)).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        if (s == Skill.TAMING && Config.loaded()) {
            lines.addAll(TamingSkill.perkLines(lvl));
            lines.add(Component.translatable("screen.telranix.cotw_limit",
                    TamingSkill.wolfLimit(lvl)).withStyle(ChatFormatting.GRAY));
        }
        if (s == Skill.SMELTING && Config.loaded()) {
            lines.addAll(SmeltingSkill.perkLines(lvl));
        }
        // The repair tooltip also lists the salvage lines.
        if (s == Skill.REPAIR && Config.loaded()) {
            lines.add(Component.translatable("screen.telranix.repair_mastery",
                    String.format("%.0f", RepairSkill.masteryBonus(lvl) * 100)).withStyle(ChatFormatting.AQUA));
            int su = Config.SUPER_REPAIR_UNLOCK_LEVEL.get();
            // Below the unlock level, the tooltip shows the level needed instead of the chance.
            lines.add((lvl >= su
                    ? Component.translatable("screen.telranix.super_repair", String.format("%.1f", RepairSkill.superRepairChance(lvl) * 100))
                    : Component.translatable("screen.telranix.super_repair_locked", su)).withStyle(ChatFormatting.AQUA));
            int rank = RepairSkill.arcaneRank(lvl);
            lines.add(Component.translatable("screen.telranix.arcane_forging",
                    rank,
                    Math.round(RepairSkill.keepChance(rank) * 100),
                    Math.round(RepairSkill.downgradeChance(rank) * 100)).withStyle(ChatFormatting.LIGHT_PURPLE));
            lines.add(Component.translatable("screen.telranix.salvage_scrap",
                    SalvageSkill.scrapLimit(lvl)).withStyle(ChatFormatting.GOLD));
            int arc = SalvageSkill.arcaneRank(lvl);
            // Rank 0 shows "0" for both chances. A rank r above 0 reads index r-1 of the chance
            // arrays.
            lines.add(Component.translatable("screen.telranix.salvage_arcane",
                    arc,
                    arc == 0 ? "0" : String.valueOf(SalvageSkill.FULL_CHANCE[arc - 1]),
                    arc == 0 ? "0" : String.valueOf(SalvageSkill.PARTIAL_CHANCE[arc - 1])).withStyle(ChatFormatting.GOLD));
        }
        return lines;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The same key binding that opens this screen also closes it.
        if (Keybinds.SKILLS.matches(event)) { this.onClose(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The world keeps running while the screen is open, so cooldowns keep counting down on the
        // display.
        return false;
    }
}
