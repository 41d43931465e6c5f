/*
 * Keeps each audio effect's settings in SharedPreferences and pushes them to the playback engine
 * through CCommandFramework. Most effects follow one pattern: a save step commits the value, and
 * an apply step reads it back from preferences and sends it, so set and toggle methods commit
 * before they apply. The private disable…IfEnabled helpers turn one effect off and report whether
 * it had been on, and describeActiveEffects chains four of them to build its comma-separated text.
 * EQ graph data passes through two static buffers shared by every call. Crossfade settings are
 * only read from preferences and sent, never written here.
 */
package com.pellatia.library;

import android.content.SharedPreferences;

import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.CrossFadeInfo;
import com.pellatia.utils.ResourceHelper;

public final class EffectsSettings
{
	/**
	 * Holds the nine EQ band gains handed to ComputeGraphData; it is static and reused by every
	 * setEqEnabled call, so those calls must not overlap.
	 */
	private static int[] bandValues = new int[9];
	/**
	 * Passed to ComputeGraphData alongside bandValues; it is allocated once with 1024 entries and
	 * shared by all calls.
	 */
	private static int[] graphData = new int[1024];

	// Turns off the effects that conflict with the given one and returns their names, comma separated
	public static String describeActiveEffects( int reason, SharedPreferences prefs,
			CCommandFramework api )
	{
		// Returned as an empty string when none of the checked effects was on, never as null.
		String summary = "";
		// Records whether a name has been appended yet, so a ", " separator goes only between
		// names and never before the first one.
		boolean previousWasApplied = false;

		// Each case checks four of the five effects and leaves one alone: 1 skips tone, 2 skips
		// SW, 4 skips reverb, 5 skips loud, and any other value, such as 3, skips EQ. Example:
		// reason 2 with EQ and loud on turns both off and returns the string appended for EQ, then
		// ", ", then the one for loud.
		switch( reason )
		{
			case 1:
				// Each disable helper switches the effect off and reports whether it had been on,
				// so the check and the switch happen in one call.
				previousWasApplied = disableEqIfEnabled( prefs, api );
				if( previousWasApplied )
				{
					summary = ResourceHelper.getString( 13338 );
				}

				if( disableSWIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13431 );
					previousWasApplied = true;
				}

				if( disableLoudIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13346 );
					previousWasApplied = true;
				}

				if( disableReverbIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					// The last append of a case leaves previousWasApplied alone because nothing
					// follows it.
					summary = summary + ResourceHelper.getString( 13425 );
				}
				break;
			case 2:
				previousWasApplied = disableEqIfEnabled( prefs, api );
				if( previousWasApplied )
				{
					summary = ResourceHelper.getString( 13338 );
				}

				if( disableToneIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13274 );
					previousWasApplied = true;
				}

				if( disableLoudIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13346 );
					previousWasApplied = true;
				}

				if( disableReverbIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13425 );
				}
				break;
			case 4:
				previousWasApplied = disableEqIfEnabled( prefs, api );
				if( previousWasApplied )
				{
					summary = ResourceHelper.getString( 13338 );
				}

				if( disableToneIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13274 );
					previousWasApplied = true;
				}

				if( disableSWIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13431 );
					previousWasApplied = true;
				}

				if( disableLoudIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13346 );
				}
				break;
			case 5:
				previousWasApplied = disableEqIfEnabled( prefs, api );
				if( previousWasApplied )
				{
					summary = ResourceHelper.getString( 13338 );
				}

				if( disableToneIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13274 );
					previousWasApplied = true;
				}

				if( disableSWIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13431 );
					previousWasApplied = true;
				}

				if( disableReverbIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13425 );
				}
				break;
			default:
				previousWasApplied = disableToneIfEnabled( prefs, api );
				if( previousWasApplied )
				{
					summary = ResourceHelper.getString( 13274 );
				}

				if( disableSWIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13431 );
					previousWasApplied = true;
				}

				if( disableLoudIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13346 );
					previousWasApplied = true;
				}

				if( disableReverbIfEnabled( prefs, api ) )
				{
					if( previousWasApplied )
					{
						summary = summary + ", ";
					}
					summary = summary + ResourceHelper.getString( 13425 );
				}
				break;
		}
		return summary;
	}

	public static boolean isToneEnabled( SharedPreferences prefs )
	{
		return prefs.getBoolean( "effectsToneFlag", false );
	}

	public static float getBassValue( SharedPreferences prefs )
	{
		return prefs.getFloat( "effectsBassValue", 0.0f );
	}

	public static float getTrebleValue( SharedPreferences prefs )
	{
		return prefs.getFloat( "effectsTrebleValue", 0.0f );
	}

	public static boolean isEqEnabled( SharedPreferences prefs )
	{
		return prefs.getBoolean( "effectsEQFlag", false );
	}

	public static String getEqName( SharedPreferences prefs )
	{
		return prefs.getString( "effectsCurrentEqName", "" );
	}

	public static byte[] getEqBands( SharedPreferences prefs )
	{
		// Always has nine entries, and a band with no stored value reads as 0.
		byte[] bands = new byte[9];
		// saveEqBands always stores 9 here, and the default is also 9, so the loop reads
		// effectsBandValue_0 through effectsBandValue_8.
		int bandCount = prefs.getInt( "effectsBandCount", 9 );
		for( int index = 0; index < bandCount; index++ )
		{
			// Values were stored as ints widened from bytes, so the cast restores them exactly;
			// for example, -6 is stored as -6 and read back as -6.
			bands[index] = (byte) prefs.getInt( "effectsBandValue_" + index, 0 );
		}
		return bands;
	}

	public static boolean isSWEnabled( SharedPreferences prefs )
	{
		return prefs.getBoolean( "effectsSWFlag", false );
	}

	public static boolean isLoudEnabled( SharedPreferences prefs )
	{
		return prefs.getBoolean( "effectsLoudFlag", false );
	}

	public static boolean isCarModeEnabled( SharedPreferences prefs )
	{
		return prefs.getBoolean( "effectsCarFlag", false );
	}

	public static int getLeftBalance( SharedPreferences prefs )
	{
		// Each side defaults to 100, the value that combineBalance treats as centred and that
		// setCarMode sends when car mode is off.
		return prefs.getInt( "effectsLeftBalanceFlag", 100 );
	}

	public static int getRightBalance( SharedPreferences prefs )
	{
		return prefs.getInt( "effectsRightBalanceFlag", 100 );
	}

	public static int getLeftChannelDelay( SharedPreferences prefs )
	{
		return prefs.getInt( "effectsLeftChannelDelayFlag", 0 );
	}

	public static int getRightChannelDelay( SharedPreferences prefs )
	{
		return prefs.getInt( "effectsRightChannelDelayFlag", 0 );
	}

	public static int getDrcFlag( SharedPreferences prefs )
	{
		return prefs.getInt( "effectsDrcFlag", 0 );
	}

	public static int getReverbEnvironmentId( SharedPreferences prefs )
	{
		return prefs.getInt( "effectsReverbEnvironmentId", 0 );
	}

	public static String getReverbEnvironmentName( SharedPreferences prefs )
	{
		// Defaults to "OFF", the same name setReverbEnvironment stores for id 0.
		return prefs.getString( "effectsReverbEnvironmentName", "OFF" );
	}

	private static boolean disableToneIfEnabled( SharedPreferences prefs,
			CCommandFramework api )
	{
		// When tone is already off, nothing is sent to the engine, and false tells
		// describeActiveEffects to append no name.
		if( !prefs.getBoolean( "effectsToneFlag", false ) )
		{
			return false;
		}
		setToneEnabled( prefs, api, false );
		return true;
	}

	public static void setToneEnabled( SharedPreferences prefs, CCommandFramework api,
			boolean enabled )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "effectsToneFlag", enabled );
		// commit writes synchronously, so the new flag is stored before the engine is told.
		editor.commit();

		// Enabling sends the stored bass and treble. Disabling sends 0 for both but leaves the
		// stored values in place, so re-enabling restores them.
		if( enabled )
		{
			api.Pellatia_Command_SetBassValue( prefs.getFloat( "effectsBassValue", 0.0f ) );
			api.Pellatia_Command_SetTrebleValue( prefs.getFloat( "effectsTrebleValue", 0.0f ) );
		}
		else
		{
			api.Pellatia_Command_SetTrebleValue( 0.0f );
			api.Pellatia_Command_SetBassValue( 0.0f );
		}
	}

	/**
	 * Only persists the value; the engine hears it after applyBassValue, which reads it back from
	 * preferences.
	 */
	public static void saveBassValue( SharedPreferences prefs, float value )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat( "effectsBassValue", value );
		editor.commit();
	}

	public static void saveTrebleValue( SharedPreferences prefs, float value )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat( "effectsTrebleValue", value );
		editor.commit();
	}

	/**
	 * Sends the stored bass whatever the tone flag is.
	 */
	public static void applyBassValue( SharedPreferences prefs, CCommandFramework api )
	{
		api.Pellatia_Command_SetBassValue( prefs.getFloat( "effectsBassValue", 0.0f ) );
	}

	public static void applyTrebleValue( SharedPreferences prefs, CCommandFramework api )
	{
		api.Pellatia_Command_SetTrebleValue( prefs.getFloat( "effectsTrebleValue", 0.0f ) );
	}

	private static boolean disableEqIfEnabled( SharedPreferences prefs,
			CCommandFramework api )
	{
		if( !prefs.getBoolean( "effectsEQFlag", false ) )
		{
			return false;
		}
		// updateGraph true makes setEqEnabled also send flat bands to the engine, not just store
		// the flag.
		setEqEnabled( prefs, api, false, true );
		return true;
	}

	public static void setEqEnabled( SharedPreferences prefs, CCommandFramework api,
			boolean enabled, boolean updateGraph )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "effectsEQFlag", enabled );
		editor.commit();

		// With updateGraph false, only the flag is stored and the engine keeps its current graph.
		if( !updateGraph )
		{
			return;
		}

		if( enabled )
		{
			// Copies the stored bands into the shared buffer before computing, so the engine gets
			// the saved curve.
			int bandCount = prefs.getInt( "effectsBandCount", 9 );
			for( int index = 0; index < bandCount; index++ )
			{
				bandValues[index] = prefs.getInt( "effectsBandValue_" + index, 0 );
			}
			api.Pellatia_Command_ComputeGraphData( bandValues, graphData, 4 );
		}
		else
		{
			// Zeroes all nine bands, so disabling computes a flat curve; the stored bands stay
			// untouched for the next enable.
			for( int index = 0; index < 9; index++ )
			{
				bandValues[index] = 0;
			}
			api.Pellatia_Command_ComputeGraphData( bandValues, graphData, 4 );
		}
	}

	public static void saveEqBands( SharedPreferences prefs, byte[] bands )
	{
		SharedPreferences.Editor editor = prefs.edit();
		// The count is fixed at 9, so bands needs at least nine entries; each byte is widened to
		// an int and keeps its sign.
		editor.putInt( "effectsBandCount", 9 );
		for( int index = 0; index < 9; index++ )
		{
			editor.putInt( "effectsBandValue_" + index, bands[index] );
		}
		editor.commit();
	}

	public static void saveEqName( SharedPreferences prefs, String name )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( "effectsCurrentEqName", name );
		editor.commit();
	}

	private static boolean disableSWIfEnabled( SharedPreferences prefs,
			CCommandFramework api )
	{
		if( !prefs.getBoolean( "effectsSWFlag", false ) )
		{
			return false;
		}
		// The flag is committed first because applySoftwareMode reads it back from preferences to
		// choose 1 or 0.
		saveSWFlag( prefs, false );
		applySoftwareMode( prefs, api );
		return true;
	}

	public static void toggleSWMode( SharedPreferences prefs, CCommandFramework api )
	{
		// Example: a stored false becomes true, then applySoftwareMode sends 1.
		saveSWFlag( prefs, !prefs.getBoolean( "effectsSWFlag", false ) );
		applySoftwareMode( prefs, api );
	}

	private static void saveSWFlag( SharedPreferences prefs, boolean enabled )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "effectsSWFlag", enabled );
		editor.commit();
	}

	/**
	 * Sends 1 when the stored flag is set and 0 otherwise; it can also be called alone to bring
	 * the engine back in line with preferences.
	 */
	public static void applySoftwareMode( SharedPreferences prefs, CCommandFramework api )
	{
		if( prefs.getBoolean( "effectsSWFlag", false ) )
		{
			api.Pellatia_Command_SetSW( 1 );
		}
		else
		{
			api.Pellatia_Command_SetSW( 0 );
		}
	}

	private static boolean disableLoudIfEnabled( SharedPreferences prefs,
			CCommandFramework api )
	{
		if( !prefs.getBoolean( "effectsLoudFlag", false ) )
		{
			return false;
		}
		// Same order as the SW path: store false, then applyLoudFlag reads it and sends level 0.
		saveLoudFlag( prefs, false );
		applyLoudFlag( prefs, api );
		return true;
	}

	public static void toggleLoud( SharedPreferences prefs, CCommandFramework api )
	{
		saveLoudFlag( prefs, !prefs.getBoolean( "effectsLoudFlag", false ) );
		applyLoudFlag( prefs, api );
	}

	private static void saveLoudFlag( SharedPreferences prefs, boolean enabled )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "effectsLoudFlag", enabled );
		editor.commit();
	}

	public static void applyLoudFlag( SharedPreferences prefs, CCommandFramework api )
	{
		if( prefs.getBoolean( "effectsLoudFlag", false ) )
		{
			api.applyLevel( 1 );
		}
		else
		{
			api.applyLevel( 0 );
		}
	}

	private static boolean disableReverbIfEnabled( SharedPreferences prefs,
			CCommandFramework api )
	{
		if( !prefs.getBoolean( "effectsReverbFlag", false ) )
		{
			return false;
		}
		// setReverbEnvironment with id 0 clears the flag again, stores the name "OFF" and ignores
		// the string passed in. It sends 0 to the engine only if the stored id was not already 0.
		saveReverbFlag( prefs, false );
		setReverbEnvironment( prefs, api, 0, ResourceHelper.getString( 13425 ) );
		return true;
	}

	private static void saveReverbFlag( SharedPreferences prefs, boolean enabled )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "effectsReverbFlag", enabled );
		editor.commit();
	}

	/**
	 * Does nothing and returns false when envId equals the stored id. A nonzero id also sets the
	 * reverb flag, and id 0 clears it.
	 */
	public static boolean setReverbEnvironment( SharedPreferences prefs, CCommandFramework api,
			int envId, String envName )
	{
		boolean changed = false;
		// Comparing against the stored id avoids resending the same environment. Example: with 0
		// stored, envId 3 stores id 3, sets the flag, stores envName, sends 3 and returns true; a
		// second call with 3 returns false.
		if( prefs.getInt( "effectsReverbEnvironmentId", 0 ) != envId )
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt( "effectsReverbEnvironmentId", envId );
			if( envId != 0 )
			{
				// saveReverbFlag commits through its own editor, before this editor commits the id
				// and the name below.
				saveReverbFlag( prefs, true );
				editor.putString( "effectsReverbEnvironmentName", envName );
			}
			else
			{
				saveReverbFlag( prefs, false );
				editor.putString( "effectsReverbEnvironmentName", "OFF" );
			}
			editor.commit();

			// Reads the id back after the commit, so it sends the value just stored, which equals
			// envId.
			api.Pellatia_Command_SetReverbEnvironment(
				prefs.getInt( "effectsReverbEnvironmentId", 0 ) );
			changed = true;
		}
		return changed;
	}

	/**
	 * Resends the stored id every time, unlike setReverbEnvironment, which skips an unchanged id.
	 */
	public static void applyReverbEnvironment( SharedPreferences prefs, CCommandFramework api )
	{
		api.Pellatia_Command_SetReverbEnvironment(
			prefs.getInt( "effectsReverbEnvironmentId", 0 ) );
	}

	public static void applyGaplessDefaults( CCommandFramework api )
	{
		// Uses fixed values and ignores preferences: no crossfade, gapless on.
		CrossFadeInfo crossFadeInfo = new CrossFadeInfo();
		crossFadeInfo.CrossFadeSecond = 0;
		crossFadeInfo.gaplessPlayback = 1;
		api.Pellatia_Command_CrossFadeInfo( crossFadeInfo );
	}

	public static void applyCrossFade( SharedPreferences prefs, CCommandFramework api )
	{
		CrossFadeInfo crossFadeInfo = new CrossFadeInfo();
		// The duration is kept as a string preference with default "3"; a value that is not a
		// whole number makes parseInt throw NumberFormatException.
		crossFadeInfo.CrossFadeSecond = Integer.parseInt(
			prefs.getString( "prefKeyCrossfadingDuration", "3" ) );

		// Gapless wins over any duration. Otherwise a nonzero duration means crossfade, and 0
		// falls back to gapless. Example: "5" with gapless off sends 5 and gapless 0, while "0"
		// sends 0 and gapless 1.
		if( prefs.getBoolean( "prefKeyGaplessPlayback", false ) )
		{
			crossFadeInfo.CrossFadeSecond = 0;
			crossFadeInfo.gaplessPlayback = 1;
		}
		else if( crossFadeInfo.CrossFadeSecond != 0 )
		{
			crossFadeInfo.gaplessPlayback = 0;
		}
		else
		{
			crossFadeInfo.gaplessPlayback = 1;
		}

		api.Pellatia_Command_CrossFadeInfo( crossFadeInfo );
	}

	public static void setCarMode( SharedPreferences prefs, CCommandFramework api,
			boolean enabled )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( "effectsCarFlag", enabled );
		editor.commit();

		// The flag is committed above first because applyCarModeParams returns early unless it
		// reads car mode as on.
		if( enabled )
		{
			applyCarModeParams( prefs, api );
			int drc = prefs.getInt( "effectsDrcFlag", 0 );
			new StringBuilder( "DRC value is" ).append( drc );
			CTrackInfo.debugLog();
			// The stored DRC value is sent only in car mode; turning car mode off sends 0 below
			// but keeps the stored value.
			api.Pellatia_Command_SetDRCStatus( drc );
		}
		else
		{
			api.Pellatia_Command_SetDRCStatus( 0 );
			// Sends zero delays and 100 on each side; the stored values stay in preferences for
			// the next enable.
			api.Pellatia_Command_SetCarModeParams( 0, 0, 100, 100 );
		}
	}

	/**
	 * Sends the stored delays and balance, only while car mode is on: when off, the engine keeps
	 * the neutral values setCarMode sent.
	 */
	public static void applyCarModeParams( SharedPreferences prefs, CCommandFramework api )
	{
		if( !isCarModeEnabled( prefs ) )
		{
			return;
		}
		int leftBalance = prefs.getInt( "effectsLeftBalanceFlag", 100 );
		int rightBalance = prefs.getInt( "effectsRightBalanceFlag", 100 );
		// The engine takes the two delays first and then the two balances, the same order as the
		// call in setCarMode.
		api.Pellatia_Command_SetCarModeParams(
			prefs.getInt( "effectsLeftChannelDelayFlag", 0 ),
			prefs.getInt( "effectsRightChannelDelayFlag", 0 ),
			leftBalance, rightBalance );
	}

	// Maps the left/right balance pair onto a single 0..200 position, 100 being centered
	public static int combineBalance( int leftBalance, int rightBalance )
	{
		// Examples: (100, 60) gives 60, (70, 100) gives 130, and a pair with neither side at 100,
		// such as (70, 60), falls back to 100.
		if( leftBalance == 100 && rightBalance == 100 )
		{
			return 100;
		}
		if( leftBalance == 100 )
		{
			return rightBalance;
		}
		if( rightBalance == 100 )
		{
			return 200 - leftBalance;
		}
		return 100;
	}

	/**
	 * Stores an int under any key and commits at once; getIntPref reads it back with default 0.
	 */
	public static void putIntPref( SharedPreferences prefs, int value, String key )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt( key, value );
		editor.commit();
	}

	public static int getIntPref( SharedPreferences prefs, String key )
	{
		return prefs.getInt( key, 0 );
	}
}
