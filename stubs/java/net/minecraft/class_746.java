package net.minecraft;

/**
 * Stand-in for Minecraft's client player: a chunk position, and messages printed as the player
 * would read them, on the action bar or in chat.
 */
public class class_746 {
    public int chunkX;
    public int chunkZ;

    public class_1923 method_31476() {
        return new class_1923(chunkX, chunkZ);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().out.println((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }
}
