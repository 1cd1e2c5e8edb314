// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place (normal here).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effective;

    public DifficultyInstance(float effective) { this.effective = effective; }

    public float getEffectiveDifficulty() { return effective; }

    public float getSpecialMultiplier() { return 0f; }
}
