/*
 * Immutable text style holding one value per attribute, where the defaults constructor fills unset
 * attributes with null or a packed unspecified value. Three constructors chain down to the full
 * one: a defaults bitmask picks placeholder values, a raw colour is wrapped into a foreground, and
 * the last constructor assigns the fields. Equality splits the fields into two groups, checked by
 * sameTextAttributes and sameDrawAttributes. hashCode, toString and merge read the foreground
 * through its colour, brush and alpha rather than as one object.
 */
package unnamed;

public final class SpanStyle implements TextAnnotation {
    public final TextForeground textForeground;
    /**
     * fontSize and letterSpacing hold packed text units, so they are compared through TextUnitOps
     * rather than as plain numbers.
     */
    public final long fontSize;
    public final FontWeightValue fontWeight;
    public final FontStyleValue fontStyle;
    public final FontSynthesisValue fontSynthesis;
    public final FontFamilyValue fontFamily;
    public final String fontFeatureSettings;
    public final long letterSpacing;
    public final BaselineShiftValue baselineShift;
    public final GeometricTransform textGeometricTransform;
    public final LocaleListValue localeList;
    /**
     * background is a packed colour long, compared through ColorOps.
     */
    public final long background;
    public final DecorationValue textDecoration;
    public final ShadowValue shadow;
    /**
     * drawStyle is set only through the full constructor, and the colour constructors leave it
     * null.
     */
    public final StyleElement drawStyle;

    /**
     * Bit i of defaults replaces parameter i with its default. Colour and background get an
     * all-zero colour in the unspecified colour space, font size and letter spacing get a packed
     * NaN, and object parameters get null. For example, defaults 3 (bits 1 and 2) overrides only
     * color and fontSize and keeps the other arguments.
     */
    public SpanStyle(long color, long fontSize, FontWeightValue fontWeight, FontStyleValue fontStyle, FontSynthesisValue fontSynthesis, FontFamilyValue fontFamily, String fontFeatureSettings, long letterSpacing, BaselineShiftValue baselineShift, GeometricTransform textGeometricTransform, LocaleListValue localeList, long background, DecorationValue textDecoration, ShadowValue shadow, int defaults) {
        this((defaults & 1) != 0 ? ColorMath.color(0.0F, 0.0F, 0.0F, 0.0F, ColorSpaceSet.UNSPECIFIED) : color, (defaults & 2) != 0 ? TextUnits.pack(0L, Float.NaN) : fontSize, (defaults & 4) != 0 ? null : fontWeight, (defaults & 8) != 0 ? null : fontStyle, (defaults & 16) != 0 ? null : fontSynthesis, (defaults & 32) != 0 ? null : fontFamily, (defaults & 64) != 0 ? null : fontFeatureSettings, (defaults & 128) != 0 ? TextUnits.pack(0L, Float.NaN) : letterSpacing, (defaults & 256) != 0 ? null : baselineShift, (defaults & 512) != 0 ? null : textGeometricTransform, (defaults & 1024) != 0 ? null : localeList, (defaults & 2048) != 0 ? ColorMath.color(0.0F, 0.0F, 0.0F, 0.0F, ColorSpaceSet.UNSPECIFIED) : background, (defaults & 4096) != 0 ? null : textDecoration, (defaults & 8192) != 0 ? null : shadow);
    }

    /**
     * Passes a null draw style. The foreground is either a solid colour or the shared unspecified
     * foreground.
     */
    public SpanStyle(long color, long fontSize, FontWeightValue fontWeight, FontStyleValue fontStyle, FontSynthesisValue fontSynthesis, FontFamilyValue fontFamily, String fontFeatureSettings, long letterSpacing, BaselineShiftValue baselineShift, GeometricTransform textGeometricTransform, LocaleListValue localeList, long background, DecorationValue textDecoration, ShadowValue shadow) {
        // 16 marks an unspecified colour
        this(color != 16L ? new SolidForeground(color) : Foregrounds.UNSPECIFIED, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, fontFeatureSettings, letterSpacing, baselineShift, textGeometricTransform, localeList, background, textDecoration, shadow, (StyleElement) null);
    }

    /**
     * Every other constructor ends here, and this one stores each argument as given with no
     * checks.
     */
    public SpanStyle(TextForeground textForeground, long fontSize, FontWeightValue fontWeight, FontStyleValue fontStyle, FontSynthesisValue fontSynthesis, FontFamilyValue fontFamily, String fontFeatureSettings, long letterSpacing, BaselineShiftValue baselineShift, GeometricTransform textGeometricTransform, LocaleListValue localeList, long background, DecorationValue textDecoration, ShadowValue shadow, StyleElement drawStyle) {
        this.textForeground = textForeground;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.fontSynthesis = fontSynthesis;
        this.fontFamily = fontFamily;
        this.fontFeatureSettings = fontFeatureSettings;
        this.letterSpacing = letterSpacing;
        this.baselineShift = baselineShift;
        this.textGeometricTransform = textGeometricTransform;
        this.localeList = localeList;
        this.background = background;
        this.textDecoration = textDecoration;
        this.shadow = shadow;
        this.drawStyle = drawStyle;
    }

    /**
     * Compares every field except foreground, decoration, shadow and draw style. Packed sizes and
     * spacing go through TextUnitOps, and the background goes through ColorOps, rather than plain
     * long equality. A style compared with itself returns true at once.
     */
    public final boolean sameTextAttributes(SpanStyle other) {
        return this == other || TextUnitOps.equal(this.fontSize, other.fontSize)
                && ObjectUtils.areEqual(this.fontWeight, other.fontWeight)
                && ObjectUtils.areEqual(this.fontStyle, other.fontStyle)
                && ObjectUtils.areEqual(this.fontSynthesis, other.fontSynthesis)
                && ObjectUtils.areEqual(this.fontFamily, other.fontFamily)
                && ObjectUtils.areEqual(this.fontFeatureSettings, other.fontFeatureSettings)
                && TextUnitOps.equal(this.letterSpacing, other.letterSpacing)
                && ObjectUtils.areEqual(this.baselineShift, other.baselineShift)
                && ObjectUtils.areEqual(this.textGeometricTransform, other.textGeometricTransform)
                && ObjectUtils.areEqual(this.localeList, other.localeList)
                && ColorOps.equal(this.background, other.background);
    }

    /**
     * Covers the four fields that sameTextAttributes leaves out, using null-aware equality, so the
     * two methods together check every field.
     */
    public final boolean sameDrawAttributes(SpanStyle other) {
        if (!ObjectUtils.areEqual(this.textForeground, other.textForeground)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.textDecoration, other.textDecoration)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.shadow, other.shadow)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.drawStyle, other.drawStyle)) {
            return false;
        }
        return true;
    }

    public final SpanStyle merge(SpanStyle other) {
        // A null style leaves this one unchanged and returns the same object.
        if (other == null) {
            return this;
        } else {
            TextForeground foreground = other.textForeground;
            // this is the base. Every field of other is passed, with its foreground split into
            // colour, brush and alpha, and SpanStyleMerger builds the result from them.
            return SpanStyleMerger.merge(this, foreground.color(), foreground.brush(), foreground.alpha(), other.fontSize, other.fontWeight, other.fontStyle, other.fontSynthesis, other.fontFamily, other.fontFeatureSettings, other.letterSpacing, other.baselineShift, other.textGeometricTransform, other.localeList, other.background, other.textDecoration, other.shadow, other.drawStyle);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SpanStyle)) {
            return false;
        } else {
            SpanStyle style = (SpanStyle) other;
            // Two styles are equal exactly when both attribute groups match. For example, two
            // styles that differ only in shadow fail in sameDrawAttributes.
            return this.sameTextAttributes(style) && this.sameDrawAttributes(style);
        }
    }

    @Override
    public final int hashCode() {
        TextForeground foreground = this.textForeground;
        // Each step adds one field's hash and multiplies by 31, so the order of the fields changes
        // the result. The foreground contributes its colour, brush and alpha separately.
        int result = Long.hashCode(foreground.color()) * 31;
        StyleElement brush = foreground.brush();
        result = (result + (brush != null ? brush.hashCode() : 0)) * 31;
        result = (Float.hashCode(foreground.alpha()) + result) * 31;
        result = StringFormatter.hashLong(this.fontSize, result, 31);
        // Weight is added as its raw integer instead of as a hash.
        result = (result + (this.fontWeight != null ? this.fontWeight.weight : 0)) * 31;
        result = (result + (this.fontStyle != null ? Integer.hashCode(this.fontStyle.value) : 0)) * 31;
        result = (result + (this.fontSynthesis != null ? Integer.hashCode(this.fontSynthesis.value) : 0)) * 31;
        result = (result + (this.fontFamily != null ? this.fontFamily.hashCode() : 0)) * 31;
        result = (result + (this.fontFeatureSettings != null ? this.fontFeatureSettings.hashCode() : 0)) * 31;
        result = StringFormatter.hashLong(this.letterSpacing, result, 31);
        // Only the multiplier stands for the baseline shift.
        result = (result + (this.baselineShift != null ? Float.hashCode(this.baselineShift.multiplier) : 0)) * 31;
        result = (result + (this.textGeometricTransform != null ? this.textGeometricTransform.hashCode() : 0)) * 31;
        // The locale list contributes the hash of its locales collection.
        result = (result + (this.localeList != null ? this.localeList.locales.hashCode() : 0)) * 31;
        result = StringFormatter.hashLong(this.background, result, 31);
        // Decoration contributes its mask bits directly.
        result = (result + (this.textDecoration != null ? this.textDecoration.mask : 0)) * 31;
        // the absent platform style adds a zero term, hence 31 * 31
        result = (result + (this.shadow != null ? this.shadow.hashCode() : 0)) * 961;
        // Draw style is the last term and is not multiplied.
        return result + (this.drawStyle != null ? this.drawStyle.hashCode() : 0);
    }

    @Override
    public final String toString() {
        TextForeground foreground = this.textForeground;
        // Colours and packed units are turned into text before the builder starts.
        String color = ColorText.describe(foreground.color());
        StyleElement brush = foreground.brush();
        float alpha = foreground.alpha();
        String fontSizeText = TextUnitOps.describe(this.fontSize);
        String letterSpacingText = TextUnitOps.describe(this.letterSpacing);
        String backgroundText = ColorText.describe(this.background);

        StringBuilder builder = new StringBuilder();
        builder.append("SpanStyle(color=");
        builder.append(color);
        builder.append(", brush=");
        builder.append(brush);
        builder.append(", alpha=");
        builder.append(alpha);
        builder.append(", fontSize=");
        builder.append(fontSizeText);
        builder.append(", fontWeight=");
        builder.append(this.fontWeight);
        builder.append(", fontStyle=");
        builder.append(this.fontStyle);
        builder.append(", fontSynthesis=");
        builder.append(this.fontSynthesis);
        builder.append(", fontFamily=");
        builder.append(this.fontFamily);
        builder.append(", fontFeatureSettings=");
        // Receives the font feature settings, the letter-spacing text and the labels around it.
        StringFormatter.appendAll(builder, this.fontFeatureSettings, ", letterSpacing=", letterSpacingText, ", baselineShift=");
        builder.append(this.baselineShift);
        builder.append(", textGeometricTransform=");
        builder.append(this.textGeometricTransform);
        builder.append(", localeList=");
        builder.append(this.localeList);
        builder.append(", background=");
        builder.append(backgroundText);
        builder.append(", textDecoration=");
        builder.append(this.textDecoration);
        builder.append(", shadow=");
        builder.append(this.shadow);
        builder.append(", platformStyle=");
        // The platformStyle entry always prints null.
        builder.append((Object) null);
        builder.append(", drawStyle=");
        builder.append(this.drawStyle);
        builder.append(")");
        return builder.toString();
    }
}
