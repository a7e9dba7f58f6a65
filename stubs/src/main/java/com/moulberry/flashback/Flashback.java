/* Stand-in for the Flashback mod's entry class: the two members Walk & Reveal looks up by name, switched by the console host. */
package com.moulberry.flashback;

public class Flashback {
    /** Non-null while a recording runs. */
    public static Object RECORDER;
    private static boolean inReplay;

    public static boolean isInReplay() {
        return inReplay;
    }

    public static void setInReplay(boolean replay) {
        inReplay = replay;
    }
}
