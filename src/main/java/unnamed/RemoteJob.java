/*
 * Holds the state of one remote job: id, done and failed flags, result text, source links and
 * error text. equals, hashCode and toString all cover the same six fields, so two jobs with equal
 * fields are equal and hash alike.
 */
package unnamed;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteJob {
    public final String id;
    public final boolean done;
    public final boolean failed;
    public final String text;
    public final List<SourceLink> sources;
    public final String error;

    public RemoteJob(String id, boolean done, boolean failed, String text, List sources, String error) {
        // id and sources must be non-null, since getClass throws NullPointerException on null;
        // text and error may be null.
        id.getClass();
        sources.getClass();
        this.id = id;
        this.done = done;
        this.failed = failed;
        this.text = text;
        // The list is stored as given, so later changes to it through the caller's reference show
        // up in equals, hashCode and toString.
        this.sources = sources;
        this.error = error;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RemoteJob)) {
            return false;
        }
        RemoteJob job = (RemoteJob) other;
        if (!Intrinsics.areEqual(id, job.id)) {
            return false;
        }
        if (done != job.done) {
            return false;
        }
        if (failed != job.failed) {
            return false;
        }
        if (!Intrinsics.areEqual(text, job.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(sources, job.sources)) {
            return false;
        }
        if (!Intrinsics.areEqual(error, job.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in declaration order with the multiplier 31.
        int status = ((id.hashCode() * 31 + Boolean.hashCode(done)) * 31 + Boolean.hashCode(failed)) * 31;
        String response = text;
        // A null text or error adds 0, which matches equals treating two nulls as equal.
        int remote = (status + (response == null ? 0 : response.hashCode())) * 31;
        int retry = (sources.hashCode() + remote) * 31;
        String error = this.error;
        return retry + (error != null ? error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "RemoteJob(id=" + id + ", done=" + done + ", failed=" + failed + ", text=" + text + ", sources=" + sources + ", error=" + error + ")";
    }
}
