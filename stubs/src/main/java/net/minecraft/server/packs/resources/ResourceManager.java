// Stand-in for Minecraft's ResourceManager: the files of the loaded packs by id.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The file with this id ("ns:path/file.ext"), from the top pack that has it. */
    Optional<Resource> getResource(Identifier id);

    /** Files under {@code <ns>/<path>/} whose id passes the filter, keyed by their full id (top pack wins). */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
