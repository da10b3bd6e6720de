package net.minecraft;

/** Stand-in for Minecraft's client world: present while the player is in one. */
public class class_638 {}
