/*
 * Registers the mod's chat commands with Brigadier when the command registration event fires, and
 * carries out each one. Player commands read per-player skill and EMC state through SkillManager
 * and EmcManager and reply to the source with translatable messages. Admin subcommands change that
 * state for every selected player through forEach, which then reports how many were affected.
 * /skilltop reads the persistent Leaderboard, and admin reset rewrites the player's leaderboard
 * entry so ranks follow the cleared levels. The /telranix tree is registered first, because /em is
 * a redirect to its built node.
 */
package com.telranix.command;

import com.telranix.Config;
import com.telranix.Edition;
import com.telranix.data.Leaderboard;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.emc.PlayerEmc;
import com.telranix.skill.Ability;
import com.telranix.skill.PlayerSkills;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Player commands ({@code /skills}, {@code /emc}, {@code /skilltop}) and the {@code /telranix}
 * (alias {@code /em}) tree with the info and operator-only admin subcommands.
 */
@EventBusSubscriber(modid = "telranix")
public final class ModCommands {

    /**
     * Thrown by skill(ctx) when the typed word matches no skill id. A word argument accepts any
     * text, so the suggestions alone do not stop an unknown name from reaching execution.
     */
    private static final SimpleCommandExceptionType UNKNOWN_SKILL =
            new SimpleCommandExceptionType(Component.translatable("command.telranix.unknown_skill"));

    /**
     * Offers each skill id from Skill.VALUES as tab completion. These are only hints; skill(ctx)
     * does the checking.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILLS = (ctx, b) ->
            SharedSuggestionProvider.suggest(Arrays.stream(Skill.VALUES).map(Skill::id), b);

    private ModCommands() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The build context is passed on because ItemArgument in the learn subcommand needs it to
        // resolve item ids.
        register(event.getDispatcher(), event.getBuildContext());
    }

    /**
     * Without an argument, /skills needs the source to be a player. The branch that names a player
     * needs gamemaster permission, so other players can only view their own. In the admin tree,
     * addxp and addemc need an amount of at least 1, while setlevel and setemc accept 0. setemc
     * caps its amount at Config.MAX_PLAYER_EMC: 5,000 with a cap of 1,000 stores 1,000. addemc
     * hands its amount to EmcManager.addEmc with no cap applied here.
     */
    private static void register(CommandDispatcher<CommandSourceStack> d, CommandBuildContext build) {
        // Everyone: view your own skill levels / EMC / leaderboards.
        d.register(Commands.literal("skills")
                .executes(ctx -> showSkills(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> showSkills(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))));
        d.register(Commands.literal("emc")
                .executes(ctx -> {
                    // getPlayerOrException makes /emc fail when it is run from the console or a
                    // command block without a player.
                    ServerPlayer p = ctx.getSource().getPlayerOrException();
                    PlayerEmc data = EmcManager.data(p);
                    // %,d adds the default locale's grouping separators, so 1234567 prints as
                    // 1,234,567 in an English locale.
                    ctx.getSource().sendSuccess(() -> Component.translatable("command.telranix.emc",
                            String.format("%,d", data.emc()), data.knowledge().size(),
                            String.format("%,d", EmcManager.gateValue(p))).withStyle(ChatFormatting.GOLD), false);
                    return 1;
                }));
        // With no skill argument, null is passed to top, and Leaderboard then ranks by total power
        // level.
        d.register(Commands.literal("skilltop")
                .executes(ctx -> top(ctx.getSource(), null))
                .then(Commands.argument("skill", StringArgumentType.word()).suggests(SKILLS)
                        .executes(ctx -> top(ctx.getSource(), skill(ctx)))));

        // Staff: modify anything.
        LiteralArgumentBuilder<CommandSourceStack> admin = Commands.literal("admin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("addxp")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("skill", StringArgumentType.word()).suggests(SKILLS)
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> forEach(ctx, p -> SkillManager.grantXp(p,
                                                        skill(ctx), IntegerArgumentType.getInteger(ctx, "amount"))))))))
                .then(Commands.literal("setlevel")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("skill", StringArgumentType.word()).suggests(SKILLS)
                                        .then(Commands.argument("level", IntegerArgumentType.integer(0))
                                                .executes(ctx -> forEach(ctx, p -> SkillManager.setLevel(p,
                                                        skill(ctx), IntegerArgumentType.getInteger(ctx, "level"))))))))
                .then(Commands.literal("setemc")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                        .executes(ctx -> forEach(ctx, p -> EmcManager.data(p).setEmc(
                                                Math.min(LongArgumentType.getLong(ctx, "amount"), Config.MAX_PLAYER_EMC.get())))))))
                .then(Commands.literal("addemc")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("amount", LongArgumentType.longArg(1))
                                        .executes(ctx -> forEach(ctx, p -> EmcManager.addEmc(p,
                                                LongArgumentType.getLong(ctx, "amount")))))))
                .then(Commands.literal("learn")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("item", ItemArgument.item(build))
                                        .executes(ctx -> forEach(ctx, p -> {
                                            Item item = ItemArgument.getItem(ctx, "item").item().value();
                                            // The item's registry key is the value stored in the
                                            // player's EMC knowledge, not the item object.
                                            EmcManager.data(p).learn(BuiltInRegistries.ITEM.getKey(item));
                                        })))))
                .then(Commands.literal("resetcooldowns")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(ctx -> forEach(ctx, p -> {
                                    PlayerSkills skills = SkillManager.skills(p);
                                    // Each ability's cooldown end tick becomes 0, which is already
                                    // past for any game time of 0 or more.
                                    Arrays.fill(skills.cooldownUntil, 0L);
                                    // The array was edited directly, not through a method, so the
                                    // dirty flag has to be raised by hand.
                                    skills.dirty = true;
                                }))))
                .then(Commands.literal("reset")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(ctx -> forEach(ctx, p -> {
                                    // Skills, EMC, burn debt and knowledge are all cleared before
                                    // the leaderboard is touched.
                                    SkillManager.skills(p).reset();
                                    PlayerEmc e = EmcManager.data(p);
                                    e.setEmc(0);
                                    e.setBurnDebt(0);
                                    e.clearKnowledge();
                                    // update reads levels through SkillManager.skills, so it must
                                    // run after reset() to store the zeroed levels and not the old
                                    // ones.
                                    Leaderboard.get(p.level().getServer()).update(p);
                                }))));

        // info is open to everyone. Only the admin branch carries a permission requirement.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("telranix")
                .then(Commands.literal("info")
                        .executes(ctx -> info(ctx.getSource())))
                .then(admin);

        // register returns the built node, which the redirect needs. The alias therefore takes on
        // every child and requirement under /telranix.
        LiteralCommandNode<CommandSourceStack> node = d.register(root);
        // The alias redirects to the registered node, so /em shares the whole /telranix tree,
        // including the admin permission check.
        d.register(Commands.literal("em").redirect(node));
    }

    /**
     * Unlike java.util.function.Consumer, this interface lets an action throw
     * CommandSyntaxException, for example UNKNOWN_SKILL from skill(ctx).
     */
    private interface PlayerAction { void run(ServerPlayer p) throws CommandSyntaxException; }

    /**
     * Runs the action on each selected player in order. An exception from one player stops the
     * rest and skips the summary message, but changes already made to earlier players stay. The
     * return value is the target count, which becomes the command's result.
     */
    private static int forEach(CommandContext<CommandSourceStack> ctx, PlayerAction action) throws CommandSyntaxException {
        var targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer p : targets) action.run(p);
        // Passing true also sends the feedback to other operators.
        ctx.getSource().sendSuccess(() -> Component.translatable("command.telranix.done", targets.size()), true);
        return targets.size();
    }

    private static Skill skill(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Skill.byId returns null for an unknown id, and that is turned into a command error here.
        Skill s = Skill.byId(StringArgumentType.getString(ctx, "skill"));
        if (s == null) throw UNKNOWN_SKILL.create();
        return s;
    }

    /**
     * Sends a header with the player's power level, then one line per skill showing its level, XP
     * against the XP needed for the next level, and, if the skill has an ability, either its
     * remaining cooldown or a ready message.
     */
    private static int showSkills(CommandSourceStack source, ServerPlayer player) {
        PlayerSkills data = SkillManager.skills(player);
        // Game time in ticks serves as "now" when working out how much cooldown is left.
        long now = player.level().getGameTime();
        source.sendSuccess(() -> Component.translatable("command.telranix.skills_header", player.getDisplayName(), data.powerLevel())
                .withStyle(ChatFormatting.GOLD), false);
        for (Skill s : Skill.VALUES) {
            int lvl = data.level(s);
            MutableComponent line = Component.literal("  ")
                    .append(s.displayName().copy().withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(" " + lvl).withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(String.format(" (%.0f/%d)", data.xp(s), SkillManager.xpToNext(lvl)))
                            .withStyle(ChatFormatting.GRAY));
            Ability a = s.ability();
            if (a != null) {
                long left = data.cooldownRemaining(a, now);
                line.append(Component.literal("  ")).append(a.displayName().copy().withStyle(ChatFormatting.AQUA))
                        .append(left > 0 ? Component.literal(" " + ((left + 19) / 20) + "s").withStyle(ChatFormatting.RED)
                                : Component.translatable("command.telranix.ready").withStyle(ChatFormatting.GREEN));
            }
            // line is a new local on every pass, so each lambda sends its own skill's line.
            source.sendSuccess(() -> line, false);
        }
        return 1;
    }

    private static int top(CommandSourceStack source, Skill skill) {
        // Asks for at most 10 entries. An empty leaderboard still sends the header and returns 0.
        List<Leaderboard.Entry> entries = Leaderboard.get(source.getServer()).top(skill, 10);
        Component title = skill == null ? Component.translatable("command.telranix.power_level") : skill.displayName();
        source.sendSuccess(() -> Component.translatable("command.telranix.top_header", title)
                .withStyle(ChatFormatting.GOLD), false);
        int rank = 1;
        for (var e : entries) {
            // rank++ cannot be captured by the lambda, so each position is copied into an
            // effectively final local.
            int r = rank++;
            // value(null) gives the summed power level, which matches the title chosen above.
            source.sendSuccess(() -> Component.literal(String.format("  %d. %s - %d", r, e.name(), e.value(skill))), false);
        }
        return entries.size();
    }

    private static int info(CommandSourceStack source) {
        // Shows the edition, the current config values and how many EMC values the server table
        // holds.
        source.sendSuccess(() -> Component.translatable("command.telranix.info",
                Edition.CURRENT.displayName(),
                Config.XP_MULTIPLIER.get(),
                Config.ABILITY_COOLDOWN_SECONDS.get(),
                Config.TRACK_PLACED_BLOCKS.get(),
                Config.LOCK_MACHINES_TO_OWNER.get(),
                EmcValues.SERVER.size()).withStyle(ChatFormatting.AQUA), false);
        return 1;
    }
}
