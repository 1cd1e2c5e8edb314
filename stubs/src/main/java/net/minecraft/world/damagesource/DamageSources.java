// Stand-in for Minecraft's DamageSources: makes the common damage sources from the damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

public class DamageSources {
    public DamageSources() {}

    public static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return BuiltInRegistries.registry(Registries.DAMAGE_TYPE).get(key).orElseThrow(() -> new IllegalStateException("Missing damage type " + key));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }

    public DamageSource lava() { return source(DamageTypes.LAVA); }

    public DamageSource hotFloor() { return source(DamageTypes.HOT_FLOOR); }

    public DamageSource drown() { return source(DamageTypes.DROWN); }

    public DamageSource cactus() { return source(DamageTypes.CACTUS); }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource wither() { return source(DamageTypes.WITHER); }

    public DamageSource sweetBerryBush() { return source(DamageTypes.SWEET_BERRY_BUSH); }

    public DamageSource mobAttack(LivingEntity attacker) { return source(DamageTypes.MOB_ATTACK, attacker); }

    public DamageSource playerAttack(Player attacker) { return source(DamageTypes.PLAYER_ATTACK, attacker); }

    public DamageSource arrow(AbstractArrow arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    public DamageSource explosion(Entity direct, Entity causing) {
        // Picks the player type only when the causing entity is a player. Minecraft picks it
        // whenever both entities are non-null, so a creeper blast here gets the plain explosion
        // type and message.
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
