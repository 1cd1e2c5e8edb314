package com.telranix.skill;

import com.telranix.Config;
import com.telranix.SyncedState;
import com.telranix.data.Leaderboard;
import com.telranix.emc.EmcManager;
import com.telranix.registry.ModAttachments;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Skill XP, levels and progression for {@link PlayerSkills}. Handles level-ups: unlock
 * messages, the level-up sound, and {@link Leaderboard} updates.
 */
public final class SkillManager {

    private SkillManager() {
    }

    public static PlayerSkills skills(Player player) {
        return player.getData(ModAttachments.SKILLS);
    }

    /** The player's level in {@code skill}; on the client it is read from the replicated {@link SyncedState}. */
    public static int level(Player player, Skill skill) {
        // On the client the level comes from the replicated SyncedState array, indexed by skill
        // ordinal. The server reads the player's attachment.
        if (player.level().isClientSide()) return SyncedState.levels[skill.ordinal()];
        return skills(player).level(skill);
    }

    /** The configured maximum level (defaults to 1000 before the config loads). */
    public static int levelCap() {
        return Config.loaded() ? Config.LEVEL_CAP.get() : 1000;
    }

    /** XP required to advance from {@code level} to the next. */
    public static int xpToNext(int level) {
        // This is the fallback curve before the config loads. Level 0 needs 1020 XP and level 10
        // needs 1220.
        if (!Config.loaded()) return 1020 + 20 * level;
        return Config.XP_CURVE_BASE.get() + Config.XP_CURVE_PER_LEVEL.get() * level;
    }

    /** Grants skill XP (scaled by the config multiplier) for a server-side action. */
    public static void addXp(ServerPlayer player, Skill skill, float rawXp) {
        // Non-positive XP is ignored, and creative or spectator players earn nothing.
        if (rawXp <= 0 || player.isCreative() || player.isSpectator()) return;
        grantXp(player, skill, (float) (rawXp * Config.XP_MULTIPLIER.get()));
    }

    public static void grantXp(ServerPlayer player, Skill skill, float gained) {
        PlayerSkills data = skills(player);
        int i = skill.ordinal();
        int cap = levelCap();
        // At the cap, or with no gain, nothing changes: the data isn't marked dirty and no message
        // is sent.
        if (data.levels[i] >= cap || gained <= 0) return;

        data.xp[i] += gained;
        int before = data.levels[i];

        // The cost is re-read every pass because it depends on the current level, so one large
        // gain can climb several levels. On the fallback curve, 2500 XP at level 0 gives level 2
        // with 440 XP left (2500 − 1020 − 1040).
        while (data.levels[i] < cap && data.xp[i] >= xpToNext(data.levels[i])) {
            data.xp[i] -= xpToNext(data.levels[i]);
            data.levels[i]++;
        }
        // XP left over at the cap is discarded, so a capped skill always holds 0 XP.
        if (data.levels[i] >= cap) data.xp[i] = 0;
        data.dirty = true;

        // onLevelUp gets both ends of the jump, so it can report how many levels were gained and
        // catch thresholds skipped in between.
        if (data.levels[i] > before) {
            onLevelUp(player, skill, before, data.levels[i]);
        } else if (Config.XP_ACTION_BAR.get()) {
            // No level-up means no chat message, so drop a small XP tick in the action bar.
            player.sendSystemMessage(Component.translatable(
                "message.telranix.xp_gain",
                skill.displayName(),
                String.format("%.0f", gained),
                data.levels[i],
                String.format("%.0f", data.xp[i]),
                xpToNext(data.levels[i])).withStyle(ChatFormatting.YELLOW), true);
        }
    }

    /** Sets a level directly (commands). Clears XP toward the next level. */
    public static void setLevel(ServerPlayer player, Skill skill, int level) {
        PlayerSkills data = skills(player);
        // The level is clamped to 0..levelCap(). This path skips onLevelUp, so it sends no unlock
        // messages and plays no sound.
        data.levels[skill.ordinal()] = Math.max(0, Math.min(level, levelCap()));
        data.xp[skill.ordinal()] = 0;
        data.dirty = true;
        Leaderboard.get(player.level().getServer()).update(player);
    }

    private static void onLevelUp(ServerPlayer player, Skill skill, int from, int to) {
        player.sendSystemMessage(Component.translatable(
            "message.telranix.level_up", skill.displayName(), to - from, to)
            .withStyle(ChatFormatting.GOLD));
        // A null player means every nearby player hears the sound, including this one.
        player.level().playSound(null, player.blockPosition(),
            SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.5f, 1.4f);

        // Charge tier unlocks: fire when this level-up crosses a configured level.
        int t1 = Config.MATTER_TIER1_LEVEL.get();
        int t2 = Config.MATTER_TIER2_LEVEL.get();
        // These skills have no charge tiers.
        if (skill != Skill.TRANSMUTATION && skill != Skill.FISHING
                && skill != Skill.ARCHERY && skill != Skill.UNARMED
                && skill != Skill.ACROBATICS && skill != Skill.AXES
                && skill != Skill.REPAIR && skill != Skill.TAMING) {
            // Unlocks test for a crossing rather than equality, so a multi-level jump past a
            // threshold still fires exactly once.
            if (from < t1 && to >= t1) {
                unlock(player, Component.translatable(
                    "message.telranix.unlock_charge", skill.displayName(), 1));
            }
            if (from < t2 && to >= t2) {
                unlock(player, Component.translatable(
                    "message.telranix.unlock_charge", skill.displayName(), 2));
            }
        }

        // Transmutation level-ups can raise the EMC gate.
        if (skill == Skill.TRANSMUTATION && Config.TRANSMUTATION_GATE.get()) {
            // The message is sent only when the gate actually rises between the two levels.
            // Long.MAX_VALUE is shown as "∞".
            long before = EmcManager.gateValue(from);
            long after = EmcManager.gateValue(to);
            if (after > before) {
                unlock(player, Component.translatable(
                    "message.telranix.unlock_gate",
                    after == Long.MAX_VALUE ? "∞" : String.format("%,d", after)));
            }
        }

        // Repair: Super Repair unlock and Arcane Forging rank-ups.
        if (skill == Skill.REPAIR) {
            int superLevel = Config.SUPER_REPAIR_UNLOCK_LEVEL.get();
            if (from < superLevel && to >= superLevel) {
                unlock(player, Component.translatable("message.telranix.unlock_super_repair"));
            }
            // Ranks are compared, not levels, so a jump across several ranks announces only the
            // final one.
            int rankBefore = RepairSkill.arcaneRank(from);
            int rankAfter = RepairSkill.arcaneRank(to);
            if (rankAfter > rankBefore) {
                unlock(player, Component.translatable("message.telranix.unlock_arcane_forging",
                    rankAfter, Math.round(RepairSkill.keepChance(rankAfter) * 100.0),
                    Math.round(RepairSkill.downgradeChance(rankAfter) * 100.0)));
            }
        }

        // Every level-up refreshes the leaderboard, whatever the skill.
        Leaderboard.get(player.level().getServer()).update(player);
    }

    private static void unlock(ServerPlayer player, Component msg) {
        // The style is applied to a copy, so the caller's component keeps its own style.
        player.sendSystemMessage(msg.copy().withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    /** Linear feature strength: reaches {@code maxChance} once {@code level} reaches {@code maxLevel}. */
    public static double chance(int level, int maxLevel, double maxChance) {
        // maxLevel must be positive. Level 250 of 1000 with maxChance 0.4 gives 0.1, and levels
        // past maxLevel stay at 0.4.
        return Math.min(1.0, (double) level / maxLevel) * maxChance;
    }

    /** Convenience for "fire with this probability". */
    public static boolean roll(RandomSource random, double chance) {
        // A chance of 0 or less never fires and draws no random number. A chance of 1 or more
        // always fires.
        return chance > 0 && random.nextDouble() < chance;
    }
}
