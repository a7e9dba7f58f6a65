/* Stand-in for Flashback's replay server: an integrated server whose class lies under com.moulberry.flashback. */
package com.moulberry.flashback.playback;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class ReplayServer extends MinecraftServer {
    public ReplayServer(Path worldPath) {
        super(worldPath);
    }
}
