// Stand-in for Minecraft's EnderDragonPart: a named part of the dragon (head, body...) that follows it.
package net.minecraft.world.entity.boss;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    public final String name;

    public EnderDragonPart(EnderDragon parent, String name) {
        super(parent.getType(), parent.level());
        this.parentMob = parent;
        this.name = name;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return parentMob.hurtServer(level, source, amount); }
}
