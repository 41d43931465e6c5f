package com.pellatia.library;

import android.media.AudioTrack;

/**
 * Holds the service's output AudioTrack so it can be handed to the native engine in one object
 * (Pellatia_Command_SetAudioTrack). The engine reads m_atMain by name and writes PCM to it.
 */
public class CHolderAudioTrack {

	public AudioTrack m_atMain;
}
