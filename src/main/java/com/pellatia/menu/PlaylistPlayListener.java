/*
 * On click, passes the saved track to the player control set by setPlayerControl. If
 * Pellatia_Command_CheckNoRecords reports no records, it shows a toast naming the stored
 * "PlayListName" and stops. Otherwise it closes the player menu, stops any running seek, hands
 * over a one-element track id array read from "lptTrackId" and shows the favorites dialog. Nothing
 * happens while no player control is set.
 */
package com.pellatia.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.view.View;
import android.widget.Toast;

import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.ResumeBar;

public final class PlaylistPlayListener extends BaseControlListener {
    private AppUtils playerControl;

    public PlaylistPlayListener(Context context, SharedPreferences preferences) {
        super(context, preferences);
    }

    @Override
    public final void setMessenger(Messenger messenger) {
        super.setMessenger(messenger);
    }

    public final void setPlayerControl(AppUtils playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public final void onClick(View view) {
        if (this.playerControl != null) {
            // A count of zero or below ends the click after the toast.
            if (new CCommandFramework().Pellatia_Command_CheckNoRecords() <= 0) {
                Toast.makeText(this.context, String.format(ResourceHelper.getString(13499), new Object[]{ResumeBar.readString("PlayListName", this.preferences)}), Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.playerControl.isMenuShowing()) {
                this.playerControl.dismissMenu();
            }
            // A running seek is stopped before switching tracks.
            if ((this.preferences == null ? 1 : this.preferences.getInt("tempCurSeekDirection", 0)) != 0) {
                SeekListener.resetSeek(new CCommandFramework(), this.preferences, this.playerControl.getMenuListener());
            }
            // The count argument 1 matches the single-element array.
            this.playerControl.setPlaylistTrackIds(new int[]{ResumeBar.readInt("lptTrackId", this.preferences)}, 1);
            this.playerControl.showFavoritesDialog();
        }
    }
}
