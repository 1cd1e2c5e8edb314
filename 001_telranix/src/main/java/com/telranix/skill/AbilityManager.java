/*
 * Runs each player's abilities through timed phases stored as game-time deadlines in their
 * PlayerSkills data. ready() opens a window for the held tool family, tryActivate() turns that
 * window into one running ability and schedules its cooldown, and tick() expires windows and
 * abilities and announces refreshed cooldowns. The server owns this state, and active() on the
 * client reads only the SyncedState mirror.
 */
package com.telranix.skill;

import com.telranix.Config;
import com.telranix.SyncedState;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Ability activation state machine per player: READY -> ACTIVE(duration) -> COOLDOWN.
 * Server-authoritative; the client side only reads the synced state in SyncedState.
 */
public final class AbilityManager {

    private AbilityManager() {
    }

    /** The ability currently active for this player, valid on BOTH sides, or null. */
    public static Ability active(Player player) {
        long now = player.level().getGameTime();
        if (player.level().isClientSide()) {
            // On the client, a negative SyncedState.activeAbility means none, and an out-of-range
            // ordinal still gives null through byOrdinal.
            return SyncedState.activeAbility >= 0 && now < SyncedState.activeUntil
                    ? Ability.byOrdinal(SyncedState.activeAbility) : null;
        }
        return SkillManager.skills(player).activeAbility(now);
    }

    public static boolean isActive(Player player, Ability ability) {
        return active(player) == ability;
    }

    /** Ready the held item's ability: sword→SSS, axe→TF/SS, fist→Berserk. */
    public static void ready(ServerPlayer player) {
        ToolKind kind = ToolKind.of(player.getMainHandItem());
        // An item with no tool family does nothing and sends no message.
        if (kind == null) {
            return;
        }
        PlayerSkills data = SkillManager.skills(player);
        long now = player.level().getGameTime();

        if (data.activeAbility(now) != null) {
            return; // already active
        }
        // Readying the same family again inside its window neither extends the window nor repeats
        // the message; a different family falls through and replaces it.
        if (data.readied == kind && now < data.readyUntil) {
            return; // already readied
        }

        // Readying requires at least one ability of this kind off cooldown.
        long shortest = Long.MAX_VALUE;
        boolean anyReady = false;
        // The axe family covers two abilities, so readying succeeds if either is off cooldown, and
        // shortest keeps the smallest remaining cooldown for the message.
        for (Ability a : Ability.VALUES) {
            if (a.tool() == kind) {
                long left = data.cooldownRemaining(a, now);
                if (left == 0L) {
                    anyReady = true;
                }
                shortest = Math.min(shortest, left);
            }
        }
        if (!anyReady) {
            // Ticks are shown as whole seconds rounded up, so 21 ticks gives (21 + 19) / 20 = 2.
            // The true argument puts the message in the action bar.
            player.sendSystemMessage(
                    Component.translatable("message.telranix.too_tired", (shortest + 19L) / 20L)
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }

        // Only the family is stored, so tryActivate accepts any ability whose tool matches it.
        data.readied = kind;
        data.readyUntil = now + Config.READY_WINDOW_TICKS.get();
        player.sendSystemMessage(
                Component.translatable("message.telranix.ready", kind.displayName())
                        .withStyle(ChatFormatting.GREEN),
                true);
    }

    /** Active duration in seconds for a skill level, limited by the cap when it is positive. */
    public static double durationSeconds(int level) {
        // With, say, a base of 2, 10 seconds per 1000 levels and level 500, this is 2 + 500 * 10 /
        // 1000 = 7 seconds.
        double seconds = Config.ABILITY_BASE_SECONDS.get()
                + level * Config.ABILITY_SECONDS_PER_1000_LEVELS.get() / 1000.0;
        int cap = Config.ABILITY_DURATION_CAP_SECONDS.get();
        // A cap of zero or below means no limit; under a cap of 5, those 7 seconds become 5.
        return cap > 0 ? Math.min(cap, seconds) : seconds;
    }

    /**
     * Activate a readied ability. Validates everything server-side; returns false
     * (and stays silent) for any invalid request — spam-safe.
     */
    public static boolean tryActivate(ServerPlayer player, Ability ability) {
        PlayerSkills data = SkillManager.skills(player);
        long now = player.level().getGameTime();

        // The family must match and the window be open, no other ability may be running, and this
        // ability's cooldown must be over.
        if (data.readied != ability.tool() || now >= data.readyUntil) {
            return false; // not readied
        }
        if (data.activeAbility(now) != null) {
            return false; // another ability is still active
        }
        if (data.cooldownRemaining(ability, now) > 0L) {
            return false;
        }

        int level = data.level(ability.skill());
        double seconds = durationSeconds(level);

        data.readied = null;
        data.active = ability;
        // Seconds become ticks at 20 per second with rounding, so 7.3 s gives 146 ticks.
        data.activeUntil = now + Math.round(seconds * 20.0);
        // The cooldown counts from the end of the active period, so the full lockout is the
        // duration plus the configured cooldown.
        data.cooldownUntil[ability.ordinal()] = data.activeUntil
                + Config.ABILITY_COOLDOWN_SECONDS.get() * 20L;
        // Clearing the flag lets tick() announce the refresh once this new cooldown has passed.
        data.refreshNotified[ability.ordinal()] = false;
        data.dirty = true;

        player.sendSystemMessage(
                Component.translatable("message.telranix.activated",
                                ability.displayName(), String.format(Locale.ROOT, "%.1f", seconds))
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0f, 0.6f);
        return true;
    }

    /** Per-tick logic: ready-window expiry, active expiry, refresh notifications. */
    public static void tick(ServerPlayer player) {
        PlayerSkills data = SkillManager.skills(player);
        long now = player.level().getGameTime();

        // An unused window lapses with a grey action-bar message, so the next ready() starts a
        // fresh one.
        if (data.readied != null && now >= data.readyUntil) {
            player.sendSystemMessage(
                    Component.translatable("message.telranix.lower", data.readied.displayName())
                            .withStyle(ChatFormatting.GRAY),
                    true);
            data.readied = null;
        }

        if (data.active != null && now >= data.activeUntil) {
            player.sendSystemMessage(
                    Component.translatable("message.telranix.worn_off", data.active.displayName())
                            .withStyle(ChatFormatting.RED));
            data.active = null;
            data.dirty = true;
        }

        // Refresh checks run once per second, on game times divisible by 20, so a notice can trail
        // the real cooldown end by up to 19 ticks.
        if (now % 20L == 0L) {
            for (Ability a : Ability.VALUES) {
                int i = a.ordinal();
                // The flag stays true until tryActivate clears it, so each ability is announced at
                // most once per cooldown.
                if (!data.refreshNotified[i] && now >= data.cooldownUntil[i]) {
                    data.refreshNotified[i] = true;
                    player.sendSystemMessage(
                            Component.translatable("message.telranix.refreshed", a.displayName())
                                    .withStyle(ChatFormatting.GREEN));
                    player.level().playSound(null, player.blockPosition(),
                            SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.4f, 1.6f);
                }
            }
        }
    }
}
