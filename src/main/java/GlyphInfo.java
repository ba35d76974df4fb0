/**
 * Glyph metadata for font character information
 */
final class GlyphInfo {
    int sortKey;        // Key the glyph table is sorted by
    int imageIndex;     // Index in the font image array
    int advance;        // Horizontal advance after this glyph
    int code;           // 2-byte value read from the metrics file
    int dataLength;     // Byte length of the glyph image data
}
