/*
 * Defines and registers the mod's custom network payloads and the handlers that apply them on each
 * side. Server-to-client payloads copy skill progress, the EMC balance, the known-item list and
 * the EMC value table into client-side state (SyncedState and EmcValues.CLIENT), or trigger the
 * sanguine totem display. Client-to-server payloads are passed to game logic only when the sender
 * is a ServerPlayer. Every handler defers its work through enqueueWork so it runs on the main game
 * thread rather than the network thread. The syncSkills and syncEmc senders clear the dirty flags
 * they read before sending, so data goes out again only after something marks it dirty or a send
 * is forced.
 */
package com.telranix.network;

import com.telranix.TelraNix;
import com.telranix.SyncedState;
import com.telranix.client.ClientHooks;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.emc.PlayerEmc;
import com.telranix.gem.GemArmorEvents;
import com.telranix.item.BackSlot;
import com.telranix.item.Chargeable;
import com.telranix.item.MatterTool;
import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.registry.ModAttachments;
import com.telranix.skill.AbilityManager;
import com.telranix.skill.PlayerSkills;
import com.telranix.skill.SkillManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {

    /**
     * Only static members are used, so the private constructor blocks instantiation.
     */
    private Network() {
    }

    /** Builds a payload type keyed by a mod-namespaced id. */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String name) {
        return new CustomPacketPayload.Type<>(TelraNix.id(name));
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under network version "1", which NeoForge compares
        // with the other side when the channel is negotiated.
        PayloadRegistrar r = event.registrar("1");
        r.playToClient(SyncSkills.TYPE, SyncSkills.CODEC, Network::onSyncSkills);
        // The client's balance is overwritten, not added to, so each SyncEmc carries the full
        // current value.
        r.playToClient(SyncEmc.TYPE, SyncEmc.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> SyncedState.emc = p.emc()));
        r.playToClient(SyncKnowledge.TYPE, SyncKnowledge.CODEC, Network::onSyncKnowledge);
        r.playToClient(SyncEmcValues.TYPE, SyncEmcValues.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> EmcValues.CLIENT.replace(p.values())));
        r.playToClient(SanguineTotemPop.TYPE, SanguineTotemPop.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientHooks.showSanguineTotem(p.azure())));
        // ctx.player() is typed as a general player, so each server handler narrows it to
        // ServerPlayer and does nothing if that fails.
        r.playToServer(ReadyAbility.TYPE, ReadyAbility.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) AbilityManager.ready(sp);
                }));
        r.playToServer(ChangeCharge.TYPE, ChangeCharge.CODEC, Network::onChangeCharge);
        r.playToServer(GemAction.TYPE, GemAction.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) GemArmorEvents.action(sp, p.action());
                }));
        r.playToServer(OpenBackSlot.TYPE, OpenBackSlot.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) BackSlot.open(sp);
                }));
        r.playToServer(ArcaneEnchant.TYPE, ArcaneEnchant.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The request is acted on only while the sender's open container is an
                    // ArcaneEnchanterMenu; otherwise it is dropped without any reply.
                    if (ctx.player() instanceof ServerPlayer sp
                            && sp.containerMenu instanceof ArcaneEnchanterMenu menu) {
                        menu.handleEnchant(sp, p.levels(), p.emc());
                    }
                }));
        r.playToServer(Transmute.TYPE, Transmute.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        EmcManager.handleTransmute(sp, p.item(), p.count());
                    }
                }));
    }

    /**
     * Copies into the existing client arrays up to the shorter length. For example, a payload with
     * 5 levels and a client array of 8 updates indices 0 to 4 and leaves 5 to 7 with their old
     * values, while extra payload entries are ignored.
     */
    private static void onSyncSkills(SyncSkills p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            System.arraycopy(p.levels(), 0, SyncedState.levels, 0, Math.min(p.levels().length, SyncedState.levels.length));
            System.arraycopy(p.xp(), 0, SyncedState.xp, 0, Math.min(p.xp().length, SyncedState.xp.length));
            System.arraycopy(p.cooldowns(), 0, SyncedState.cooldownUntil, 0,
                    Math.min(p.cooldowns().length, SyncedState.cooldownUntil.length));
            // The value -1 stands for no active ability, matching the mapping in syncSkills.
            SyncedState.activeAbility = p.active();
            SyncedState.activeUntil = p.activeUntil();
        });
    }

    private static void onSyncKnowledge(SyncKnowledge p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The known-item set is replaced wholesale, so each SyncKnowledge must carry the
            // complete list.
            SyncedState.knowledge.clear();
            SyncedState.knowledge.addAll(p.items());
            // Bumped after every replacement so client code holding an older version number can
            // tell that the set has changed.
            SyncedState.knowledgeVersion++;
        });
    }

    private static void onChangeCharge(ChangeCharge p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            ItemStack stack = sp.getMainHandItem();
            if (!(stack.getItem() instanceof Chargeable cg)) return;
            int max = cg.maxCharge();
            int cur = cg.getCharge(stack);
            // The charge runs from 0 to max inclusive and wraps at both ends. With max 4, stepping
            // down from 0 gives 4, stepping up from 4 gives 0, and stepping up from 2 gives 3.
            int next = p.down() ? (cur <= 0 ? max : cur - 1) : (cur >= max ? 0 : cur + 1);
            cg.setCharge(stack, next);
            Component msg = Component.translatable("message.telranix.charge_set", next, max);
            // gate by the charge's required level in the tool's own skill
            if (cg instanceof MatterTool mt) {
                // The new charge is stored even when the skill level is too low; only the message
                // changes to the locked form naming the skill and the level it needs.
                int need = MatterTool.levelForCharge(next);
                if (SkillManager.level(sp, mt.skill()) < need)
                    msg = Component.translatable("message.telranix.charge_set_locked",
                            next, max, mt.skill().displayName(), need);
            }
            // The true argument shows the message in the action bar rather than the chat log.
            sp.sendSystemMessage(msg.copy().withStyle(ChatFormatting.AQUA), true);
            // Passing null as the player plays the sound for everyone nearby, including the
            // sender. The pitch rises with the charge, so a charge of 3 gives 1.0 + 3 × 0.15 =
            // 1.45.
            sp.level().playSound(null, sp.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.PLAYERS, 0.4f, 1.0f + next * 0.15f);
        });
    }

    /**
     * Sends the player's whole skill state unconditionally and clears the dirty flag. The arrays
     * are cloned so the payload does not share storage with the live PlayerSkills arrays, which
     * can change before the packet is encoded.
     */
    public static void syncSkills(ServerPlayer player) {
        PlayerSkills d = SkillManager.skills(player);
        d.dirty = false;
        PacketDistributor.sendToPlayer(player, new SyncSkills(
                d.levels.clone(), d.xp.clone(), d.cooldownUntil.clone(),
                d.active == null ? -1 : d.active.ordinal(), d.activeUntil));
    }

    /**
     * When force is true, both the balance and the knowledge list are sent. Otherwise each is
     * sent, as its own packet, only if its dirty flag is set, and that flag is cleared first.
     */
    public static void syncEmc(ServerPlayer player, boolean force) {
        PlayerEmc d = player.getData(ModAttachments.EMC);
        if (force || d.balanceDirty) {
            d.balanceDirty = false;
            PacketDistributor.sendToPlayer(player, new SyncEmc(d.emc()));
        }
        if (force || d.knowledgeDirty) {
            d.knowledgeDirty = false;
            // The knowledge is copied into a new list so the payload is a snapshot of the set at
            // this moment.
            PacketDistributor.sendToPlayer(player, new SyncKnowledge(new java.util.ArrayList<>(d.knowledge())));
        }
    }

    /**
     * Sends a snapshot of the entire server value table each time, with no dirty check, and the
     * client replaces its whole table with it.
     */
    public static void syncEmcValues(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SyncEmcValues(EmcValues.SERVER.snapshot()));
    }

    public record SyncSkills(int[] levels, float[] xp, long[] cooldowns, int active, long activeUntil)
            implements CustomPacketPayload {
        public static final Type<SyncSkills> TYPE = Network.payloadType("sync_skills");
        public static final StreamCodec<FriendlyByteBuf, SyncSkills> CODEC = StreamCodec.ofMember(
                SyncSkills::write, SyncSkills::read);

        /**
         * Fields must be read in exactly the order write emits them: level array, xp count and
         * floats, cooldown array, active index, then active-until time.
         */
        static SyncSkills read(FriendlyByteBuf buf) {
            int[] levels = buf.readVarIntArray();
            // The xp floats are preceded by their count, which is read back here to size the
            // array.
            int n = buf.readVarInt();
            float[] xp = new float[n];
            for (int i = 0; i < n; i++) xp[i] = buf.readFloat();
            long[] cds = buf.readLongArray();
            return new SyncSkills(levels, xp, cds, buf.readVarInt(), buf.readLong());
        }

        void write(FriendlyByteBuf buf) {
            buf.writeVarIntArray(levels);
            buf.writeVarInt(xp.length);
            for (float f : xp) buf.writeFloat(f);
            buf.writeLongArray(cooldowns);
            // VarInt encodes negatives in five bytes, so the -1 "no ability" value still
            // round-trips correctly.
            buf.writeVarInt(active);
            buf.writeLong(activeUntil);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncEmc(long emc) implements CustomPacketPayload {
        public static final Type<SyncEmc> TYPE = Network.payloadType("sync_emc");
        public static final StreamCodec<FriendlyByteBuf, SyncEmc> CODEC = StreamCodec.ofMember(
                (p, buf) -> buf.writeVarLong(p.emc),
                buf -> new SyncEmc(buf.readVarLong()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncKnowledge(List<Identifier> items) implements CustomPacketPayload {
        public static final Type<SyncKnowledge> TYPE = Network.payloadType("sync_knowledge");
        public static final StreamCodec<FriendlyByteBuf, SyncKnowledge> CODEC = StreamCodec.ofMember(
                (p, buf) -> {
                    // The count goes first so the reader knows how many identifiers to read and
                    // can presize its list.
                    buf.writeVarInt(p.items.size());
                    for (Identifier id : p.items) buf.writeIdentifier(id);
                },
                buf -> {
                    int n = buf.readVarInt();
                    List<Identifier> list = new java.util.ArrayList<>(n);
                    for (int i = 0; i < n; i++) list.add(buf.readIdentifier());
                    return new SyncKnowledge(list);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** The full server EMC value map, sent to the client. */
    public record SyncEmcValues(Map<Identifier, Double> values) implements CustomPacketPayload {
        public static final Type<SyncEmcValues> TYPE = Network.payloadType("sync_emc_values");
        public static final StreamCodec<FriendlyByteBuf, SyncEmcValues> CODEC = StreamCodec.ofMember(
                (p, buf) -> {
                    buf.writeVarInt(p.values.size());
                    // Map iteration order is not fixed, but the reader rebuilds a HashMap, so
                    // entry order on the wire does not matter.
                    p.values.forEach((id, value) -> { buf.writeIdentifier(id); buf.writeDouble(value); });
                },
                buf -> {
                    int n = buf.readVarInt();
                    Map<Identifier, Double> map = new HashMap<>(n);
                    // If an identifier appears twice in the stream, the later value overwrites the
                    // earlier one.
                    for (int i = 0; i < n; i++) map.put(buf.readIdentifier(), buf.readDouble());
                    return new SyncEmcValues(map);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ReadyAbility() implements CustomPacketPayload {
        /**
         * The unit codec writes no bytes and always decodes to this shared INSTANCE, so the
         * payload's arrival is its only content.
         */
        public static final ReadyAbility INSTANCE = new ReadyAbility();
        public static final Type<ReadyAbility> TYPE = Network.payloadType("ready_ability");
        public static final StreamCodec<FriendlyByteBuf, ReadyAbility> CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Request from the client to open the back slot. */
    public record OpenBackSlot() implements CustomPacketPayload {
        public static final OpenBackSlot INSTANCE = new OpenBackSlot();
        public static final Type<OpenBackSlot> TYPE = Network.payloadType("open_back_slot");
        /**
         * Like ReadyAbility, this carries no data, and every decode yields the same shared
         * instance.
         */
        public static final StreamCodec<FriendlyByteBuf, OpenBackSlot> CODEC = StreamCodec.unit(INSTANCE);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Steps the held chargeable item's charge down or up, wrapping at the ends. */
    public record ChangeCharge(boolean down) implements CustomPacketPayload {
        public static final Type<ChangeCharge> TYPE = Network.payloadType("change_charge");
        public static final StreamCodec<FriendlyByteBuf, ChangeCharge> CODEC = StreamCodec.ofMember(
                (p, buf) -> buf.writeBoolean(p.down),
                buf -> new ChangeCharge(buf.readBoolean()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Gem armor action from the client, handed to {@link GemArmorEvents#action}. */
    public record GemAction(int action) implements CustomPacketPayload {
        public static final Type<GemAction> TYPE = Network.payloadType("gem_action");
        public static final StreamCodec<FriendlyByteBuf, GemAction> CODEC = StreamCodec.ofMember(
                (p, buf) -> buf.writeVarInt(p.action),
                buf -> new GemAction(buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** A transmutation request: the chosen item and how many. */
    public record Transmute(Identifier item, int count) implements CustomPacketPayload {
        public static final Type<Transmute> TYPE = Network.payloadType("transmute");
        public static final StreamCodec<FriendlyByteBuf, Transmute> CODEC = StreamCodec.ofMember(
                (p, buf) -> { buf.writeIdentifier(p.item); buf.writeVarInt(p.count); },
                buf -> new Transmute(buf.readIdentifier(), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * An Arcane Enchanter craft: the enchantments (id → level) and the emc flag, both passed on to
     * the open enchanter menu.
     */
    public record ArcaneEnchant(Map<Identifier, Integer> levels, boolean emc)
            implements CustomPacketPayload {
        public static final Type<ArcaneEnchant> TYPE = Network.payloadType("arcane_enchant");
        public static final StreamCodec<FriendlyByteBuf, ArcaneEnchant> CODEC = StreamCodec.ofMember(
                (p, buf) -> {
                    buf.writeVarInt(p.levels.size());
                    p.levels.forEach((id, level) -> {
                        buf.writeIdentifier(id);
                        buf.writeVarInt(level);
                    });
                    buf.writeBoolean(p.emc);
                },
                buf -> {
                    // A declared count of 1000 becomes 512 here, so at most 512 entries are read
                    // and the map is never presized beyond that.
                    int n = Math.min(buf.readVarInt(), 512); // cap the declared entry count
                    Map<Identifier, Integer> map = new HashMap<>(n);
                    for (int i = 0; i < n; i++) map.put(buf.readIdentifier(), buf.readVarInt());
                    // The emc flag is read after the map entries, mirroring the write at the end
                    // of the encoder.
                    return new ArcaneEnchant(map, buf.readBoolean());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Tells the client a sanguine totem popped; {@code azure} selects which variant is shown. */
    public record SanguineTotemPop(boolean azure) implements CustomPacketPayload {
        public static final Type<SanguineTotemPop> TYPE = Network.payloadType("sanguine_totem_pop");
        /**
         * composite builds the codec from the single BOOL field: it reads the value through the
         * azure accessor and rebuilds the record with the constructor.
         */
        public static final StreamCodec<FriendlyByteBuf, SanguineTotemPop> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, SanguineTotemPop::azure, SanguineTotemPop::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
