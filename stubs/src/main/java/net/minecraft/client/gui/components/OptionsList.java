/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;

public class OptionsList {
    private final List<OptionInstance<?>> options = new ArrayList<>();

    public void addSmall(OptionInstance<?>... row) {
        options.addAll(List.of(row));
    }

    public List<OptionInstance<?>> options() {
        return options;
    }
}
