package dev.brinotro.walkreveal.client;

import dev.brinotro.walkreveal.WalkReveal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Detects Flashback by reflection rather than by dependency, so the mod runs without it.
 *
 * <p>The lookups are resolved once, and a failure of any kind simply means Flashback is not there.
 */
public final class FlashbackBridge {

    private static boolean resolved;
    private static Method isInReplay;

    private static boolean recorderResolved;
    private static Field recorder;

    private FlashbackBridge() {
    }

    public static boolean inReplay() {
        // The flag is set before the lookup, so a failed lookup is never retried.
        if (!resolved) {
            resolved = true;
            try {
                final Class<?> flashback = Class.forName("com.moulberry.flashback.Flashback");
                isInReplay = flashback.getMethod("isInReplay");
                WalkReveal.LOGGER.info("Flashback found, replays will be detected directly");
            } catch (final ReflectiveOperationException | RuntimeException exception) {
                isInReplay = null;
            }
        }

        if (isInReplay == null) {
            return false;
        }
        try {
            // Boolean.TRUE.equals treats a null or non-Boolean result as false.
            return Boolean.TRUE.equals(isInReplay.invoke(null));
        } catch (final ReflectiveOperationException | RuntimeException exception) {
            // One failed call disables the check for the rest of the run.
            isInReplay = null;
            return false;
        }
    }

    /**
     * True while the client is writing a Flashback recording.
     */
    public static boolean isRecording() {
        if (!recorderResolved) {
            recorderResolved = true;
            try {
                final Class<?> flashback = Class.forName("com.moulberry.flashback.Flashback");
                // RECORDER is a public static, so the field itself is all we need.
                recorder = flashback.getField("RECORDER");
            } catch (final ReflectiveOperationException | RuntimeException exception) {
                recorder = null;
            }
        }

        if (recorder == null) {
            return false;
        }
        try {
            // Any non-null value in the field is read as an active recording.
            return recorder.get(null) != null;
        } catch (final ReflectiveOperationException | RuntimeException exception) {
            // One failed read disables the check for the rest of the run.
            recorder = null;
            return false;
        }
    }
}
