// Stand-in for NeoForge's ConfigurationScreen: lists a mod's config files; closing returns to the parent.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatableWithFallback("neoforge.configuration.uitext.title", "%s Configuration", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    /**
     * This stub only lists each config's type and file name. NeoForge's screen instead has buttons
     * that open editors for the config values.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 15, 0xFFFFFFFF);
        int y = 40;
        for (ModConfig config : mod.getConfigs()) {
            g.centeredText(font, Component.literal(config.type() + ": " + config.getFileName()), width / 2, y, 0xFFFFFFFF);
            y += 12;
        }
    }

    @Override
    public void onClose() { minecraft.gui.setScreen(parent); }
}
