// Stand-in for Minecraft's ClientLevel: the client's view of the level the player is in; its game time
// follows the server level's.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension); }

    @Override
    public boolean isClientSide() { return true; }

    public List<AbstractClientPlayer> players() { return players; }

    public void setGameTime(long time) { gameTime = time; }

    /** A sound heard only on this client: handed to the sound manager. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.location(), volume, pitch));
    }
}
