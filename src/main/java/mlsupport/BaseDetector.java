/*
 * Base for detectors: the model maps a DetectionRequest to a result, and Runner runs a model on a
 * background thread as a Task.
 */
package mlsupport;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class BaseDetector<T> {
    public final Runner runner = new Runner();
    public final Function<DetectionRequest, T> model;

    protected BaseDetector(Function<DetectionRequest, T> model) {
        this.model = model;
    }

    /**
     * Runs models one at a time off the main thread.
     */
    public static final class Runner {
        /**
         * Each detector's runner has its own single thread, so that detector's requests run in
         * submission order. An exception from the model fails the returned Task.
         */
        private final Executor executor = Executors.newSingleThreadExecutor();

        public <R> Task<R> submit(Function<DetectionRequest, R> model, DetectionRequest request) {
            return Tasks.call(executor, () -> model.apply(request));
        }
    }
}
