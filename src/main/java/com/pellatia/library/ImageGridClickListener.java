/*
 * On a tap, the path of the tapped cell, the grid's track id and the holder's position under
 * "rotation" are put into a result intent. The grid activity returns it with code 999 and
 * finishes.
 */
package com.pellatia.library;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

/** Listener for cover-art grid item clicks: sets the chosen image as result. */
final class ImageGridClickListener implements View.OnClickListener {
    private AlbumArtGridAdapter owner;

    ImageGridClickListener(AlbumArtGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The view id serves as the index into paths, so each image view's id must be set to its
        // cell position.
        int position = view.getId();
        TrackRowHolder holder = (TrackRowHolder) ((ImageView) view).getTag();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(AAImageGridView.selPathPref, owner.gridView.paths[position]);
        resultIntent.putExtra("lptTrackId", owner.gridView.trackId);
        resultIntent.putExtra("rotation", holder.position);
        owner.gridView.setResult(999, resultIntent);
        owner.gridView.finish();
    }
}
