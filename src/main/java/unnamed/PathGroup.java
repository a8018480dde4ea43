/*
 * Builds one path from the path contents it absorbs, either by appending them all or by a boolean
 * path operation chosen by the model's mode. absorbContent must run first so that children is
 * filled. Each getPath call rebuilds resultPath from the children's current paths in the same
 * reused Path objects, so the next call overwrites the path returned earlier.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(19)
public class PathGroup implements PathProvider, ContentGroup {
  public final Path firstPath = new Path();
  public final Path opPath = new Path();
  public final Path resultPath = new Path();

  public final List<PathProvider> children = new ArrayList<>();
  public final String name;
  public final MergePathsModel data;

  public PathGroup(MergePathsModel data) {
    name = data.getName();
    this.data = data;
  }

  @Override public Path getPath() {
    resultPath.reset();
    // A hidden group returns an empty path, not null.
    if (data.isHidden()) {
      return resultPath;
    }
    switch (data.getMode()) {
      case MERGE:
        mergePaths();
        break;
      case ADD:
        applyOp(Path.Op.UNION);
        break;
      case SUBTRACT:
        // With REVERSE_DIFFERENCE, the result is the union of the other children minus
        // children.get(0).
        applyOp(Path.Op.REVERSE_DIFFERENCE);
        break;
      case INTERSECT:
        applyOp(Path.Op.INTERSECT);
        break;
      case EXCLUDE_INTERSECTIONS:
        applyOp(Path.Op.XOR);
        break;
    }
    return resultPath;
  }

  public final void mergePaths() {
    for (int i = 0; i < children.size(); i++) {
      resultPath.addPath(children.get(i).getPath());
    }
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    for (int i = 0; i < children.size(); i++) {
      children.get(i).setContents(contentsBefore, contentsAfter);
    }
  }

  @TargetApi(19)
  public final void applyOp(Path.Op op) {
    opPath.reset();
    firstPath.reset();
    // Children from the last index down to 1 are appended into opPath, and index 0 is kept apart
    // as firstPath. With children [a, b, c], opPath holds c then b, and firstPath holds a.
    for (int i = children.size() - 1; i >= 1; i--) {
      PathProvider content = children.get(i);
      if (content instanceof TransformGroup) {
        TransformGroup transformGroup = (TransformGroup) content;
        List<PathProvider> paths = transformGroup.getChildren();
        for (int j = paths.size() - 1; j >= 0; j--) {
          Path path = paths.get(j).getPath();
          path.transform(transformGroup.getTransform());
          opPath.addPath(path);
        }
      } else {
        opPath.addPath(content.getPath());
      }
    }

    PathProvider lastContent = children.get(0);
    if (lastContent instanceof TransformGroup) {
      TransformGroup lastTransformGroup = (TransformGroup) lastContent;
      List<PathProvider> paths = lastTransformGroup.getChildren();
      for (int i = 0; i < paths.size(); i++) {
        Path path = paths.get(i).getPath();
        path.transform(lastTransformGroup.getTransform());
        firstPath.addPath(path);
      }
    } else {
      firstPath.set(lastContent.getPath());
    }
    resultPath.op(firstPath, opPath, op);
  }

  /** Moves the path contents before this one, in reverse order, into {@link #children}. */
  @Override
  public void absorbContent(ListIterator<Content> iterator) {
    // This content always absorbs the rest of the contents.
    while (iterator.hasPrevious() && iterator.previous() != this) ;
    while (iterator.hasPrevious()) {
      Content content = iterator.previous();
      if (content instanceof PathProvider) {
        children.add((PathProvider) content);
        // Each absorbed provider is removed from the underlying list, so it now lives only in
        // children.
        iterator.remove();
      }
    }
  }
}
