/*
 * Holds a single item and, while switched on, applies an effect to the area around the block that
 * depends on what kind of item it holds. setItem and setActive change the state, reset the shared
 * tick counter, and call sync so clients re-render. On the server, serverTick runs each tick and
 * sends the item to one of the static effect helpers. Most of those helpers are throttled by
 * every(), which fires on multiples of the shared counter. The held item and the on/off flag are
 * saved and sent to clients, while the counter is not saved.
 */
package com.telranix.block.entity;

import com.telranix.Config;
import com.telranix.item.CreeperWardItem;
import com.telranix.item.PEAmuletItem;
import com.telranix.item.PERingItem;
import com.telranix.registry.ModBlockEntities;
import com.telranix.registry.ModItems;
import com.telranix.variant.Variants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds one PE item and, while active, applies its effect to
 * entities/items/blocks near this pedestal. Just on/off.
 */
public class PedestalBlockEntity extends BlockEntity {
    /**
     * The held stack is ItemStack.EMPTY when the pedestal is vacant, and it is never null.
     */
    private ItemStack item = ItemStack.EMPTY;
    /**
     * setItem and setActive keep this false while item is empty, but a loaded save can still pair
     * true with an empty item, so serverTick checks both.
     */
    private boolean active;
    /**
     * Counts ticks since the last setItem or setActive and is the phase every() reads. Because it
     * is reset to 0 and incremented before effects run, an every(40) effect first fires on the
     * 40th active tick.
     */
    private int timer;

    public PedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PEDESTAL.get(), pos, state);
    }

    /** Items a pedestal can hold. */
    public static boolean accepts(ItemStack stack) {
        // This is a pure type check with no state, so it can be used before a stack is handed to
        // setItem.
        return stack.getItem() instanceof PERingItem
            || stack.getItem() instanceof PEAmuletItem
            || stack.is(ModItems.SWIFTWOLF_RING.get())
            || stack.is(ModItems.CREEPER_WARD.get())
            || stack.getItem() instanceof com.telranix.item.SanguineTotemItem
            || stack.getItem() instanceof com.telranix.pe.RepairTalismanItem
            || stack.getItem() instanceof com.telranix.pe.TimeWatchItem
            || stack.getItem() instanceof com.telranix.pe.MindStoneItem
            || stack.getItem() instanceof com.telranix.pe.ArchangelSmiteItem;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean isActive() {
        return active;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
        // Removing the item also switches the pedestal off, so re-inserting an item leaves it off
        // until setActive(true).
        if (stack.isEmpty()) {
            active = false;
        }
        timer = 0;
        sync();
    }

    public void setActive(boolean active) {
        // Asking for active with no item stores false.
        this.active = active && !item.isEmpty();
        timer = 0;
        sync();
    }

    private void sync() {
        // setChanged marks the block for saving, and sendBlockUpdated makes the server resend the
        // update tag below so clients see the new item and flag. level is null until the entity is
        // placed in a world.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, PedestalBlockEntity pe) {
        // Runs only on a server level. Client ticks, inactive pedestals and empty pedestals do
        // nothing, and the counter does not advance.
        if (!pe.active || pe.item.isEmpty() || !(level instanceof ServerLevel server)) return;
        pe.timer++;
        // The range falls back to 4 when the config is not loaded. Inflating the one-block box by
        // range gives a cube of (2*range+1) blocks per side, so range 4 gives 9x9x9.
        int range = Config.loaded() ? Config.PEDESTAL_RANGE.get() : 4;
        AABB area = new AABB(pos).inflate(range);
        ItemStack item = pe.item;

        if (item.getItem() instanceof PERingItem ring) {
            switch (ring.kind) {
                // Vacuum is not throttled and runs every tick.
                case VOID, BLACK_HOLE -> pe.vacuum(server, area);
                case HARVEST -> pe.every(10, () -> grow(server, pos, range));
                case IGNITION -> pe.every(40, () -> burn(server, area));
                case ZERO -> pe.every(40, () -> freeze(server, pos, area, range));
                case ARCANA -> {
                    // Arcana applies the effect of its current mode.
                    switch (PERingItem.mode(item)) {
                        case HARVEST -> pe.every(10, () -> grow(server, pos, range));
                        case IGNITION -> pe.every(40, () -> burn(server, area));
                        case ZERO -> pe.every(40, () -> freeze(server, pos, area, range));
                        case SWIFTWOLF -> pe.every(70, () -> lightning(server, area));
                    }
                }
            }
        } else if (item.getItem() instanceof PEAmuletItem amulet) {
            switch (amulet.kind) {
                // Every 20 ticks this starts 6000 ticks of rain if it is not already raining, and
                // Volcanite below clears rain or thunder for 6000 ticks.
                case EVERTIDE -> pe.every(20, () -> { if (!server.isRaining()) server.getServer().setWeatherParameters(0, 6000, true, false); });
                case VOLCANITE -> pe.every(20, () -> { if (server.isRaining() || server.isThundering()) server.getServer().setWeatherParameters(6000, 0, false, false); });
                case BODY -> pe.every(10, () -> players(server, area, true, false));
                case SOUL -> pe.every(10, () -> players(server, area, false, true));
                // Life combines feeding and healing and runs twice as often as Body or Soul.
                case LIFE -> pe.every(5, () -> players(server, area, true, true));
            }
        } else if (item.is(ModItems.SWIFTWOLF_RING.get())) {
            pe.every(70, () -> lightning(server, area));
        } else if (item.is(ModItems.CREEPER_WARD.get())) {
            pe.every(20, () -> CreeperWardItem.pedestalWard(server, pos));
            // The extra call on the first active tick applies the ward at once instead of after 20
            // ticks.
            if (pe.timer == 1) CreeperWardItem.pedestalWard(server, pos);
        } else if (item.getItem() instanceof com.telranix.pe.RepairTalismanItem) {
            pe.every(20, () -> server.getEntitiesOfClass(ServerPlayer.class, area,
                LivingEntity::isAlive).forEach(com.telranix.pe.PEUtilityEvents::repairAll));
        } else if (item.getItem() instanceof com.telranix.pe.TimeWatchItem watch) {
            // Accelerate around the pedestal using the watch's charge.
            com.telranix.pe.PEUtilityEvents.accelerate(server, pos, watch.getCharge(item), 0);
        } else if (item.getItem() instanceof com.telranix.pe.MindStoneItem) {
            // Absorb nearby XP into the stone.
            for (ExperienceOrb orb : server.getEntitiesOfClass(ExperienceOrb.class, area,
                    Entity::isAlive)) {
                // Each orb's value goes into the held stack and the orb is discarded so it cannot
                // be counted twice. setChanged makes sure the changed stack is saved.
                com.telranix.pe.MindStoneItem.add(item, orb.getValue());
                orb.discard();
                pe.setChanged();
            }
        } else if (item.getItem() instanceof com.telranix.pe.ArchangelSmiteItem) {
            pe.every(20, () -> shootArrows(server, area, pos));
        } else if (item.getItem() instanceof com.telranix.item.SanguineTotemItem totem) {
            // The azure totem deflects within range + 0.5 of the block centre, and the other totem
            // pulls items like the void ring.
            if (totem.azure) {
                com.telranix.item.SanguineTotemEvents.deflectNear(server,
                    Vec3.atCenterOf(pos), range + 0.5, null);
            } else {
                pe.vacuum(server, area);
            }
        }

        // Every 40 ticks a small particle puff shows the pedestal is working.
        if (pe.timer % 40 == 0) {
            server.sendParticles(ParticleTypes.END_ROD,
                pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                2, 0.15, 0.1, 0.15, 0.01);
        }
    }

    /**
     * All effects share one counter, so this fires on each multiple of ticks since the last reset.
     * ticks must be non-zero.
     */
    private void every(int ticks, Runnable action) {
        if (timer % ticks == 0) action.run();
    }

    /**
     * Items are pulled toward a point 0.6 above the block centre. Items already within 1.2 blocks
     * are pushed into neighbouring containers instead of being moved.
     */
    private void vacuum(ServerLevel level, AABB area) {
        Vec3 center = Vec3.atCenterOf(worldPosition).add(0, 0.6, 0);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area, Entity::isAlive)) {
            Vec3 toward = center.subtract(item.position());
            double dist = toward.length();
            if (dist < 1.2) {
                // Deliver straight into an adjacent container when there is one.
                ItemStack stack = item.getItem().copy();
                // The six sides are tried in order until the copy is used up. addItem returns what
                // did not fit and inserts through the container's face that points back at the
                // pedestal.
                for (Direction dir : Direction.values()) {
                    if (stack.isEmpty()) break;
                    if (level.getBlockEntity(worldPosition.relative(dir)) instanceof net.minecraft.world.Container container) {
                        stack = net.minecraft.world.level.block.entity.HopperBlockEntity
                            .addItem(null, container, stack, dir.getOpposite());
                    }
                }
                // A leftover stays as the same entity on the pedestal, and if there is no
                // container the stack is simply written back unchanged.
                if (stack.isEmpty()) item.discard();
                else item.setItem(stack);
            } else {
                // toward/dist is a unit vector scaled to min(0.5, 0.1 + 0.05*dist). At dist 4 that
                // is 0.3 blocks per tick, and from dist 8 on it is capped at 0.5. dist is at least
                // 1.2 here, so there is no divide by zero. needsSync pushes the new velocity to
                // clients.
                item.setDeltaMovement(toward.scale(Math.min(0.5, 0.1 + dist * 0.05) / dist));
                item.needsSync = true;
            }
        }
    }

    private static void grow(ServerLevel level, BlockPos center, int range) {
        // The scan covers range blocks sideways but only two blocks above and below the pedestal.
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-range, -2, -range), center.offset(range, 2, range))) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof BonemealableBlock growable)) continue;
            // Blocks in the DIRT or NYLIUM tags are skipped, so the ground itself is not
            // bonemealed.
            if (state.is(BlockTags.DIRT) || state.is(BlockTags.NYLIUM)) continue;
            if (level.getRandom().nextInt(12) != 0) continue; // about one in twelve per pass
            BonemealSource source = BonemealSource.INTERACTION;
            if (growable.isValidBonemealTarget(level, pos, state, source)
                    && growable.isBonemealSuccess(level, level.getRandom(), pos, state, source)) {
                // betweenClosed reuses one mutable position, so an immutable copy is taken before
                // handing it to bonemeal code and the level event.
                BlockPos grown = pos.immutable();
                growable.performBonemeal(level, level.getRandom(), grown, state, source);
                level.levelEvent(1505, grown, 0);
            }
        }
    }

    private static void burn(ServerLevel level, AABB area) {
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> Variants.isHostile(e) && e.isAlive())) {
            // Each hostile living entity in the box takes 3 fire damage and burns for 8 seconds
            // unless it is fire-immune.
            entity.hurtServer(level, level.damageSources().inFire(), 3);
            if (!entity.fireImmune()) entity.igniteForSeconds(8);
        }
    }

    private static void freeze(ServerLevel level, BlockPos center, AABB area, int range) {
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-range, -range, -range), center.offset(range, range, range))) {
            // Only still source water with air directly above turns to ice, so flowing water and
            // covered water are left alone. Blocks in the FIRE tag in the same cube are removed.
            if (level.getBlockState(pos).is(net.minecraft.world.level.block.Blocks.WATER)
                    && level.getFluidState(pos).is(net.minecraft.world.level.material.Fluids.WATER)
                    && level.getFluidState(pos).isSource()
                    && level.getBlockState(pos.above()).isAir()) {
                level.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.ICE.defaultBlockState());
            } else if (level.getBlockState(pos).is(BlockTags.FIRE)) {
                level.removeBlock(pos, false);
            }
        }
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                LivingEntity::isAlive)) {
            // Every living entity in the box is extinguished, but only hostiles get Slowness for
            // 60 ticks at amplifier 2, which is level III.
            entity.clearFire();
            if (Variants.isHostile(entity)) {
                entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 2));
            }
        }
    }

    private static void lightning(ServerLevel level, AABB area) {
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> Variants.isHostile(e) && e.isAlive())) {
            LightningBolt bolt = net.minecraft.world.entity.EntityTypes.LIGHTNING_BOLT
                .create(level, net.minecraft.world.entity.EntitySpawnReason.TRIGGERED);
            // create can return null, and that target is then skipped rather than aborting the
            // loop.
            if (bolt == null) continue;
            // One bolt is placed at each hostile's feet, so several hostiles mean several bolts
            // per pass.
            bolt.snapTo(entity.getX(), entity.getY(), entity.getZ());
            level.addFreshEntity(bolt);
        }
    }

    private static void shootArrows(ServerLevel level, AABB area, BlockPos pos) {
        Vec3 from = Vec3.atCenterOf(pos).add(0, 1, 0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> Variants.isHostile(e) && e.isAlive())) {
            net.minecraft.world.entity.projectile.arrow.Arrow arrow =
                new net.minecraft.world.entity.projectile.arrow.Arrow(level, from.x, from.y, from.z,
                    new ItemStack(net.minecraft.world.item.Items.ARROW), null);
            // Fired arrows cannot be picked up, so the pedestal does not produce free arrow items.
            arrow.pickup = net.minecraft.world.entity.projectile.arrow.AbstractArrow.Pickup.DISALLOWED;
            Vec3 to = entity.getBoundingBox().getCenter().subtract(from);
            // Each arrow is aimed at the centre of the target's bounding box, with speed 2.5 and
            // inaccuracy 0.5.
            arrow.shoot(to.x, to.y, to.z, 2.5F, 0.5F);
            level.addFreshEntity(arrow);
        }
    }

    private static void players(ServerLevel level, AABB area, boolean feed, boolean heal) {
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, area,
                LivingEntity::isAlive)) {
            // Feeding adds 1 food with a 0.5 saturation modifier, and only while the player needs
            // food.
            if (feed && player.getFoodData().needsFood()) player.getFoodData().eat(1, 0.5f);
            // Healing adds 1 health, half a heart, and only below maximum.
            if (heal && player.getHealth() < player.getMaxHealth()) player.heal(1f);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // The held item is dropped at the block centre so it is not lost when the block goes away.
        if (level != null && !item.isEmpty()) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5,
                pos.getZ() + 0.5, item);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The item key is omitted when empty, and loadAdditional then falls back to EMPTY.
        if (!item.isEmpty()) {
            output.store("item", ItemStack.CODEC, item);
        }
        output.putBoolean("active", active);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        item = input.read("item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        // The timer is not persisted, so effect phases restart from 0 after a reload.
        active = input.getBooleanOr("active", false);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client update carries the full saved data, meaning the item and the active flag,
        // which is what sync relies on.
        return saveWithoutMetadata(registries);
    }
}
