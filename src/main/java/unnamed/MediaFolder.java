package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the gallery: its name and path, the cover (its newest file) and its media.
 */
public class MediaFolder {
    private String name;
    private String path;
    private String coverPath;
    private int count;
    private List<Record> mediaList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Record> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<Record> mediaList) {
        this.mediaList = mediaList;
    }
}
