// Stand-in for Minecraft's Animal: a breedable mob; fed its food it falls in love and breeds with a partner in love nearby.
package net.minecraft.world.entity.animal;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;

public abstract class Animal extends AgeableMob {
    private int inLove;
    private UUID loveCause;

    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }

    /** Whether the stack is this animal's breeding food. */
    public boolean isFood(ItemStack stack) { return false; }

    public boolean canFallInLove() { return inLove <= 0; }

    public void setInLove(Player player) {
        inLove = 600;
        if (player != null) loveCause = player.getUUID();
    }

    public boolean isInLove() { return inLove > 0; }

    public void resetLove() { inLove = 0; }

    public Player getLoveCause() {
        return loveCause == null || !(level() instanceof ServerLevel sl) ? null : sl.getServer().getPlayerList().getPlayer(loveCause);
    }

    public boolean canMate(Animal other) { return other != this && other.getClass() == getClass() && isInLove() && other.isInLove(); }

    protected void usePlayerItem(Player player, InteractionHand hand, ItemStack stack) { if (!player.hasInfiniteMaterials()) stack.shrink(1); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Feeding a baby its food does nothing here, while Minecraft shortens a baby's growing
        // time when it is fed.
        if (isFood(stack) && !isBaby() && getAge() == 0 && canFallInLove()) {
            usePlayerItem(player, hand, stack);
            setInLove(player);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** A baby of this kind; null when this kind has none. */
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return getType().create(level, EntitySpawnReason.BREEDING) instanceof AgeableMob baby ? baby : null;
    }

    /** Breeding: the baby (BabyEntitySpawnEvent may cancel or replace it), both parents cool down, XP drops. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        AgeableMob baby = getBreedOffspring(level, partner);
        Player cause = getLoveCause() != null ? getLoveCause() : partner.getLoveCause();
        BabyEntitySpawnEvent ev = new BabyEntitySpawnEvent(this, partner, baby, cause);
        boolean canceled = NeoForge.EVENT_BUS.post(ev).isCanceled();
        baby = ev.getChild();
        setAge(6000);
        partner.setAge(6000);
        resetLove();
        partner.resetLove();
        if (canceled || baby == null) return;
        baby.setBaby(true);
        baby.snapTo(getX(), getY(), getZ(), 0, 0);
        level.addFreshEntityWithPassengers(baby);
        // Only the experience orb is given here; Minecraft also counts the breeding in the love
        // cause's statistics and advancements.
        ExperienceOrb.award(level, position(), getRandom().nextInt(7) + 1);
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) {
            inLove--;
            // Here mating runs from the animal's own tick every 10 ticks; Minecraft does it in a
            // breeding AI goal that walks to the partner and breeds after a delay.
            if (level() instanceof ServerLevel sl && isAlive() && inLove % 10 == 0) {
                List<Animal> mates = sl.getEntitiesOfClass(Animal.class, getBoundingBox().inflate(8), this::canMate);
                Animal mate = null;
                for (Animal a : mates) if (mate == null || distanceToSqr(a) < distanceToSqr(mate)) mate = a;
                if (mate == null) return;
                if (distanceToSqr(mate) > 9) getNavigation().moveTo(mate, 1.0);
                else if (getId() < mate.getId()) spawnChildFromBreeding(sl, mate);
            }
        }
    }
}
