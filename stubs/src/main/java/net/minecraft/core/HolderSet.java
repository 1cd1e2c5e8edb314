// Stand-in for Minecraft's HolderSet: a list of holders, direct or a named tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    boolean contains(Holder<T> holder);

    default Stream<Holder<T>> stream() { return contents().stream(); }

    default int size() { return contents().size(); }

    default Holder<T> get(int i) { return contents().get(i); }

    default Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }

    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        /**
         * Minecraft's direct set finds a holder by equality alone. This stub also counts a holder
         * as contained when any listed holder matches it through Holder.is.
         */
        @Override public boolean contains(Holder<T> holder) { return contents.contains(holder) || contents.stream().anyMatch(h -> h.is(holder)); }
    }

    /** The members of a tag, read from the tag files and the registry on each call. */
    final class Named<T> implements HolderSet<T> {
        private final Registry<T> registry;
        private final TagKey<T> key;

        public Named(Registry<T> registry, TagKey<T> key) { this.registry = registry; this.key = key; }

        public TagKey<T> key() { return key; }

        @Override public List<Holder<T>> contents() { return registry.tagMembers(key); }

        @Override public boolean contains(Holder<T> holder) { return holder.is(key); }

        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }

        @Override public String toString() { return "Named[" + key + "]"; }
    }
}
