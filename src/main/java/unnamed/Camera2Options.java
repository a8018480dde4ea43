/*
 * Wraps a Config2 of camera2 capture-request options. Builder fills a mutable OptionsStore, either
 * copied from an existing Config2 or set key by key, and build() hands that store to
 * FrozenOptions.from for the resulting instance.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

public class Camera2Options implements ConfigHolder {
    public final Config2 options;

    public Camera2Options(Config2 options) {
        this.options = options;
    }

    @Override // unnamed.ConfigHolder
    public Config2 getOptions() {
        return this.options;
    }

    public static final class Builder implements ConfigBuilder<Camera2Options> {
        public final OptionsStore mutableOptions = OptionsStore.create();

        @Override // unnamed.ConfigBuilder
        public EditableOptions getMutableOptions() {
            return this.mutableOptions;
        }

        public static Builder fromOptions(Config2 config) {
            final Builder builder = new Builder();
            // Copies only options whose id starts with the capture-request prefix, keeping each
            // option's priority and value.
            config.findOptions("camera2.captureRequest.option.", option -> applyOption(builder, config, option));
            return builder;
        }

        public static boolean applyOption(Builder builder, Config2 config, Config2.Option option) {
            // insertOption keeps the source priority, unlike set(), which goes through putOption
            // without one.
            builder.getMutableOptions().insertOption(option, config.getPriority(option), config.getValue(option));
            return true;
        }

        public <ValueT> Builder set(CaptureRequest.Key<ValueT> key, ValueT value) {
            // Maps the camera2 key to an option id, so the same key set twice keeps only the later
            // value in the store.
            Config2.Option<ValueT> option = CaptureRequestOptions.createOption(key);
            this.mutableOptions.putOption(option, value);
            return this;
        }

        public Camera2Options build() {
            return new Camera2Options(FrozenOptions.from(this.mutableOptions));
        }
    }
}
