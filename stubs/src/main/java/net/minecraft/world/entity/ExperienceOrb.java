// Stand-in for Minecraft's ExperienceOrb: a ball of experience; a touching player gets its points.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value, age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    /** Drops orbs worth {@code amount} in total at the spot (split as the host splits them). */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int v = getExperienceValue(amount);
            amount -= v;
            // Always a new orb; Minecraft first tries merging into a nearby one.
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, v));
        }
    }

    public static int getExperienceValue(int max) {
        int[] steps = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3};
        for (int s : steps) if (max >= s) return s;
        return 1;
    }

    public int getValue() { return value; }

    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        // Pays at once; Minecraft also waits out the player's pickup delay and repairs mending
        // items first.
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (++age >= 6000) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) { out.putShort("Value", (short) value); }

    @Override
    protected void readAdditionalSaveData(ValueInput in) { value = in.getShortOr("Value", (short) 0); }
}
