/*
 * Wraps a qp0 and answers kw0 calls mostly by forwarding them to f.l, cached in e. G does
 * bookkeeping for a key. It records the key at position f.i of f.q and advances f.i by one per
 * call. It then makes sure f.n maps the key to a cp0, either through f.k(key, content, false) or
 * by moving the entry held in the f.k map. Finally it returns that node's child list.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class hp0 implements dw1, kw0 {
    public final qp0 f;
    public final kp0 e;

    public hp0(qp0 f) {
        this.f = f;
        this.e = f.l;
    }

    @Override
    public final List G(ka0 content, Object key) {
        cp0 keyIndex = f.e;
        cp0 obj = (cp0) f.k.g(key);
        // Fast path: a cp0 held in f.k whose index in keyIndex's list is below f.h is answered
        // with its m() result, skipping all bookkeeping.
        if (obj != null && ((b01) keyIndex.o()).e.i(obj) < f.h) {
            return obj.m();
        }
        uz0 intervals = f.p;
        uz0 keyToNodeMap = f.n;
        e01 listToFirstKey = f.q;
        if (listToFirstKey.g < f.i) {
            oi0.a("Error: currentApproachIndex cannot be greater than the size of the" +
                    "approachComposedSlotIds list.");
        }
        cp0 reusedObj = (cp0) f.k.g(key);
        // At the end of f.q the key is appended; otherwise it overwrites the slot at f.i.
        if (listToFirstKey.g == f.i) {
            listToFirstKey.b(key);
        } else {
            listToFirstKey.e[f.i] = key;
        }
        f.i += 1;
        boolean alreadyComposed = keyToNodeMap.b(key);
        link: {
            if (!alreadyComposed) {
                // With nothing held in f.k, f.k(key, content, false) is called and the ip0 checks
                // below are skipped.
                if (reusedObj == null) {
                    f.k(key, content, false);
                    intervals.m(key, f.e(key));
                    break link;
                }
                // The held node is moved: f.j receives its index and the list's g, f.s counts the
                // move, and the key leaves f.k for keyToNodeMap.
                int expectedIndex = ((b01) keyIndex.o()).e.i(reusedObj);
                f.j(expectedIndex, ((b01) keyIndex.o()).e.g);
                f.s += 1;
                f.k.k(key);
                keyToNodeMap.m(key, reusedObj);
                intervals.m(key, f.e(key));
                if (keyIndex.I()) {
                    f.h();
                }
            }
            // Reached for already-mapped keys and moved nodes; f.m runs when the ip0's d flag is
            // set, and f.b runs when its f is non-null.
            cp0 linked = (cp0) keyToNodeMap.g(key);
            ip0 info = linked != null ? (ip0) f.j.g(linked) : null;
            if (info != null && info.d) {
                f.m(linked, key, false, content);
            }
            if (info != null && info.f != null) {
                f.b(info, true);
            }
        }
        // Each child's j.b is set to true before the list is returned; with no node, y20.e is
        // returned.
        cp0 node = (cp0) keyToNodeMap.g(key);
        if (node != null) {
            List children = node.K.p.k0();
            b01 childList = (b01) children;
            int size = childList.e.g;
            for (int index = 0; index < size; index++) {
                ((gw0) childList.get(index)).j.b = true;
            }
            return children;
        }
        return y20.e;
    }

    @Override
    public final float I(long j) {
        return e.I(j);
    }

    @Override
    public final iw0 N(int i, int i2, t3 arg1, s arg2, u3 arg3) {
        return e.N(i, i2, arg1, arg2, arg3);
    }

    @Override
    public final int P(float value) {
        return e.P(value);
    }

    @Override
    public final long Y(long j) {
        return e.Y(j);
    }

    @Override
    public final float b() {
        return e.f;
    }

    @Override
    public final float e0(long j) {
        return e.e0(j);
    }

    @Override
    public final iw0 f0(int i, int i2, Map map, ga0 arg4) {
        // Forwards to e.t, the same call that t makes.
        return e.t(i, i2, map, arg4);
    }

    @Override
    public final po0 getLayoutDirection() {
        return e.e;
    }

    @Override
    public final float k() {
        return e.g;
    }

    @Override
    public final long n0(float value) {
        return e.n0(value);
    }

    @Override
    public final boolean q() {
        return e.q();
    }

    @Override
    public final iw0 t(int i, int i2, Map map, ga0 arg3) {
        return e.t(i, i2, map, arg3);
    }

    @Override
    public final float t0(float value) {
        return e.t0(value);
    }

    @Override
    public final long v(float value) {
        return e.v(value);
    }

    @Override
    public final long x(long j) {
        return e.x(j);
    }

    @Override
    public final float y(float value) {
        // Scales by e.b() instead of forwarding to e.y.
        return e.b() * value;
    }
}
