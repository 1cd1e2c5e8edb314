package com.telranix.variant;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * A variant egg: used on a block, it hatches its mob already bound to the user as an EGG variant.
 * Eggs are the only source of EGG variants and the only way to get a boss as a variant, since the
 * Soul Binder refuses bosses.
 */
public class VariantEggItem extends Item {
    private final Identifier mob;

    public VariantEggItem(Identifier mob, Item.Properties props) {
        super(props);
        this.mob = mob;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The species list names mobs this game version may not have; such an egg just does nothing.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(mob).orElse(null);
        Player player = ctx.getPlayer();
        if (type == null || player == null) return InteractionResult.FAIL;
        if (!(ctx.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

        // In front of the clicked face, as a vanilla spawn egg places its mob.
        BlockPos at = ctx.getClickedPos().relative(ctx.getClickedFace());
        Entity spawned = type.spawn(level, at, EntitySpawnReason.SPAWN_ITEM_USE);
        if (!(spawned instanceof Mob hatched)) {
            // Only mobs can be variants; anything else is taken back at once.
            if (spawned != null) spawned.discard();
            return InteractionResult.FAIL;
        }
        Variants.bind(hatched, VariantKind.EGG, player);
        // consume leaves the stack alone in creative.
        ctx.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
