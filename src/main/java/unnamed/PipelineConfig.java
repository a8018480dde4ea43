/*
 * Holds the setup of a markdown parsing pipeline, assembled through the nested Builder. Building
 * resolves the request mapper; when none is set, the default mapper wraps each request in
 * DefaultResponseInfo. parse creates a fresh ParsingContext from the plugins, factory and
 * listeners, parses the input, and then runs each transform in list order over the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PipelineConfig {

    public final List<ActionCreator> plugins;

    public final RequestMapper factory;

    public final List<TransformFunction> transforms;

    public final List<PipelineListener> listeners;

    public static class Builder {

        public final List<ActionCreator> plugins = new ArrayList<>();

        public final List<PipelineListener> listeners = new ArrayList<>();

        public final List<TransformFunction> transforms = new ArrayList<>();

        public RequestMapper factory;

        /**
         * Defaults to ParsingContext's standard block types; these are combined with the plugins
         * at build time.
         */
        public Set<Class<? extends Block>> types = ParsingContext.defaultBlockTypes();

        public PipelineConfig build() {
            return new PipelineConfig(this);
        }

        /**
         * Returns the configured mapper, or a new default mapper when none was set; the factory
         * field itself stays null.
         */
        public final RequestMapper resolveFactory() {
            final RequestMapper f = this.factory;
            if (f != null) {
                return f;
            }
            return new RequestMapper() {

                @Override
                public ResponseInfo mapRequest(RequestInfo requestInf0) {
                    return new DefaultResponseInfo(requestInf0);
                }
            };
        }
    }

    public PipelineConfig(Builder builder) {
        this.plugins = ParsingContext.combinePlugins(builder.plugins, builder.types);
        this.factory = builder.resolveFactory();
        // transforms and listeners point to the builder's own lists, so items added to the builder
        // after build also show up in this config.
        this.transforms = builder.transforms;
        List<PipelineListener> userListeners = builder.listeners;
        this.listeners = userListeners;
        this.factory.mapRequest(new ComponentRegistry(userListeners, Collections.emptyMap()));
    }

    public final ParsingContext createContext() {
        return new ParsingContext(this.plugins, this.factory, this.listeners);
    }

    public Transform parse(String markdown) {
        if (markdown == null) {
            throw new NullPointerException("input must not be null");
        }
        // A new context for each call keeps parse state from carrying over between calls.
        ParsingContext context = createContext();
        Transform document = context.parse(markdown);
        document = applyTransforms(document);

        return document;
    }

    public final Transform applyTransforms(Transform document) {
        for (TransformFunction transform : transforms) {
            // Each transform receives the previous one's output; with an empty list the parsed
            // document is returned unchanged.
            document = transform.apply(document);
        }
        return document;
    }

}
