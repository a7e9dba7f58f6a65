/*
 * Registers an operator-only "walkreveal" command tree that edits the shared VeilConfig and the
 * LevelVeil of the sender's dimension. The toggle and set branches are built in loops over
 * VeilOptions.FLAGS and VeilOptions.VALUES, and every change is written through config.save() at
 * once. The reset, reset all and revealall commands change server state first and then call
 * ServerVeilManager.resendEverything, so clients drop what they hold and receive it again.
 * Commands that need a veil return 0 when ServerVeilManager.get gives null, which is also what
 * happens on a replay server.
 */
package dev.brinotro.walkreveal.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.brinotro.walkreveal.VeilConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class VeilCommands {
    private VeilCommands() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener((final RegisterCommandsEvent event) -> {
            CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
            // The permission level 2 check sits on the root literal, so every subcommand below it
            // is gated by the same rule.
            dispatcher.register(Commands.literal("walkreveal")
                    .requires(source -> source.hasPermission(2))
                    .then(flags())
                    .then(values())
                    .then(Commands.literal("status").executes(VeilCommands::status))
                    .then(Commands.literal("reload").executes(VeilCommands::reload))
                    .then(Commands.literal("reset")
                            .executes(VeilCommands::reset)
                            .then(Commands.literal("all").executes(VeilCommands::resetAll)))
                    // Sends every entity again, so a running recording contains them.
                    .then(Commands.literal("resend").executes(VeilCommands::resend))
                    .then(Commands.literal("revealall")
                            .then(Commands.argument("value", BoolArgumentType.bool())
                                    .executes(context -> revealAll(context.getSource(), BoolArgumentType.getBool(context, "value"))))
                    )
                    .then(Commands.literal("reveal")
                            .then(Commands.argument("radius", DoubleArgumentType.doubleArg(0, 256))
                                    .executes(context -> revealHere(context.getSource(),
                                            DoubleArgumentType.getDouble(context, "radius"))))
                    )
            );
        });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> flags() {
        var toggle = Commands.literal("toggle");
        // Each flag gets its own literal. Without an argument it inverts the value read from
        // VeilConfig.get() when the command runs, so a flag that is currently true becomes false;
        // with a bool argument it sets that value directly.
        for (VeilOptions.Flag flag : VeilOptions.FLAGS) {
            toggle.then(Commands.literal(flag.name())
                    .executes(context -> setFlag(context.getSource(), flag, !flag.getter().apply(VeilConfig.get())))
                    .then(Commands.argument("value", BoolArgumentType.bool())
                            .executes(context -> setFlag(context.getSource(), flag, BoolArgumentType.getBool(context, "value"))))
            );
        }
        return toggle;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> values() {
        var set = Commands.literal("set");
        // Brigadier enforces each option's own min and max on the amount, so setValue never sees
        // an out-of-range number. The bare name shows the current value instead of changing it.
        for (VeilOptions.Value value : VeilOptions.VALUES) {
            set.then(Commands.literal(value.name())
                    .executes(context -> showValue(context.getSource(), value))
                    .then(Commands.argument("amount", DoubleArgumentType.doubleArg(value.min(), value.max()))
                            .executes(context -> setValue(context.getSource(), value,
                                    DoubleArgumentType.getDouble(context, "amount"))))
            );
        }
        return set;
    }

    private static int setFlag(CommandSourceStack source, VeilOptions.Flag flag, boolean value) {
        VeilConfig config = VeilConfig.get();
        // The setter changes the shared config instance in place. Without save the change would
        // last only until the next reload.
        flag.setter().accept(config, value);
        config.save();
        source.sendSuccess(() -> Component.literal(flag.name() + " = " + value), true);
        return 1;
    }

    private static int setValue(CommandSourceStack source, VeilOptions.Value option, double amount) {
        VeilConfig config = VeilConfig.get();
        option.setter().accept(config, amount);
        config.save();
        // The message reads the value back through the getter instead of printing amount, so it
        // reports whatever the setter actually stored.
        source.sendSuccess(() -> Component.literal(option.name() + " = " + option.getter().apply(config)), true);
        return 1;
    }

    private static int showValue(CommandSourceStack source, VeilOptions.Value option) {
        double current = option.getter().apply(VeilConfig.get());
        source.sendSuccess(() -> Component.literal(
                option.name() + " = " + current + " (" + option.min() + " to " + option.max() + ")"), false);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        LevelVeil veil = ServerVeilManager.get(level);
        VeilConfig config = VeilConfig.get();

        // With no veil this reports 0 chunks and reveal all as false instead of failing.
        int chunks = veil == null ? 0 : veil.masks().size();
        boolean revealAll = veil != null && veil.revealAll;

        source.sendSuccess(() -> Component.literal(
                "Walk & Reveal: " + (config.enabled ? "on" : "off") +
                ", reveal all: " + revealAll +
                ", chunks with revealed columns: " + chunks +
                ", walk radius: " + config.playerRadius +
                ", vehicle radius: " + config.vehicleRadius
        ), false);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        VeilConfig.reload();
        context.getSource().sendSuccess(() -> Component.literal("Walk & Reveal configuration reloaded."), true);
        return 1;
    }

    /** Sends every entity of the whole server once more. */
    private static int resend(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        int count = EntityResync.resendToEveryone(source.getServer());
        source.sendSuccess(() -> Component.literal(
                "Sent " + count + " entities again. A recording running now has them."), true);
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        LevelVeil veil = ServerVeilManager.get(source.getLevel());
        // Returning 0 tells Brigadier the command did nothing; success paths return 1.
        if (veil == null) {
            source.sendFailure(Component.literal("No reveal state for this dimension."));
            return 0;
        }
        // wipe runs before resendEverything, so the Reset each client receives already carries
        // revealAll false for this dimension. Players in other dimensions are reset too, but with
        // their unchanged state.
        wipe(source.getServer(), veil);
        ServerVeilManager.resendEverything();
        source.sendSuccess(() -> Component.literal("Reveal state cleared for this dimension."), true);
        return 1;
    }

    /** Clears the reveal state of every dimension and deletes the saved masks. */
    private static int resetAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        int count = 0;
        // all() iterates the manager's live map directly and skips the replay check that get
        // performs. count therefore equals the number of loaded dimensions.
        for (LevelVeil veil : ServerVeilManager.all()) {
            wipe(source.getServer(), veil);
            count++;
        }
        ServerVeilManager.resendEverything();
        // The lambda below needs an effectively final copy, because count is changed inside the
        // loop.
        int wiped = count;
        source.sendSuccess(() -> Component.literal("Reveal state cleared for " + wiped + " dimensions. The world is untouched again."), true);
        return 1;
    }

    private static void wipe(MinecraftServer server, LevelVeil veil) {
        // Deleting the saved masks matters because onLevelLoad calls MaskPersistence.load. If the
        // file remained, the cleared state would come back the next time the dimension loads.
        veil.clear();
        // Reveal all would otherwise keep everything visible.
        veil.revealAll = false;
        MaskPersistence.delete(server, veil.level);
    }

    private static int revealAll(CommandSourceStack source, boolean value) {
        LevelVeil veil = ServerVeilManager.get(source.getLevel());
        if (veil == null) {
            source.sendFailure(Component.literal("No reveal state for this dimension."));
            return 0;
        }
        // Nothing here writes to disk. The value is kept only in the LevelVeil until something
        // saves that veil.
        veil.revealAll = value;
        // revealAll changes only this dimension, but every loaded dimension's players receive
        // Reset, each with their own dimension's value.
        ServerVeilManager.resendEverything();
        source.sendSuccess(() -> Component.literal("Reveal all set to " + value + "."), true);
        return 1;
    }

    private static int revealHere(CommandSourceStack source, double radius) {
        LevelVeil veil = ServerVeilManager.get(source.getLevel());
        if (veil == null) {
            source.sendFailure(Component.literal("No reveal state for this dimension."));
            return 0;
        }
        // Math.floor comes before the cast so a negative coordinate maps to the block that
        // contains it. For example, x = -0.5 floors to -1, while a plain (int) cast would give 0.
        int x = (int) Math.floor(source.getPosition().x);
        int z = (int) Math.floor(source.getPosition().z);
        // Brigadier has already limited the radius to between 0 and 256. Nothing is sent to
        // clients here, and the command reports success whether or not any column was newly
        // revealed.
        veil.revealDisc(x, z, radius);
        source.sendSuccess(() -> Component.literal("Revealed a radius of " + radius + " blocks."), true);
        return 1;
    }
}
