// Stand-in for NeoForge's LivingDamageEvent: Pre may change the damage about to be taken, Post reports what was taken.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) { super(entity); this.source = source; }

    public DamageSource getSource() { return source; }

    /**
     * Pre carries only a plain float here; NeoForge's Pre also exposes a damage container with its
     * reductions.
     */
    public static class Pre extends LivingDamageEvent {
        private final float originalDamage;
        private float newDamage;

        public Pre(LivingEntity entity, DamageSource source, float damage) {
            super(entity, source);
            this.originalDamage = damage;
            this.newDamage = damage;
        }

        public float getOriginalDamage() { return originalDamage; }

        public float getNewDamage() { return newDamage; }

        public void setNewDamage(float damage) { this.newDamage = damage; }
    }

    public static class Post extends LivingDamageEvent {
        private final float originalDamage;
        private final float inflictedDamage;

        public Post(LivingEntity entity, DamageSource source, float originalDamage, float inflictedDamage) {
            super(entity, source);
            this.originalDamage = originalDamage;
            this.inflictedDamage = inflictedDamage;
        }

        public float getOriginalDamage() { return originalDamage; }

        public float getInflictedDamage() { return inflictedDamage; }
    }
}
