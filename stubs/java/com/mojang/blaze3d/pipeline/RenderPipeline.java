package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's render pipeline: a name only. */
public record RenderPipeline(String name) {}
