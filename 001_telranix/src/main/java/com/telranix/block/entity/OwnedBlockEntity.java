/*
 * Records an optional owner UUID for a machine and uses it to decide who may open it. canUse lets
 * everyone in while the lock setting is off or no owner is set; otherwise it admits only the owner
 * or a player with gamemaster permission. The owner is saved under "owner" and read back on load.
 */
package com.telranix.block.entity;

import com.telranix.Config;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Machines remember who placed them. When {@link Config#LOCK_MACHINES_TO_OWNER} is on, only the owner (or
 * a gamemaster) may open them; ownerless machines stay open to everyone.
 */
public abstract class OwnedBlockEntity extends BlockEntity {
    protected OwnedBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected UUID owner;

    public void setOwner(UUID owner) {
        this.owner = owner;
        setChanged();
    }

    public UUID owner() {
        return owner;
    }

    public boolean canUse(Player player) {
        // A null owner counts as unlocked, so machines without a recorded owner stay open to all.
        if (!Config.LOCK_MACHINES_TO_OWNER.get() || owner == null) {
            return true;
        }
        return owner.equals(player.getUUID()) || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.storeNullable("owner", UUIDUtil.CODEC, owner);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // An absent "owner" entry loads as null, which canUse treats as unowned.
        owner = input.read("owner", UUIDUtil.CODEC).orElse(null);
    }
}
