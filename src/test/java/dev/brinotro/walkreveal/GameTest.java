/*
 * Shares one booted game across all tests and resets it before each one. The player is put back on
 * the ground at column 0,0 and the game is stopped. Recording, replay and packet-trace flags are
 * cleared, the saved folders deleted and the config reloaded. The game then starts again at
 * operator level 4.
 */
package dev.brinotro.walkreveal;

import com.moulberry.flashback.Flashback;

import dev.brinotro.walkreveal.server.LevelVeil;
import dev.brinotro.walkreveal.server.ServerVeilManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;

import standin.host.Game;

/** Runs each test in the console host's game, on a fresh world, config and journal folder. */
abstract class GameTest {
    static final Path DIR = Path.of("target", "test-game").toAbsolutePath();
    static Game game;

    @BeforeEach
    void freshWorld() throws IOException {
        // Booted once and kept in the static field, so later tests reuse the same game.
        if (game == null) game = Game.boot(DIR);
        Minecraft.getInstance().setScreen(null);
        game.player().stopRiding();
        game.player().setPos(0.5, Level.GROUND, 0.5);
        game.run("channels on");
        game.stop();
        Flashback.RECORDER = null;
        Flashback.setInReplay(false);
        PacketDistributor.trace = false;
        // Deleted while the game is stopped, so the next start finds none of an earlier test's
        // masks, config or journals.
        for (String dir : new String[] {"world", "config", "walkreveal", "worldveil"}) delete(DIR.resolve(dir));
        VeilConfig.reload();
        game.start();
        game.run("op 4");
        game.tick(2);
    }

    /** Runs the verbs in order and returns what they printed. */
    static String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(game.run(line));
        return out.toString();
    }

    static LevelVeil veil() {
        return ServerVeilManager.get(game.server().overworld());
    }

    static void delete(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> files = Files.walk(path)) {
            // Reverse order puts every file before the folder holding it, since Files.delete
            // refuses a folder that is not empty.
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        }
    }
}
