/*
 * Declares a keyed source that fetches and transforms resources and reports them to a Listener.
 */
package unnamed;

public interface DataSource {

    interface Listener {

        void onResult(Resource<?> resource);

    }

    Resource<?> transform(CacheKeyable key, Resource<?> local);

    Resource<?> fetch(CacheKeyable key);

    void setState(int state);

    void release();

    void setCallback(Listener listener);

}
