package com.pellatia.playerui;

import android.content.DialogInterface;

/**
 * Stops playback and redraws the player.
 */
final class StopDialogListener implements DialogInterface.OnClickListener {
	
	private PlayerUI		playerUI;
	
	StopDialogListener( PlayerUI playerUIP ){
		playerUI = playerUIP;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
			playerUI.cmmdFrmWrk.Pellatia_Command_Stop(1);
	        // Set before loadPlaylists, so the pick there already sees it.
	        PlayerUI.pendingFolderOpen = true;
	        playerUI.playerHelper.loadPlaylists();
	}
}
