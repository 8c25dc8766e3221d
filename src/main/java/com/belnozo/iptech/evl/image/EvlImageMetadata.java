package com.belnozo.iptech.evl.image;

/**
 * Metadata holder filled by nativeRequestImage.
 */
public class EvlImageMetadata {
}
