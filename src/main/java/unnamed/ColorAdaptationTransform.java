/*
 * Converts packed colors between two RGB color spaces by linearizing with the source transfer
 * function, applying one precomputed 3x3 matrix, and re-encoding with the destination transfer
 * function. The constructor builds that matrix once. It is a plain XYZ round trip when both white
 * points match, or a round trip through chromatic adaptation to a fixed reference white when they
 * differ. Each call to transform then reads only the matrix and the two spaces' transfer
 * functions.
 */
package unnamed;

public final class ColorAdaptationTransform extends ColorSpaceConnector {

    public final RgbColorSpace source;
    public final RgbColorSpace destination;
    /**
     * Column-major 3x3 mapping linear source RGB to linear destination RGB: entries 0 to 2 are the
     * red input's weights.
     */
    public final float[] matrix;

    public ColorAdaptationTransform(RgbColorSpace source, RgbColorSpace destination) {
        super(destination, source, destination, null);
        this.source = source;
        this.destination = destination;
        float[] adaptation = (float[]) Adaptations.adaptation.matrix;
        ReferenceWhite sourceWhite = source.whitePoint;
        float[] sourceToXyz = source.toXyz;
        ReferenceWhite destinationWhite = destination.whitePoint;
        float[] destinationFromXyz = destination.fromXyz;
        float[] transform;
        if (ColorMath.sameWhite(sourceWhite, destinationWhite)) {
            // With equal whites, destination fromXyz times source toXyz suffices; if source and
            // destination are the same space this yields the identity.
            transform = ColorMath.multiply3x3(destinationFromXyz, sourceToXyz);
        } else {
            // Spaces with different white points are adapted through D50
            float[] sourceWhiteXyz = sourceWhite.toXyz();
            float[] destinationWhiteXyz = destinationWhite.toXyz();
            ReferenceWhite d50 = Illuminants.D50;
            // The source's toXyz is left unchanged when its white already equals D50; otherwise it
            // is premultiplied by the adaptation toward the fixed XYZ triple.
            float[] adaptedSource = !ColorMath.sameWhite(sourceWhite, d50)
                    ? ColorMath.multiply3x3(ColorMath.chromaticAdaptation(adaptation, sourceWhiteXyz,
                            new float[]{0.964212F, 1.0F, 0.825188F}), sourceToXyz)
                    : sourceToXyz;
            // The destination side inverts its adapted toXyz, falling back to its stored fromXyz
            // when it is already D50.
            transform = ColorMath.multiply3x3(!ColorMath.sameWhite(destinationWhite, d50)
                    ? ColorMath.inverse3x3(ColorMath.multiply3x3(ColorMath.chromaticAdaptation(adaptation,
                            destinationWhiteXyz, new float[]{0.964212F, 1.0F, 0.825188F}), destination.toXyz))
                    : destinationFromXyz,
                    adaptedSource);
        }
        matrix = transform;
    }

    @Override
    public final long transform(long color) {
        float red = PackedColor.red(color);
        float green = PackedColor.green(color);
        float blue = PackedColor.blue(color);
        // Alpha is carried through untouched and passed straight to pack.
        float alpha = PackedColor.alpha(color);
        TransferFunction eotf = source.eotf;
        float linearRed = (float) eotf.apply(red);
        float linearGreen = (float) eotf.apply(green);
        float linearBlue = (float) eotf.apply(blue);
        float[] matrix = this.matrix;
        // Each output channel is a dot product with one matrix row taken across columns, e.g.
        // outRed = m0*r + m3*g + m6*b.
        float outRed = (matrix[6] * linearBlue) + ((matrix[3] * linearGreen) + (matrix[0] * linearRed));
        float outGreen = (matrix[7] * linearBlue) + ((matrix[4] * linearGreen) + (matrix[1] * linearRed));
        float outBlue = (matrix[8] * linearBlue) + ((matrix[5] * linearGreen) + (matrix[2] * linearRed));
        RgbColorSpace destination = this.destination;
        TransferFunction oetf = destination.oetf;
        return ColorPacking.pack((float) oetf.apply(outRed), (float) oetf.apply(outGreen),
                (float) oetf.apply(outBlue), alpha, destination);
    }
}
