/*
 * Text span that, each time the platform updates the draw state, applies a fixed alpha to the
 * paint and installs a shader taken from derived state.
 */
package unnamed;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class GradientTextSpan extends CharacterStyle implements UpdateAppearance {
    public final ShaderBrushSource brush;
    public final float alpha;
    public final MutableValue size;
    public final DerivedValue shader;

    public GradientTextSpan(ShaderBrushSource brush, float alpha) {
        this.brush = brush;
        this.alpha = alpha;
        // packed NaN width and height: the size is not known yet
        this.size = StateFactory.mutableOf(new SizeValue(9205357640488583168L));
        this.shader = DerivedStates.derivedOf(new SpanLambda(this, (byte) 8));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Alpha is applied first, and then the current shader value is read and set on the paint.
        AppUtils.applyAlpha(textPaint, this.alpha);
        textPaint.setShader((Shader) this.shader.getValue());
    }
}
