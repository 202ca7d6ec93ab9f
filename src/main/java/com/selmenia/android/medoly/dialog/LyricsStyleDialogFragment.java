/*
 * Builds the dialog that edits one named lyrics style. It loads a ViewStyleSet under the name
 * given to newInstance, or makes a fresh one if none loads, and binds radio groups, seek bars,
 * color pickers and list pickers to that single viewStyle object. Each control writes its change
 * straight into viewStyle and then calls the optional StyleChangeListener, so a host can preview
 * edits as they happen. The only save call in this class is in the OK-labelled button handler,
 * which stores the style under the same name. Menu rows keep their current value in their view
 * tag, and setMenuColor, setMenuText and setMenuCheck draw the row from that tag.
 */
package com.selmenia.android.medoly.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VerticalSeekBar;
import android.widget.ViewSwitcher;

import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.main.ViewStyleSet;

import java.util.EventListener;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPreference;

import org.maripo.android.widget.DeepRadioGroup;

/**
 * The dialog has two pages in a ViewSwitcher, chosen by radio buttons in the title. One page holds
 * the layout controls, which are stored per configuration orientation. The other holds the visual
 * controls: colors, typeface, text style, alignment, no-wrap and presets.
 */
public class LyricsStyleDialogFragment extends AbstractDialogFragment {

    private static final String ARG_STYLE_NAME = "ARG_STYLE_NAME";
    /**
     * The style name goes into the fragment arguments so that the fragment still has it when it is
     * recreated. onCreateDialog reads it to load the style, and the OK handler reads it again to
     * save under the same name. A null name is passed straight on to loadViewStyleSet and
     * saveViewStyleSet.
     */
    public static LyricsStyleDialogFragment newInstance(String styleName) {
        LyricsStyleDialogFragment fragment = new LyricsStyleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STYLE_NAME, styleName);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Has one page per tab. The tab listener only calls showPrevious and showNext, so it relies on
     * there being exactly two pages.
     */
    private ViewSwitcher lyricsStyleViewSwitcher;

    /**
     * Inflated on its own and later installed as the dialog's custom title, so the tabs sit above
     * the switcher and do not scroll with the content.
     */
    private RadioGroup lyricsStyleTabGroupBox;
    private RadioGroup lyricsLayoutOrientationRadioGroup;
    private RadioButton lyricsLayoutOrientationDefaultRadioButton;
    private RadioButton lyricsLayoutOrientationAutoRadioButton;
    private RadioButton lyricsLayoutOrientationFixRadioButton;
    private DeepRadioGroup lyricsLayoutRadioGroup;
    private RadioButton lyricsLayoutOverlayRadioButton;
    private RadioButton lyricsLayoutTopRadioButton;
    private RadioButton lyricsLayoutBottomRadioButton;
    private RadioButton lyricsLayoutLeftRadioButton;
    private RadioButton lyricsLayoutRightRadioButton;
    private CheckBox lyricsLayoutExpandCheckBox;
    private ViewGroup lyricsLayoutAlphaLayout;
    private TextView lyricsLayoutAlphaValueTextView;
    private SeekBar lyricsLayoutAlphaSeekBar;
    private View lyricsStyleBackgroundColorLayout;
    private View lyricsStyleTextShadowColorLayout;
    private View lyricsStyleTextColorUnplayedLayout;
    private View lyricsStyleTextColorPlayedLayout;
    private View lyricsStyleTextColorPlayingLayout;
    private View lyricsStyleBackgroundColorPlayingLayout;
    private View lyricsStyleBorderColorPlayingLayout;
    private TextView lyricsLayoutRatioTextView;
    private VerticalSeekBar lyricsLayoutVerticalRatioSeekBar;
    private SeekBar lyricsLayoutHorizontalRatioSeekBar;
    private View lyricsStyleTextTypefaceLayout;
    private View lyricsStyleTextStyleLayout;
    private View lyricsStyleTextAlignLayout;
    private View lyricsStyleTextNowrapLayout;
    private View lyricsStylePresetLayout;

    /**
     * The one mutable style that every listener edits and that is handed to StyleChangeListener on
     * each change. The preset action changes it in place, so the reference stays the same while
     * the dialog is alive.
     */
    private ViewStyleSet viewStyle;
    /**
     * Display labels shown in the pickers. initView uses them to turn the index stored in the
     * style into a label, and the pickers store the chosen position back as the index, so the
     * array order must match the indices ViewStyleSet expects.
     */
    private String[] textFontEntries;
    private String[] textAlignEntries ;
    private String[] textStyleEntries;
    /**
     * The one optional observer, set through setOnLayoutChangeListener. Each notification site
     * checks it for null, so it can be set or cleared at any time.
     */
    private StyleChangeListener styleChangeListener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // This captures the orientation only once, when the dialog is created. The layout
        // listeners below read this local and never re-query it, so every per-orientation setter
        // writes to the orientation that was active when the dialog opened.
        View content = View.inflate(context, R.layout.dialog_view_style, null);
        int orientation = context.getResources().getConfiguration().orientation;
        textFontEntries = getResources().getStringArray(R.array.lyrics_text_font_entries);
        textAlignEntries = getResources().getStringArray(R.array.lyrics_text_align_entries);
        textStyleEntries = getResources().getStringArray(R.array.lyrics_text_style_entries);

        lyricsStyleViewSwitcher = (ViewSwitcher) content.findViewById(R.id.lyricsStyleViewSwitcher);
        lyricsStyleTabGroupBox = (RadioGroup) View.inflate(context, R.layout.dialog_view_style_tab, null);
        lyricsStyleTabGroupBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking the visual tab steps back to the first page, and any other tab steps
                // forward. This works because a RadioGroup reports a change only when the
                // selection moves, so the two calls alternate.
                if (checkedId == R.id.lyricsVisualTabRadioButton) {
                    lyricsStyleViewSwitcher.showPrevious();
                } else {
                    lyricsStyleViewSwitcher.showNext();
                }
            }
        });
        // The layout settings apply to the current orientation only, so the layout tab label says
        // whether landscape or portrait values are being edited.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((RadioButton)lyricsStyleTabGroupBox.findViewById(R.id.lyricsLayoutTabRadioButton)).setText(R.string.label_dialog_style_tab_landscape);
        } else {
            ((RadioButton)lyricsStyleTabGroupBox.findViewById(R.id.lyricsLayoutTabRadioButton)).setText(R.string.label_dialog_style_tab_portrait);
        }

        lyricsLayoutOrientationRadioGroup = (RadioGroup) content.findViewById(R.id.lyricsLayoutOrientationRadioGroup);
        lyricsLayoutOrientationDefaultRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutOrientationDefaultRadioButton);
        lyricsLayoutOrientationAutoRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutOrientationAutoRadioButton);
        lyricsLayoutOrientationFixRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutOrientationFixRadioButton);

        lyricsLayoutRadioGroup = (DeepRadioGroup) content.findViewById(R.id.lyricsLayoutRadioGroup);
        lyricsLayoutOverlayRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutOverlayRadioButton);
        lyricsLayoutTopRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutTopRadioButton);
        lyricsLayoutBottomRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutBottomRadioButton);
        lyricsLayoutLeftRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutLeftRadioButton);
        lyricsLayoutRightRadioButton = (RadioButton) content.findViewById(R.id.lyricsLayoutRightRadioButton);
        lyricsLayoutExpandCheckBox = (CheckBox) content.findViewById(R.id.lyricsLayoutExpandCheckBox);
        lyricsLayoutAlphaValueTextView = (TextView) content.findViewById(R.id.lyricsLayoutAlphaValueTextView);

        lyricsLayoutAlphaLayout = (ViewGroup) content.findViewById(R.id.lyricsLayoutAlphaLayout);
        lyricsLayoutAlphaSeekBar = (SeekBar) content.findViewById(R.id.lyricsLayoutAlphaSeekBar);

        lyricsLayoutRatioTextView = (TextView) content.findViewById(R.id.lyricsLayoutRatioTextView);
        lyricsLayoutVerticalRatioSeekBar = (VerticalSeekBar) content.findViewById(R.id.lyricsLayoutVerticalRatioSeekBar);
        lyricsLayoutHorizontalRatioSeekBar = (SeekBar) content.findViewById(R.id.lyricsLayoutHorizonalRatioSeekBar);

        lyricsStyleBackgroundColorLayout = content.findViewById(R.id.lyricsStyleBackgroundColorLayout);
        lyricsStyleTextShadowColorLayout = content.findViewById(R.id.lyricsStyleTextShadowColorLayout);
        lyricsStyleTextColorUnplayedLayout = content.findViewById(R.id.lyricsStyleTextColorUnplayedLayout);
        lyricsStyleTextColorPlayedLayout = content.findViewById(R.id.lyricsStyleTextColorPlayedLayout);
        lyricsStyleTextColorPlayingLayout = content.findViewById(R.id.lyricsStyleTextColorPlayingLayout);
        lyricsStyleBackgroundColorPlayingLayout = content.findViewById(R.id.lyricsStyleBackgroundColorPlayingLayout);
        lyricsStyleBorderColorPlayingLayout = content.findViewById(R.id.lyricsStyleBorderColorPlayingLayout);
        lyricsStyleTextTypefaceLayout = content.findViewById(R.id.lyricsStyleTextTypefaceLayout);
        lyricsStyleTextStyleLayout = content.findViewById(R.id.lyricsStyleTextStyleLayout);
        lyricsStyleTextAlignLayout = content.findViewById(R.id.lyricsStyleTextAlignLayout);
        lyricsStyleTextNowrapLayout = content.findViewById(R.id.lyricsStyleTextNowrapLayout);
        lyricsStylePresetLayout = content.findViewById(R.id.lyricsStylePresetLayout);



        viewStyle = new ViewStyleSet(context);
        String styleName = getArguments().getString(ARG_STYLE_NAME);
        // If no style is saved under that name, loading returns null, and the dialog then edits a
        // newly built default style.
        viewStyle = ViewStyleSet.loadViewStyleSet(context, styleName);
        if (viewStyle == null) {
            viewStyle = new ViewStyleSet(context);
        }
        // initView runs before any listener below is attached. The setChecked and setProgress
        // calls it makes while filling the controls therefore do not write back into viewStyle or
        // notify the listener.
        initView();

        lyricsLayoutOrientationRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This local shadows the captured configuration orientation. It maps the three
                // buttons to the screen orientation codes 0, 1 and 2, the same codes setLayout
                // reads back. An unknown id falls back to 0, the default.
                int orientation = 0;
                switch (checkedId) {
                    case R.id.lyricsLayoutOrientationDefaultRadioButton:
                        orientation = 0;
                        break;
                    case R.id.lyricsLayoutOrientationAutoRadioButton:
                        orientation = 1;
                        break;
                    case R.id.lyricsLayoutOrientationFixRadioButton:
                        orientation = 2;
                        break;
                }
                viewStyle.setLayoutScreenOrientation(orientation);
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
            }
        });

        lyricsLayoutExpandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The expand flag is stored per orientation. This listener also fires when
                // setLayout later calls setChecked with a different value, which rewrites the same
                // value and sends one more notification.
                viewStyle.setLayoutExpand(orientation, isChecked);
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
            }
        });

        lyricsLayoutRadioGroup.setOnCheckedChangeListener(new DeepRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DeepRadioGroup group, int checkedId) {
                // A new layout type also stores the current positions of all three seek bars, so
                // the ratio and alpha values shown now are kept for the new type. setLayout then
                // shows only the controls that belong to that type.
                viewStyle.setLayoutType(orientation, getLayout(checkedId));
                viewStyle.setLayoutVRatio(orientation, lyricsLayoutVerticalRatioSeekBar.getProgress());
                viewStyle.setLayoutHRatio(orientation, lyricsLayoutHorizontalRatioSeekBar.getProgress());
                viewStyle.setLayoutOverlayAlpha(orientation, lyricsLayoutAlphaSeekBar.getProgress());
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
                setLayout(viewStyle, orientation);
            }
        });

        lyricsLayoutVerticalRatioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label updates live while dragging. The style itself is written only in
                // onStopTrackingTouch, so the listener receives one change per drag rather than
                // one per step.
                lyricsLayoutRatioTextView.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The layout type is stored again from the checked radio button, so the ratio is
                // always saved together with the type it belongs to. If no button is checked, the
                // id is -1 and getLayout maps it to 0.
                viewStyle.setLayoutType(orientation, getLayout(lyricsLayoutRadioGroup.getCheckedRadioButtonId()));
                viewStyle.setLayoutVRatio(orientation, seekBar.getProgress());
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
            }
        });

        lyricsLayoutHorizontalRatioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This bar shares the ratio label with the vertical bar. Whichever bar reports a
                // change last decides the text.
                lyricsLayoutRatioTextView.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This handler matches the vertical handler but writes the horizontal ratio, which
                // is used by the left and right layouts.
                viewStyle.setLayoutType(orientation, getLayout(lyricsLayoutRadioGroup.getCheckedRadioButtonId()));
                viewStyle.setLayoutHRatio(orientation, seekBar.getProgress());
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
            }
        });

        lyricsLayoutAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The alpha percentage has its own label and is used only by the overlay layout.
                lyricsLayoutAlphaValueTextView.setText(String.valueOf(progress) + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the type and the overlay alpha together, the same way as the ratio
                // handlers above.
                viewStyle.setLayoutType(orientation, getLayout(lyricsLayoutRadioGroup.getCheckedRadioButtonId()));
                viewStyle.setLayoutOverlayAlpha(orientation, seekBar.getProgress());
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
            }
        });

        // One handler serves all seven color rows. Each row's tag holds its current color as an
        // Integer, and the view id chosen in onColorChanged decides which ViewStyleSet setter
        // receives the picked color.
        View.OnClickListener colorMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Integer color = (Integer)v.getTag();
                // A row whose tag was never set opens the picker at 0.
                if (color == null) color = 0;
                final ColorPickerDialog dialog = new ColorPickerDialog(context, color);
                dialog.setAlphaSliderVisible(true);
                dialog.setHexValueEnabled(true);
                dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // An id that is not listed changes no field of viewStyle. It still updates
                        // the row tag, repaints the row and notifies the listener.
                        switch (v.getId()) {
                            case R.id.lyricsStyleBackgroundColorLayout:
                                viewStyle.setBackgroundColor(color);
                                break;
                            case R.id.lyricsStyleTextShadowColorLayout:
                                viewStyle.setTextShadowColor(color);
                                break;
                            case R.id.lyricsStyleTextColorUnplayedLayout:
                                viewStyle.setTextColorUnplayed(color);
                                break;
                            case R.id.lyricsStyleTextColorPlayedLayout:
                                viewStyle.setTextColorPlayed(color);
                                break;
                            case R.id.lyricsStyleTextColorPlayingLayout:
                                viewStyle.setTextColorPlaying(color);
                                break;
                            case R.id.lyricsStyleBackgroundColorPlayingLayout:
                                viewStyle.setBackgroundColorPlaying(color);
                                break;
                            case R.id.lyricsStyleBorderColorPlayingLayout:
                                viewStyle.setBorderColorPlaying(color);
                                break;
                        }
                        // The tag must be updated before setMenuColor, because setMenuColor draws
                        // the swatch and hex text from the tag and not from viewStyle.
                        v.setTag(color);
                        setMenuColor(v);
                        if (styleChangeListener != null) {
                            styleChangeListener.onStyleChanged(viewStyle);
                        }
                    }
                });
                dialog.show();
            }
        };
        lyricsStyleBackgroundColorLayout.setOnClickListener(colorMenuListener);
        lyricsStyleTextShadowColorLayout.setOnClickListener(colorMenuListener);
        lyricsStyleTextColorUnplayedLayout.setOnClickListener(colorMenuListener);
        lyricsStyleTextColorPlayedLayout.setOnClickListener(colorMenuListener);
        lyricsStyleTextColorPlayingLayout.setOnClickListener(colorMenuListener);
        lyricsStyleBackgroundColorPlayingLayout.setOnClickListener(colorMenuListener);
        lyricsStyleBorderColorPlayingLayout.setOnClickListener(colorMenuListener);


        lyricsStyleTextTypefaceLayout.setOnClickListener(new View.OnClickListener() {
            // Holds the picker dialog so that the item click handler can dismiss it. It is
            // assigned before show, so any click made after the dialog is showing finds it set.
            AlertDialog dialog;
            @Override
            public void onClick(final View v) {
                // Each click builds a new list and dialog from the same label array, so the picker
                // always lists every entry.
                ListView lv = new ListView(context);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, textFontEntries);
                lv.setAdapter(adapter);
                lv.setScrollingCacheEnabled(false);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                        dialog.dismiss();
                        // The list position is stored as the typeface index, and the label at that
                        // position becomes the row tag. For example, tapping the third entry
                        // stores index 2 and shows textFontEntries[2].
                        viewStyle.setTextTypefaceIndex(position);
                        v.setTag(textFontEntries[position]);
                        setMenuText(v);
                        if (styleChangeListener != null) {
                            styleChangeListener.onStyleChanged(viewStyle);
                        }
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(R.string.label_dialog_view_style_text_typeface);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialog = dialogBuilder.setView(lv).create();
                dialog.show();
            }
        });

        // Works the same way as the typeface picker, but uses textStyleEntries and
        // setTextStyleIndex.
        lyricsStyleTextStyleLayout.setOnClickListener(new View.OnClickListener() {
            AlertDialog dialog;
            @Override
            public void onClick(final View v) {
                ListView lv = new ListView(context);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, textStyleEntries);
                lv.setAdapter(adapter);
                lv.setScrollingCacheEnabled(false);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                        dialog.dismiss();
                        viewStyle.setTextStyleIndex(position);
                        v.setTag(textStyleEntries[position]);
                        setMenuText(v);
                        if (styleChangeListener != null) {
                            styleChangeListener.onStyleChanged(viewStyle);
                        }
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(R.string.label_dialog_view_style_text_style);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialog = dialogBuilder.setView(lv).create();
                dialog.show();
            }
        });

        // Works the same way as the typeface picker, but uses textAlignEntries and
        // setTextAlignIndex.
        lyricsStyleTextAlignLayout.setOnClickListener(new View.OnClickListener() {
            AlertDialog dialog;
            @Override
            public void onClick(final View v) {
                ListView lv = new ListView(context);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, textAlignEntries);
                lv.setAdapter(adapter);
                lv.setScrollingCacheEnabled(false);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                        dialog.dismiss();
                        viewStyle.setTextAlignIndex(position);
                        v.setTag(textAlignEntries[position]);
                        setMenuText(v);
                        if (styleChangeListener != null) {
                            styleChangeListener.onStyleChanged(viewStyle);
                        }
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(R.string.label_dialog_view_style_text_align);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialog = dialogBuilder.setView(lv).create();
                dialog.show();
            }
        });

        lyricsStyleTextNowrapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Flips the stored flag, then copies the new value into the row tag so that
                // setMenuCheck draws the checkbox from it. For example, false becomes true and the
                // box shows as checked.
                viewStyle.setTextNowrap(!viewStyle.getTextNowrap());
                v.setTag(viewStyle.getTextNowrap());
                setMenuCheck(v);
                if (styleChangeListener != null) {
                    styleChangeListener.onStyleChanged(viewStyle);
                }
            }
        });

        // A tap on the checkbox inside the row is sent to the row's own click handler, so the flag
        // flips exactly once whichever part of the row is tapped.
        content.findViewById(R.id.lyricsStyleTextNowrapCheckBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyricsStyleTextNowrapLayout.performClick();
            }
        });

        lyricsStylePresetLayout.setOnClickListener(new View.OnClickListener() {
            AlertDialog dialog;
            @Override
            public void onClick(View v) {
                // Position 0 is the dark default preset and position 1 is the light one. Those
                // positions are the preset numbers passed to loadStylePreset.
                final String[] entries = new String[] {
                        context.getResources().getString(R.string.lyrics_style_name_default_dark),
                        context.getResources().getString(R.string.lyrics_style_name_default_light)};
                ListView lv = new ListView(context);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, entries);
                lv.setAdapter(adapter);
                lv.setScrollingCacheEnabled(false);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                        dialog.dismiss();
                        switch (position) {
                            case 0: viewStyle.loadStylePreset(context, 0);
                                break;
                            case 1: viewStyle.loadStylePreset(context, 1);
                                break;
                        }
                        // A preset can change many fields at once, so initView rebuilds every row
                        // tag and control from viewStyle. Because the listeners are attached by
                        // now, any setChecked call in setLayout that changes a value may trigger
                        // the matching listener before the single notification below.
                        initView();
                        if (styleChangeListener != null) {
                            styleChangeListener.onStyleChanged(viewStyle);
                        }
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle(R.string.label_dialog_view_style_preset);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialog = dialogBuilder.setView(lv).create();
                dialog.show();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlphaDialogTheme);
        builder.setView(content);
        builder.setCustomTitle(lyricsStyleTabGroupBox);

        // The cancel-labelled button goes to the positive slot with the inherited
        // negativeListener, and the OK-labelled button goes to the negative slot with the save
        // handler. What each button does depends only on the listener passed here.
        builder.setPositiveButton(android.R.string.cancel, negativeListener);
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves under the name from the arguments, so the style goes back to the same name
                // it was loaded from. After saving, the inherited positiveListener is called if
                // one is set; otherwise the fragment dismisses itself.
                String styleName = getArguments().getString(ARG_STYLE_NAME);
                ViewStyleSet.saveViewStyleSet(context, styleName, viewStyle);
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                } else {
                    LyricsStyleDialogFragment.this.dismiss();
                }
            }
        });

        AlertDialog dialog = builder.create();
        // The window is customised after create, because getWindow is only used here on the built
        // dialog, before it is returned.
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.view_style_dialog_box));
        // Remove background dimming
        dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Stops a touch outside the dialog from closing it. Back still cancels it through
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (negativeListener != null) {
            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            super.onCancel(dialog);
        }
    }

    /**
     * Copies each visual value from viewStyle into its row tag, then calls setLayout to draw every
     * control. The stored typeface, style and align indices must lie inside their label arrays, or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private void initView() {
        int orientation = getResources().getConfiguration().orientation;
        lyricsStyleBackgroundColorLayout.setTag(viewStyle.getParam().backgroundColor);
        lyricsStyleTextShadowColorLayout.setTag(viewStyle.getParam().textShadowColor);
        lyricsStyleTextColorUnplayedLayout.setTag(viewStyle.getParam().textColorUnplayed);
        lyricsStyleTextColorPlayedLayout.setTag(viewStyle.getParam().textColorPlayed);
        lyricsStyleTextColorPlayingLayout.setTag(viewStyle.getParam().textColorPlaying);
        lyricsStyleBackgroundColorPlayingLayout.setTag(viewStyle.getParam().backgroundColorPlaying);
        lyricsStyleBorderColorPlayingLayout.setTag(viewStyle.getParam().borderColorPlaying);
        lyricsStyleTextTypefaceLayout.setTag(textFontEntries[viewStyle.getParam().textTypefaceIndex]);
        lyricsStyleTextStyleLayout.setTag(textStyleEntries[viewStyle.getParam().textStyleIndex]);
        lyricsStyleTextAlignLayout.setTag(textAlignEntries[viewStyle.getParam().textAlignIndex]);
        lyricsStyleTextNowrapLayout.setTag(viewStyle.getParam().textNowrap);
        // Uses the orientation read just above. It equals the one captured in onCreateDialog as
        // long as the configuration has not changed since.
        setLayout(viewStyle, orientation);
    }

    /**
     * First hides every control that depends on the layout type, then shows the ones the stored
     * type needs. For types 1 and 2 (top and bottom) it shows the vertical ratio bar, for 3 and 4
     * (left and right) the horizontal bar, and for any other value the overlay alpha row.
     */
    private void setLayout(ViewStyleSet viewStyle, int orientation) {
        lyricsLayoutExpandCheckBox.setVisibility(View.INVISIBLE);
        lyricsLayoutAlphaLayout.setVisibility(View.INVISIBLE);
        lyricsLayoutRatioTextView.setVisibility(View.INVISIBLE);
        lyricsLayoutVerticalRatioSeekBar.setVisibility(View.INVISIBLE);
        lyricsLayoutHorizontalRatioSeekBar.setVisibility(View.INVISIBLE);
        switch (viewStyle.getLayoutType(orientation)) {
            case 1:
                lyricsLayoutTopRadioButton.setChecked(true);
                lyricsLayoutExpandCheckBox.setVisibility(View.VISIBLE);
                lyricsLayoutVerticalRatioSeekBar.setVisibility(View.VISIBLE);
                // The top layout turns the vertical bar upside down and the bottom layout leaves
                // it upright, so the bar's direction matches the side the lyrics take.
                lyricsLayoutVerticalRatioSeekBar.setRotation(180);
                lyricsLayoutRatioTextView.setVisibility(View.VISIBLE);
                lyricsLayoutRatioTextView.setText(String.valueOf(viewStyle.getLayoutVRatio(orientation)) + " %");
                break;
            case 2:
                lyricsLayoutBottomRadioButton.setChecked(true);
                lyricsLayoutExpandCheckBox.setVisibility(View.VISIBLE);
                lyricsLayoutVerticalRatioSeekBar.setVisibility(View.VISIBLE);
                lyricsLayoutVerticalRatioSeekBar.setRotation(0);
                lyricsLayoutRatioTextView.setVisibility(View.VISIBLE);
                lyricsLayoutRatioTextView.setText(String.valueOf(viewStyle.getLayoutVRatio(orientation)) + " %");
                break;
            case 3:
                lyricsLayoutLeftRadioButton.setChecked(true);
                lyricsLayoutExpandCheckBox.setVisibility(View.VISIBLE);
                lyricsLayoutHorizontalRatioSeekBar.setVisibility(View.VISIBLE);
                lyricsLayoutHorizontalRatioSeekBar.setRotation(0);
                lyricsLayoutRatioTextView.setVisibility(View.VISIBLE);
                lyricsLayoutRatioTextView.setText(String.valueOf(viewStyle.getLayoutHRatio(orientation)) + " %");
                break;
            case 4:
                lyricsLayoutRightRadioButton.setChecked(true);
                lyricsLayoutExpandCheckBox.setVisibility(View.VISIBLE);
                lyricsLayoutHorizontalRatioSeekBar.setVisibility(View.VISIBLE);
                // The right layout turns the horizontal bar by 180 degrees and the left layout
                // leaves it as is, so the bar's direction matches the side the lyrics take.
                lyricsLayoutHorizontalRatioSeekBar.setRotation(180);
                lyricsLayoutRatioTextView.setVisibility(View.VISIBLE);
                lyricsLayoutRatioTextView.setText(String.valueOf(viewStyle.getLayoutHRatio(orientation)) + " %");
                break;
            default:
                // Any type outside 1 to 4, including 0, is shown as overlay. That matches
                // getLayout, which returns 0 for the overlay button or an unknown id.
                lyricsLayoutOverlayRadioButton.setChecked(true);
                lyricsLayoutAlphaLayout.setVisibility(View.VISIBLE);
                lyricsLayoutAlphaValueTextView.setText(String.valueOf(viewStyle.getLayoutOverlayAlpha(orientation)) + " %");
                break;
        }
        // All three bars are set even when they are hidden, so switching the layout type later
        // shows the stored values and not stale ones.
        lyricsLayoutExpandCheckBox.setChecked(viewStyle.getLayoutExpand(orientation));
        lyricsLayoutVerticalRatioSeekBar.setProgress(viewStyle.getLayoutVRatio(orientation));
        lyricsLayoutHorizontalRatioSeekBar.setProgress(viewStyle.getLayoutHRatio(orientation));
        lyricsLayoutAlphaSeekBar.setProgress(viewStyle.getLayoutOverlayAlpha(orientation));
        // The screen orientation setting is not stored per orientation. Code 1 is auto, 2 is
        // fixed, and any other value shows as default.
        switch (viewStyle.getLayoutScreenOrientation()) {
            case 1:
                lyricsLayoutOrientationAutoRadioButton.setChecked(true);
                break;
            case 2:
                lyricsLayoutOrientationFixRadioButton.setChecked(true);
                break;
            default:
                lyricsLayoutOrientationDefaultRadioButton.setChecked(true);
                break;
        }
        // The rows are redrawn from their tags, so their tags must be set before this runs, as
        // initView and the row handlers do.
        setMenuColor(lyricsStyleBackgroundColorLayout);
        setMenuColor(lyricsStyleTextShadowColorLayout);
        setMenuColor(lyricsStyleTextColorUnplayedLayout);
        setMenuColor(lyricsStyleTextColorPlayedLayout);
        setMenuColor(lyricsStyleTextColorPlayingLayout);
        setMenuColor(lyricsStyleBackgroundColorPlayingLayout);
        setMenuColor(lyricsStyleBorderColorPlayingLayout);
        setMenuText(lyricsStyleTextTypefaceLayout);
        setMenuText(lyricsStyleTextStyleLayout);
        setMenuText(lyricsStyleTextAlignLayout);
        setMenuCheck(lyricsStyleTextNowrapLayout);
    }

    private void setMenuColor(View v) {
        // The tag holds the row's color as an Integer, and a null tag is drawn as 0. The row must
        // contain child views tagged "IMAGE" and "VALUE". The first gets the color as its
        // background, and the second shows the color's ARGB text in upper case inside the current
        // value summary string.
        Integer color = (Integer)v.getTag();
        if (color == null) color = 0;
        v.findViewWithTag("IMAGE").setBackgroundColor(color);
        // Upper-cases using the system locale rather than the app's resources.
        String text = ColorPickerPreference.convertToARGB(color).toUpperCase(Resources.getSystem().getConfiguration().locale);
        ((TextView)v.findViewWithTag("VALUE")).setText(context.getString(R.string.settings_summary_current_value, text));
    }

    private void setMenuText(View v) {
        // A null or empty tag shows as an empty value in the summary string. The row must contain
        // a TextView tagged "VALUE".
        String text = (String)v.getTag();
        if (TextUtils.isEmpty(text)) text = "";
        ((TextView)v.findViewWithTag("VALUE")).setText(context.getString(R.string.settings_summary_current_value, text));
    }

    private void setMenuCheck(View v) {
        // A null tag shows as unchecked. The row must contain a CheckBox tagged "CHECK".
        Boolean checked = (Boolean)v.getTag();
        if (checked == null) checked = false;
        ((CheckBox)v.findViewWithTag("CHECK")).setChecked(checked);
    }

    /**
     * ラジオボタンからレイアウトのタイプを取得します。
     */
    private int getLayout(int viewId) {
        // Top, bottom, left and right map to 1 to 4. The overlay button, or -1 when nothing is
        // checked, falls through to 0. These codes must match the cases in setLayout.
        int layout = 0;
        switch (viewId) {
            case R.id.lyricsLayoutTopRadioButton:
                layout = 1;
                break;
            case R.id.lyricsLayoutBottomRadioButton:
                layout = 2;
                break;
            case R.id.lyricsLayoutLeftRadioButton:
                layout = 3;
                break;
            case R.id.lyricsLayoutRightRadioButton:
                layout = 4;
                break;
        }
        return layout;
    }

    /**
     * Replaces any earlier listener, since only one is kept. Passing null turns notifications off.
     */
    public void setOnLayoutChangeListener(StyleChangeListener listener) {
        styleChangeListener = listener;
    }

    /** スタイルの変更リスナ */
    public interface StyleChangeListener extends EventListener {
        /**
         * Called after each edit with the same mutable viewStyle instance, which holds the unsaved
         * edits. Whether they are kept depends on the OK-labelled button saving them.
         */
        public void onStyleChanged(ViewStyleSet style);
    }


}
