/*
 * Removes a pending result from its tracker's results map when its status callback fires, so
 * completed results leave the map.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Map;

public final class PendingResultRemover implements StatusCallback {
    public final PendingResultTracker holder;
    public final BasePendingResult pendingResult;

    public PendingResultRemover(PendingResultTracker holder, BasePendingResult pendingResult) {
        this.holder = holder;
        this.pendingResult = pendingResult;
    }

    @Override
    public final void onComplete(Status status) {
        ((Map) this.holder.results).remove(this.pendingResult);
    }
}
