// Stand-in for Minecraft's DamageTypes: the vanilla damage type keys, registered with their types.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DamageTypes {
    /**
     * Only the keys listed here exist, so DamageSources.holder throws for other Minecraft types
     * such as mace_smash or wind_charge.
     */
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire", "inFire");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = register("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall");
    public static final ResourceKey<DamageType> CRAMMING = register("cramming", "cramming");
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown");
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve");
    public static final ResourceKey<DamageType> CACTUS = register("cactus", "cactus");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = register("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither");
    public static final ResourceKey<DamageType> DRAGON_BREATH = register("dragon_breath", "dragonBreath");
    public static final ResourceKey<DamageType> DRY_OUT = register("dry_out", "dryout");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = register("sweet_berry_bush", "sweetBerryBush");
    public static final ResourceKey<DamageType> FREEZE = register("freeze", "freeze");
    public static final ResourceKey<DamageType> STALAGMITE = register("stalagmite", "stalagmite");
    public static final ResourceKey<DamageType> FALLING_BLOCK = register("falling_block", "fallingBlock");
    public static final ResourceKey<DamageType> FALLING_ANVIL = register("falling_anvil", "anvil");
    public static final ResourceKey<DamageType> STING = register("sting", "sting");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow");
    public static final ResourceKey<DamageType> TRIDENT = register("trident", "trident");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", "mob");
    public static final ResourceKey<DamageType> FIREWORKS = register("fireworks", "fireworks");
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = register("unattributed_fireball", "onFire");
    public static final ResourceKey<DamageType> WITHER_SKULL = register("wither_skull", "witherSkull");
    public static final ResourceKey<DamageType> THROWN = register("thrown", "thrown");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic");
    public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player");
    public static final ResourceKey<DamageType> SONIC_BOOM = register("sonic_boom", "sonic_boom");
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point", "badRespawnPoint");
    public static final ResourceKey<DamageType> OUTSIDE_BORDER = register("outside_border", "outsideBorder");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");

    /**
     * Puts each type into the built-in registry when this class loads, always with the
     * one-argument constructor's 0.1 exhaustion. In Minecraft, damage types are data-driven
     * registry entries, and several, such as starve and out_of_world, cost no exhaustion.
     */
    private static ResourceKey<DamageType> register(String name, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        BuiltInRegistries.registry(Registries.DAMAGE_TYPE).register(key, new DamageType(msgId));
        return key;
    }
}
