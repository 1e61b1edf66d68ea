/*
 * Seven shared constants: five ik1 values from jk1.a with floats, c is jk1.a itself, f is pk0.k.
 */
package unnamed;

public abstract class hr1 {
    public static final ik1 a = jk1.a(36.0F);
    public static final ik1 b = jk1.a(4.0F);
    public static final ik1 c = jk1.a;
    public static final ik1 d = jk1.a(26.0F);
    public static final ik1 e = jk1.a(18.0F);
    public static final bg1 f = pk0.k;
    public static final ik1 g = jk1.a(8.0F);
}
