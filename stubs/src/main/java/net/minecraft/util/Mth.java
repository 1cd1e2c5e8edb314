// Stand-in for Minecraft's Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double v) { return (int) Math.floor(v); }

    public static int ceil(double v) { return (int) Math.ceil(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }

    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static double lerp(double t, double a, double b) { return a + t * (b - a); }

    public static float sqrt(float v) { return (float) Math.sqrt(v); }

    /**
     * Computes the exact value with Math.sin, while Minecraft's Mth reads a 65536-entry lookup
     * table, so results can differ slightly; cos does the same.
     */
    public static float sin(double v) { return (float) Math.sin(v); }

    public static float cos(double v) { return (float) Math.cos(v); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float wrapDegrees(float d) {
        float w = d % 360f;
        if (w >= 180f) w -= 360f;
        if (w < -180f) w += 360f;
        return w;
    }

    public static float degreesDifference(float from, float to) { return wrapDegrees(to - from); }

    public static float approach(float from, float to, float step) { return from < to ? Math.min(from + step, to) : Math.max(from - step, to); }

    public static float approachDegrees(float from, float to, float step) { return approach(from, from + degreesDifference(from, to), step); }

    public static int hsvToRgb(float h, float s, float v) {
        return java.awt.Color.HSBtoRGB(h - (float) Math.floor(h), clamp(s, 0f, 1f), clamp(v, 0f, 1f)) & 0xFFFFFF;
    }
}
