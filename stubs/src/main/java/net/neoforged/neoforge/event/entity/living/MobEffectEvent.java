// Stand-in for NeoForge's MobEffectEvent: Applicable asks whether an effect may be added to an entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class MobEffectEvent extends LivingEvent {
    private final MobEffectInstance effect;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effect) { super(entity); this.effect = effect; }

    public MobEffectInstance getEffectInstance() { return effect; }

    public static class Applicable extends MobEffectEvent {
        public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }

        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effect, Entity source) { super(entity, effect); this.source = source; }

        public Entity getEffectSource() { return source; }

        public void setResult(Result result) { this.result = result; }

        /** Whether the effect goes on; {@code vanilla} is the host's own answer for DEFAULT. */
        public boolean getApplicationResult(boolean vanilla) { return result == Result.DEFAULT ? vanilla : result == Result.APPLY; }
    }
}
