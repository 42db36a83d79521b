// Stand-in for Minecraft 1.20.1's GameRenderer: only the two shaders the mod asks for.
package net.minecraft.client.renderer;

/**
 * Supplies the core shaders.
 */
public class GameRenderer {

    private static final ShaderInstance POSITION_COLOUR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEXTURE = new ShaderInstance("position_tex");

    public static ShaderInstance m_172811_() { return POSITION_COLOUR; }

    public static ShaderInstance m_172817_() { return POSITION_TEXTURE; }
}
