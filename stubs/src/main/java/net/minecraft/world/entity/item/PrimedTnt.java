// Stand-in for Minecraft's PrimedTnt: lit TNT showing a block state; when its fuse runs out it explodes with its power.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PrimedTnt extends Entity {
    private static final float DEFAULT_POWER = 4.0F;
    private int fuse = 80;
    private float explosionPower = DEFAULT_POWER;
    private BlockState blockState = Blocks.TNT.defaultBlockState();
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityTypes.TNT, level);
        setPos(x, y, z);
        this.owner = owner;
    }

    public int getFuse() { return fuse; }

    public void setFuse(int fuse) { this.fuse = fuse; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { blockState = state; }

    public LivingEntity getOwner() { return owner; }

    @Override
    public void tick() {
        super.tick();
        if (--fuse <= 0) {
            discard();
            if (level() instanceof ServerLevel sl) explode(sl);
        }
    }

    protected void explode(ServerLevel level) {
        level.explode(this, getX(), getY(0.0625), getZ(), explosionPower, Level.ExplosionInteraction.TNT);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // The block state is not saved here, while Minecraft stores it too, so after a reload this
        // stub shows plain TNT again.
        out.putShort("fuse", (short) fuse);
        if (explosionPower != DEFAULT_POWER) out.putFloat("explosion_power", explosionPower);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        fuse = in.getShortOr("fuse", (short) 80);
        explosionPower = in.getFloatOr("explosion_power", DEFAULT_POWER);
    }
}
