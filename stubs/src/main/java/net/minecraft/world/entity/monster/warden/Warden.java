// Stand-in for Minecraft's Warden: a brain-driven monster with anger per suspect.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    private final Map<UUID, Integer> anger = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) { super(type, level); }

    @Override
    protected Brain<?> makeBrain() {
        return new Brain<Warden>(MemoryModuleType.ATTACK_TARGET, MemoryModuleType.WALK_TARGET, MemoryModuleType.DIG_COOLDOWN);
    }

    @Override
    protected void registerGoals() {}

    @Override
    protected double baseValue(Holder<Attribute> a) {
        // Movement speed and attack knockback fall to the parent here; Minecraft's Warden sets its
        // own.
        if (a == Attributes.MAX_HEALTH) return 500.0;
        if (a == Attributes.ATTACK_DAMAGE) return 30.0;
        if (a == Attributes.KNOCKBACK_RESISTANCE) return 1.0;
        return super.baseValue(a);
    }

    /** Plain brain behaviour: walk to the walk target; fight the attack target (walking up and hitting in reach). */
    @Override
    protected void serverAiStep() {
        // No sniffing, digging, emerging or sonic boom here, unlike Minecraft's Warden.
        super.serverAiStep();
        Brain<?> brain = getBrain();
        brain.getMemory(MemoryModuleType.WALK_TARGET).ifPresent(w -> {
            if (distanceToSqr(w.target()) <= w.closeEnoughDist() * w.closeEnoughDist()) brain.eraseMemory(MemoryModuleType.WALK_TARGET);
            else getNavigation().moveTo(w.target(), w.speedModifier());
        });
        LivingEntity enemy = brain.getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null);
        if (enemy == null) return;
        if (!enemy.isAlive()) { brain.eraseMemory(MemoryModuleType.ATTACK_TARGET); return; }
        if (!isWithinMeleeAttackRange(enemy)) getNavigation().moveTo(enemy, 1.0);
        else if (attackReady() && level() instanceof ServerLevel sl) doHurtTarget(sl, enemy);
    }

    public int getAngerLevel(Entity e) { return e == null ? 0 : anger.getOrDefault(e.getUUID(), 0); }

    /**
     * Anger never decays here as Minecraft's does, and playSound is ignored.
     */
    public void increaseAngerAt(Entity e, int amount, boolean playSound) { if (e != null) anger.merge(e.getUUID(), amount, (a, b) -> Math.min(150, a + b)); }

    public void clearAnger(Entity e) { if (e != null) anger.remove(e.getUUID()); }
}
