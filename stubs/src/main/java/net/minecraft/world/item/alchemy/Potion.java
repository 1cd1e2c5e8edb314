// Stand-in for Minecraft's Potion: a named brew (its id says what it is).
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) { this.name = name; }

    public String name() { return name; }

    @Override public String toString() { return name; }
}
