// Stand-in for Minecraft's EnderDragon: the boss with its phases and a head part; dying switches to the DYING phase.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    private final EnderDragonPhaseManager phaseManager;
    public final EnderDragonPart head;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        phaseManager = new EnderDragonPhaseManager(this);
        head = new EnderDragonPart(this, "head");
        phaseManager.setPhase(EnderDragonPhase.HOLDING_PATTERN);
    }

    @Override
    protected double baseValue(Holder<Attribute> a) {
        if (a == Attributes.MAX_HEALTH) return 200.0;
        return super.baseValue(a);
    }

    public EnderDragonPhaseManager getPhaseManager() { return phaseManager; }

    /**
     * Only the head exists here; Minecraft's dragon has eight parts, among them a neck, a body,
     * tail pieces and wings.
     */
    public EnderDragonPart[] getSubEntities() { return new EnderDragonPart[] {head}; }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (isDead()) phaseManager.setPhase(EnderDragonPhase.DYING);
    }

    @Override
    public void tick() {
        super.tick();
        double a = Math.toRadians(getYRot());
        head.setPos(getX() - Math.sin(a) * 6.5, getY() + 1.0, getZ() + Math.cos(a) * 6.5);
        phaseManager.getCurrentPhase().doServerTick();
    }

    /**
     * Here death only removes the dragon after 200 ticks; Minecraft also drops experience over
     * that time.
     */
    @Override
    protected void tickDeath() { if (++deathTime >= 200 && !isRemoved()) remove(RemovalReason.KILLED); }
}
