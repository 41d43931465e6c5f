/*
 * Java side of a JNI bridge to the "cfjni" native library, which a static initializer loads when
 * the class is first initialized. Nearly every member is either a native declaration or a final
 * wrapper that passes its arguments straight to one and returns the native result unchanged. Only
 * scaleBitmap does work in Java: it packs both bitmaps into a PellatiaScaleBitmapWrapper and skips
 * the native call when the input already has the requested size. It passes the size arrays by
 * reference so native code can write the final size back.
 */
package com.pellatia.utils;

import android.graphics.Bitmap;

import com.pellatia.library.CHolderAudioTrack;

/**
 * Bridge to the native command framework library (cfjni).
 */
public class CCommandFramework
{

    public static boolean libraryLoaded;

    /**
     * Constructing an instance initializes the class, which runs the static loadLibrary block
     * before any native method can be reached.
     */
    public CCommandFramework()
    {
    }

    /**
     * Returns the native inpc result unchanged; its meaning is defined on the native side.
     */
    public final int getInitStatus()
    {
        return inpc();
    }

    /**
     * Public, so callers can also reach inpc without the wrapper.
     */
    public native int inpc();

    /**
     * Forwards to umf with the arguments unchanged and adds no checks.
     */
    public final int getFolderTrackIndex(int iDir, int iIndex, String fsToSearch)
    {
        return umf(iDir, iIndex, fsToSearch);
    }

    public native int umf(int iDir, int iIndex, String fsToSearch);

    // Returns -2 when the input already has the requested size.
    public final int scaleBitmap(
    		final Bitmap bmpInput,
        	Bitmap bmpOutput,
			final int[] iOutWidth,
			final int[] iOutHeight)
    {
        int iInW;
        int iInH;
        int iResult;


        // The wrapper carries both bitmaps to native code as one object; bmpOutput is passed as
        // given and no new bitmap is allocated here.
        PellatiaScaleBitmapWrapper pellatiaScaleBitmapWrapper = new PellatiaScaleBitmapWrapper();

        pellatiaScaleBitmapWrapper.bmpInput = bmpInput;
        pellatiaScaleBitmapWrapper.bmpOutput = bmpOutput;


        // bmpInput must be non-null, otherwise getWidth throws NullPointerException before any
        // native call.
        iInW = bmpInput.getWidth();
        iInH = bmpInput.getHeight();

        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, iInW=").append(iInW);
        CTrackInfo.debugLog();
        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, iInH=").append(iInH);
        CTrackInfo.debugLog();

        // iOutWidth and iOutHeight must each hold at least one element; index 0 carries the
        // requested size in.
        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, iOutWidth=").append(iOutWidth[0]);
        CTrackInfo.debugLog();
        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, iOutHeight=").append(iOutHeight[0]);
        CTrackInfo.debugLog();

        // Example: a 200x200 input with a requested 200x200 returns -2 without calling native
        // code, leaving bmpOutput and both arrays untouched. A 400x300 input with a requested
        // 200x200 goes to the native scaler.
        if ((iInW == iOutWidth[0]) && (iInH == iOutHeight[0]))
        {
            iResult = -2;
        }
        else{
			// The size arrays are passed by reference so native code can replace index 0 with the
			// resulting size, which the later logging reads as the output value.
			iResult = Pellatia_Command_ScaleBitmap(
					iInW,
					iInH,
					iOutWidth,
					iOutHeight,
					pellatiaScaleBitmapWrapper);
	        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, iResult=").append(iResult);
	        CTrackInfo.debugLog();
	        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, out iOutWidth=").append(iOutWidth[0]);
	        CTrackInfo.debugLog();
	        new StringBuilder("getDefaultAlbumArt, ScaleBitmap, out iOutHeight=").append(iOutHeight[0]);
	        CTrackInfo.debugLog();
        }
        
        // The result is either -2 from the equal-size check or the native result passed through
        // as-is.
        return iResult;
    }

    /**
     * Private, so Java callers must go through scaleBitmap and its equal-size short cut.
     */
    private native int Pellatia_Command_ScaleBitmap(	int iInW, 
    												int iInH, 
													int[] iOutWidth, 
													int[] iOutHeight, 
													PellatiaScaleBitmapWrapper pellatiaScaleBitmapWrapper);

    /**
     * Thin wrapper: the result of gri is returned unchanged.
     */
    public final int scanFolderInfo(final String absPath, final String album, int iDir, int iInfo)
    {
        int iResult;

        iResult = gri(absPath, album, iDir, iInfo);

        return iResult;
    }

    public native int gri(String absPath, String album, int iDir, int iInfo);

    public native int Pellatia_Command_Init();

    public native int Pellatia_Command_Play(int index);

    public native int Pellatia_Command_FolderScanExclusion_Process(int arg1[], int arg2);

    public native int Pellatia_Command_FolderScanExclusion_GetRootSubFolderCount(String arg);

    public native String Pellatia_Command_FolderScanExclusion_GetSubFolderInfo(int arg1[], int arg2, String arg3);

    /**
     * The long-click listeners treat a result above zero as a non-empty playlist before they build
     * a track menu.
     */
    public native int Pellatia_Command_GetTrackCount(int playlistId, String playlistName);
    
    public native int Pellatia_Command_GetMultiLevelTrackCount(int playlistId, String FilePathIn, int maxLevel, int playListIdMode);

    public native int Pellatia_Command_GetTrackList(int playlistId, String playlistName, int startIndex, int endIndex, int[] iTrackIds, int[] playlistId1);

    public native int Pellatia_Command_GetMultiLevelTrackList(int playlistId, String filepath, int maxLevel, int playListIdMode, int startIndex, int endIndex, int[] iTrackIds, int[] playlistId1);
    
    public native void Pellatia_Command_PPMRun();

    public native void Pellatia_Command_AVRun();

    public native void Pellatia_Command_UIERun();

    public native void Pellatia_Command_AudioRun();

    public native void Pellatia_Command_AudioSRCFadingRun();

    public native void Pellatia_Command_CFERun();

    public native void Pellatia_Command_LyricsRun();

    public native int Pellatia_Command_SetDatabasePath(String arg);

    public native int Pellatia_Command_SetMediaPath(String arg);

    public native int Pellatia_Command_SetAAPath(String arg);

    public native int Pellatia_Command_ScanDrive();

    public native int Pellatia_Command_CheckNoRecords();

    public native int Pellatia_Command_SetVisualEffect(int visualEffectType, int width, int height, int bDisplay, int viewId, AlbumArtFadeTask object1);

    public native int Pellatia_Command_SetExternalAlbumArt(int trackId, String libraryName);

    public native int Pellatia_Command_CreateCustomPlayList(int viewId, String arg1, int[] commandFramework, int arg2, int arg3);

    /**
     * Pellatia_Command_GetTrackInfo has three overloads (int[], String and CTrackInfo forms); Java
     * picks one by the argument types at the call site.
     */
    public native int Pellatia_Command_GetTrackInfo(int trackId, int trackIndex, int[] internalIntegerFormat);

    public native String Pellatia_Command_GetTrackInfo(int arg1, int arg2, String sinfo);

    public native String Pellatia_Command_GetLyricsString(int arg1, String arg2);

    public native int Pellatia_Command_GetLyricsTimeStamp(int arg1);

    public native int Pellatia_Command_ParseLyricsData(int arg1, String arg2);

    public native String[] Pellatia_Command_GetFavoriteCount(int arg1, int[] arg2, String[] arg3);

    public native String[] Pellatia_Command_GetAudioBookmarks(int arg1, int[] arg2);

    public native int Pellatia_Command_AddAudioBookmark(int arg1, int markTrackId);

    public native void Pellatia_Command_RemoveAudioBookmark(int arg1, String arg2);

    public native int Pellatia_Command_GetTrackInfo(int trackId, CTrackInfo collectionTrackInfo);

    public native void Pellatia_Command_SetAudioTrack(CHolderAudioTrack originalData);

    public native int Pellatia_Command_SetActivePlayList(int arg1, String arg2, int arg3);

    public native int Pellatia_Command_ChangeTrack(int arg1, int arg2);

    public native int Pellatia_Command_PlayFrom(int arg);

    public native int Pellatia_Command_Seek(int position);

    public native int Pellatia_Command_Pause();

    public native int Pellatia_Command_Stop(int arg);

    public native void Pellatia_Command_SetDRCStatus(int drc);

    public native void Pellatia_Command_SetCarModeParams(int vtb, int vo, int bass, int lecface);

    public native int Pellatia_Command_SetRepeatMode(int lifecycleEventIn);

    public native int Pellatia_Command_SetShuffleMode(int lifecycleEventIn);

    public native int Pellatia_Command_SetDecodingMode(int lifecycleEventIn);

    public native int Pellatia_Command_SetSortOrder(int lifecycleEventIn);

    public native void Pellatia_Command_SetBassValue(float lifecycleEventIn);

    public native void Pellatia_Command_SetTrebleValue(float lifecycleEventIn);

    public native void Pellatia_Command_SetReverbEnvironment(int lifecycleEventIn);

    public native int Pellatia_Command_GetFolderTrackList(int iDhf, int iIw, int[] sInfo);

    public native String Pellatia_Command_GetFolderData(int iDhf, int[] iDropboxImageId, int[] iAdditionalInfo, int[] sInfo, int[] sDate);

    public native void Pellatia_Command_SetSA(int lifecycleEventIn);

    public native void Pellatia_Command_SetSW(int lifecycleEventIn);

    public native int Pellatia_Command_RescanMedia(int iLp);

    public native int Pellatia_Command_ImportSystemPlaylist(String importPlaylistName, Object[] originalData, int bResult);

    public native int Pellatia_Command_MusicSearch(String ppcTSearchString, int[] searchResult, int[] resultLength, int i1, int i2);

    public native int Pellatia_Command_SearchFileInDB(String ppcTFileName, String ppcTFileExt, int[] searchResult);

    public native int	Pellatia_Command_Sort(int nSortMode);

	public native int	Pellatia_Command_Checkdeletedtrack(int charNumber);

    public native int Pellatia_Command_ResetSearchParams();

    public native int Pellatia_Command_PollUpdates(int[] PSec_SN, int[] PSec_HM);

    public native int Pellatia_Command_TerminatePollUpdates();

    public native int Pellatia_Command_RemoveCustomPlayList(int PSecKEY, String EksK);

    public native int Pellatia_Command_FillMusicDatabase();

    public native int Pellatia_Command_Terminate();

    public native int Pellatia_Command_ComputeGraphData(int[] psecEKOY, int[] wprLPI, int iwPRLSI);

    public native int Pellatia_Command_GetSpectrumData(int[] leftChannel, int[] rightChannel);

    public native void Pellatia_Command_GenerateColorTable(byte[] tableData, int startR, int startG, int startB, int endR, int endG,
                                                  int endB, int numSteps, int totalColors);

    public native int Pellatia_Command_RemoveTrackFromFavoriteList(int arg1, String arg2, int arg3, int arg4);

    public native int Pellatia_Command_CrossFadeInfo(CrossFadeInfo i_CrossFadeInfo);

    /**
     * Private; adjustTrackIndex below is the only route to it.
     */
    private native int Pellatia_Command_AdjustTrackIndexInActualPlaylist(int iTrackIndex, int iPlaylist);

    /**
     * Passes the track index and playlist to the native adjustment unchanged and returns its
     * result.
     */
    final public int adjustTrackIndex(int iTrackIndex, int iPlaylist){
    	return Pellatia_Command_AdjustTrackIndexInActualPlaylist(iTrackIndex, iPlaylist);
    }
    
    // static library init
    static
    {
        // On Android, "cfjni" resolves to libcfjni.so. This block runs once, at class
        // initialization. If the library cannot be loaded, UnsatisfiedLinkError propagates out of
        // initialization, and later uses of the class fail with NoClassDefFoundError.
        System.loadLibrary("cfjni"); // cfjni = libcfjni.so
    }

    public native int atnpp(int keyValue, int originalData);

    /**
     * This wrapper and the next four final wrappers each pass their arguments to the matching
     * native method unchanged, with no extra checks. Those that return a value hand the native
     * result back as-is.
     */
    public final int atnppValue(int keyValue, int originalData)
    {
        return atnpp(keyValue, originalData); 
    }

    public native int rnpf();

    public final int getRnpfStatus()
    {
        return rnpf(); 
    }

    public native int rtfnp(int randomValue);

    public final int getRtfnpValue(int randomValue)
    {
        return rtfnp(randomValue);
    }

    public native int rt(int keyValue, int saltValue);

    public final int calcRt(int keyValue, int saltValue)
    {
        return rt(keyValue, saltValue); 
    }

    public native void sl(int levelIn);

    public final void applyLevel(int levelIn)
    {
        sl(levelIn);
    }

	/**
	 * The PSec_ natives are declared public with no Java wrapper, so callers reach the native code
	 * directly and no argument checks happen on the Java side.
	 */
	public native int PSec_Init(Object senderObject, Object commandObject, String widgetFormatData);

	public native int PSec_InitTry(Object X, Object Y, String password, int[] hashes);

	public native int PSec_SetTrackList(String callbackMethodName, int[] requestClassHash, int NNSALT_CONST);

	public native int PSec_Rst(int invalidRequestHash, String characterReplacements, int charsToModify, byte[] normalizedLabel);

	public native int PSec_GetNonce();

}
