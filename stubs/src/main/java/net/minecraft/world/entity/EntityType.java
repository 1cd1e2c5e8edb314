// Stand-in for Minecraft's EntityType: an entity kind with its factory, size and name; makes and spawns entities.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final float width, height;
    private final boolean fireImmune;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, float width, float height, boolean fireImmune) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    /** A new entity of this type in the level, not yet added to it; null when this type can't be made freely. */
    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }

    /** Makes one at the bottom centre of pos, finalizes it (posting FinalizeSpawnEvent for mobs) and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T e = create(level, reason);
        if (e == null) return null;
        e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360F, 0F);
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        level.addFreshEntity(e);
        return e;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public boolean fireImmune() { return fireImmune; }

    public Identifier key() { return BuiltInRegistries.ENTITY_TYPE.getKey(this); }

    public static Identifier getKey(EntityType<?> type) { return type.key(); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = key();
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        Identifier id = key();
        String path = id == null ? "entity" : id.getPath();
        StringBuilder plain = new StringBuilder();
        for (String w : path.split("_")) if (!w.isEmpty()) plain.append(plain.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.translatableWithFallback(getDescriptionId(), plain.toString());
    }

    public Holder<EntityType<?>> builtInRegistryHolder() { return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this); }

    public boolean is(TagKey<EntityType<?>> tag) { return builtInRegistryHolder().is(tag); }

    @Override
    public String toString() { return String.valueOf(key()); }
}
