package xaero.map.gui;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Stand-in for Xaero's World Map screen: camera, zoom (framebuffer pixels per block), the block
 * under the mouse kept current as the map renders, and the chunk selection. It draws no terrain.
 */
public class GuiMap extends class_437 {
    /**
     * Stand-in for Mixin: the host puts here what the mods' mixin configs inject at the head of
     * renderPreDropdown.
     */
    public static RenderHook renderPreDropdownHead;

    public double cameraX;
    public double cameraZ;
    public double scale = 2.0;
    public int mouseBlockPosX;
    public int mouseBlockPosZ;
    public MapTileSelection mapTileSelection;

    public GuiMap() {
        super(class_2561.method_43473());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        class_1041 window = field_22787.method_22683();
        double scaleFactor = window.method_4495();
        mouseBlockPosX = (int) Math.floor((mouseX * scaleFactor - window.method_4489() / 2.0) / scale + cameraX);
        mouseBlockPosZ = (int) Math.floor((mouseY * scaleFactor - window.method_4506() / 2.0) / scale + cameraZ);
        renderPreDropdown(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    public void renderPreDropdown(class_332 context, int mouseX, int mouseY, float delta) {
        if (renderPreDropdownHead != null) {
            renderPreDropdownHead.render(this, context, mouseX, mouseY, delta);
        }
    }

    public interface RenderHook {
        void render(GuiMap map, class_332 context, int mouseX, int mouseY, float delta);
    }
}
