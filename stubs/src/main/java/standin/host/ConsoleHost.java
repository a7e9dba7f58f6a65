package standin.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

/** Stand-in host's start: boots the game in a game folder (default run/) and reads verbs from the console. */
public final class ConsoleHost {
    private ConsoleHost() {
    }

    public static void main(String[] args) throws IOException {
        Game game = Game.boot(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("Walk & Reveal console host: Steve stands at 0 0. Type help for the verbs.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) break;
            game.run(line);
        }
        game.stop();
    }
}
