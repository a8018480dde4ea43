/*
 * Base of a background-work request, carrying an id, a set of tags and the work spec. Its builder
 * starts with a random id, a spec named after the worker class and that class name as a tag. build
 * lets the subclass create the request, then checks the expedited rule, then renews the id and the
 * spec.
 */
package unnamed;

import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class TaskSpec {
    public UUID id;
    public Set<String> tags;
    public WorkSpec workSpec;

    public TaskSpec(UUID id, WorkSpec workSpec, Set<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    public String getIdString() {
        return id.toString();
    }

    public Set<String> getTags() {
        return tags;
    }

    public WorkSpec getWorkSpec() {
        return workSpec;
    }

    public abstract static class TaskSpecBuilder<B extends TaskSpecBuilder<?, ?>, W extends TaskSpec> {
        public boolean isInitialised;
        public WorkSpec workSpec;
        public Set<String> tagSet;
        public UUID uuid;
        public Class<? extends ListenableWorker> workerClass;

        /**
         * Each builder starts with its own random id, a spec keyed by that id and the worker class
         * name, and that name added as the first tag.
         */
        public TaskSpecBuilder(Class<? extends ListenableWorker> workerClass) {
            isInitialised = false;
            uuid = UUID.randomUUID();
            tagSet = new HashSet<>();
            this.workerClass = workerClass;
            workSpec = new WorkSpec(uuid.toString(), workerClass.getName());
            addTag(workerClass.getName());
        }

        public final B addTag(String tag) {
            tagSet.add(tag);
            return self();
        }

        /**
         * buildInternal runs before the check, so a request may already be created when the
         * exception is thrown.
         */
        public final W build() {
            W buildInternal = buildInternal();
            Constraints constraints = workSpec.constraints;
            boolean isRequiresImportantConstraint = constraints.e() || constraints.f() || constraints.g() || constraints.h();
            // Throws when the spec is expedited and any of the four constraint flags is set.
            if (workSpec.expedited && isRequiresImportantConstraint) {
                throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }
            // A new id and a new spec built from the old one mean a later build on this builder
            // gets a different id; the tag set is kept.
            uuid = UUID.randomUUID();
            workSpec = new WorkSpec(workSpec);
            workSpec.id = uuid.toString();
            return buildInternal;
        }

        public abstract W buildInternal();

        public abstract B self();
    }
}
