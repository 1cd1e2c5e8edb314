// Stand-in for Minecraft's Evoker: an illager that, while it has a target, summons three vexes it owns (every 340 ticks).
package net.minecraft.world.entity.monster.illager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;

public class Evoker extends Monster {
    private int summonCooldown;

    public Evoker(EntityType<? extends Evoker> type, Level level) { super(type, level); }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        if (summonCooldown > 0) summonCooldown--;
        if (getTarget() == null || summonCooldown > 0 || !(level() instanceof ServerLevel sl)) return;
        // Summons at once, with no casting warm-up, fang attack or check on nearby vexes as
        // Minecraft's spell goals have.
        summonCooldown = 340;
        for (int i = 0; i < 3; i++) {
            Vex vex = EntityTypes.VEX.create(sl, EntitySpawnReason.MOB_SUMMONED);
            vex.snapTo(getX() - 1 + i, getY() + 1, getZ() + 1, 0, 0);
            vex.setOwner(this);
            vex.finalizeSpawn(sl, sl.getCurrentDifficultyAt(vex.blockPosition()), EntitySpawnReason.MOB_SUMMONED, null);
            sl.addFreshEntity(vex);
        }
    }
}
