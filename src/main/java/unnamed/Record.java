package unnamed;

import java.io.Serializable;

/**
 * Serializable holder for one record's name, timestamp, type, content, count and level. The fields
 * are set through the full constructor or written directly, and only the name has accessors.
 */
public class Record implements Serializable {
    public int type;
    public String name;
    public long timestamp;
    public String content;
    public int count;
    public int level;
    public Record() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Record(String name, long timestamp, int type, String content, int count, int level) {
        this.name = name;
        this.timestamp = timestamp;
        this.type = type;
        this.content = content;
        this.count = count;
        this.level = level;
    }
}
