package com.telranix.client;

import com.telranix.TelraNix;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * Every mapping here must also be registered in TelraNixClient.onKeys and is polled in
 * ClientEvents.onClientTick.
 */
public final class Keybinds {

    /**
     * All of the mod's mappings share this one category.
     */
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(TelraNix.id("main"));

    /**
     * The number is only the default key, and players can rebind it. The string is the translation
     * key shown in the controls list.
     */
    public static final KeyMapping SKILLS = new KeyMapping(
            "key.telranix.skills", InputConstants.Type.KEYBOARD, 14, CATEGORY);

    /**
     * Presses of this key send Network.ReadyAbility to the server.
     */
    public static final KeyMapping READY = new KeyMapping(
            "key.telranix.ready", InputConstants.Type.KEYBOARD, 25, CATEGORY);

    /** Changes the charge; sent together with the current shift state. */
    public static final KeyMapping CHARGE = new KeyMapping(
            "key.telranix.charge", InputConstants.Type.KEYBOARD, 6, CATEGORY);

    /** Opens the back-slot accessory screen. */
    public static final KeyMapping BACK_SLOT = new KeyMapping(
            "key.telranix.back_slot", InputConstants.Type.KEYBOARD, 10, CATEGORY);

    // Gem actions, sent to the server as Network.GemAction with their index in this order.
    /** Gem: night vision. */
    public static final KeyMapping GEM_NIGHT_VISION = new KeyMapping(
            "key.telranix.gem_night_vision", InputConstants.Type.KEYBOARD, 17, CATEGORY);
    /** Gem: step assist. */
    public static final KeyMapping GEM_STEP_ASSIST = new KeyMapping(
            "key.telranix.gem_step_assist", InputConstants.Type.KEYBOARD, 5, CATEGORY);
    /** Gem: zap. */
    public static final KeyMapping GEM_ZAP = new KeyMapping(
            "key.telranix.gem_zap", InputConstants.Type.KEYBOARD, 29, CATEGORY);
    /** Gem: explode. */
    public static final KeyMapping GEM_EXPLODE = new KeyMapping(
            "key.telranix.gem_explode", InputConstants.Type.KEYBOARD, 27, CATEGORY);

    private Keybinds() {}
}
