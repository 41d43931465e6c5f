/*
 * Shows a nine-band graphic equalizer with bass and treble controls, and keeps named presets of
 * band gains. onCreate fills eqArrayList with ten built-in presets, then one entry for each ".peq"
 * file in the app's private files directory. It then reads the active preset name and gains from
 * preferences through EffectsSettings, and calls buildLayout to inflate the views and attach
 * listener objects built with this activity. Static helpers take the activity as an argument and
 * change the shared mEQGains, mPresetName, eqArrayList and preferences, often rebuilding the
 * layout afterwards. onStringSelected receives callbacks from the option menu, AudioService and
 * the name dialog. It either saves the current gains as a nine-byte file or restores the stored
 * preset and closes the screen. The back key sets bKeyDownDone_, which decides whether those paths
 * finish the activity.
 */
package com.pellatia.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatia.emp.R;
import com.pellatia.menu.EffectMenuListener;
import com.pellatia.utils.ActionItem;
import com.pellatia.utils.AppUtils;
import com.pellatia.utils.CCommandFramework;
import com.pellatia.utils.CTrackInfo;
import com.pellatia.utils.GraphView;
import com.pellatia.utils.OnStringSelectedListener;
import com.pellatia.utils.QuickActionPopup;
import com.pellatia.utils.ResourceHelper;
import com.pellatia.utils.VerticalSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EffectGeqUI extends Activity implements OnStringSelectedListener
{
  /** Member Variables */

  private Display            display_;
  /**
   * Set from the resource configuration in onCreate and from the new configuration in
   * onConfigurationChanged. buildLayout compares it with ORIENTATION_LANDSCAPE to choose vertical
   * tone bars or horizontal seek bars.
   */
  private int                orientation_    = 0;
  /**
   * Set only when the back key opens the save dialog. While it is true, onStringSelected finishes
   * the activity after its work and onPause skips restoring the stored preset. onResume clears it.
   */
  private boolean            bKeyDownDone_   = false;
  /**
   * Set in onSaveInstanceState and cleared in onResume. Apart from that it is only logged in
   * onPause.
   */
  private boolean            bSaveInstanceDone_ = false;

  /**
   * Pixel width of one band's seek bar, taken from the first band's layout params while still
   * zero. It is not reset, so later rebuilds reuse the first value.
   */
  private int                bandWidth;
  /**
   * Left padding that setupBand applies to a band column. buildLayout sets it before each call: 10
   * for the first band and a computed share for the rest.
   */
  private int                bandPadding;
  /**
   * Padding between each band's labels and its bar. It is set to 1 in both orientations.
   */
  private int                textPadding;

  private SeekBar            trebleSeekBar;
  private SeekBar            bassSeekBar;
  TextView                   trebleValue;
  TextView                   bassValue;
  ImageButton                toneSettingsButton;
  ImageButton                eqSettingsButton;
  Button                     loadPresetButton;
  CCommandFramework          framework;
  QuickActionPopup           quickAction;
  SharedPreferences          prefs;
  private EffectMenuListener optionMenu_ = null;

  /** EQ Defines & Variables */
  String                     mPresetName     = "";

  /**
   * One signed gain per band. Seek bars map it as progress = gain + MAX_LEVEL, so gains run from
   * -6 to +6. updateGraph and onCreate replace this array with the one from preferences instead of
   * copying into it.
   */
  byte[]                     mEQGains        = new byte[9];

  GraphView                  mGraphView;
  int                        mGraphMode;

  /**
   * Frequency captions, indexed by band number 0 to 8, which is the order setupBand is called in.
   */
  private String[]           mEQBandLabels   = { "50", "100", "200", "400", "800", "1.6K", "3.2K", "6.4K", "12.8K" };

  static final int           NUMBER_BANDS    = 9;
  /**
   * Names of the ten built-in presets. Its length (10) is also the index in eqArrayList where user
   * presets begin, which the save and delete searches rely on.
   */
  String[]                   eqPresetLabels  = new String[NUMBER_BANDS + 1];

  /**
   * Largest gain in either direction. Bars therefore span 2 * 6 = 12 progress steps.
   */
  static final int           MAX_LEVEL       = 6;

  /**
   * Raw list of EqualizerState entries. Indices 0 to 9 are the built-ins in label order, followed
   * by user presets in the order the directory listing returned their files. Popup action ids are
   * indices into this list.
   */
  ArrayList                  eqArrayList     = new ArrayList();
  /**
   * Suffix appended to a preset name to form its file name, and stripped again when files are read
   * back.
   */
  String                     presetExtension = ".peq";


  /** CALL BACK* */
  @Override
  public final void onStringSelected(String CallSign, int nCommand)
  {

    // Command 41 returns result code 1006 with an empty Intent and closes the screen, after the
    // preference call below.
    if (nCommand == 41)
    {
      Intent result = new Intent();
      com.android.vending.licensing.b.a(prefs, "prefKeyTimer", false);
      setResult(1006, result);
      finish();
    } else if (nCommand == 3)
    {
      // A null name while the back-key save dialog is pending means nothing is saved. The stored
      // preset is restored and the screen closes with RESULT_OK.
      if (CallSign == null && bKeyDownDone_)
      {
        mPresetName = EffectsSettings.getEqName(prefs);
        // An empty stored name falls back to the first built-in label, the all-zero preset.
        if (mPresetName.length() == 0)
        {
          mPresetName = eqPresetLabels[0];
        }
        // Labels match case-insensitively. If no entry matches, mEQGains keeps its current values
        // and those values are saved below.
        for (int i = 0; i < eqArrayList.size(); i++)
        {
          if (mPresetName.compareToIgnoreCase(((EqualizerState) eqArrayList.get(i)).label) == 0)
          {
            for (int j = 0; j < NUMBER_BANDS; j++)
            {
              mEQGains[j] = ((EqualizerState) eqArrayList.get(i)).levels[j];
            }
            break;
          }
        }

        // Mode 0 draws the curve as disabled. Otherwise the mode chosen in buildLayout is used.
        if (EffectsSettings.isEqEnabled(prefs))
        {
          mGraphView.processAudio(mEQGains, mGraphMode);
        } else
        {
          mGraphView.processAudio(mEQGains, 0);
        }

        Toast.makeText(EffectGeqUI.this, ResourceHelper.getString(13476), Toast.LENGTH_SHORT).show();

        // Gains and name must reach preferences before finish, so the restored state persists.
        savePresetState();

        setResult(Activity.RESULT_OK);
        finish();
        return;
      }

      FileOutputStream fileOutput;
      // The file name is the entered name plus the suffix, for example "GEQ_PRESET_2" becomes
      // "GEQ_PRESET_2.peq". MODE_PRIVATE replaces any existing file of that name.
      String szFileName = CallSign + presetExtension;

      try
      {
        fileOutput = openFileOutput(szFileName, Context.MODE_PRIVATE);
        try
        {
          // Exactly NUMBER_BANDS raw bytes are written. onCreate reads the same nine bytes back
          // into a preset's levels.
          fileOutput.write(mEQGains, 0, NUMBER_BANDS);
          fileOutput.close();

          mPresetName = CallSign;
          // The preset button shows the new name even if the list update below does not happen.
          loadPresetButton.setText(mPresetName);

          // Starting at eqPresetLabels.length skips the ten built-ins, so only user presets are
          // overwritten. A name equal to a built-in label gets a new entry appended instead.
          for (int i = eqPresetLabels.length; i < eqArrayList.size(); i++)
          {
            if (mPresetName.compareToIgnoreCase(((EqualizerState) eqArrayList.get(i)).label) == 0)
            {
              Toast.makeText(EffectGeqUI.this, ResourceHelper.getString(13381), Toast.LENGTH_SHORT).show();

              // A new object is built so that the list entry holds its own copy of the levels, not
              // the live mEQGains array.
              EqualizerState tmp = new EqualizerState();
              tmp.label = CallSign;

              for (int j = 0; j < NUMBER_BANDS; j++)
              {
                tmp.levels[j] = mEQGains[j];
              }
              eqArrayList.set(i, tmp); // replace the existing object
              // Persists before the early return, because the shared save call at the end is
              // skipped on this path.
              savePresetState();
              // The activity closes only when the save came from the back-key dialog. A save from
              // the save button leaves the screen open.
              if (bKeyDownDone_)
              {
                setResult(Activity.RESULT_OK);
                finish();
              }
              return;
            }
          }

          // No user preset had this name, so it is appended after all existing entries.
          EqualizerState tmp = new EqualizerState();
          tmp.label = CallSign;

          for (int j = 0; j < NUMBER_BANDS; j++)
          {
            tmp.levels[j] = mEQGains[j];
          }
          eqArrayList.add(tmp);
        } catch (IOException e)
        {
          e.printStackTrace();
          // If the write fails the stream is still closed, and the list is left unchanged.
          try
          {
            fileOutput.close();
          } catch (IOException closeError)
          {
            closeError.printStackTrace();
          }
        }
      } catch (FileNotFoundException e)
      {
        // If the file cannot be created the list is not updated, but the name and gains are still
        // saved to preferences below.
        e.printStackTrace();
      }
      // Runs after both the append path and either failure path.
      savePresetState();
      if (bKeyDownDone_)
      {
        setResult(Activity.RESULT_OK);
        finish();
      }
    } else if (nCommand == 111)
    {
      // Command 111 only refreshes both toggle buttons from the enabled flags stored in
      // preferences.
      setButtonBackground(toneSettingsButton, EffectsSettings.isToneEnabled(prefs));
      setButtonBackground(eqSettingsButton, EffectsSettings.isEqEnabled(prefs));
    }
  }

  /** EQ Functions */



  final void updateGraph()
  {
    // The gains stored in preferences become the live array, and the curve is drawn in mode 0
    // whatever the EQ state is.
    mEQGains = EffectsSettings.getEqBands(prefs);
    mGraphView.processAudio(mEQGains, 0);
  }


  final void savePresetState()
  {
    // The first argument is 0 here, while the bass and treble paths pass 1. A non-empty message is
    // shown before the gains and name are written to preferences.
    String message = EffectsSettings.describeActiveEffects(0, prefs, framework);
    if (message.length() != 0)
    {
      Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    EffectsSettings.saveEqBands(prefs, mEQGains);
    EffectsSettings.saveEqName(prefs, mPresetName);
  }



  // Util functions
  final void showSavePresetDialog(boolean bShowCancel)
  {
    // An all-zero gain set is never offered for saving, so the dialog simply does not appear.
    if(!isFlatGains())
    {
      AppUtils appUtils = new AppUtils(5, this);
      appUtils.setMenuListener((OnStringSelectedListener) this);
      appUtils.setNegativeEnabled(bShowCancel);
      boolean bFound = false;
      // propose the first free default preset name
      for (int i = 0;; i++)
      {
        bFound = false;
        for (int j = 0; j < eqArrayList.size(); j++)
        {
          if ((((EqualizerState) eqArrayList.get(j)).label).compareToIgnoreCase("GEQ_PRESET_" + Integer.toString(i)) == 0)
          {
            bFound = true;
            break;
          }
        }
        if (!bFound)
        {
          appUtils.setUrlText("GEQ_PRESET_" + Integer.toString(i));
          break;
        }
      }

      // The entered name comes back through onStringSelected with command 3, because this activity
      // is the dialog's menu listener.
      appUtils.showUrlInputDialog(ResourceHelper.getString(13436), ResourceHelper.getString(13433),
          ResourceHelper.getString(13383), 16);
    }
  }

  /**
   * Returns true only when every one of the nine gains is exactly zero.
   */
  final boolean isFlatGains()
  {
    for (int i = 0; i < NUMBER_BANDS; i++)
    {
      if (mEQGains[i] != 0)
      {
        return false; // No, we are not equalized to zero
      }
    }

    return true; // YES, we are equalized to zero.
  }

  private void setButtonBackground(ImageButton button, boolean enabled)
  {
    // The drawable is chosen from two conditions, enabled or not and large screen or not, giving
    // four cases.
    if( enabled )
    { 
      if(!CTrackInfo.isLargeScreen(this))
      {
        button.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2315));
      }
      else
      {        
        button.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2246));  
      }
    }
    else
    {
      if(!CTrackInfo.isLargeScreen(this))
      {
        button.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2269));
      }
      else
      {
        button.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2243));
      }
    }
  }

  private void setupBand(int band, int nResId)
  {
    // Any exception, such as a missing view in the band layout, is printed and swallowed, leaving
    // that band partly set up.
    try
    {
      TextView txtFrequency;
      TextView txtValue;
      VerticalSeekBar volBar;
      LinearLayout bandLayout;
      LinearLayout.LayoutParams layoutParams;
      LinearLayout bandRoot = ((LinearLayout) findViewById(R.id.geq_ll_bandControlsSubRoot));

      bandLayout = (LinearLayout) bandRoot.findViewById(nResId);
      // Only the left padding is replaced, so bandPadding acts as the gap before each column.
      bandLayout.setPadding(bandPadding, bandLayout.getPaddingTop(), bandLayout.getPaddingRight(), bandLayout.getPaddingBottom());

      txtFrequency = (TextView) bandLayout.findViewById(R.id.band_freq);
      txtFrequency.setText(mEQBandLabels[band]);
      txtFrequency.setTextColor(ResourceHelper.getInstance(this).getColor(4516));
      txtFrequency.setPadding(txtFrequency.getPaddingLeft(), txtFrequency.getPaddingTop(), txtFrequency.getPaddingRight(), textPadding);

      volBar = (VerticalSeekBar) bandLayout.findViewById(R.id.band00);

      Drawable imgDrawable = ResourceHelper.getInstance(this).getDrawable(2172);
      imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
      volBar.setThumb(imgDrawable);
      volBar.setThumbOffset(-1);

      // Every band layout reuses the same child id, so each bar gets a distinct id of band + 10.
      // For example, band 3 gets 13.
      volBar.setId(band + 10);
      // Progress runs from 0 to 12 and is the gain shifted by MAX_LEVEL. For example, a gain of -2
      // gives progress 4, and +6 gives 12.
      volBar.setMax(2 * MAX_LEVEL);
      volBar.setProgress(mEQGains[band] + MAX_LEVEL);
      volBar.setOnSeekBarChangeListener(new BandSeekListener(this));

      layoutParams = (LinearLayout.LayoutParams) volBar.getLayoutParams();
      // Only the first band sets the width. Later bands and later rebuilds keep that value.
      if (bandWidth == 0)
      {
        bandWidth = layoutParams.width;
      }

      volBar.setLayoutParams(layoutParams);

      txtValue = (TextView) bandLayout.findViewById(R.id.bands_value);
      // Subtracting 6, the value of MAX_LEVEL, turns progress back into the signed gain shown
      // under the bar.
      txtValue.setText("" + (volBar.getCurrentProgress() - 6));
      txtValue.setTextColor(ResourceHelper.getInstance(this).getColor(4516));
      txtValue.setPadding(txtValue.getPaddingLeft(), textPadding, txtValue.getPaddingRight(), txtValue.getPaddingBottom());

      // The value text and the frequency label each carry their bar as a tag for their click
      // listeners, and the bar carries the value text, so each can reach the other.
      txtValue.setTag(volBar);
      txtValue.setOnClickListener(new SeekBarDecrementListener());

      volBar.setTag(txtValue);

      txtFrequency.setTag(volBar);
      txtFrequency.setOnClickListener(new SeekBarIncrementListener());
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  // Shows the quick action popup anchored below the given view
  private void showQuickAction(View anchor)
  {
    new Rect(anchor.getLeft(), anchor.getTop(), anchor.getRight(), anchor.getBottom());
    int[] location = { anchor.getTop(), anchor.getLeft() };
    // The initial values are overwritten by the view's on-screen x and y, so the anchor rectangle
    // is in screen coordinates.
    anchor.getLocationOnScreen(location);
    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    quickAction.setAnchor(anchorRect, location);
    quickAction.setArrowPosition(3);
    // A popup that is already visible is not shown a second time.
    if (!quickAction.popupWindow.isShowing())
    {
      quickAction.showOriented(1);
    }
  }

  // Load up the Display, will internally check preferences (does not change
  // preferences itself)
  final void buildLayout()
  {
    // Rebuilds the whole content view from the current fields and preferences. It runs from
    // onCreate, on rotation, after selecting a preset and after deleting the active preset. Any
    // exception stops the build partway, and only a debug log records it.
    try
    {
      setContentView(R.layout.effect_geq_main);
      int width;

      ((LinearLayout) findViewById(R.id.geq_rl_mainRoot)).setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2076));

      // check title bar resources
      LinearLayout eqRootTitle = ((LinearLayout) findViewById(R.id.geq_in_eqTitle));
      eqRootTitle.setBackgroundDrawable(ResourceHelper.getInstance((Context) null).getDrawable(2232));
      TextView tvTitle = ((TextView) eqRootTitle.findViewById(R.id.generic_tv_title));
      tvTitle.setText(ResourceHelper.getString(13337));

      ImageButton back = ((ImageButton) eqRootTitle.findViewById(R.id.generic_ib_back));
      if(!CTrackInfo.isLargeScreen(this))
      {
        back.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2227));
      }
      else
      {
        back.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2229));
      }

      back.setOnClickListener(new ActivityLaunchClickListener(this));

      eqSettingsButton = ((ImageButton) eqRootTitle.findViewById(R.id.generic_ib_extraMenu));
      eqSettingsButton.setVisibility(View.VISIBLE);
      eqSettingsButton.setOnClickListener(new ToggleClickListener(this));
      // The EQ toggle's look follows the EQ enabled flag in preferences.
      setButtonBackground(eqSettingsButton, EffectsSettings.isEqEnabled(prefs));
      // End Check title bar resources

      // check for eq controls resources
      LinearLayout eqControlRoot = ((LinearLayout) findViewById(R.id.geq_ll_eqControlsRoot));

      loadPresetButton = (Button) eqControlRoot.findViewById(R.id.geq_b_eqLoadPreset);
      loadPresetButton.setOnClickListener(new GeqBandClickListener(this));
      // The preset button's caption is the active preset name.
      loadPresetButton.setText(mPresetName);

      ImageButton eqDeleteButton = ((ImageButton) eqControlRoot.findViewById(R.id.geq_ib_eqDeletePreset));
      eqDeleteButton.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2093));
      eqDeleteButton.setOnClickListener(new RequestClickListener(this));

      ImageButton eqSaveButton = ((ImageButton) eqControlRoot.findViewById(R.id.geq_ib_eqSavePreset));
      eqSaveButton.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2113));
      eqSaveButton.setOnClickListener(new HideClickListener(this));
      // End check for eq controls resources


      // check for tone controls resources
      LinearLayout toneControlRoot = ((LinearLayout) findViewById(R.id.geq_ll_toneControlsRoot));
      tvTitle = ((TextView) toneControlRoot.findViewById(R.id.generic_tv_title));
      tvTitle.setText(ResourceHelper.getString(13399));

      ImageButton tmpBtn = ((ImageButton) toneControlRoot.findViewById(R.id.generic_ib_back));
      tmpBtn.setVisibility(View.GONE);

      TextView tvNameBass;
      LinearLayout bassRoot;
      LinearLayout bassLayout = (LinearLayout) findViewById(R.id.geq_in_bass);
      tvNameBass = (TextView) bassLayout.findViewById(R.id.eui_tvName);
      tvNameBass.setText(ResourceHelper.getString(13273));
      tvNameBass.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

      LinearLayout trebleLayout = (LinearLayout) findViewById(R.id.geq_in_treble);
      TextView tvNameTreble;
      tvNameTreble = (TextView) trebleLayout.findViewById(R.id.eui_tvName);
      tvNameTreble.setText(ResourceHelper.getString(13472));
      tvNameTreble.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

      // Tone controls: vertical bars in landscape, horizontal seek bars otherwise
      toneSettingsButton = ((ImageButton) toneControlRoot.findViewById(R.id.generic_ib_extraMenu));

      setButtonBackground(toneSettingsButton, EffectsSettings.isToneEnabled(prefs));
      toneSettingsButton.setOnClickListener(new ToggleStateClickListener(this));


      // Landscape uses vertical bars for bass and treble and puts the option menu on the tone
      // title. Other orientations use horizontal seek bars and put the menu on the EQ title
      // further down.
      if (orientation_ == Configuration.ORIENTATION_LANDSCAPE)
      {

        setupOptionMenu(toneControlRoot);

        bassRoot = (LinearLayout) bassLayout.findViewById(R.id.tone_in_bandBass);

        bassValue = (TextView) bassRoot.findViewById(R.id.band_freq);
        // Stored bass and treble values are floats and are shown truncated to int.
        bassValue.setText("" + (int) EffectsSettings.getBassValue(prefs));
        bassValue.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        ((TextView) bassRoot.findViewById(R.id.bands_value)).setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        VerticalSeekBar bassValueBar = (VerticalSeekBar) bassRoot.findViewById(R.id.band00);

        Drawable imgDrawable = ResourceHelper.getInstance(this).getDrawable(2172);
        imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
        bassValueBar.setThumb(imgDrawable);
        bassValueBar.setThumbOffset(-1);
        // Tone bars run from 0 to 100, unlike the 0 to 12 band bars.
        bassValueBar.setMax(100);
        bassValueBar.setProgress((int) EffectsSettings.getBassValue(prefs));
        bassValueBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));

        bassRoot = (LinearLayout) trebleLayout.findViewById(R.id.tone_in_bandTreble);
        trebleValue = (TextView) bassRoot.findViewById(R.id.band_freq);
        trebleValue.setText("" + (int) EffectsSettings.getTrebleValue(prefs));
        trebleValue.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        ((TextView) bassRoot.findViewById(R.id.bands_value)).setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        VerticalSeekBar trebleValueBar = (VerticalSeekBar) bassRoot.findViewById(R.id.band00);

        imgDrawable = ResourceHelper.getInstance(this).getDrawable(2172);
        imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
        trebleValueBar.setThumb(imgDrawable);
        trebleValueBar.setThumbOffset(-1);
        trebleValueBar.setMax(100);
        trebleValueBar.setProgress((int) EffectsSettings.getTrebleValue(prefs));
        trebleValueBar.setOnSeekBarChangeListener(new PlayerProgressListener(this));

      } else
      {
        // The tone title's option menu is hidden here because the EQ title carries it in this
        // orientation.
        tmpBtn = ((ImageButton) toneControlRoot.findViewById(R.id.generic_ib_optionMenu));
        tmpBtn.setVisibility(View.GONE);

        bassLayout = (LinearLayout) findViewById(R.id.geq_in_bass);
        tvNameBass = (TextView) bassLayout.findViewById(R.id.eui_tvName);
        tvNameBass.setText(ResourceHelper.getString(13273));
        tvNameBass.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        TextView tvValueBass = (TextView) bassLayout.findViewById(R.id.eui_tvValue);
        tvValueBass.setVisibility(View.GONE);
        bassRoot = (LinearLayout) bassLayout.findViewById(R.id.generic_ll_BarRoot);

        bassValue = (TextView) bassRoot.findViewById(R.id.generic_tv_Zero);
        bassValue.setText("" + (int) EffectsSettings.getBassValue(prefs));
        bassValue.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        ((TextView) bassRoot.findViewById(R.id.generic_tv_Max)).setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        int viewId = R.id.generic_v_Dummy;

        bassRoot.findViewById(viewId).setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2164));

        int seekId = R.id.generic_sb_Level;
        bassSeekBar = (SeekBar) bassRoot.findViewById(seekId);

        Drawable imgDrawable = ResourceHelper.getInstance(this).getDrawable(2169);
        imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
        bassSeekBar.setThumb(imgDrawable);
        bassSeekBar.setThumbOffset(-1);
        bassSeekBar.setMax(100);
        bassSeekBar.setProgress((int) EffectsSettings.getBassValue(prefs));
        bassSeekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));

        trebleLayout = (LinearLayout) findViewById(R.id.geq_in_treble);
        tvNameTreble = (TextView) trebleLayout.findViewById(R.id.eui_tvName);
        tvNameTreble.setText(ResourceHelper.getString(13472));
        tvNameTreble.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        ((TextView) trebleLayout.findViewById(R.id.eui_tvValue)).setVisibility(View.GONE);
        bassRoot = (LinearLayout) trebleLayout.findViewById(R.id.generic_ll_BarRoot);

        trebleValue = (TextView) bassRoot.findViewById(R.id.generic_tv_Zero);
        trebleValue.setText("" + (int) EffectsSettings.getTrebleValue(prefs));
        trebleValue.setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        ((TextView) bassRoot.findViewById(R.id.generic_tv_Max)).setTextColor(ResourceHelper.getInstance(this).getColor(4516));

        viewId = R.id.generic_v_Dummy;

        bassRoot.findViewById(viewId).setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2164));

        seekId = R.id.generic_sb_Level;
        trebleSeekBar = (SeekBar) bassRoot.findViewById(seekId);

        imgDrawable = ResourceHelper.getInstance(this).getDrawable(2169);
        imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
        trebleSeekBar.setThumb(imgDrawable);
        trebleSeekBar.setThumbOffset(-1);
        trebleSeekBar.setMax(100);
        trebleSeekBar.setProgress((int) EffectsSettings.getTrebleValue(prefs));
        trebleSeekBar.setOnSeekBarChangeListener(new TrebleSeekBarListener(this));
      }      
      // End tone controls

      // Draw Graphics
      RelativeLayout bandGraphRoot = ((RelativeLayout) findViewById(R.id.geq_in_graph));
      mGraphView = (GraphView) bandGraphRoot.findViewById(R.id.graph_view);
      // Mode 4 draws the curve as active and 0 as disabled. The choice is kept in mGraphMode for
      // later redraws.
      if (EffectsSettings.isEqEnabled(prefs)) 
      {
        mGraphMode = 4;
      }
      else
      {
        mGraphMode = 0;
      }
      mGraphView.processAudio(mEQGains, mGraphMode);
      // End draw Graphics


      // check for eq bands resources
      display_ = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display_.getMetrics(outMetrics);

      // The display width in pixels is the space the nine bands are spread across.
      width = display_.getWidth();
      display_.getHeight();

      // In landscape only 70% of the width goes to the bands. For example, 1280 pixels becomes
      // 896.
      float geom = 0.7f;
      if (orientation_ == Configuration.ORIENTATION_LANDSCAPE)
      {
        textPadding = 1;
        ((ImageButton) eqRootTitle.findViewById(R.id.generic_ib_optionMenu)).setVisibility(View.GONE);
        width = (int) (width * geom);
      } else
      {
        textPadding = 1;
        setupOptionMenu(eqRootTitle);
      }

      /*
      * Draw equalizer bands. The first band gets a fixed padding of 10,
      * then the remaining width is shared out as padding between the bands.
      */

      bandPadding = 10;
      // The first band is set up before any spacing is computed, because setupBand records
      // bandWidth from it.
      setupBand(0, R.id.egequi_band00);

      bandPadding = 1;
      // The remaining space, width minus 20, is split by 10. For example, with bandWidth 40 and
      // width 480, the total is 360 and the padding is (460 - 360) / 10 = 10. If the bars already
      // fill the width, the padding stays 1.
      int totalBandWidth = bandWidth * 9;
      if (totalBandWidth < width - 20)
      {
        bandPadding = (width - 20 - totalBandWidth) / 10;
      }

      setupBand(1, R.id.egequi_band01);
      setupBand(2, R.id.egequi_band02);
      setupBand(3, R.id.egequi_band03);
      setupBand(4, R.id.egequi_band04);
      setupBand(5, R.id.egequi_band05);
      setupBand(6, R.id.egequi_band06);
      setupBand(7, R.id.egequi_band07);
      setupBand(8, R.id.egequi_band08);
      // End check for eq bands resources

      CTrackInfo.debugLog();
    } catch (Exception e)
    {
      CTrackInfo.debugLog();
    }
  }


  private void setupOptionMenu(LinearLayout titleBarRoot)
  {
    // A new menu listener replaces optionMenu_ on every build. Items 0 and 1 are disabled, and
    // menu results come back through onStringSelected because this activity is the callback.
    ImageButton optionMenuBtn = (ImageButton) titleBarRoot.findViewById(R.id.generic_ib_optionMenu);
    optionMenu_ = new EffectMenuListener(this, prefs);
    optionMenu_.resetMenuState();
    optionMenu_.disableItem(0);
    optionMenu_.disableItem(1);
    optionMenu_.setCallback(this);
    optionMenuBtn.setOnClickListener(optionMenu_);
    optionMenuBtn.setVisibility(View.VISIBLE);

    if(!CTrackInfo.isLargeScreen(this))
    {
      optionMenuBtn.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2121));
    }
    else
    {
      optionMenuBtn.setBackgroundDrawable(ResourceHelper.getInstance(this).getDrawable(2234));
    }
  }

  /** Called from the listeners */

  static void changeBassValue(EffectGeqUI ui, float value)
  {
    // The stored value is compared after truncation to int, so a move within the same whole number
    // is ignored.
    if ((int) EffectsSettings.getBassValue(ui.prefs) != value)
    {
      String message = EffectsSettings.describeActiveEffects(1, ui.prefs, ui.framework);
      if (message.length() != 0)
      {
        Toast.makeText(ui.getApplicationContext(), message, Toast.LENGTH_LONG).show();
      }
      EffectsSettings.saveBassValue(ui.prefs, value);
      // Tone stays enabled while either control is non-zero. For example, setting bass to 0 while
      // treble is 20 keeps it enabled.
      boolean toneActive = value != 0.0F || (int) EffectsSettings.getTrebleValue(ui.prefs) != 0;
      EffectsSettings.setToneEnabled(ui.prefs, ui.framework, toneActive);
      ui.bassValue.setText("" + (int) value);
      // The curve is redrawn from the gains in preferences, then both toggles are refreshed, since
      // the tone change may also affect the EQ flag.
      ui.updateGraph();
      ui.setButtonBackground(ui.toneSettingsButton, EffectsSettings.isToneEnabled(ui.prefs));
      ui.setButtonBackground(ui.eqSettingsButton, EffectsSettings.isEqEnabled(ui.prefs));
    }
  }

  static void selectPreset(EffectGeqUI ui, int index)
  {
    // An index equal to the list size means nothing was picked and is ignored.
    if (index != ui.eqArrayList.size())
    {
      ui.mPresetName = ((EqualizerState) ui.eqArrayList.get(index)).label;
      for (int j = 0; j < NUMBER_BANDS; j++)
      {
        // Values are copied into the current gain array, so the preset entry itself is not shared.
        ui.mEQGains[j] = ((EqualizerState) ui.eqArrayList.get(index)).levels[j];
      }
      ui.savePresetState();
      // Picking a preset always enables the EQ. The rebuild then moves the bars and the graph to
      // the new gains.
      EffectsSettings.setEqEnabled(ui.prefs, ui.framework, true, true);
      ui.buildLayout();
    }
  }

  // 90 lists all presets for loading, 91 lists the saved presets for deletion
  static void showPresetPopup(EffectGeqUI ui, int command, View anchor)
  {
    // Command 90 lists every preset, built-in and user, with its list index as action id and the
    // active one marked.
    if (command == 90)
    {
      ui.quickAction = new QuickActionPopup(anchor);
      for (int i = 0; i < ui.eqArrayList.size(); i++)
      {
        ActionItem item = new ActionItem();
        item.setTitle(((EqualizerState) ui.eqArrayList.get(i)).label);
        item.setIcon((Drawable) null);
        item.setActionId(i);
        if (ui.mPresetName.equalsIgnoreCase(((EqualizerState) ui.eqArrayList.get(i)).label))
        {
          item.setSelected(i);
        }
        item.setClickListener(new ItemClickListener(ui, item));
        ui.quickAction.addActionItem(item);
      }
      ui.showQuickAction(anchor);
    } else if (command == 91)
    {
      // Command 91 lists only presets that have a ".peq" file. If there are none, a toast is shown
      // instead of a popup.
      File directory = new File(ui.getFilesDir().getAbsolutePath());
      if (directory.listFiles(new SuffixFilenameFilter(ui)).length > 0)
      {
        ui.quickAction = new QuickActionPopup(anchor);
        File[] files = directory.listFiles(new SuffixFilenameFilter(ui));
        for (File file : files)
        {
          // replace removes every occurrence of the suffix from the file name, not only the
          // trailing one.
          String label = file.getName().replace(ui.presetExtension, "");
          // User presets follow the built-ins, as in the save search.
          int index = ui.eqPresetLabels.length;
          while (true)
          {
            if (index >= ui.eqArrayList.size())
            {
              index = -1;
              break;
            }
            if (label.compareToIgnoreCase(((EqualizerState) ui.eqArrayList.get(index)).label) == 0)
            {
              break;
            }
            index++;
          }
          if (index != -1)
          {
            ActionItem item = new ActionItem();
            item.setTitle(label);
            item.setIcon(ResourceHelper.getInstance(ui).getDrawable(2092));
            item.setActionId(index);
            item.setClickListener(new SecondaryItemClickListener(ui, item));
            ui.quickAction.addActionItem(item);
          }
        }
        ui.showQuickAction(anchor);
      } else
      {
        Toast.makeText(ui, ResourceHelper.getString(13367), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Static wrapper that lets listener code reach the private button styling method.
   */
  static void applyButtonBackground(EffectGeqUI ui, ImageButton button, boolean enabled)
  {
    ui.setButtonBackground(button, enabled);
  }

  static void changeTrebleValue(EffectGeqUI ui, float value)
  {
    // Mirrors changeBassValue: acts only on a whole-number change, and keeps tone enabled while
    // either control is non-zero.
    if ((int) EffectsSettings.getTrebleValue(ui.prefs) != value)
    {
      String message = EffectsSettings.describeActiveEffects(1, ui.prefs, ui.framework);
      if (message.length() != 0)
      {
        Toast.makeText(ui.getApplicationContext(), message, Toast.LENGTH_LONG).show();
      }
      EffectsSettings.saveTrebleValue(ui.prefs, value);
      boolean toneActive = value != 0.0F || (int) EffectsSettings.getBassValue(ui.prefs) != 0;
      EffectsSettings.setToneEnabled(ui.prefs, ui.framework, toneActive);
      ui.trebleValue.setText("" + (int) value);
      ui.updateGraph();
      ui.setButtonBackground(ui.toneSettingsButton, EffectsSettings.isToneEnabled(ui.prefs));
      ui.setButtonBackground(ui.eqSettingsButton, EffectsSettings.isEqEnabled(ui.prefs));
    }
  }

  static void deletePreset(EffectGeqUI ui, int index)
  {
    // An index equal to the list size is ignored.
    if (index != ui.eqArrayList.size())
    {
      // A toast confirms the deletion only when the file was actually removed.
      if (ui.deleteFile(((EqualizerState) ui.eqArrayList.get(index)).label + ui.presetExtension))
      {
        Toast.makeText(ui, String.format(ResourceHelper.getString(13382), ((EqualizerState) ui.eqArrayList.get(index)).label), Toast.LENGTH_SHORT).show();
      }
      // the active preset was deleted: fall back to the first preset
      if (ui.mPresetName.compareToIgnoreCase(((EqualizerState) ui.eqArrayList.get(index)).label) == 0)
      {
        // The fallback is index 0, the all-zero built-in preset. Its gains are saved straight to
        // preferences.
        ui.mPresetName = ((EqualizerState) ui.eqArrayList.get(0)).label;
        for (int j = 0; j < NUMBER_BANDS; j++)
        {
          ui.mEQGains[j] = ((EqualizerState) ui.eqArrayList.get(0)).levels[j];
        }
        EffectsSettings.saveEqBands(ui.prefs, ui.mEQGains);
        EffectsSettings.saveEqName(ui.prefs, ui.mPresetName);
        if (EffectsSettings.isEqEnabled(ui.prefs))
        {
          // Re-applying the EQ only when it was already enabled pushes the new flat gains without
          // switching a disabled EQ on.
          EffectsSettings.setEqEnabled(ui.prefs, ui.framework, true, true);
        }
        ui.buildLayout();
      }
      // The entry is removed last, because the lines above read its label through this index.
      // Every later entry then shifts down by one.
      ui.eqArrayList.remove(index);
    }
  }

  private void applyStoredPreset()
  {
    // Same restore as the null-name branch of onStringSelected, but it neither finishes the screen
    // nor sets a result.
    mPresetName = EffectsSettings.getEqName(prefs);
    if (mPresetName.length() == 0)
    {
      mPresetName = eqPresetLabels[0];
    }

    for (int i = 0; i < eqArrayList.size(); i++)
    {
      if (mPresetName.compareToIgnoreCase(((EqualizerState) eqArrayList.get(i)).label) == 0)
      {
        for (int j = 0; j < NUMBER_BANDS; j++)
        {
          mEQGains[j] = ((EqualizerState) eqArrayList.get(i)).levels[j];
        }
        break;
      }
    }

    if (EffectsSettings.isEqEnabled(prefs))
    {
      mGraphView.processAudio(mEQGains, mGraphMode);
    } else
    {
      mGraphView.processAudio(mEQGains, 0);
    }

    Toast.makeText(EffectGeqUI.this, ResourceHelper.getString(13476), Toast.LENGTH_SHORT).show();

    savePresetState();
  }


  /** Android overrides */

  // We are already listening to the rotation change ourselves
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The orientation must be stored before rebuilding, because buildLayout chooses its layout
    // from it.
    orientation_ = newConfig.orientation;
    new StringBuilder("EffectsGeqUI:: OnConfigChanged,newOrientation=").append(newConfig.orientation).append(".");
    if( quickAction != null)
    {
      // An open popup is dismissed because its anchor view is replaced by the rebuild.
      quickAction.dismiss();
    }
    CTrackInfo.debugLog();

    buildLayout();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Orientation, preferences and the command framework are set before anything else, because the
    // preset setup and buildLayout read them.
    orientation_ = getResources().getConfiguration().orientation;

    AppUtils.applyOrientation((Context) this);
    ResourceHelper.getInstance(this);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    framework = new CCommandFramework();

    // Built-in preset names come from the resource helper in a fixed order. Index 0 names the
    // all-zero preset used as the fallback everywhere.
    eqPresetLabels[0] = ResourceHelper.getString(13331);
    eqPresetLabels[1] = ResourceHelper.getString(13345);
    eqPresetLabels[2] = ResourceHelper.getString(13379);
    eqPresetLabels[3] = ResourceHelper.getString(13310);
    eqPresetLabels[4] = ResourceHelper.getString(13429);
    eqPresetLabels[5] = ResourceHelper.getString(13316);
    eqPresetLabels[6] = ResourceHelper.getString(13372);
    eqPresetLabels[7] = ResourceHelper.getString(13357);
    eqPresetLabels[8] = ResourceHelper.getString(13412);
    eqPresetLabels[9] = ResourceHelper.getString(13467);

    display_ = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    // Built-in presets
    EqualizerState defaultState = new EqualizerState();
    defaultState.label = eqPresetLabels[0];
    for (int i = 0; i < NUMBER_BANDS; i++)
    {
      // The first preset sets every band to zero. The other nine replace the levels with literal
      // arrays of nine gains, each within -6 to +6.
      defaultState.levels[i] = 0;
    }
    eqArrayList.add(defaultState);

    EqualizerState presetState1 = new EqualizerState();
    presetState1.label = eqPresetLabels[1];
    presetState1.levels = new byte[] {6, -6, -2, -4, -1, -4, 2, -6, 6 };
    eqArrayList.add(presetState1);

    EqualizerState presetState2 = new EqualizerState();
    presetState2.label = eqPresetLabels[2];
    presetState2.levels = new byte[] {-3, 2, 4, 4, 4, 2, -1, -2, -2 };
    eqArrayList.add(presetState2);

    EqualizerState presetState3 = new EqualizerState();
    presetState3.label = eqPresetLabels[3];
    presetState3.levels = new byte[] {0, 0, 0, 0, 0, 0, -3, -4, -5 };
    eqArrayList.add(presetState3);

    EqualizerState presetState4 = new EqualizerState();
    presetState4.label = eqPresetLabels[4];
    presetState4.levels = new byte[] {5, 1, -3, -3, -2, 1, 3, 3, 5 };
    eqArrayList.add(presetState4);

    EqualizerState presetState5 = new EqualizerState();
    presetState5.label = eqPresetLabels[5];
    presetState5.levels = new byte[] {5, 4, 1, 0, 0, -4, -2, 0, 0 };
    eqArrayList.add(presetState5);

    EqualizerState presetState6 = new EqualizerState();
    presetState6.label = eqPresetLabels[6];
    presetState6.levels = new byte[] {4, 3, 0, 0, 0, 0, 0, 4, 2 };
    eqArrayList.add(presetState6);

    EqualizerState presetState7 = new EqualizerState();
    presetState7.label = eqPresetLabels[7];
    presetState7.levels = new byte[] {-3, 0, 2, 3, 3, 2, 1, 1, 0 };
    eqArrayList.add(presetState7);

    EqualizerState presetState8 = new EqualizerState();
    presetState8.label = eqPresetLabels[8];
    presetState8.levels = new byte[] {0, 0, 0, -4, 0, 3, 0, 0, 0 };
    eqArrayList.add(presetState8);

    EqualizerState presetState9 = new EqualizerState();
    presetState9.label = eqPresetLabels[9];
    presetState9.levels = new byte[] {4, 3, 0, -2, -3, 0, 3, 4, 1 };
    eqArrayList.add(presetState9);


    // Presets saved by the user
    File directory = new File(this.getFilesDir().getAbsolutePath());
    // Each matching file becomes a user preset after the built-ins. A file that cannot be opened
    // or read is logged and skipped without being added.
    if (directory.listFiles(new SuffixFilenameFilter(this)).length > 0)
    {
      for (File file : directory.listFiles(new SuffixFilenameFilter(this)))
      {
        EqualizerState tmp = new EqualizerState();
        tmp.label = file.getName().replace(presetExtension, "");

        FileInputStream fileInput;
        try
        {
          fileInput = openFileInput(file.getName());
          // Reads up to NUMBER_BANDS bytes into the new preset's levels, the same layout that the
          // save path writes.
          fileInput.read(tmp.levels, 0, NUMBER_BANDS);
          fileInput.close();
          eqArrayList.add(tmp);
        } catch (FileNotFoundException e)
        {
          CTrackInfo.debugLog();
          e.printStackTrace();
        } catch (IOException e)
        {
          CTrackInfo.debugLog();
          e.printStackTrace();
        }
      }
    }
    CTrackInfo.debugLog();

    CTrackInfo.debugLog();

    // An empty stored name is replaced by the first built-in label and written back, so later
    // readers see a name.
    mPresetName = EffectsSettings.getEqName(prefs);
    if (mPresetName.length() == 0)
    {
      mPresetName = eqPresetLabels[0];
      EffectsSettings.saveEqName(prefs, mPresetName);
    }

    // The gains come from preferences, not from the named preset, so the last saved gains are
    // shown even if they differ from that preset.
    mEQGains = EffectsSettings.getEqBands(prefs);

    new StringBuilder("EffectsGeqUI::initEffectsData, PresetName=").append(mPresetName);
    CTrackInfo.debugLog();

    // The layout is built only after the presets, name and gains are ready, because it reads all
    // of them.
    buildLayout();

    CTrackInfo.debugLog();

    setTitle(ResourceHelper.getString(13337));

    ActionItem.applyPreferences(prefs, this);

    CTrackInfo.debugLog();
  }

  @Override
  protected void onDestroy()
  {
    CTrackInfo.debugLog();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent msg)
  {
    CTrackInfo.debugLog();
    // Back and DEL first close any open popup and consume the key. Only when nothing was open is
    // the preset checked before leaving.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL)
    {
      if ((null != quickAction) && (quickAction.popupWindow.isShowing()))
      {
        quickAction.dismiss();
        return true;
      }

      if(null != optionMenu_)
      {
        if( optionMenu_.isEffectPopupShowing())
        {
          optionMenu_.dismissPopups();
          return true;
        }
        else if( optionMenu_.isSecondaryPopupShowing())
        {
          optionMenu_.dismissPopups();
          return true;
        }
      }

      boolean bFlatGains = isFlatGains();

      // When the name equals resource string 13475 and the gains are not flat, the save dialog is
      // opened and the key is not passed on. The activity then closes from onStringSelected once
      // the dialog returns.
      if ((mPresetName.compareToIgnoreCase(ResourceHelper.getString(13475)) == 0) && bFlatGains == false)
      {
        showSavePresetDialog(true);
        bKeyDownDone_ = true;
        return false;
      } else if (bFlatGains)
      {
        // Flat gains are renamed to the all-zero built-in preset before the default back handling
        // closes the screen.
        mPresetName = eqPresetLabels[0];
      }
    }

    return super.onKeyDown(keyCode, msg);
  }

  @Override
  protected void onPause()
  {
    new StringBuilder("EffectsGeqUI::onPause, m_bKeyDownDone=").append(bKeyDownDone_);
    CTrackInfo.debugLog();
    new StringBuilder("EffectsGeqUI::onPause, m_szPresetName=").append(mPresetName);
    CTrackInfo.debugLog();
    new StringBuilder("EffectsGeqUI::onPause, m_bOnSaveInstanceDone=").append(bSaveInstanceDone_);
    CTrackInfo.debugLog();

    // Unless the back-key save dialog is pending, a preset still named by resource string 13475 is
    // replaced by the stored preset when the screen is paused.
    if (!bKeyDownDone_ && mPresetName.compareToIgnoreCase(ResourceHelper.getString(13475)) == 0)
    {
      CTrackInfo.debugLog();
      applyStoredPreset();

      if (!bSaveInstanceDone_)
      {
      }
    }
    CTrackInfo.debugLog();
    super.onPause();
  }

  @Override
  protected void onRestart()
  {
    CTrackInfo.debugLog();
    super.onRestart();
  }

  @Override
  protected void onResume()
  {
    CTrackInfo.debugLog();
    AppUtils.applyOrientation((Context) this);
    // This activity is registered with AudioService as the listener for its string callbacks, and
    // both flags start false on every resume.
    AudioService.setUiCallback((OnStringSelectedListener) this);
    bKeyDownDone_ = false;
    bSaveInstanceDone_ = false;
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    CTrackInfo.debugLog();
    // Recorded so that onPause can tell whether the state was saved first.
    bSaveInstanceDone_ = true;
    super.onSaveInstanceState(outState);
  }

  @Override
  public boolean onSearchRequested()
  {
    // Returning false means the search key opens nothing on this screen.
    return false;
    
  }

  @Override
  protected void onStart()
  {
    CTrackInfo.debugLog();
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    CTrackInfo.debugLog();
    super.onStop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled result for request 111 closes this screen as well.
    if (requestCode == 111)
    {
      // RESULT_CANCELED for request 111 closes this screen too.
      if (resultCode == RESULT_CANCELED)
      {
        finish();
      }
    }
  }
}
