// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType SOUL = simple("soul");
    public static final SimpleParticleType SPLASH = simple("splash");
    public static final SimpleParticleType TOTEM_OF_UNDYING = simple("totem_of_undying");
    /**
     * Here BLOCK is a plain ParticleType that carries no codecs. The game builds it with codecs
     * for its block-state options.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "block", new ParticleType<>(false));

    private static SimpleParticleType simple(String id) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType(false)); }
}
