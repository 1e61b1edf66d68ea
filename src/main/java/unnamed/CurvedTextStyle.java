/*
 * Holds an immutable set of ten style values for curved text: two packed colors, four packed
 * text-unit lengths and four optional font objects. The mask constructor fills in defaults and
 * then delegates to the plain constructor. copy and merge each build a new instance, and merge
 * lets another style's set values override this one's. equals and hashCode walk the same ten
 * fields, and toString prints them all.
 */
package unnamed;

public final class CurvedTextStyle {
    /**
     * background and color hold packed color values. They are compared with ColorCompare.equal,
     * and merge treats one as unset when it equals 16.
     */
    public final long background;
    public final long color;
    /**
     * fontSize, letterSpacing, letterSpacingCounterClockwise and lineHeight are packed text units.
     * merge treats one as unset when its bits 32 to 39 are all zero.
     */
    public final long fontSize;
    public final TextFontFamily fontFamily;
    public final TextFontWeight fontWeight;
    public final TextFontStyle fontStyle;
    public final TextFontSynthesis fontSynthesis;
    public final long letterSpacing;
    public final long letterSpacingCounterClockwise;
    public final long lineHeight;

    // Bits of mask mark arguments that take their default value.
    public CurvedTextStyle(long background, long color, long fontSize, TextFontFamily fontFamily,
            TextFontWeight fontWeight, TextFontStyle fontStyle, TextFontSynthesis fontSynthesis, long letterSpacing,
            long letterSpacingCounterClockwise, long lineHeight, int mask) {
        // Unit arguments default to UnitPacking.pack(0L, Float.NaN), font objects to null, and
        // both colors to a transparent color in the default space. With mask 0x41, for example,
        // background takes the default and fontSynthesis becomes null. Every other argument passes
        // through unchanged.
        this((mask & 1) != 0 ? ColorKt.color(0.0F, 0.0F, 0.0F, 0.0F, ColorSpaceSet.DEFAULT_SPACE) : background,
                (mask & 2) != 0 ? ColorKt.color(0.0F, 0.0F, 0.0F, 0.0F, ColorSpaceSet.DEFAULT_SPACE) : color,
                (mask & 4) != 0 ? UnitPacking.pack(0L, Float.NaN) : fontSize,
                (mask & 8) != 0 ? null : fontFamily, (mask & 0x10) != 0 ? null : fontWeight,
                (mask & 0x20) != 0 ? null : fontStyle, (mask & 0x40) == 0 ? fontSynthesis : null,
                (mask & 0x80) != 0 ? UnitPacking.pack(0L, Float.NaN) : letterSpacing,
                (mask & 0x100) != 0 ? UnitPacking.pack(0L, Float.NaN) : letterSpacingCounterClockwise,
                (mask & 0x200) != 0 ? UnitPacking.pack(0L, Float.NaN) : lineHeight);
    }

    public CurvedTextStyle(long background, long color, long fontSize, TextFontFamily fontFamily,
            TextFontWeight fontWeight, TextFontStyle fontStyle, TextFontSynthesis fontSynthesis, long letterSpacing,
            long letterSpacingCounterClockwise, long lineHeight) {
        this.background = background;
        this.color = color;
        this.fontSize = fontSize;
        this.fontFamily = fontFamily;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.fontSynthesis = fontSynthesis;
        this.letterSpacing = letterSpacing;
        this.letterSpacingCounterClockwise = letterSpacingCounterClockwise;
        this.lineHeight = lineHeight;
    }

    /**
     * Builds a new style that keeps background, color, fontStyle and fontSynthesis from style. For
     * fontSize, fontWeight, letterSpacing, letterSpacingCounterClockwise and lineHeight, a set
     * mask bit (4, 0x10, 0x80, 0x100, 0x200) keeps style's value and a clear bit takes the
     * argument. fontFamily is always the argument. For example, mask 0x390 takes only fontSize and
     * fontFamily from the arguments.
     */
    public static CurvedTextStyle copy(CurvedTextStyle style, long fontSize, TextFontFamily fontFamily,
            TextFontWeight fontWeight, long letterSpacing, long letterSpacingCounterClockwise, long lineHeight,
            int mask) {
        long background = style.background;
        long color = style.color;
        long newFontSize = (mask & 4) != 0 ? style.fontSize : fontSize;
        TextFontWeight newFontWeight = (mask & 0x10) != 0 ? style.fontWeight : fontWeight;
        TextFontStyle fontStyle = style.fontStyle;
        TextFontSynthesis fontSynthesis = style.fontSynthesis;
        long newLetterSpacing = (mask & 0x80) != 0 ? style.letterSpacing : letterSpacing;
        long newCounterClockwise = (mask & 0x100) != 0 ? style.letterSpacingCounterClockwise
                : letterSpacingCounterClockwise;
        long newLineHeight = (mask & 0x200) != 0 ? style.lineHeight : lineHeight;
        return new CurvedTextStyle(background, color, newFontSize, fontFamily, newFontWeight, fontStyle, fontSynthesis,
                newLetterSpacing, newCounterClockwise, newLineHeight);
    }

    /**
     * Returns this when other is null. Otherwise each field comes from other, except where other's
     * value counts as unset; there this style's value is kept. A color is unset at 16, a unit when
     * (value & 0xff00000000L) is zero, and a font object when null.
     */
    public final CurvedTextStyle merge(CurvedTextStyle other) {
        if (other == null) {
            return this;
        }
        long otherColor = other.color;
        long mergedColor = otherColor == 16L ? this.color : otherColor;
        long otherFontSize = other.fontSize;
        // For example, an other.fontSize whose bits 32 to 39 are all zero keeps this.fontSize,
        // while any nonzero bit there takes other's size.
        long mergedFontSize = (otherFontSize & 0xff00000000L) == 0L ? this.fontSize : otherFontSize;
        long otherBackground = other.background;
        long mergedBackground = otherBackground == 16L ? this.background : otherBackground;
        TextFontFamily otherFamily = other.fontFamily;
        TextFontFamily mergedFamily = otherFamily == null ? this.fontFamily : otherFamily;
        TextFontWeight otherWeight = other.fontWeight;
        TextFontWeight mergedWeight = otherWeight == null ? this.fontWeight : otherWeight;
        TextFontStyle otherStyle = other.fontStyle;
        TextFontStyle mergedStyle = otherStyle == null ? this.fontStyle : otherStyle;
        TextFontSynthesis otherSynthesis = other.fontSynthesis;
        TextFontSynthesis mergedSynthesis = otherSynthesis == null ? this.fontSynthesis : otherSynthesis;
        long otherSpacing = other.letterSpacing;
        long mergedSpacing = (otherSpacing & 0xff00000000L) == 0L ? this.letterSpacing : otherSpacing;
        long otherCounterClockwise = other.letterSpacingCounterClockwise;
        long mergedCounterClockwise = (otherCounterClockwise & 0xff00000000L) == 0L
                ? this.letterSpacingCounterClockwise : otherCounterClockwise;
        long otherLineHeight = other.lineHeight;
        long mergedLineHeight = (otherLineHeight & 0xff00000000L) == 0L ? this.lineHeight : otherLineHeight;
        return new CurvedTextStyle(mergedBackground, mergedColor, mergedFontSize, mergedFamily, mergedWeight,
                mergedStyle, mergedSynthesis, mergedSpacing, mergedCounterClockwise, mergedLineHeight);
    }

    /**
     * Compares colors with ColorCompare.equal, units with TextUnitOps.equal and font objects with
     * CoreKt.same. The && chain stops at the first field that differs.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CurvedTextStyle) {
            CurvedTextStyle other = (CurvedTextStyle) obj;
            long otherColor = other.color;
            if (ColorCompare.equal(this.color, otherColor) && TextUnitOps.equal(fontSize, other.fontSize)
                    && ColorCompare.equal(background, other.background) && CoreKt.same(fontFamily, other.fontFamily)
                    && CoreKt.same(fontWeight, other.fontWeight) && CoreKt.same(fontStyle, other.fontStyle)
                    && CoreKt.same(fontSynthesis, other.fontSynthesis)
                    && TextUnitOps.equal(letterSpacing, other.letterSpacing)
                    && TextUnitOps.equal(letterSpacingCounterClockwise, other.letterSpacingCounterClockwise)
                    && TextUnitOps.equal(lineHeight, other.lineHeight)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order color, fontSize, background, family, weight, style,
        // synthesis, letterSpacing, counter-clockwise spacing and lineHeight, multiplying by 31
        // between steps. A null font object adds 0, and fontWeight adds its weight field rather
        // than a hash.
        int hash = Long.hashCode(color) * 31;
        int withFontSize = StringFormatter.mixLong(fontSize, hash, 31);
        int withBackground = StringFormatter.mixLong(background, withFontSize, 31);
        TextFontFamily fontFamily = this.fontFamily;
        int withFamily = (withBackground + (fontFamily != null ? fontFamily.hashCode() : 0)) * 31;
        TextFontWeight fontWeight = this.fontWeight;
        int withWeight = (withFamily + (fontWeight != null ? fontWeight.weight : 0)) * 31;
        TextFontStyle fontStyle = this.fontStyle;
        int withStyle = (withWeight + (fontStyle != null ? Integer.hashCode(fontStyle.value) : 0)) * 31;
        TextFontSynthesis fontSynthesis = this.fontSynthesis;
        int withSynthesis = (withStyle + (fontSynthesis != null ? Integer.hashCode(fontSynthesis.value) : 0)) * 31;
        int withSpacing = StringFormatter.mixLong(letterSpacing, withSynthesis, 31);
        int withCounterClockwise = StringFormatter.mixLong(this.letterSpacingCounterClockwise, withSpacing, 31);
        return StringFormatter.mixLong(lineHeight, withCounterClockwise, 31);
    }

    @Override
    public final String toString() {
        String backgroundText = ColorText.describe(background);
        String colorText = ColorText.describe(color);
        String fontSizeText = TextUnitOps.describe(fontSize);
        String letterSpacingText = TextUnitOps.describe(letterSpacing);
        String counterClockwiseText = TextUnitOps.describe(letterSpacingCounterClockwise);
        String lineHeightText = TextUnitOps.describe(lineHeight);
        // The warpOffset text always describes the fixed byte 0, not a field of this style.
        String warpOffsetText = WarpOffsets.describe((byte) 0);
        StringBuilder builder = StringFormatter.startBuilder("CurvedTextStyle(background=", backgroundText, ", color=",
                colorText, ", fontSize=");
        builder.append(fontSizeText);
        builder.append(", fontFamily=");
        builder.append(fontFamily);
        builder.append(", fontWeight=");
        builder.append(fontWeight);
        builder.append(", fontStyle=");
        builder.append(fontStyle);
        builder.append(", fontSynthesis=");
        builder.append(fontSynthesis);
        builder.append(", letterSpacing=");
        builder.append(letterSpacingText);
        builder.append(", letterSpacingCounterClockwise=");
        StringFormatter.appendPair(builder, counterClockwiseText, ", lineHeight=", lineHeightText, ", warpOffset=");
        return StringFormatter.finish(builder, warpOffsetText, ", )");
    }
}
