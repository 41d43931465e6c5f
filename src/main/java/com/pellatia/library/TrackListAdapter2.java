/*
 * Adapter for the folder list. Each row shows a folder name with its track count, a thumbnail and
 * a shortened path, read from static arrays on FolderViewUI and from the framework's track-info
 * command keyed by folderSizes[position]. Rows are inflated once and reused through a
 * TrackViewHolder3 stored as the view's tag.
 */
package com.pellatia.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatia.emp.R;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.ResourceHelper;

final class TrackListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	public TrackListAdapter2(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The count comes from totalFolderCount, not from the folder arrays; getView guards against
	 * positions past those arrays.
	 */
	@Override
	public final int getCount() {
		return FolderViewUI.totalFolderCount;
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		TrackViewHolder3 holder;
		View rowView;

		if (convertView == null) {
			rowView = inflater.inflate(R.layout.track_list, null);
			holder = new TrackViewHolder3();
			// The iTime view is hidden, and then holder.title is pointed at iTitle, so the field
			// ends up holding the title view.
			holder.title = (TextView) rowView.findViewById(R.id.iTime);
			holder.title.setVisibility(View.GONE);
			holder.title = (TextView) rowView.findViewById(R.id.iTitle);
			holder.metadata = (TextView) rowView.findViewById(R.id.iMetadata);
			holder.title.setTextColor(ResourceHelper.getInstance(this.context)
					.getColor(4516));
			holder.metadata.setTextColor(ResourceHelper.getInstance(this.context)
					.getColor(4516));
			holder.image = (ImageView) rowView.findViewById(R.id.iImage);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (TrackViewHolder3) convertView.getTag();
		}

		String name;
		String total = "";
		// A position beyond any of the three arrays leaves the row unchanged: a recycled view
		// keeps its old content, and a new one keeps the layout's defaults.
		if (FolderViewUI.folderNames.length > position
				&& FolderViewUI.folderTrackCounts.length > position
				&& FolderViewUI.folderSizes.length > position) {
			name = FolderViewUI.folderNames[position];

			// For example, a folder "Rock" with 12 tracks is shown as "Rock(12)"; counts 0 and 1
			// are formatted the same way.
			total = String.valueOf(FolderViewUI.folderTrackCounts[position]);
			if (FolderViewUI.folderTrackCounts[position] == 0
					|| FolderViewUI.folderTrackCounts[position] == 1) {
				name = name + "(" + total + ")";
			} else
				name = name + "(" + total + ")";

			// The returned string is used as a thumbnail path. A null result, an empty one, or a
			// path loadThumbnail cannot load all fall back to the shared albumArt bitmap.
			String thumbnailPath = FolderViewUI.framework
					.Pellatia_Command_GetTrackInfo(
							FolderViewUI.folderSizes[position],
							7, "");
			if (thumbnailPath == null) {
				holder.image.setImageBitmap(FolderViewUI.albumArt);
			} else if (thumbnailPath.length() == 0) {
				holder.image.setImageBitmap(FolderViewUI.albumArt);
			} else if (!CTrackInfo.loadThumbnail(
					context, thumbnailPath, holder.image)) {
				holder.image.setImageBitmap(FolderViewUI.albumArt);
			}

			// A second query, passing the thumbnail path as its third argument, gives the path
			// shown on the metadata line.
			String trackPath = FolderViewUI.framework
					.Pellatia_Command_GetTrackInfo(
							FolderViewUI.folderSizes[position],
							0, thumbnailPath);

			if (trackPath != null) {
				// Strips the storage prefix, then cuts the last two path segments. For example,
				// storagePath "/storage" and "/storage/Music/Rock/a.mp3" give "/Music".
				if (trackPath.indexOf(FolderViewUI.storagePath) == 0) {
					trackPath = trackPath.substring(
							FolderViewUI.storagePath.length());
				}

				int index = trackPath.lastIndexOf("/");
				if (index != -1)
					trackPath = trackPath.substring(0, index);

				index = trackPath.lastIndexOf("/");
				if (index != -1)
					trackPath = trackPath.substring(0, index);

				// A result that ends up empty, such as "/a.mp3" cut to "", is shown as "/", as is
				// a null path.
				if (trackPath.length() == 0) {
					trackPath = "/";
				}
			} else
				trackPath = "/";

			holder.title.setText(name);
			holder.metadata.setText(trackPath);
		}

		return rowView;
	}
}
