package com.telranix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Flight trail: embers rise in the wake of players gliding with elytra.
 * Emitters sit a little back from the chest (along the look vector) and
 * velocities are small so the particles drift rather than fly outward.
 */
@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class EmberTrail {
    /** Particles spawned per gliding player per tick at full particles. */
    private static final int EMBERS_PER_TICK = 3;

    /** Trails only spawn near the local player, 96 blocks max. */
    private static final double MAX_DISTANCE_SQR = 96.0 * 96.0;

    /**
     * One shared source supplies the position, velocity and per-ember sprite, colour and size.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private EmberTrail() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.isPaused() || mc.player == null) return;

        // DECREASED spawns one ember per player and MINIMAL spawns none.
        int perPlayer = switch (mc.options.particles().get()) {
            case ALL -> EMBERS_PER_TICK;
            case DECREASED -> 1;
            case MINIMAL -> 0;
        };
        if (perPlayer == 0) return;

        // Distance is measured from the local player's position, not the camera.
        Vec3 localPos = mc.player.position();
        for (AbstractClientPlayer player : level.players()) {
            // The local player also gets a trail while gliding.
            if (!player.isFallFlying() || player.isInvisible()) continue;
            if (player.position().distanceToSqr(localPos) > MAX_DISTANCE_SQR) continue;
            spawnTrail(mc, level, player, perPlayer);
        }
    }

    private static void spawnTrail(Minecraft mc, ClientLevel level, AbstractClientPlayer player,
                                   int count) {
        Vec3 look = player.getLookAngle();
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        // When looking nearly straight up or down, the cross product is close to zero, so it falls
        // back to the x axis instead of normalising a near-zero vector.
        if (right.lengthSqr() < 1.0e-4) right = new Vec3(1, 0, 0);
        else right = right.normalize();

        // Anchor at the player's chest (not feet), then push 0.6 blocks
        // back along the look direction so embers stream behind the player.
        Vec3 anchor = player.position()
                .add(0, player.getBbHeight() * 0.5, 0)
                .subtract(look.scale(0.6));

        for (int i = 0; i < count; i++) {
            // The first two embers each tick sit 0.7 blocks to either side, and the third lands
            // anywhere from -0.5 to 0.5. With DECREASED only the +0.7 side spawns.
            double side = switch (i % 3) {
                case 0 -> 0.7;
                case 1 -> -0.7;
                default -> RANDOM.nextDouble() - 0.5;
            };
            Vec3 pos = anchor.add(right.scale(side))
                    .add(RANDOM.nextGaussian() * 0.08,
                            RANDOM.nextGaussian() * 0.08,
                            RANDOM.nextGaussian() * 0.08);
            // Slight backwards drift + small lift to follow the wake.
            Vec3 velocity = look.scale(-0.03)
                    .add(RANDOM.nextGaussian() * 0.01,
                            0.005 + RANDOM.nextDouble() * 0.01,
                            RANDOM.nextGaussian() * 0.01);
            mc.particleEngine.add(new EmberParticle(level, pos.x, pos.y, pos.z,
                    velocity.x, velocity.y, velocity.z, RANDOM));
        }
    }

}
