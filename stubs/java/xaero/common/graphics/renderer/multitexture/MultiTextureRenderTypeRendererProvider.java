package xaero.common.graphics.renderer.multitexture;

/** Stand-in for Xaero's Minimap texture batcher; the render pass only hands it on. */
public class MultiTextureRenderTypeRendererProvider {}
