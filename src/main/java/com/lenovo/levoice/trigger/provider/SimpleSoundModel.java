/*
 * Mutable record for one sound_model row. Its public fields map one to one onto the table columns,
 * and it offers three int codes for the status field.
 */
package com.lenovo.levoice.trigger.provider;

public class SimpleSoundModel {
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_STOPPED = 0;
    /**
     * Status is stored and compared as a plain int, and nothing here checks that it holds one of
     * these three codes.
     */
    public static final int STATUS_TRAINING = -1;
    public String keyphrase;
    public int version;
    public String name;
    public int isUdk;
    public int status;

    public SimpleSoundModel(String name, String keyphrase, int isUdk, int status, int version) {
        this.name = name;
        this.keyphrase = keyphrase;
        this.isUdk = isUdk;
        this.status = status;
        this.version = version;
    }

    @Override
    public String toString() {
        // Used by the log lines in SoundModelTable to show a whole row.
        return "SimpleSoundModel { name=" + name + ", keyphrase=" + keyphrase + ", isUdk="
                + isUdk + ", status=" + status + ", version=" + version + " }";
    }
}
