package com.lenovo.menu_assistant.net.download.downer;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks: the requests by their options' key, the running tasks by URL. A URL
 * that is already downloading is not started twice.
 */
public class DownerService {
    public static final Map<String, DownerRequest> requests = new ConcurrentHashMap<>();
    public static final Map<String, ShowModeController> tasks = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void enqueue(Context context, DownerRequest request) {
        String url = String.valueOf(request.getTag());
        if (tasks.containsKey(url)) {
            return;
        }
        requests.put(request.options.getKey(), request);
        tasks.put(url, request.task);
        executor.execute(request.task);
    }
}
