/* Stand-in for the NeoForge class of this name: only what Walk & Reveal and the console host call. */
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
