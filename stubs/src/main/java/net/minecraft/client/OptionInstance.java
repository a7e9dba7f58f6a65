/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private static final ValueSet<Boolean> BOOLEAN_VALUES = Optional::of;

    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final T initialValue;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String caption, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values,
            T initialValue, Consumer<T> onValueUpdate) {
        // The tooltip argument is dropped here, while the game keeps it for hover text.
        this.caption = Component.translatable(caption);
        this.toString = toString;
        this.values = values;
        this.initialValue = initialValue;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    public static OptionInstance<Boolean> createBoolean(String caption, boolean initialValue, Consumer<Boolean> onValueUpdate) {
        return new OptionInstance<>(caption, noTooltip(),
                (label, value) -> Component.literal(label.getString() + ": " + (value ? "ON" : "OFF")),
                BOOLEAN_VALUES, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> noTooltip() {
        return value -> null;
    }

    public T get() {
        return value;
    }

    /** A value the set refuses falls back to the initial one. */
    public void set(T next) {
        // A refused value falls back silently here, while the game also logs an error.
        T checked = values.validateValue(next).orElse(initialValue);
        if (!checked.equals(value)) {
            value = checked;
            onValueUpdate.accept(value);
        }
    }

    /** What the option's button shows. */
    public Component getMessage() {
        return toString.toString(caption, value);
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    @FunctionalInterface
    public interface ValueSet<T> {
        Optional<T> validateValue(T value);
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Optional<Integer> validateValue(Integer value) {
            return value >= minInclusive && value <= maxInclusive ? Optional.of(value) : Optional.empty();
        }
    }
}
