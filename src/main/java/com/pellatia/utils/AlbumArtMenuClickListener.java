/*
 * Routes a tap on an album art popup item to one of three actions chosen by the item's action id:
 * picking an image from the gallery, starting an album art search, or resetting the art to its
 * default. Every value an action needs is copied in at construction, and each tap dismisses the
 * popup before acting.
 */
package com.pellatia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

final class AlbumArtMenuClickListener implements android.view.View.OnClickListener 
{
	private Context context;
	private CCommandFramework framework;
	private String trackTitle;
	private String album;
	private View anchor;
	private int trackId;
	private ActionItem item;
	private AlbumArtMenu menu;
	private int extraA;
	private int extraB;

	AlbumArtMenuClickListener(AlbumArtMenu menu,ActionItem item,View anchor,Context context,int iTrackID,String sTrackTitle, String sAlbumName,CCommandFramework fwrk, final int iWidth, final int iHeight)
	{
	    this.menu=menu;		
		this.item=item;
		this.anchor=anchor;
		this.context=context;
		this.trackId=iTrackID;
		this.trackTitle=sTrackTitle;
		this.album=sAlbumName;
		this.framework = fwrk;
		this.extraA=iWidth;
		this.extraB=iHeight;
	}
	
	@Override
	public void onClick(View v) {
		
		// The popup is closed first so it does not stay over the gallery picker or the reset
		// image.
		menu.popup.dismiss();

		switch(item.getActionId())
		{
		case 0: //Pick image from gallery
			// The result comes back to the activity's onActivityResult under request code 9998;
			// the cast below requires the context to be an Activity.
			Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickPhotoIntent.setType("image/*");
            ((Activity)context).startActivityForResult(pickPhotoIntent, 9998);
			break;
		case 1: //Download Art
			// The task is stored on the menu so AlbumArtMenu.cancelTask can stop it later.
			menu.albumArtTask = new AlbumArtSearchTask(trackId,trackTitle);
			menu.albumArtTask.setContext(context);
			menu.albumArtTask.setAlbum(album);
			menu.albumArtTask.setStartIndex(0);
			menu.albumArtTask.execute(new Context[]{context});
			break;
		case 2: //Reset Art
			// An empty path clears the external art before the image is fetched again, so the
			// fetch below picks up the default.
			framework.Pellatia_Command_SetExternalAlbumArt(trackId, "");
			Bitmap albumArtImage = AlbumArtFadeTask.getAlbumArtImage(context, framework, trackId, extraA, extraB);
			// Only a SpectrumView or an ImageView anchor is updated; other anchor types are left
			// unchanged.
			if (anchor instanceof SpectrumView)
				((SpectrumView)anchor).setAlbumArtImage(albumArtImage);
			else if (anchor instanceof ImageView)
				((ImageView)anchor).setImageBitmap(albumArtImage);
			// The cached file is named from the storage path, track id and file title, e.g. track
			// 42 gives "<storage>42_<title>_albumart.jpg".
			String sImageFile = String.format("%s%d_%s_albumart.jpg", CTrackInfo.prepareImageStorage(), trackId,
					CTrackInfo.fileTitle(trackTitle));
			File f = new File(sImageFile);
			f.delete();
			break;
			default:
				break;
		}
	}

	
}
