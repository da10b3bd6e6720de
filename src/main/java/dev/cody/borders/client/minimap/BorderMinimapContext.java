/*
 * Mutable per-pass state shared by the minimap provider and renderer: gathered elements, read
 * index, already-labeled borders, zoom and dimension data.
 */
package dev.cody.borders.client.minimap;

import dev.cody.borders.zone.BorderDimension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BorderMinimapContext {
    final List<BorderMinimapElement> elements = new ArrayList<>();
    final Set<String> labeledBorders = new HashSet<>();
    int index;
    double zoom = 0.1D;
    BorderDimension dimension;
}
