// Stand-in for Minecraft's ChunkAccess: a chunk of any status, with its attachments.
package net.minecraft.world.level.chunk;

import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class ChunkAccess extends AttachmentHolder {}
