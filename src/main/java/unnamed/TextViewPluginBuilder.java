/*
 * Collects renderer plugins and assembles a DefaultTextRenderer from them. build sorts the plugins
 * with PluginSorter and lets each one configure five builders in that order. It then builds the
 * visitor from the config and attribute formatters, and the formatter from the text formatter
 * factory and that visitor.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextViewPluginBuilder implements TextRenderer.Builder {
    public final Context context;
    public final List<RendererPlugin> plugins = new ArrayList<>(3);
    /**
     * Defaults are a spannable buffer, selectable text and no listener; nothing in this class
     * changes them.
     */
    public TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
    public boolean textSelectable = true;
    public TextRenderer.Listener listener;

    public TextViewPluginBuilder(Context context) {
        this.context = context;
    }

    public static List<RendererPlugin> sortPlugins(List<RendererPlugin> plugins) {
        return new PluginSorter(plugins).sort();
    }

    @Override
    public TextRenderer.Builder usePlugin(RendererPlugin plugin) {
        // No duplicate check is made here.
        plugins.add(plugin);
        return this;
    }

    @Override
    public TextRenderer build() {

        // At least one plugin is required; an empty builder throws IllegalStateException.
        if (plugins.isEmpty()) {
            throw new IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them");
        }

        final List<RendererPlugin> plugins = sortPlugins(this.plugins);

        final Pipeline.Builder pipelineBuilder = new Pipeline.Builder();
        final RenderConfig.Builder configBuilder = RenderConfig.createBuilder(context);
        final RenderVisitor.Builder visitorBuilder = new RenderVisitor.Builder();
        final TextFormatterFactory.Builder tff = new TextFormatterFactory.Builder();
        final AttributeFormatterFactory.Builder aff = new DefaultAttributeFormatterFactory.Builder();

        // Plugins run in sorted order, so a later plugin finds the builders as earlier plugins
        // left them.
        for (RendererPlugin plugin : plugins) {
            plugin.configurePipeline(pipelineBuilder);
            plugin.configureConfig(configBuilder);
            plugin.configureVisitor(visitorBuilder);
            plugin.configureTextFormatterFactory(tff);
            plugin.configureAttributeFormatterFactory(aff);
        }

        final RenderVisitor visitor = visitorBuilder.build(configBuilder.build(), aff.build());
        final TextFormatter formatter = TextFormatter.create(tff, visitor);

        // The renderer gets an unmodifiable view of the sorted list, not the builder's own list.
        return new DefaultTextRenderer(bufferType, listener, pipelineBuilder.build(), formatter, visitor, Collections.unmodifiableList(plugins), textSelectable);
    }
}
