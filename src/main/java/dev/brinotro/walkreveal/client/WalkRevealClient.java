package dev.brinotro.walkreveal.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.WalkReveal;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * Client half of the mod:
 *
 * <ul>
 *   <li>{@link ClientVeilManager} is registered at startup;</li>
 *   <li>{@link RenderLevelStageEvent} draws the reveal animation after the translucent blocks;</li>
 *   <li>a {@link ClientTickEvent.Post} listener consumes the key presses, toggling the view, cycling the
 *       journal and opening the settings screen.</li>
 * </ul>
 */
@Mod(value = WalkReveal.MOD_ID, dist = Dist.CLIENT)
public class WalkRevealClient {

	private static KeyMapping toggleView;
	private static KeyMapping cycleJournal;
	private static KeyMapping openSettings;

	public WalkRevealClient(IEventBus modBus) {
		// The render state is seeded from the saved config before anything else is registered, so
		// the first frames already use the configured lighting, entity and sound settings.
		VeilRenderState.setLightMode(VeilConfig.get().revealedLighting);
		VeilRenderState.setHideEntities(VeilConfig.get().hideEntitiesOnHiddenGround);
		VeilRenderState.setMuteHiddenGround(VeilConfig.get().muteHiddenGround);
		ClientVeilManager.register();

		toggleView = register("key.walkreveal.toggle_view", GLFW.GLFW_KEY_J);
		cycleJournal = register("key.walkreveal.cycle_journal", GLFW.GLFW_KEY_K);
		openSettings = register("key.walkreveal.open_settings", GLFW.GLFW_KEY_V);
		modBus.addListener((RegisterKeyMappingsEvent event) -> {
			event.register(toggleView);
			event.register(cycleJournal);
			event.register(openSettings);
		});

		NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
			if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
				return;
			}
			// The partial tick lets the reveal animation advance smoothly between game ticks
			// instead of stepping once per tick.
			float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
			RevealAnimator.render(Minecraft.getInstance().renderBuffers().bufferSource(), event.getPoseStack(),
					ClientVeilManager.renderClock(partialTick));
		});

		NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
			Minecraft client = Minecraft.getInstance();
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
				client.setScreen(new VeilOptionsScreen(client.screen));
			}
		});
	}

	/**
	 * All three bindings share the misc category; the key code is a GLFW key symbol, not a
	 * scancode. RegisterKeyMappingsEvent registers them.
	 */
	private static KeyMapping register(String translationKey, int key) {
		return new KeyMapping(
				translationKey,
				InputConstants.Type.KEYSYM,
				key,
				"key.categories.misc");
	}
}
