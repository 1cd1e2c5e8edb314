// Stand-in for Mojang's NativeImage: an ARGB pixel image read from PNG data, with pixel get/set.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        // The clear flag is ignored and pixels always start at zero, while Mojang's image leaves
        // its memory uncleared when the flag is false.
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** The pixel as ARGB. */
    public int getPixel(int x, int y) { return pixels[index(x, y)]; }

    public void setPixel(int x, int y, int argb) { pixels[index(x, y)] = argb; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }

    @Override
    public void close() {}
}
