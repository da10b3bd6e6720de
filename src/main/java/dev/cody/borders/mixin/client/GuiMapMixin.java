/*
 * Forwards the target map screen's renderPreDropdown call, at its head, to
 * MapScreenHooks.renderBeforeDropdown with the screen, graphics object, mouse position and frame
 * delta, so the extra drawing runs before the method's own body.
 */
package dev.cody.borders.mixin.client;

import dev.cody.borders.client.MapScreenHooks;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects Borders' world-map renderer into Xaero's main screen.
 */
@Mixin(targets = "xaero/map/gui/GuiMap", remap = false)
abstract class GuiMapMixin {
	/**
	 * remap = false makes Mixin use the method name exactly as written, without remapping it.
	 */
	@Inject(method = "renderPreDropdown", at = @At("HEAD"), remap = false)
	private void codysBorders$renderBeforeDropdown(class_332 guiGraphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// The cast through Object is needed because the compiler only knows the mixin's own type.
		MapScreenHooks.renderBeforeDropdown((class_437) (Object) this, guiGraphics, mouseX, mouseY, delta);
	}
}
