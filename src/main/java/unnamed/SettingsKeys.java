package unnamed;

/**
 * Names of ROM settings (Settings.System) that the app reads.
 */
public final class SettingsKeys {
    /** 1 while the phone drives an extended desktop (PC) display. */
    public static final String EXTEND_PC_MODE = "extend_pc_mode";

    private SettingsKeys() {
    }
}
