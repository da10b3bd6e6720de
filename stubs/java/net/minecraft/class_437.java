package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;

/**
 * Stand-in for Minecraft's Screen: its widgets, clicks and keys handed to them, Escape closing it.
 * Initialising fires Fabric's BEFORE_INIT and AFTER_INIT around method_25426 and makes the
 * screen's own Fabric events anew.
 */
public class class_437 {
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    public class_310 field_22787;
    protected final class_2561 field_22785;
    public final List<class_339> widgets = new ArrayList<>();
    private final Map<String, Event<?>> fabricEvents = new HashMap<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        focused = null;
        fabricEvents.clear();
        ScreenEvents.BEFORE_INIT.listeners().forEach(l -> l.beforeInit(client, this, width, height));
        method_25426();
        ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(client, this, width, height));
    }

    @SuppressWarnings("unchecked")
    public <T> Event<T> fabricEvent(String name) {
        return (Event<T>) fabricEvents.computeIfAbsent(name, ignored -> new Event<>());
    }

    protected void method_25426() {}

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /**
     * No background is drawn first, unlike Minecraft.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : new ArrayList<>(widgets)) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Escape always closes here; Minecraft first asks shouldCloseOnEsc and also moves focus with
     * Tab and arrow keys.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : new ArrayList<>(widgets)) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                if (widgets.contains(widget)) {
                    method_48265(widget);
                }
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_48265(class_339 widget) {
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = widget;
        widget.method_25365(true);
    }
}
