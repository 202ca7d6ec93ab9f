/*
 * Holds one lyrics display style: a ViewStyleParam of plain values plus drawing objects derived
 * from its colors (three foreground spans and a rounded "playing" background drawable). Color
 * setters write the param field and rebuild the matching derived object at once, while index and
 * layout setters only store values that the getters resolve or range-check when read. Both
 * constructors end in initialize(), which builds every derived object from the current param, so
 * getters never see them unset after construction. loadViewStyleSet and saveViewStyleSet move only
 * the param to and from the default SharedPreferences as Gson JSON, under a key built from a fixed
 * prefix and an optional preset name. Orientation-dependent settings keep separate landscape and
 * portrait fields, chosen by the orientation argument.
 */
package com.selmenia.android.medoly.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.google.gson.Gson;
import com.selmenia.android.medoly.R;
import com.selmenia.android.medoly.utils.Logger;

import java.io.Serializable;

/**
 * Not thread-safe: setters replace param fields and derived objects without synchronization, so it
 * is meant to be used from one thread at a time.
 */
public class ViewStyleSet {

    /** Text Typeface List */
    public final static Typeface[] TEXT_TYPE_FACE_LIST
            = new Typeface[] { Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE };

    /** Text Style List */
    public final static int[] TEXT_STYLE_LIST = new int[] { Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC };

    /** Text Align List */
    public final static int[] TEXT_ALIGN_LIST = new int[] { Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT };

    /** Style preset for dark */
    public final static int PRESET_DARK = 0;
    /** Style preset for light */
    public final static int PRESET_LIGHT = 1;

    /** Default screen orientation */
    public final static int LAYOUT_ORIENTATION_DEFAULT = 0;
    /** Auto screen orientation */
    public final static int LAYOUT_ORIENTATION_AUTO = 1;
    /** Fix screen orientation */
    public final static int LAYOUT_ORIENTATION_FIX = 2;

    /**
     * 歌詞レイアウト種別：オーバレイ.
     */
    public final static int LYRICS_LAYOUT_OVERLAY = 0;
    /**
     * 歌詞レイアウト種別：上.
     */
    public final static int LYRICS_LAYOUT_TOP = 1;
    /**
     * 歌詞レイアウト種別：下.
     */
    public final static int LYRICS_LAYOUT_BOTTOM = 2;
    /**
     * 歌詞レイアウト種別：左.
     */
    public final static int LYRICS_LAYOUT_LEFT = 3;
    /**
     * 歌詞レイアウト種別：右.
     */
    public final static int LYRICS_LAYOUT_RIGHT = 4;

    /** スタイル保存キーのプレフィックス */
    private static String PREF_KEY_VIEW_STYLE_PREFIX = "view_style";

    ////////////////////////////////////////////
    // 描画用データ

    /** 文字色(未再生) */
    private ForegroundColorSpan textColorSpanUnplayed;
    /** 文字色(再生済み) */
    private ForegroundColorSpan textColorSpanPlayed;
    /** 文字色(再生中) */
    private ForegroundColorSpan textColorSpanPlaying;
    /** 文字背景色 */
    private GradientDrawable backgroundDrawablePlaying;


    /**
     * コンテキスト
     */
    private Context context;


    /**
     * Returns the live param object, not a copy. A caller that writes color fields on it directly
     * changes what gets saved, but the spans and drawable keep their old colors until the matching
     * setter or initialize runs again.
     */
    public ViewStyleParam getParam() {
        return param;
    }

    /**
     * Never null after either constructor; the second constructor replaces a null argument with
     * defaults.
     */
    private ViewStyleParam param;

    /** 画面の向き */
    public int getLayoutScreenOrientation() {
        return param.layoutScreenOrientation;
    }
    public void setLayoutScreenOrientation(int layoutScreenOrientation) {
        param.layoutScreenOrientation = layoutScreenOrientation;
    }

    /** 図の拡大縮小 */
    public boolean getLayoutExpand(int orientation) {
        // Only ORIENTATION_LANDSCAPE selects the landscape field; any other value, including
        // portrait or undefined, falls through to the portrait field. The other per-orientation
        // getters and setters below follow the same rule.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                param.layoutExpandLandscape : param.layoutExpandPortrait;
    }
    public void setLayoutExpand(int orientation, boolean layoutExpand) {
        // Same split as the getter, so a value written with an undefined orientation is read back
        // only through portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.layoutExpandLandscape = layoutExpand;
        } else {
            param.layoutExpandPortrait = layoutExpand;
        }
    }

    /** 図の種類 */
    public int getLayoutType(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                param.layoutTypeLandscape : param.layoutTypePortrait;
    }
    public void setLayoutType(int orientation, int layoutType) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.layoutTypeLandscape = layoutType;
        } else {
            param.layoutTypePortrait = layoutType;
        }
    }

    /** 図のV位置 */
    public int getLayoutVRatio(int orientation) {
        // Stored as an int with no range check here; the default in ViewStyleParam is 50.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                param.layoutVRatioLandscape : param.layoutVRatioPortrait;
    }
    public void setLayoutVRatio(int orientation, int layoutRatio) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.layoutVRatioLandscape = layoutRatio;
        } else {
            param.layoutVRatioPortrait = layoutRatio;
        }
    }

    /** 図のH位置 */
    public int getLayoutHRatio(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                param.layoutHRatioLandscape : param.layoutHRatioPortrait;
    }
    public void setLayoutHRatio(int orientation, int layoutRatio) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.layoutHRatioLandscape = layoutRatio;
        } else {
            param.layoutHRatioPortrait = layoutRatio;
        }
    }

    /** オーバレイの透過度 */
    public int getLayoutOverlayAlpha(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ?
                param.layoutOverlayAlphaLandscape : param.layoutOverlayAlphaPortrait;
    }
    public void setLayoutOverlayAlpha(int orientation, int overlayAlpha) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            param.layoutOverlayAlphaLandscape = overlayAlpha;
        } else {
            param.layoutOverlayAlphaPortrait = overlayAlpha;
        }
    }

    /** 背景色 */
    public int getBackgroundColor() {
        return param.backgroundColor;
    }
    public void setBackgroundColor(int backgroundColor) {
        param.backgroundColor = backgroundColor;
    }


    /** 文字の影色 */
    public int getTextShadowColor() {
        return param.textShadowColor;
    }
    public void setTextShadowColor(int textShadowColor) {
        param.textShadowColor = textShadowColor;
    }

    /** 文字背景色(再生中) */
    public GradientDrawable getTextDrawablePlaying() {
        return backgroundDrawablePlaying;
    }
    /**
     * Rebuilds the drawable from scratch instead of recoloring the old one, so any view still
     * holding the previous drawable keeps the old colors. The stroke takes its color from
     * param.borderColorPlaying, which must already hold the wanted border.
     */
    public void setBackgroundColorPlaying(int backgroundColorPlaying) {
        param.backgroundColorPlaying = backgroundColorPlaying;
        backgroundDrawablePlaying = new GradientDrawable();
        backgroundDrawablePlaying.setShape(GradientDrawable.RECTANGLE);
        // Needs a non-null context. Converts dp to px: with density 3.0 the stroke is
        // (int)(2*3.0+0.5) = 6 px and the corner radius is 8*3.0+0.5 = 24.5 px, which stays a
        // float and is not truncated.
        float density = context.getResources().getDisplayMetrics().density;
        backgroundDrawablePlaying.setStroke((int) (2 * density + 0.5f), param.borderColorPlaying);
        backgroundDrawablePlaying.setCornerRadius(8 * density + 0.5f);
        backgroundDrawablePlaying.setColor(backgroundColorPlaying);
    }

    /** 文字枠色(再生中) */
    public void setBorderColorPlaying(int borderColorPlaying) {
        // Mirror of setBackgroundColorPlaying: it stores the border and builds a new drawable
        // whose fill comes from param.backgroundColorPlaying. Either setter alone therefore yields
        // a drawable with both current colors.
        param.borderColorPlaying = borderColorPlaying;
        backgroundDrawablePlaying = new GradientDrawable();
        backgroundDrawablePlaying.setShape(GradientDrawable.RECTANGLE);
        float density = context.getResources().getDisplayMetrics().density;
        backgroundDrawablePlaying.setStroke((int) (2 * density + 0.5f), borderColorPlaying);
        backgroundDrawablePlaying.setCornerRadius(8 * density + 0.5f);
        backgroundDrawablePlaying.setColor(param.backgroundColorPlaying);

    }

    /** 文字色(未再生) */
    public ForegroundColorSpan getTextColorSpanUnplayed() {
        return textColorSpanUnplayed;
    }
    /**
     * A new span is made each time, so text already styled with the old span keeps the old color.
     */
    public void setTextColorUnplayed(int textColorUnplayed) {
        param.textColorUnplayed = textColorUnplayed;
        textColorSpanUnplayed = new ForegroundColorSpan(textColorUnplayed);
    }

    /** 文字色(再生済み) */
    public ForegroundColorSpan getTextColorSpanPlayed() {
        return textColorSpanPlayed;
    }
    public void setTextColorPlayed(int textColorPlayed) {
        param.textColorPlayed = textColorPlayed;
        textColorSpanPlayed = new ForegroundColorSpan(textColorPlayed);
    }

    /** 文字色(再生中) */
    public ForegroundColorSpan getTextColorSpanPlaying() {
        return textColorSpanPlaying;
    }
    public void setTextColorPlaying(int textColorPlaying) {
        param.textColorPlaying = textColorPlaying;
        textColorSpanPlaying = new ForegroundColorSpan(textColorPlaying);
    }

    /** 文字のフォント */
    public Typeface getTextTypeface() {
        // The index is checked only here: an out-of-range value, such as 5 or -1 from stored JSON
        // or a resource, throws ArrayIndexOutOfBoundsException and falls back to SANS_SERIF rather
        // than failing.
        Typeface typeface;
        try {
            typeface = TEXT_TYPE_FACE_LIST[param.textTypefaceIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
            typeface = Typeface.SANS_SERIF;
        }
        return typeface;
    }
    /**
     * Stores the index unchecked; validation happens in getTextTypeface.
     */
    public void setTextTypefaceIndex(int textTypefaceIndex) {
        param.textTypefaceIndex = textTypefaceIndex;
    }

    /** 文字のスタイル */
    public int getTextStyle() {
        // Same fallback pattern as the typeface: index 4 or above, or a negative index, yields
        // Typeface.NORMAL.
        int textStyle;
        try {
            textStyle = TEXT_STYLE_LIST[param.textStyleIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
            textStyle = Typeface.NORMAL;
        }
        return textStyle;
    }
    public void setTextStyleIndex(int textStyleIndex) {
        param.textStyleIndex = textStyleIndex;
    }

    /** 文字の整列 */
    public int getTextAlign() {
        // Index 3 or above, or a negative one, yields Gravity.LEFT.
        int textAlign;
        try {
            textAlign = TEXT_ALIGN_LIST[param.textAlignIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
            textAlign = Gravity.LEFT;
        }
        return textAlign;
    }
    public void setTextAlignIndex(int textAlignIndex) {
        param.textAlignIndex = textAlignIndex;
    }

    /** no wrap */
    public boolean getTextNowrap() {
        return param.textNowrap;
    }
    public void setTextNowrap(boolean textNowrap) {
        param.textNowrap = textNowrap;
    }

    /**
     * コンストラクタ
     * @param context Context
     */
    public ViewStyleSet(Context context) {
        // Starts from ViewStyleParam field defaults. The context is assigned before initialize()
        // because building the playing drawable reads display density from it.
        this.context = context;
        this.param = new ViewStyleParam();
        initialize();
    }

    /**
     * コンストラクタ
     * @param context Context
     * @param param Style parameters
     */
    public ViewStyleSet(Context context, ViewStyleParam param) {
        this.context = context;
        this.param = param;
        // A null param occurs when loadViewStyleSet finds no saved key, since Gson returns null
        // for a null JSON string.
        if (this.param == null) {
            this.param = new ViewStyleParam();
        }
        initialize();
    }

    /**
     * 初期化
     */
    private void initialize() {
        // Rebuilds all derived drawing objects from param. The three index setters just write back
        // the values already stored and create nothing. setBorderColorPlaying is not called
        // because setBackgroundColorPlaying already reads param.borderColorPlaying.
        setTextColorUnplayed(param.textColorUnplayed);
        setTextColorPlayed(param.textColorPlayed);
        setTextColorPlaying(param.textColorPlaying);
        setBackgroundColorPlaying(param.backgroundColorPlaying);
        setTextTypefaceIndex(param.textTypefaceIndex);
        setTextStyleIndex(param.textStyleIndex);
        setTextAlignIndex(param.textAlignIndex);
    }

    /**
     * スタイルプリセットを読み込む
     * @param context Context
     * @param presetType Preset Type
     */
    public void loadStylePreset(Context context, int presetType) {
        // Writes fields straight into param and then calls initialize once, instead of using the
        // setters, so the drawable is built only once. It uses the context argument for resources,
        // not the stored one. Layout and orientation fields are left untouched.
        try {
            if (presetType == PRESET_DARK) {
                // ダーク
                param.backgroundColor = context.getResources().getColor(R.color.lyrics_background_color_default_dark);
                param.textShadowColor = context.getResources().getColor(R.color.lyrics_text_color_shadow_default_dark);
                param.textColorUnplayed = context.getResources().getColor(R.color.lyrics_text_color_unplayed_default_dark);
                param.textColorPlayed = context.getResources().getColor(R.color.lyrics_text_color_played_default_dark);
                param.textColorPlaying = context.getResources().getColor(R.color.lyrics_text_color_playing_default_dark);
                param.backgroundColorPlaying = context.getResources().getColor(R.color.lyrics_background_color_playing_default_dark);
                param.borderColorPlaying = context.getResources().getColor(R.color.lyrics_border_color_playing_default_dark);
                // These integers are indices into the style lists; an out-of-range resource value
                // is absorbed by the getters' fallbacks.
                param.textTypefaceIndex = context.getResources().getInteger(R.integer.lyrics_text_font_default_dark);
                param.textStyleIndex = context.getResources().getInteger(R.integer.lyrics_text_style_default_dark);
                param.textAlignIndex = context.getResources().getInteger(R.integer.lyrics_text_align_default_dark);
                param.textNowrap = false;

            } else if (presetType == PRESET_LIGHT) {
                // ライト
                param.backgroundColor = context.getResources().getColor(R.color.lyrics_background_color_default_light);
                param.textShadowColor = context.getResources().getColor(R.color.lyrics_text_color_shadow_default_light);
                param.textColorUnplayed = context.getResources().getColor(R.color.lyrics_text_color_unplayed_default_light);
                param.textColorPlayed = context.getResources().getColor(R.color.lyrics_text_color_played_default_light);
                param.textColorPlaying = context.getResources().getColor(R.color.lyrics_text_color_playing_default_light);
                param.backgroundColorPlaying = context.getResources().getColor(R.color.lyrics_background_color_playing_default_light);
                param.borderColorPlaying = context.getResources().getColor(R.color.lyrics_border_color_playing_default_light);
                param.textTypefaceIndex = context.getResources().getInteger(R.integer.lyrics_text_font_default_light);
                param.textStyleIndex = context.getResources().getInteger(R.integer.lyrics_text_style_default_light);
                param.textAlignIndex = context.getResources().getInteger(R.integer.lyrics_text_align_default_light);
                param.textNowrap = false;
            }
            // If a resource lookup above throws, fields assigned before it keep their new values,
            // this call is skipped, and the spans and drawable keep the old colors until a setter
            // rebuilds them.
            this.initialize();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Style Loader
     * @param context Context
     * @param presetName preset name
     */
    public static ViewStyleSet loadViewStyleSet(Context context, String presetName) {
        ViewStyleSet viewStyleSet = null;
        // Example: presetName "night" gives the key "view_style_night"; null or "" gives
        // "view_style". saveViewStyleSet builds the key the same way, so both must match.
        String keyName = String.format("%s%s", PREF_KEY_VIEW_STYLE_PREFIX, (TextUtils.isEmpty(presetName) ? "" : "_" +presetName));

        try {
            // A missing key yields null, which leads to a set with default values. Malformed JSON
            // throws inside the try block, so the method then returns null, and callers must
            // handle that.
            String style = PreferenceManager.getDefaultSharedPreferences(context).getString(keyName, null);
            Gson gson = new Gson();
            ViewStyleParam param = gson.fromJson(style, ViewStyleParam.class);
            viewStyleSet = new ViewStyleSet(context, param);
        } catch (Exception e) {
            Logger.e(e);
        }

        return viewStyleSet;
    }

    /**
     * Style Saver
     * @param context Context
     * @param presetName preset name
     * @param viewStyleSet Data
     */
    public static boolean saveViewStyleSet(Context context, String presetName, ViewStyleSet viewStyleSet) {
        String keyName = String.format("%s%s", PREF_KEY_VIEW_STYLE_PREFIX, (TextUtils.isEmpty(presetName) ? "" : "_" +presetName));

        boolean isSuccess;
        try {
            Gson gson = new Gson();
            // Only the param is serialized; spans and the drawable are rebuilt from it by the
            // constructor on load. A null viewStyleSet throws here, is caught, and the method
            // returns false.
            String styleJson = gson.toJson(viewStyleSet.getParam());
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() commits to memory at once and writes to disk in the background, so true
            // means the edit was queued, not that the disk write succeeded.
            pref.edit().putString(keyName, styleJson).apply();
            isSuccess = true;
        } catch (Exception e) {
            Logger.e(e);
            isSuccess = false;
        }
        return isSuccess;
    }



    /**
     * Plain value holder that Gson fills from saved JSON. Gson builds it through the implicit
     * no-arg constructor, so fields missing from older JSON keep the defaults below. Colors are
     * ARGB ints; the first hex pair of each string is alpha, so "#99ffcc99" is partly transparent.
     */
    public static class ViewStyleParam implements Serializable {
        /** 画面の向き */
        public int layoutScreenOrientation = LAYOUT_ORIENTATION_DEFAULT;

        /** 図の位置（縦画面） */
        public int layoutTypePortrait = LYRICS_LAYOUT_OVERLAY;
        /** 図のV位置（縦画面） */
        public int layoutVRatioPortrait = 50;
        /** 図のH位置（縦画面） */
        public int layoutHRatioPortrait = 50;
        /** オーバレイの透過度 */
        public int layoutOverlayAlphaPortrait = 50;
        /** 図の拡大縮小（縦画面） */
        public boolean layoutExpandPortrait = false;

        /** 図の位置（横画面） */
        public int layoutTypeLandscape = LYRICS_LAYOUT_RIGHT;
        /** 図のV位置（横画面） */
        public int layoutVRatioLandscape = 50;
        /** 図のH位置（横画面） */
        public int layoutHRatioLandscape = 50;
        /** オーバレイの透過度 */
        public int layoutOverlayAlphaLandscape = 50;
        /** 図の拡大縮小（横画面） */
        public boolean layoutExpandLandscape = false;

        /** 背景色 */
        public int backgroundColor = Color.parseColor("#ff000000");

        /** 文字の影色 */
        public int textShadowColor = Color.parseColor("#ffffffff");
        /** 文字色(未再生) */
        public int textColorUnplayed = Color.parseColor("#ffffffff");
        /** 文字色(再生済み) */
        public int textColorPlayed = Color.parseColor("#ff0000ff");
        /** 文字色(再生中) */
        public int textColorPlaying = Color.parseColor("#ffff0000");

        /** 文字背景色(再生中) */
        public int backgroundColorPlaying = Color.parseColor("#99ffcc99");
        /** 文字枠色(再生中) */
        public int borderColorPlaying = Color.parseColor("#ccffcc99");

        /** 文字のフォント */
        public int textTypefaceIndex = 0;
        /** 文字のスタイル */
        public int textStyleIndex = 0;
        /** 文字の整列 */
        public int textAlignIndex = 0;
        /** No wrap */
        public boolean textNowrap = false;
    }



}
