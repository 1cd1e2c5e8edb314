// Stand-in for Minecraft's DamageSource: the damage type with the entity that caused it and the one that hit.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity, directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }

    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public Holder<DamageType> typeHolder() { return type; }

    public DamageType type() { return type.value(); }

    public String getMsgId() { return type().msgId(); }

    public Entity getEntity() { return causingEntity; }

    public Entity getDirectEntity() { return directEntity; }

    public boolean isDirect() { return causingEntity == directEntity; }

    public Vec3 getSourcePosition() { return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.position() : null; }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }

    /** The item that struck: the holder's main hand, or what the projectile was shot from. */
    public ItemStack getWeaponItem() {
        if (directEntity instanceof Projectile p) return p.getWeaponItem();
        return directEntity instanceof LivingEntity l ? l.getWeaponItem() : null;
    }

    /**
     * A null causing entity always gives the plain message, even with a direct entity or a kill
     * credit on the victim. Minecraft uses those and adds an ".item" variant for a named weapon.
     */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String base = "death.attack." + getMsgId();
        return causingEntity == null ? Component.translatable(base, killed.getDisplayName())
                : Component.translatable(base + ".player", killed.getDisplayName(), causingEntity.getDisplayName());
    }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
