package com.telranix.client.variant;

import com.telranix.TelraNix;
import com.telranix.variant.VariantKind;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.context.ContextKey;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Variant colouring via runtime-generated textures. The cache holds plain {@link Identifier}s
 * and is reset on resource reload.
 *
 * <ul>
 *   <li>{@code TAMED} keeps each pixel's hue, darkens its value and slightly raises its
 *       saturation;</li>
 *   <li>{@code EGG} and {@code HYBRID} move the texture onto one target hue
 *       ({@link #EGG_HUE} / {@link #HYBRID_HUE}), keeping the hue differences around the
 *       texture's main hue scaled by {@link #HUE_SPREAD}.</li>
 * </ul>
 *
 * Variant entities stamp their kind into the render state ({@link #KIND}); renderers swap the
 * texture for the result here.
 */
public final class VariantTextures {

    /** The render-state data that tells a renderer an entity is a variant. */
    public static final ContextKey<VariantKind> KIND =
            new ContextKey<>(TelraNix.id("variant_kind"));

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Target hue for {@code EGG} variants. */
    private static final float EGG_HUE = 0.6f;
    /** Target hue for {@code HYBRID} variants. */
    private static final float HYBRID_HUE = 0.14f;
    /** How much of the texture's hue differences around its main hue is kept. */
    private static final float HUE_SPREAD = 0.3f;
    /** (kind + base) → identifier of our own texture; {@code base} itself means "no variant". */
    private static final Map<String, Identifier> CACHE = new HashMap<>();

    private VariantTextures() {
    }

    /** Our texture for a stamped render state, or {@code base} when it isn't a variant. */
    public static Identifier forState(@Nullable EntityRenderState state, Identifier base) {
        if (state == null) {
            return base;
        }
        VariantKind kind = state.getRenderData(KIND);
        return kind == null ? base : get(base, kind);
    }

    /** The recoloured copy of {@code base} for {@code kind} (or {@code base} if it can't be made). */
    public static Identifier get(Identifier base, VariantKind kind) {
        // One entry per kind and base texture. The serialized kind name and the base identifier
        // are joined with "|".
        String key = kind.getSerializedName() + "|" + base;
        Identifier cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        // A missing resource or a failed read caches base itself, so it is not retried until the
        // next reload.
        Identifier out = base;
        NativeImage image = null;
        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(base);
            if (res.isPresent()) {
                try (InputStream in = res.get().open()) {
                    image = NativeImage.read(in);
                }
                // The image is recoloured in place before it is handed to the texture that is
                // registered below.
                recolor(image, kind);
                // Kind, namespace and path all go into the id, so different bases or kinds never
                // share a texture.
                Identifier id = TelraNix.id("variant/" + kind.getSerializedName() + "/"
                        + base.getNamespace() + "/" + base.getPath());
                Minecraft.getInstance().getTextureManager()
                        .register(id, new DynamicTexture(id::toString, image));
                out = id;
            }
        } catch (Exception e) {
            LOGGER.warn("Couldn't make the {} variant of {}", kind.getSerializedName(), base, e);
            // The image read before the failure is freed here; once registered, its texture owns it.
            if (image != null) image.close();
        }
        CACHE.put(key, out);
        return out;
    }

    /** Drop the textures this made and forget the cache (called on resource reload). */
    public static void clear() {
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        for (Identifier id : CACHE.values()) {
            // Skips cached fallback entries that hold a base identifier from another namespace.
            if (id.getNamespace().equals("telranix")) {
                textures.release(id);
            }
        }
        CACHE.clear();
    }

    // --- recolouring ---------------------------------------------------------------------

    static void recolor(NativeImage img, VariantKind kind) {
        int w = img.getWidth();
        int h = img.getHeight();
        float[] hsv = new float[3];

        if (kind == VariantKind.TAMED) {
            // same hue, darker and slightly more saturated
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = img.getPixel(x, y);
                    if (argb >>> 24 == 0) {
                        continue;
                    }
                    toHsv(argb, hsv);
                    // Example: v 0.8 becomes 0.496; s 0.95 times 1.08 gives 1.026, which is capped
                    // at 1.
                    float v = hsv[2] * 0.62f;
                    float s = Math.min(1f, hsv[1] * 1.08f);
                    img.setPixel(x, y, fromHsv(argb >>> 24, hsv[0], s, v));
                }
            }
            return;
        }

        // colourful textures keep their hue differences around the target hue; near-grey ones
        // are set to the target hue with a minimum saturation
        float fixed = kind == VariantKind.EGG ? EGG_HUE : HYBRID_HUE;

        // what colour the canvas is (opaque pixels only): its mean hue, and how colourful it is
        double sx = 0, sy = 0, sw = 0;
        int opaque = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getPixel(x, y);
                // Faint pixels are left out of the statistics only. The pass below still recolours
                // anything with alpha above 0.
                if ((argb >>> 24) < 16) { // nearly transparent pixels don't count
                    continue;
                }
                opaque++;
                toHsv(argb, hsv);
                if (hsv[1] < 0.15f) { // low-saturation pixels don't weigh in the mean hue
                    continue;
                }
                // Weighted by saturation times value, so vivid bright pixels dominate. Summing
                // unit vectors averages around the circle, so hues 0.95 and 0.05 average to 0, not
                // 0.5.
                double wt = hsv[1] * hsv[2];
                sx += Math.cos(hsv[0] * Math.PI * 2) * wt;
                sy += Math.sin(hsv[0] * Math.PI * 2) * wt;
                sw += wt;
            }
        }
        // Colourful means the total weight exceeds 0.08 per counted pixel; for example, 100
        // counted pixels need sw > 8. An empty canvas is never colourful.
        boolean colourful = opaque > 0 && sw > opaque * 0.08;
        // atan2 gives a hue in [-0.5, 0.5]. The negative half is fine because diff wraps below.
        float main = colourful ? (float) (Math.atan2(sy, sx) / (Math.PI * 2)) : 0f;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getPixel(x, y);
                int a = argb >>> 24;
                if (a == 0) {
                    continue;
                }
                toHsv(argb, hsv);
                float hue, sat;
                if (colourful && hsv[1] >= 0.15f) {
                    // signed hue distance from the main hue, in [-0.5, 0.5), scaled around the target
                    float diff = hsv[0] - main + 0.5f;
                    diff -= (float) Math.floor(diff);
                    diff -= 0.5f;
                    hue = fixed + diff * HUE_SPREAD;
                    sat = hsv[1];
                } else {
                    hue = fixed;
                    // Value is kept, so black stays black whatever saturation is forced here.
                    sat = Math.max(hsv[1], colourful ? 0.18f : 0.38f);
                }
                // Wraps into [0, 1): HYBRID 0.14 minus 0.15 gives -0.01, which becomes 0.99.
                hue -= (float) Math.floor(hue);
                img.setPixel(x, y, fromHsv(a, hue, sat, hsv[2]));
            }
        }
    }

    /**
     * Hue goes in [0, 1), saturation and value in [0, 1]; alpha is ignored. Grey gives hue 0 and
     * saturation 0.
     */
    private static void toHsv(int argb, float[] out) {
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float hue;
        if (d == 0) {
            hue = 0;
        } else if (max == r) {
            // Negative when blue exceeds green, which is why hue is wrapped below.
            hue = ((g - b) / d) / 6f;
        } else if (max == g) {
            hue = ((b - r) / d + 2) / 6f;
        } else {
            hue = ((r - g) / d + 4) / 6f;
        }
        out[0] = hue - (float) Math.floor(hue);
        out[1] = max == 0 ? 0 : d / max;
        out[2] = max;
    }

    private static int fromHsv(int alpha, float h, float s, float v) {
        s = Math.max(0, Math.min(1, s));
        v = Math.max(0, Math.min(1, v));
        float hh = (h - (float) Math.floor(h)) * 6f;
        // The % 6 folds the case where float rounding of a tiny negative h makes hh exactly 6 back
        // to 0.
        int i = (int) hh % 6;
        float f = hh - (int) hh;
        float p = v * (1 - s);
        float q = v * (1 - s * f);
        float t = v * (1 - s * (1 - f));
        float r, g, b;
        switch (i) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        // Saturation and value are clamped above, so each channel stays within 0 to 255 and never
        // spills into its neighbour.
        return (alpha << 24)
                | (Math.round(r * 255) << 16)
                | (Math.round(g * 255) << 8)
                | Math.round(b * 255);
    }
}
