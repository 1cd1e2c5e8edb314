// Stand-in for Minecraft's SimpleSoundInstance: a sound id with volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only the sound id, volume and pitch; the game's class also carries a sound source,
 * position, attenuation and looping.
 */
public record SimpleSoundInstance(Identifier getIdentifier, float getVolume, float getPitch) implements SoundInstance {
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) { return forUI(sound.value(), pitch, 0.25F); }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound.location(), volume, pitch); }
}
