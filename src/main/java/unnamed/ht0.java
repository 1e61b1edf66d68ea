/*
 * Abstract base that keeps a Context and WorkerParameters; subclasses implement a(). By default,
 * b() wraps a cl1 task with the executor from b.d in a zs0 and passes that to nc2.r.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ht0 {
    public boolean d;
    public final AtomicInteger c_2 = new AtomicInteger(-256);
    public final Context a;
    public final WorkerParameters b;

    public ht0(Context context, WorkerParameters params) {
        this.a = context;
        this.b = params;
    }

    public sh b() {
        Executor executor = b.d;
        cl1 task = new cl1(this, (byte) 19);
        return nc2.r(new zs0(executor, task, (byte) 3));
    }

    public abstract sh a();
}
