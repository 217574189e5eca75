package oms.mmc.fortunetelling.fate.monkeyyear.mll.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs of the splash screens off the main thread, one after another.
 */
public class BackgroundTasks {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
