/*
 * Holds one shared manager with public task-state flags, creates download requests for an owner,
 * and checks whether a URL is already in progress.
 */
package unnamed;

import com.lenovo.menu_assistant.net.download.downer.DownerRequest;
import com.lenovo.menu_assistant.net.download.downer.DownerService;

public class DownloadTaskManager {
    public static DownloadTaskManager instance;
    public int activeTasks;
    public boolean running;
    public boolean queued;
    public boolean paused;
    public boolean cancelled;
    public boolean completed;
    public boolean failed;
    public boolean retrying;

    public static <T> DownerRequest newTask(T owner){
       return  new DownerRequest<T>(owner);
    }

    /**
     * Lazily creates the shared instance on first call and returns the same one after that.
     */
    public static DownloadTaskManager getInstance(){
        if(instance ==null){
            instance = new DownloadTaskManager();
        }

        return instance;
    }

    /**
     * A URL counts as downloading while it is a key in the download service's task map.
     */
    public static boolean isDownloading(String url) {
        return DownerService.tasks.containsKey(url);
    }

}
