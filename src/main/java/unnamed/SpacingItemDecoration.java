package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Keeps the given space (in dp) around each cell of a grid of attachments. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public SpacingItemDecoration(int spaceDp, Context context) {
        spacePx = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacePx / 2, spacePx / 2, spacePx / 2, spacePx / 2);
    }
}
