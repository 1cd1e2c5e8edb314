package com.telranix.client;

import com.telranix.TelraNix;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * Holds the mod's four key mappings and their shared category as static singletons. Each mapping
 * pairs a translation key with a default keyboard code. They must be registered with the game
 * before they can be rebound or polled.
 */
public final class Keybinds {
    /**
     * The category id is the mod's namespace with the path "main", and every mapping below is
     * filed under it.
     */
    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(TelraNix.id("main"));

    /**
     * These instances are the same objects registered in TelraNixClient and polled in
     * ClientEvents.
     */
    public static final KeyMapping SKILLS = new KeyMapping(
            "key.telranix.skills", InputConstants.Type.KEYBOARD, 14, CATEGORY);
    public static final KeyMapping READY = new KeyMapping(
            "key.telranix.ready", InputConstants.Type.KEYBOARD, 25, CATEGORY);
    public static final KeyMapping CHARGE = new KeyMapping(
            "key.telranix.charge", InputConstants.Type.KEYBOARD, 6, CATEGORY);
    public static final KeyMapping BACK_SLOT = new KeyMapping(
            "key.telranix.back_slot", InputConstants.Type.KEYBOARD, 10, CATEGORY);

    private Keybinds() {}
}
