package com.pellatia.library;

import android.view.View;

import com.pellatia.utils.AlbumArtMenu;

/**
 * A long press builds an AlbumArtMenu from the edited track's id, title and album and stores it in
 * albumArtMenu, replacing any earlier one. The position fills both trailing arguments.
 */
final class EditMetadataLongClickListener implements View.OnLongClickListener
{
	private EditMetadataUI editUi;
	private int position;
	
	EditMetadataLongClickListener(EditMetadataUI editUi, int position)
	{
		this.editUi = editUi;
		this.position = position;
	}
	
	public final boolean onLongClick(View view)
	{
		this.editUi.albumArtMenu = new AlbumArtMenu(view, this.editUi, this.editUi.trackId, this.editUi.track.m_sTitle, this.editUi.track.m_sAlbum, this.editUi.commandFramework, this.position, this.position);
		
		return true;
	}
}
