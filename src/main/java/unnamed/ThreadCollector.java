/*
 * Turns live JVM threads and their stack traces into SentryThread records. collectCurrentThread
 * takes a snapshot of the calling thread only, and collectThreads takes the traces of all live
 * threads. Both pass the result to buildThreads, which adds the calling thread if it is missing
 * and flags threads before createSentryThread converts each one. Stack frames are attached only
 * when the options enable stack traces and the factory returns frames.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collector for threads.
 */
public final class ThreadCollector {

    public final SentryStackTraceFactory stackTraceFactory;
    public final SentryOptions options;

    public ThreadCollector(
            final SentryStackTraceFactory stackTraceFactory, final SentryOptions options) {
        this.stackTraceFactory = NullChecks.requireNonNull(stackTraceFactory, "The SentryStackTraceFactory is required.");
        this.options = NullChecks.requireNonNull(options, "The SentryOptions is required");
    }

    public List<SentryThread> collectCurrentThread() {
        final Map<Thread, StackTraceElement[]> stacktraces = new HashMap<>();
        final Thread currentThread = Thread.currentThread();
        stacktraces.put(currentThread, currentThread.getStackTrace());

        // Passes no ids and false, so the single calling thread is always flagged as current.
        return buildThreads(stacktraces, null, false);
    }

    public List<SentryThread> collectThreads(
            final List<Long> mechanismThreadIds, final boolean includeCurrentThread) {
        final Map<Thread, StackTraceElement[]> stacktraces = Thread.getAllStackTraces();
        return buildThreads(stacktraces, mechanismThreadIds, includeCurrentThread);
    }

    /**
     * Builds threads based on {@link Thread#getAllStackTraces()}. When the stacktrace doesn't
     * contain the current thread, threadCollector will add it manually.
     *
     * @param allThreads forwarded
     * @param mechanismThreadIds forwarded
     * @param includeCurrentThread forwarded
     * @return a list of SentryThread, or null when there are no threads
     */
    public List<SentryThread> buildThreads(
            final Map<Thread, StackTraceElement[]> allThreads,
            final List<Long> mechanismThreadIds,
            final boolean includeCurrentThread) {
        final Thread currentThread = Thread.currentThread();
        List<SentryThread> sentryThreads = null;
        // An empty map gives null, not an empty list, so callers must handle null.
        // collectCurrentThread never passes an empty map.
        if (!allThreads.isEmpty()) {
            sentryThreads = new ArrayList<>();

            // This adds to the map the caller passed in.
            if (!allThreads.containsKey(currentThread)) {
                // if stack trace doesnt report current thread, lets add it manually
                allThreads.put(currentThread, currentThread.getStackTrace());
            }

            // sets current & mechanism thread on stack trace
            for (final Map.Entry<Thread, StackTraceElement[]> entry : allThreads.entrySet()) {
                final Thread thread = entry.getKey();

                // The calling thread is flagged only when includeCurrentThread is false. Example:
                // collectThreads(ids, true) leaves it unflagged unless its id is in ids.
                final boolean isCurrentAndHasNoStacktrace = (thread == currentThread) && !includeCurrentThread;
                boolean isMechanismThread = false;
                if (mechanismThreadIds != null) {
                    // Matches by thread id; the id is boxed to Long for the list lookup.
                    isMechanismThread = (mechanismThreadIds.contains(thread.getId()));
                }

                // Both flags go into the one current marker, so a thread in mechanismThreadIds is
                // also reported as current.
                sentryThreads.add(createSentryThread(isCurrentAndHasNoStacktrace || isMechanismThread, entry.getValue(), entry.getKey()));
            }
        }

        return sentryThreads;
    }

    public final SentryThread createSentryThread(
            final boolean isCurrentAndHasNoStacktrace,
            final StackTraceElement[] stackTraceElements,
            final Thread thread) {

        final SentryThread thdInfo = new SentryThread();
        thdInfo.setName(thread.getName());
        thdInfo.setPriority(thread.getPriority());
        thdInfo.setId(thread.getId());
        thdInfo.setDaemon(thread.isDaemon());
        thdInfo.setState(thread.getState().name());
        thdInfo.setCurrent(isCurrentAndHasNoStacktrace);
        // Frames are computed even when stack traces are disabled. A trace is attached only if
        // frames were produced, and it is marked as a snapshot.
        final List<SentryStackFrame> stackFrames = stackTraceFactory.getStackFrames(stackTraceElements);
        if (options.isAttachStacktrace() && stackFrames != null && !stackFrames.isEmpty()) {
            SentryStackTrace sentryStackTrace = new SentryStackTrace(stackFrames);
            sentryStackTrace.setSnapshot(true);
            thdInfo.setStacktrace(sentryStackTrace);
        }
        return thdInfo;
    }
}
