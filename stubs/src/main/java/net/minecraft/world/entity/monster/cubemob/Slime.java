// Stand-in for Minecraft's Slime: a cube with a size (health and box scale with it) that splits on death.
package net.minecraft.world.entity.monster.cubemob;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;

public class Slime extends Mob implements Enemy {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        setSize(1, true);
    }

    public int getSize() { return size; }

    /**
     * Minecraft's Slime also scales movement speed and XP reward with size; here only health and
     * attack damage follow it.
     */
    public void setSize(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(size, 127));
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(this.size * this.size);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(this.size);
        if (resetHealth) setHealth(getMaxHealth());
    }

    public boolean isTiny() { return size <= 1; }

    @Override
    public float getBbWidth() { return super.getBbWidth() * size; }

    @Override
    public float getBbHeight() { return super.getBbHeight() * size; }

    /** Removal on death splits a bigger slime into 2-4 halves (MobSplitEvent may cancel). */
    @Override
    public void remove(RemovalReason reason) {
        if (reason == RemovalReason.KILLED && !isTiny() && isDeadOrDying() && level() instanceof ServerLevel sl) {
            List<Mob> children = new ArrayList<>();
            int n = 2 + random.nextInt(3);
            for (int i = 0; i < n; i++) {
                // Children here inherit no custom name, persistence, no-AI or invulnerability,
                // which Minecraft's Slime passes on to its split children.
                if (getType().create(sl, EntitySpawnReason.TRIGGERED) instanceof Slime child) {
                    child.setSize(size / 2, true);
                    child.snapTo(getX() + (i % 2 - 0.5) * size / 4.0, getY() + 0.5, getZ() + (i / 2 - 0.5) * size / 4.0, random.nextFloat() * 360F, 0);
                    children.add(child);
                }
            }
            if (!NeoForge.EVENT_BUS.post(new MobSplitEvent(this, children)).isCanceled()) children.forEach(sl::addFreshEntity);
        }
        super.remove(reason);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putInt("Size", size - 1); }

    @Override
    protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); setSize(in.getIntOr("Size", 0) + 1, false); }
}
