/*
 * Interface for a startable lifecycle component that exposes its name, toolbar, repository and
 * logger.
 */
package unnamed;

public interface Feature extends LifecycleComponent {
    void start();

    String getName();

    Toolbar2 getToolbar();

    Repository getRepository();

    Logger2 getLogger();
}
