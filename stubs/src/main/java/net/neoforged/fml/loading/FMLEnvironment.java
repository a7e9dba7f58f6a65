/* Stand-in for the NeoForge class of this name: only what Walk & Reveal and the console host call. */
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the console host, which is an integrated client. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
