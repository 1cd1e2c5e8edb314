// Stand-in for Minecraft's Options: the particles setting and the key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ParticleStatus;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, InputConstants.KEY_E,
            new KeyMapping.Category(Identifier.withDefaultNamespace("inventory")));
    /** Every mapping, the game's and those registered by mods. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyInventory));
    public final List<KeyMapping.Category> categories = new ArrayList<>();

    public OptionInstance<ParticleStatus> particles() { return particles; }
}
