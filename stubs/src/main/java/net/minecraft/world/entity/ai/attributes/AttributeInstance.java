// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute and its modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<Identifier> permanent = new java.util.HashSet<>();

    /**
     * This stub has no change callback, unlike the game's instance, which tells its owning
     * attribute map when the base value or modifiers change, so that they can be synced and saved.
     */
    public AttributeInstance(Holder<Attribute> attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }

    public Holder<Attribute> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double v) { baseValue = v; }

    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }

    public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }

    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.remove(m.id()); }

    public void addPermanentModifier(AttributeModifier m) { addTransientModifier(m); permanent.add(m.id()); }

    public void addOrReplacePermanentModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.add(m.id()); }

    public boolean removeModifier(Identifier id) { permanent.remove(id); return modifiers.remove(id) != null; }

    public void removeModifier(AttributeModifier m) { removeModifier(m.id()); }

    /** The permanent modifiers (those saved with the entity). */
    public Collection<AttributeModifier> getPermanentModifiers() {
        Collection<AttributeModifier> out = new ArrayList<>();
        for (Identifier id : permanent) out.add(modifiers.get(id));
        return out;
    }

    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) r *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(r);
    }
}
