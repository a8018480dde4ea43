package unnamed;

import java.util.List;

/**
 * How a script step finds its view in another app's window: by text, description or resource id,
 * and by the path of parents and children around it ("target" in the step's JSON).
 */
public class NodeFilter {
    public String text;
    public String contentDesc;
    public String resourceId;
    public boolean contains;
    public int parentCount;
    public String parentName;
    public List<String> childIndexes;
    public List<String> childNames;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setContentDesc(String contentDesc) { this.contentDesc = contentDesc; }
    public String getDescription() { return contentDesc; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public String getResourceId() { return resourceId; }
    public String getViewId() { return resourceId; }
    public void setContains(boolean contains) { this.contains = contains; }
    public boolean isContains() { return contains; }
    public void setParentCount(int parentCount) { this.parentCount = parentCount; }
    public int getParentDepth() { return parentCount; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public String getParentClassName() { return parentName; }
    public void setChildIndexes(List<String> childIndexes) { this.childIndexes = childIndexes; }
    public List<String> getChildIndexes() { return childIndexes; }
    public void setChildNames(List<String> childNames) { this.childNames = childNames; }
    public List<String> getChildClassNames() { return childNames; }
}
