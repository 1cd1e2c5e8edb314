// Stand-in for Minecraft's StateDefinition: every state of a block, one per combination of its property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final List<S> states;

    private StateDefinition(O owner, Map<String, Property<?>> properties, List<S> states) { this.owner = owner; this.properties = properties; this.states = states; }

    public O getOwner() { return owner; }

    public List<S> getPossibleStates() { return states; }

    public S any() { return states.get(0); }

    public Collection<Property<?>> getProperties() { return properties.values(); }

    public Property<?> getProperty(String name) { return properties.get(name); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * A repeated name silently replaces the earlier property in this stub, whereas Minecraft's
         * builder throws on a duplicate name.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) properties.put(p.getName(), p);
            return this;
        }

        /** Builds every combination of values; {@code factory} makes a state from the owner and its value map. */
        public StateDefinition<O, S> create(Function<O, S> unusedDefault, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            // The first argument is ignored here, while Minecraft uses it for the default state
            // when decoding; properties keep insertion order here rather than Minecraft's order by
            // name.
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (Property<?> p : properties.values()) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> m : combos) for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> n = new LinkedHashMap<>(m);
                    n.put(p, v);
                    next.add(n);
                }
                combos = next;
            }
            List<S> states = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> m : combos) states.add(factory.apply(owner, m));
            return new StateDefinition<>(owner, properties, List.copyOf(states));
        }
    }
}
