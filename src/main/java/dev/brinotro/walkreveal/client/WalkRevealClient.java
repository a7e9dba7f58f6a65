package dev.brinotro.walkreveal.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.brinotro.walkreveal.VeilConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Client half of the mod:
 *
 * <ul>
 *   <li>{@link ClientVeilManager} is registered at startup;</li>
 *   <li>{@link LevelRenderEvents#COLLECT_SUBMITS} draws the reveal animation;</li>
 *   <li>an END_CLIENT_TICK callback consumes the key presses, toggling the view, cycling the
 *       journal and opening the settings screen.</li>
 * </ul>
 */
public class WalkRevealClient implements ClientModInitializer {

	private static KeyMapping toggleView;
	private static KeyMapping cycleJournal;
	private static KeyMapping openSettings;

	@Override
	public void onInitializeClient() {
		// The render state is seeded from the saved config before anything else is registered, so
		// the first frames already use the configured lighting, entity and sound settings.
		VeilRenderState.setLightMode(VeilConfig.get().revealedLighting);
		VeilRenderState.setHideEntities(VeilConfig.get().hideEntitiesOnHiddenGround);
		VeilRenderState.setMuteHiddenGround(VeilConfig.get().muteHiddenGround);
		ClientVeilManager.register();

		toggleView = register("key.walkreveal.toggle_view", GLFW.GLFW_KEY_J);
		cycleJournal = register("key.walkreveal.cycle_journal", GLFW.GLFW_KEY_K);
		openSettings = register("key.walkreveal.open_settings", GLFW.GLFW_KEY_V);

		LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
			// The partial tick lets the reveal animation advance smoothly between game ticks
			// instead of stepping once per tick.
			float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
			RevealAnimator.render(context.submitNodeCollector(), context.poseStack(),
					ClientVeilManager.renderClock(partialTick));
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Each loop drains every press queued since the last tick, so quick repeated presses
			// are each applied rather than merged into one.
			while (toggleView.consumeClick()) {
				ClientVeilManager.toggleMode();
			}
			while (cycleJournal.consumeClick()) {
				ClientVeilManager.cycleJournal();
			}
			// The settings screen opens on top of whatever screen is currently shown.
			while (openSettings.consumeClick()) {
				client.gui.setScreen(new VeilOptionsScreen(client.gui.screen()));
			}
		});
	}

	/**
	 * All three bindings share the misc category; the key code is a GLFW key symbol, not a
	 * scancode.
	 */
	private static KeyMapping register(String translationKey, int key) {
		return KeyMappingHelper.registerKeyMapping(new KeyMapping(
				translationKey,
				InputConstants.Type.KEYSYM,
				key,
				KeyMapping.Category.MISC));
	}
}
