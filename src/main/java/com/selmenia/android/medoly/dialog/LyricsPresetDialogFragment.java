/*
 * Shows the lyrics style presets as a list inside an AlertDialog and, when a row is tapped, writes
 * that preset's colors, background alpha, text style and alignment into the default
 * SharedPreferences. The dialog title is a string resource ID that the factory method stores in
 * the fragment arguments, so onCreateDialog depends on setArguments having run first. After the
 * preferences are written, the tapped position and the current dialog are passed to the inherited
 * onClickButton. The Cancel button uses the inherited negativeListener.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selmenia.android.medoly.R;

/**
 * 歌詞スタイルプリセットのダイアログ
 */
public class LyricsPresetDialogFragment extends AbstractDialogFragment {

    /** キュー並び替えダイアログ */
    public static LyricsPresetDialogFragment newQueueSortInstance() {
        // Stores R.string.title_dialog_sort_queue under ARG_TITLE_ID. onCreateDialog reads it back
        // through getArguments(), which returns null for an instance that was not built by this
        // factory.
        LyricsPresetDialogFragment settingDialogFragment = new LyricsPresetDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_ID, R.string.title_dialog_sort_queue);
        settingDialogFragment.setArguments(args);
        return settingDialogFragment;
    }

    /** TITLE引数 */
    private static final String ARG_TITLE_ID  = "TITLE_ID";

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        // The list is built in code and becomes the dialog's whole content through builder.setView
        // below.
        ListView listPreset = new ListView(getActivity(), null);
        setCancelable(true);

        // The order of this array fixes the positions that the click switch tests: row 0 applies
        // the dark defaults and row 1 applies the light defaults.
        String[] entities = getResources().getStringArray(R.array.lyrics_style_preset_entries);

        // With CHOICE_MODE_NONE, a tap applies a preset at once rather than marking a row as
        // selected.
        listPreset.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listPreset.setAdapter(new ArrayAdapter<String>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                entities
                ));
        listPreset.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = sharedPrefs.edit();

                // Positions other than 0 and 1 write nothing but still reach onClickButton. Each
                // put is followed by its own apply(), which updates memory at once and writes to
                // disk asynchronously.
                switch (position) {
                    case 0:
                        editor.putInt(getString(R.string.prefkey_lyrics_background_color), getActivity().getResources().getColor(R.color.lyrics_background_color_default_dark)).apply();
                        // The alpha is kept as a string resource and parsed with Float.valueOf, so
                        // a non-numeric value would throw NumberFormatException inside this click
                        // handler.
                        editor.putFloat(getString(R.string.prefkey_lyrics_background_alpha), Float.valueOf(getActivity().getString(R.string.lyrics_background_alpha_default_dark))).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_shadow), getActivity().getResources().getColor(R.color.lyrics_text_color_shadow_default_dark)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_unplayed), getActivity().getResources().getColor(R.color.lyrics_text_color_unplayed_default_dark)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_played), getActivity().getResources().getColor(R.color.lyrics_text_color_played_default_dark)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_playing), getActivity().getResources().getColor(R.color.lyrics_text_color_playing_default_dark)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_background_color_playing), getActivity().getResources().getColor(R.color.lyrics_background_color_playing_default_dark)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_border_color_playing), getActivity().getResources().getColor(R.color.lyrics_border_color_playing_default_dark)).apply();
                        // Text style and alignment are saved as strings, not ints, so whatever
                        // reads these keys must parse them back.
                        editor.putString(getString(R.string.prefkey_lyrics_text_style), getActivity().getString(R.integer.lyrics_text_style_default_dark)).apply();
                        editor.putString(getString(R.string.prefkey_lyrics_text_align), getActivity().getString(R.integer.lyrics_text_align_default_dark)).apply();
                        break;
                    case 1:
                        // Writes the same ten keys as the dark branch in the same order, using the
                        // light resources instead.
                        editor.putInt(getString(R.string.prefkey_lyrics_background_color), getActivity().getResources().getColor(R.color.lyrics_background_color_default_light)).apply();
                        editor.putFloat(getString(R.string.prefkey_lyrics_background_alpha), Float.valueOf(getActivity().getString(R.string.lyrics_background_alpha_default_light))).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_shadow), getActivity().getResources().getColor(R.color.lyrics_text_color_shadow_default_light)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_unplayed), getActivity().getResources().getColor(R.color.lyrics_text_color_unplayed_default_light)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_played), getActivity().getResources().getColor(R.color.lyrics_text_color_played_default_light)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_text_color_playing), getActivity().getResources().getColor(R.color.lyrics_text_color_playing_default_light)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_background_color_playing), getActivity().getResources().getColor(R.color.lyrics_background_color_playing_default_light)).apply();
                        editor.putInt(getString(R.string.prefkey_lyrics_border_color_playing), getActivity().getResources().getColor(R.color.lyrics_border_color_playing_default_light)).apply();
                        editor.putString(getString(R.string.prefkey_lyrics_text_style), getActivity().getString(R.integer.lyrics_text_style_default_light)).apply();
                        editor.putString(getString(R.string.prefkey_lyrics_text_align), getActivity().getString(R.integer.lyrics_text_align_default_light)).apply();
                        break;
                }

                // This runs after the switch, so the preset has already been applied when the
                // shared click handling starts. For example, tapping the second row stores the
                // light values and then passes position 1.
                onClickButton(getDialog(), position);
            }
        });

        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Reads the title ID stored by the factory. The only button is Cancel, so a preset row is
        // the only other way to act on the dialog.
        builder.setTitle(args.getInt(ARG_TITLE_ID));
        builder.setView(listPreset);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        return builder.create();
    }

}
