package com.selmenia.android.medoly;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.selmenia.android.medoly.library.AlbumArtProperty;
import com.selmenia.android.medoly.library.IProperty;
import com.selmenia.android.medoly.library.LyricsProperty;
import com.selmenia.android.medoly.library.MediaProperty;
import com.selmenia.android.medoly.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * Utilities
 */
@SuppressWarnings("unused")
public class MedolyUtils {


    /**
     * Show toast
     * @param context Context
     * @param id string resource id
     */
    public static void showToast(Context context, @StringRes int id) {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show toast
     * @param context Context
     * @param text text
     */
    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get text of number with unit.
     * @param number number
     */
    public static String unitMsSp(long number) {
        return String.format("%s %s", number, "ms");
    }

    /**
     * Get text of number with unit.
     * @param number number
     */
    public static String unitMsBr(long number) {
        return String.format("%s\n%s", number, "ms");
    }

    /**
     * Get text of number with unit.
     * @param number number
     */
    public static String unitSpSp(long number) {
        return String.format("%s %s", number, "sp");
    }

    /**
     * Get text of number with unit.
     * @param number number
     */
    public static String unitSpBr(long number) {
        return String.format("%s\n%s", number, "sp");
    }

    // Preferenceオブジェクト保存
    public static boolean saveObject(Context context,
                                     String preferenceKey,
                                     Object saveObject) {

        boolean rc = false;
        try {
            //Object オブジェクトをJSON文字列に変換
            Gson gson = new Gson();
            String json = gson.toJson(saveObject);

            //取り出したい時と同じテーブル名を使用する
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            //オブジェクトはJson文字列に(シリアル化)して保存
            pref.edit().putString(preferenceKey, json).apply();

            rc = true;
        } catch(Exception e) {
            Logger.e(e);
        }
        return rc;
    }

    // Preferenceオブジェクト読み込み
    public static <T> T loadObject(Context context,
                                   String preferenceKey,
                                   Class<T> loadObject) {

        Object obj = null;
        try {
            //保存された時と同じテーブル名を使用する
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            //保存された時と同じKEYを使用する
            String json = pref.getString(preferenceKey, "");

            //Json文字列をオブジェクトに変換(デシリアル化)
            Gson gson = new Gson();
            obj = gson.fromJson(json, loadObject);
        } catch(Exception e) {
            Logger.e(e);
        }

        @SuppressWarnings("unchecked")
        T result = (T) obj;
        return result;
    }

    // Preferenceオブジェクト読み込み
    public static <T> T loadObject(Context context,
                                   String preferenceKey,
                                   Type loadObject) {

        Object obj = null;
        try {
            //保存された時と同じテーブル名を使用する
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            //保存された時と同じKEYを使用する
            String json = pref.getString(preferenceKey, "");

            //Json文字列をオブジェクトに変換(デシリアル化)
            Gson gson = new Gson();
            obj = gson.fromJson(json, loadObject);
        } catch(Exception e) {
            Logger.e(e);
        }

        @SuppressWarnings("unchecked")
        T result = (T) obj;
        return result;
    }

    /** Default encoding */
    public static final String DEFAULT_ENCODING = "ISO-8859-1";

    /**
     * Analyze encoding.
     * @param binaryData binary data
     * @return encoding name
     */
    public static String analyzeEncoding(byte[] binaryData) {
        String encodingName = null;
        if (binaryData != null && binaryData.length != 0) {
            // Detect encoding
            UniversalDetector detector = new UniversalDetector(null);
            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(binaryData);
                byte[] buf = new byte[4096];
                int len;
                while ((len = bis.read(buf)) > 0) {
                    if (detector.isDone()) {
                        break;
                    }
                    detector.handleData(buf, 0, len);
                }
                detector.dataEnd();
                encodingName = detector.getDetectedCharset();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (bis!= null) {
                    try { bis.close(); } catch (Exception e) { Logger.e(e); }
                }
                detector.reset();
            }
            // Check emptiness
            if (TextUtils.isEmpty(encodingName)) {
                encodingName = null;
            }

        }
        return encodingName;
    }

    /**
     * Analyze encoding.
     * @param binaryData binary data
     * @param locale locale
     * @return encoding name
     */
    public static String analyzeEncoding(byte[] binaryData, Locale locale) {
        return analyzeEncoding(binaryData, locale, null);
    }

    /**
     * Analyze encoding.
     * @param binaryData binary data
     * @param locale locale
     * @param language language code
     * @return encoding name
     */
    public static String analyzeEncoding(byte[] binaryData, Locale locale, String language) {
        // 解析
        String encodingName = analyzeEncoding(binaryData);
        // 言語からエンコーディングを推定
        if (TextUtils.isEmpty(encodingName) && !TextUtils.isEmpty(language)) {
            if (language.equals("jpn")) {
                encodingName = "Shift_JIS";
            } else if (language.equals("kor")) {
                encodingName = "EUC_KR";
            } else if (language.equals("chi") || language.equals("zho")) {
                if (Locale.TAIWAN.equals(locale)) {
                    encodingName = "Big5_HKSCS";
                } else {
                    encodingName = "EUC_CN";
                }
            }
        }
        // Localeからエンコーディングを推定
        if (TextUtils.isEmpty(encodingName) && locale != null) {
            if (locale.equals(Locale.JAPAN)) {
                encodingName = "Shift_JIS";
            } else if (locale.equals(Locale.KOREA)) {
                encodingName = "EUC_KR";
            } else if (locale.equals(Locale.CHINA)) {
                encodingName = "EUC_CN";
            } else if (locale.equals(Locale.TAIWAN)) {
                encodingName = "Big5_HKSCS";
            }
        }
        return encodingName;
    }


    /** Unicode space characters expression */
    private static final String UNICODE_SPACES = "[\\u0009-\\u000d\\u0020\\u0085\\u00a0\\u1680\\u180E\\u2000-\\u200a\\u2028\\u2029\\u202F\\u205F\\u3000]";

    /**
     * Normalize text.
     * @param text text
     * @return normalized text
     */
    public static String normalizeText(String text) {
        String str = text;
        if (TextUtils.isEmpty(text)) {
            str = "";
        } else {
            // 正規化して小文字に変換
            str = Normalizer.normalize(str, Normalizer.Form.NFKC).toLowerCase();
            // 不正な空白の置換
            str = str.replaceAll(UNICODE_SPACES, " ");
            // 二重ハイフンの置換
            str = str.replaceAll("\u30a0", "=");
            // ダブルクォテーションの置換
            str = str.replaceAll("(\u201c|\u201d)", "\"");
            // シングルクォテーションの置換
            str = str.replaceAll("(\u2018|\u2019)", "'");
        }
       return str;
    }

    /**
     * Trim text.
     * @param text text
     * @return trimmed text
     */
    public static String trimText(String text) {
        String str = text;
        if (TextUtils.isEmpty(text)) {
            str = "";
        } else {
            // 前の空白を削除
            str = str.replaceAll("^" + UNICODE_SPACES + "*", "");
            // 後の空白を削除
            str = str.replaceAll(UNICODE_SPACES + "*$", "");
        }
        return str;
    }

    /**
     * Parse integer.
     * @param text string to parse
     * @param defaultValue default value (return if string is not integer)
     * @return integer
     */
    public static int parseInt(String text, int defaultValue) {
        int result;
        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Get the path of a target relative to a base.
     * @param from base file or directory
     * @param to target file or directory
     * @return relative path
     */
    public static String relativePath(final File from, final File to) {
        return relativePath(from, to, File.separatorChar);
    }

    /**
     * Get the path of a target relative to a base.
     * @param from base file or directory
     * @param to target file or directory
     * @param separatorChar separator char
     * @return relative path
     */
    public static String relativePath(final File from, final File to, final char separatorChar) {
        final String orgPath = from.getAbsolutePath();
        final String dstPath = to.getAbsolutePath();
        final boolean isFile = from.isDirectory();
        return relativePath(orgPath, dstPath, isFile, separatorChar);
    }

    /**
     * Get the path of a target relative to a base.
     * @param fromPath base path
     * @param fileOrDir target file or directory
     * @param isFileFirst whether the base path is a directory
     * @param separatorChar separator char
     * @return relative path
     */
    public static String relativePath(String fromPath, String fileOrDir, boolean isFileFirst, char separatorChar) {
        final ArrayList<String> fromPathElements = splitPath(fromPath);
        final ArrayList<String> fileOrDirPathElements = splitPath(fileOrDir);
        while (!fromPathElements.isEmpty()
                && !fileOrDirPathElements.isEmpty()
                && fromPathElements.get(0).equals(fileOrDirPathElements.get(0))) {
            fromPathElements.remove(0);
            fileOrDirPathElements.remove(0);
        }
        final StringBuilder relPathBuilder = new StringBuilder();
        for (int i = 0; i < fromPathElements.size() - (isFileFirst ? 0 : 1); i++) {
            relPathBuilder.append("..");
            relPathBuilder.append(separatorChar);
        }
        for (String fileOrDirPathElement : fileOrDirPathElements) {
            relPathBuilder.append(fileOrDirPathElement);
            relPathBuilder.append(separatorChar);
        }
        return relPathBuilder.length() == 0 ? "" : relPathBuilder.substring(0, relPathBuilder.length() - 1);
    }

    private static ArrayList<String> splitPath(final String path) {
        final ArrayList<String> pathElements = new ArrayList<>();
        final StringTokenizer st = new StringTokenizer(path, File.separator);
        while (st.hasMoreTokens()) {
            final String token = st.nextToken();
            if (token.equals(".")) {
                continue;
            }
            if (token.equals("..")) {
                if (!pathElements.isEmpty()) {
                    pathElements.remove(pathElements.size() - 1);
                }
            } else {
                pathElements.add(token);
            }
        }
        return pathElements;
    }

    /** Maximum file name length */
    public static final int FILE_NAME_MAX_LENGTH = 255;

    /** Return line break expression of a regular expression */
    public static final String BREAK_EXPRESSION = "[\\r\\n|\\r|\\n]";

    /** File name prohibited expression of a regular expression */
    public static final String PROHIBITED_EXPRESSION = "[<|>|:|\\*|?|\"|/|\\\\|\\|]";

    /**
     * Replace prohibited word in the file name
     * @param fileName file name
     * @return replaced file name
     */
    public static String replaceProhibitedFileName(String fileName) {
        return replaceProhibitedFileName(fileName, "_");
    }

    /**
     * Replace prohibited word in the file name
     * @param fileName file name
     * @param replaceStr replacement string
     * @return replaced file name
     */
    public static String replaceProhibitedFileName(String fileName, String replaceStr) {
        String result;
        if (fileName == null) {
            result = null;
        } else {
            String replaceWord;
            if (replaceStr == null) {
                replaceWord = "";
            } else {
                replaceWord = replaceStr;
            }
            result = fileName
                    .replaceAll(BREAK_EXPRESSION, " ")
                    .replaceAll(PROHIBITED_EXPRESSION, replaceWord);
        }
        return result;
    }

    /**
     * Cut off file name
     * @param fileName file name with extension
     * @return cut off file name
     */
    public static String cutOffFileName(final String fileName) {
        String result;
        if (TextUtils.isEmpty(fileName)) {
            result = "";
        } else {
            String name;
            String ext = "";
            final int point = fileName.lastIndexOf(".");
            if (point >= 0 && point < fileName.length() - 1) {
                name = fileName.substring(0, point);
                ext = fileName.substring(point + 1);
            } else {
                name = fileName;
            }
            name = cutOffFileName(name, ext);
            result = name + (!TextUtils.isEmpty(ext) ? "." + ext : "");
        }
        return result;
    }

    /**
     * Cut off file name
     * @param name file name without extension
     * @param ext extension
     * @return cut off file name
     */
    public static String cutOffFileName(final String name, final String ext) {
        String result;
        if (TextUtils.isEmpty(name)) {
            result = "";
        } else if (TextUtils.isEmpty(ext)) {
            result = name.substring(0, Math.min(FILE_NAME_MAX_LENGTH, name.length()));
        } else {
            int nameLen = FILE_NAME_MAX_LENGTH - ext.length() - 1;
            result = name.substring(0, Math.min(nameLen, name.length()));
        }
        return result;
    }

    // ミリ秒を時間文字列に変換
    public static String getTextFromMilliseconds(Integer milliseconds) {
        return getTextFromMilliseconds(milliseconds, false);
    }
    // ミリ秒を時間文字列に変換
    public static String getTextFromMilliseconds(Long milliseconds) {
        return getTextFromMilliseconds(milliseconds, false);
    }

    // ミリ秒を時間文字列に変換
    public static String getTextFromMilliseconds(Integer milliseconds, boolean isMillisecond) {
        return getTextFromMilliseconds(Long.valueOf(milliseconds), isMillisecond);
    }

    // ミリ秒を時間文字列に変換
    public static String getTextFromMilliseconds(Long milliseconds, boolean isMillisecond) {
        String retValue = "";
        if (milliseconds == null || milliseconds <= 0) {
            milliseconds = 0L;
        }

        String h = String.format("%1$1d", TimeUnit.MILLISECONDS.toHours(milliseconds));
        String m = String.format("%1$02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60);
        String s = String.format("%1$02d", TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60);
        if (isMillisecond) {
            String mil = String.format("%1$03d", TimeUnit.MILLISECONDS.toMillis(milliseconds) % 1000);
            retValue = (h.equals("0") ? "" : h + ":") + m + ":" + s + "." + mil;
        } else {
            retValue = (h.equals("0") ? "" : h + ":") + m + ":" + s;
        }

        return retValue;
    }

    // 時間文字列をミリ秒に変換
    public static long getMillisecondsFromText(String text) {
        if (text == null) {
            return 0;
        }

        try {
            String[] array = text.trim().split("[:\\.]");
            int length = array.length;
            if (length == 1) {
                return Long.parseLong(text);
            } else if (length == 2) { //ss.SSS
                return (long) (Float.parseFloat(array[0] + "." + array[1]) * 1000);
            } else if (length == 3) { //mm:ss.SSS
                long mmss = (long) (Float.parseFloat(array[1] + "." + array[2]) * 1000);
                long mm = Long.parseLong(array[0]) * 60 * 1000;
                return mm + mmss;
            } else if (length == 4) { //hh:mm:ss.SSS
                long hhmmss = (long) (Float.parseFloat(array[2] + "." + array[3]) * 1000);
                long mm = Long.parseLong(array[1]) * 60 * 1000;
                long hh = Long.parseLong(array[0]) * 60 * 60 * 1000;
                return hh + mm + hhmmss;
            }

        } catch (NumberFormatException e) {
            return 0;
        }

        return 0;
    }

    /**
     * トラック番号からトラック場合のテキストを作成
     * @param track トラック番号
     * @return テキスト
     */
    public static String getTrackFormatText(String track) {
        String trackText = "";
        if (TextUtils.isEmpty(track)) {
            return trackText;
        }
        try {
            int t = Integer.valueOf(track) % 1000;
            int d = Integer.valueOf(track) / 1000;
            if (t > 0 || d > 0) {
                trackText += " [";
                if (d > 0) {
                    trackText += "D:" + d;
                }
                if (t > 0 && d > 0) {
                    trackText += "/";
                }
                if (t > 0) {
                    trackText += "T:" + t;
                }
                trackText += "]";
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return trackText;
    }

    /**
     * Join with string
     * @param list list
     * @param with separator
     * @return joined string.
     */
    public static String join(Iterable<String> list, String with) {
        StringBuilder buf = new StringBuilder();
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            buf.append(iter.next());
            if (iter.hasNext()) {
                buf.append(with);
            }
        }
        return buf.toString();
    }

    /**
     * Get normalized file name
     * @param f file
     * @return file name
     */
    public static String getFileName(File f) {
        String name = "";
        String filename = f.getName();

        int dotIndex = filename.lastIndexOf('.');
        if ((dotIndex > 0) && (dotIndex < (filename.length() - 1))) {
            name = filename.substring(0, dotIndex).toLowerCase();
        }
        return name;
    }

    /**
     * Get normalized extension
     * @param f file
     * @return extension
     */
    public static String getFileExtension(File f) {
        String ext = "";
        String filename = f.getName();

        int dotIndex = filename.lastIndexOf('.');
        if ((dotIndex > 0) && (dotIndex < (filename.length() - 1))) {
            ext = filename.substring(dotIndex + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Set enabled for view and all children.
     * @param view view
     * @param enabled enabled
     */
    public static void setViewAndChildrenEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setViewAndChildrenEnabled(child, enabled);
            }
        }
    }

    public static void setPressRepeat(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(view.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                isContinue = true;
                                handler.post(repeatRunnable);
                            }
                        }
                    });
            private final Handler handler = new Handler();
            private boolean isContinue = false;
            private static final int REPEAT_INTERVAL = 100;
            final Runnable repeatRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isContinue) {
                        view.performClick();
                        handler.postDelayed(this, REPEAT_INTERVAL);
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isContinue = false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public static float getAnimationRate(Context context) {
        boolean isValidPlatform = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        if (isValidPlatform) {
            return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        } else {
            return Settings.System.getFloat(context.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1.0f);
        }
     }

    /**
     * Set param applied color.
     * @param view view
     * @param isApplied applied
     */
    public static void setViewParamColor(View view, boolean isApplied) {
        if (view != null) {
            Context context = view.getContext();
            int paramColor = ContextCompat.getColor(context, R.color.current_queue_param_filter);
            if (view instanceof ToggleButton) {
                Drawable[] drawable = ((ToggleButton) view).getCompoundDrawables();
                if (drawable[1] != null) {
                    if (isApplied) {
                        drawable[1].mutate().setColorFilter(paramColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        drawable[1].mutate().clearColorFilter();
                    }
                }
            } else if (view instanceof CompoundButton) {
                Drawable[] drawable = ((CompoundButton) view).getCompoundDrawables();
                Drawable target = drawable[2];
                if (target == null) {
                    target = drawable[1];
                }
                if (target == null) {
                    target = CompoundButtonCompat.getButtonDrawable((CompoundButton) view);
                }
                if (target != null) {
                    DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) target.mutate().getConstantState();
                    if (isApplied) {
                        for (Drawable child : drawableContainerState.getChildren()) {
                            if (child != null) {
                                child.mutate().setColorFilter(paramColor, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    } else {
                        for (Drawable child : drawableContainerState.getChildren()) {
                            if (child != null) {
                                child.mutate().clearColorFilter();
                            }
                        }
                    }
                }
            } else if (view instanceof TextView) {
                if (isApplied) {
                    ((TextView) view).setTextColor(paramColor);
                } else {
                    ((TextView) view).setTextColor(ContextCompat.getColor(context, android.R.color.primary_text_dark));
                }
            } else if (view instanceof ImageButton) {
                if (isApplied) {
                    ((ImageButton) view).setColorFilter(paramColor, PorterDuff.Mode.SRC_IN);
                } else {
                    ((ImageButton) view).clearColorFilter();
                }
            } else if (view instanceof ImageView) {
                if (isApplied) {
                    ((ImageView) view).setColorFilter(paramColor, PorterDuff.Mode.SRC_IN);
                } else {
                    ((ImageView) view).clearColorFilter();
                }
            } else if (view instanceof SeekBar) {
                if (isApplied) {
                    ((SeekBar) view).getProgressDrawable().mutate().setColorFilter(paramColor, PorterDuff.Mode.SRC_IN);
                } else {
                    ((SeekBar) view).getProgressDrawable().mutate().clearColorFilter();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((SeekBar) view).getThumb().mutate().getConstantState();
                    if (isApplied) {
                        for (Drawable child : drawableContainerState.getChildren()) {
                            if (child != null) {
                                child.setColorFilter(paramColor, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    } else {
                        for (Drawable child : drawableContainerState.getChildren()) {
                            if (child != null) {
                                child.clearColorFilter();
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Alphanumeric sort comparator.
     * <p>
     *     ignore-case, natural-order, normalized.
     * </p>
     */
    public static class AlphanumSort implements Comparator<String> {
        /**
         * Determine if the supplied {@code char} is a digit.
         * @param ch The character to test.
         * @return True if the is character is a digit, false otherwise.
         */
        private boolean isDigit(char ch) {
            return ch >= 48 && ch <= 57;
        }

        /**
         * Get a chunk of characters from a string (starting at the marker) that are all digits or
         * all non-digits.
         * @param s the string to extract the characters.
         * @param slength the length of the string.
         * @param marker the starting point for the extraction of the characters.
         * @return A string containing characters from the start of the marker that are all digits
         *         or non-digits.
         */
        private String getChunk(String s, int slength, int marker) {
            StringBuilder chunk = new StringBuilder();
            char c = s.charAt(marker);
            chunk.append(c);
            marker++;
            if (isDigit(c)) {
                while (marker < slength) {
                    c = s.charAt(marker);
                    if (!isDigit(c)) {
                        break;
                    }
                    chunk.append(c);
                    marker++;
                }
            } else {
                while (marker < slength) {
                    c = s.charAt(marker);
                    if (isDigit(c)) {
                        break;
                    }
                    chunk.append(c);
                    marker++;
                }
            }
            return chunk.toString();
        }

        @Override
        public int compare(String s1, String s2) {
            if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
                return 0;
            } else if (TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
                return 1;
            } else if (!TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
                return -1;
            }

            String str1 = Normalizer.normalize(s1, Normalizer.Form.NFKC).toLowerCase();
            String str2 = Normalizer.normalize(s2, Normalizer.Form.NFKC).toLowerCase();

            int thisMarker = 0;
            int thatMarker = 0;
            int s1Length = str1.length();
            int s2Length = str2.length();
            while (thisMarker < s1Length && thatMarker < s2Length) {
                String thisChunk = getChunk(str1, s1Length, thisMarker);
                thisMarker += thisChunk.length();

                String thatChunk = getChunk(str2, s2Length, thatMarker);
                thatMarker += thatChunk.length();

                int result = 0;
                if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) { // Numeric chunks: compare by length, then digit by digit.
                    int thisChunkLength = thisChunk.length();
                    result = thisChunkLength - thatChunk.length();
                    if (result == 0) {
                        for (int i = 0; i < thisChunkLength; i++) {
                            result = thisChunk.charAt(i) - thatChunk.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    result = thisChunk.compareTo(thatChunk);
                }
                if (result != 0) {
                    return result;
                }
            }
            return s1Length - s2Length;
        }
    }

    /**
     * File name sort with diff processing.
     * <p>
     *     dir first, fwd order.
     * </p>
     */
    public static class BaseFileNameSort implements Comparator<File> {

        protected boolean fileFirst = false;
        public BaseFileNameSort() {

        }

        public BaseFileNameSort(boolean fileFirst) {
            this.fileFirst = fileFirst;
        }

        @Override
        public int compare(File file1, File file2) {
            if ((file1 == null) || (file2 == null)) {
                if ((file1 != null) && (file2 == null)) {
                    return -1;
                } else if ((file1 == null) && (file2 != null)) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                if ((!file1.isFile() && file2.isFile())) {
                    return fileFirst ? 1 : -1;
                } else if ((file1.isFile() && !file2.isFile())) {
                    return fileFirst ? -1 : 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * File name sort with diff processing.
     * <p>
     *     dir first, fwd order.
     * </p>
     */
    public static class FileNameSort extends BaseFileNameSort {

        private boolean isNatural = false;
        private AlphanumSort alphanumSort = new AlphanumSort();

        public FileNameSort(boolean isNatural, boolean fileFirst) {
            super(fileFirst);
            this.isNatural = isNatural;
        }

        public FileNameSort(boolean isNatural) {
            this(isNatural, false);
        }

        @Override
        public int compare(File file1, File file2) {
            int result = super.compare(file1, file2);
            if (result == 0) {
                try {
                    if (isNatural) {
                        result = alphanumSort.compare(file1.getCanonicalPath(), file2.getCanonicalPath().toLowerCase());
                    } else {
                        result = file1.getCanonicalPath().toLowerCase().compareTo(file2.getCanonicalPath().toLowerCase());
                    }
                } catch (Exception e) {
                    Logger.e(e);
                    result = 0;
                }
            }
            return result;
        }
    }

    // ------------------------
    // For Query
    // ------------------------

    /**
     * Get IProperty object by key name.
     * @param keyName key name
     * @return IProperty
     */
    public static IProperty getKeyProperty(String keyName) {
        IProperty key = MediaProperty.valueOfKey(keyName);
        if (key == null) {
            key = AlbumArtProperty.valueOfKey(keyName);
        }
        if (key == null) {
            key = LyricsProperty.valueOfKey(keyName);
        }
        return key;
    }

    /**
     * Get column title.
     * @param context Context
     * @param prop property
     * @return column title
     */
    public static String getPropertyLabel(Context context, IProperty prop) {
        return getPropertyLabel(context, prop, " - ");
    }

    /**
     * Get column title.
     * @param context Context
     * @param prop property
     * @param separator separator
     * @return column title
     */
    public static String getPropertyLabel(Context context, IProperty prop, String separator) {
        String category = "";
        if (prop instanceof MediaProperty) {
            category = context.getString(R.string.media);
        } else if (prop instanceof AlbumArtProperty) {
            category = context.getString(R.string.album_art);
        } else if (prop instanceof LyricsProperty) {
            category = context.getString(R.string.lyrics);
        }
        return category + separator + context.getString(prop.getNameId());
    }

}
