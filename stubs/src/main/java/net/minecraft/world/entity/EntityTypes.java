// Stand-in for Minecraft's EntityTypes: the vanilla entity types the host offers, registered by id with their factory and size.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.nautilus.Nautilus;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.illager.Evoker;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;

public final class EntityTypes {
    private EntityTypes() {}

    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, false);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, false);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 0.6F, 1.99F, false);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6F, 1.7F, false);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, 0.52F, 0.52F, false);
    /**
     * Zombified piglins are plain Zombie objects here, while Minecraft gives them their own
     * ZombifiedPiglin class, so any check on the entity's class sees a zombie.
     */
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = register("zombified_piglin", Zombie::new, 0.6F, 1.95F, true);
    public static final EntityType<Evoker> EVOKER = register("evoker", Evoker::new, 0.6F, 1.95F, false);
    public static final EntityType<Vex> VEX = register("vex", Vex::new, 0.4F, 0.8F, true);
    public static final EntityType<Shulker> SHULKER = register("shulker", Shulker::new, 1.0F, 1.0F, true);
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, 0.9F, 2.9F, true);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F, true);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F, false);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F, false);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9F, 1.3F, false);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6F, 0.85F, false);
    public static final EntityType<Cat> CAT = register("cat", Cat::new, 0.6F, 0.7F, false);
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new, 0.5F, 0.9F, false);
    public static final EntityType<Nautilus> NAUTILUS = register("nautilus", Nautilus::new, 0.875F, 0.95F, false);
    public static final EntityType<Horse> HORSE = register("horse", Horse::new, 1.3965F, 1.6F, false);
    /**
     * Donkey, mule, llama and camel are all built as Horse objects in this stub, whereas Minecraft
     * has a separate class for each of them.
     */
    public static final EntityType<Horse> DONKEY = register("donkey", Horse::new, 1.3965F, 1.5F, false);
    public static final EntityType<Horse> MULE = register("mule", Horse::new, 1.3965F, 1.6F, false);
    public static final EntityType<Horse> LLAMA = register("llama", Horse::new, 0.9F, 1.87F, false);
    public static final EntityType<Horse> CAMEL = register("camel", Horse::new, 1.7F, 2.375F, false);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, 1.4F, 2.7F, false);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5F, 1.975F, false);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, false);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F, false);
    public static final EntityType<PrimedTnt> TNT = register("tnt", PrimedTnt::new, 0.98F, 0.98F, true);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0.0F, 0.0F, false);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5F, 0.5F, false);
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", FishingHook::new, 0.25F, 0.25F, false);
    public static final EntityType<DragonFireball> DRAGON_FIREBALL = register("dragon_fireball", DragonFireball::new, 1.0F, 1.0F, false);

    private static <T extends Entity> EntityType<T> register(String id, EntityType.EntityFactory<T> factory, float width, float height, boolean fireImmune) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(id), new EntityType<>(factory, width, height, fireImmune));
    }
}
