/*
 * Describes one data item, with its URI, backing file, MIME type and lazily built property data,
 * and opens it in other apps through view or share intents. Subclasses supply
 * initializePropertyData, which getPropertyData runs before returning the shared PropertyData, and
 * dispose clears that data and disables the item. The nested ElementFilePicker walks a base folder
 * once, keeps files with listed extensions, and orders them first by which name pattern they
 * match, then by a multi-key file comparator.
 */
package com.selmenia.android.medoly.queue

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.selmenia.android.medoly.library.PropertyData
import com.selmenia.android.medoly.util.available
import com.selmenia.android.medoly.util.logE
import com.selmenia.android.medoly.util.MedolyUtils
import com.selmenia.android.medoly.util.toFileUri
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

/**
 * エレメント抽象クラス。
 *
 */
abstract class AbstractElement(val context: Context) {

    companion object {
        /** メディアプロバイダのURI。  */
        internal const val CONTENT_PROVIDER_URI = "content://media/external/"
    }

    /** データの URI。  */
    var dataUri: Uri? = null
        protected set
    /** ファイル。  */
    var dataFile: File? = null
        protected set
    /** プロパティ構築が完了したか。 */
    protected var propertyDataInitialized = false
    /** 有効か。  */
    var isEnabled = true
        protected set
    /** プロパティデータ。  */
    protected val mPropertyData = PropertyData()
    /** MIMEタイプ。  */
    var mimeType = ""
        protected set
    /** ファイルの説明。 */
    var description = ""

    /**
     * ファイルのパスを取得する。
     * @return ファイルのパス。
     */
    val filePath: String?
        get() = if (dataFile == null) null else dataFile!!.canonicalPath

    /**
     * データファイルの名前を取得する。
     * @return データファイルの名前。
     */
    val dataFileName: String
        get() = if (dataFile == null) "" else dataFile!!.name

    /**
     * データファイルのフォルダパスを取得する。
     * @return データファイルのフォルダパス。
     */
    val dataFolderPath: String
        get() {
            if (dataFile == null) return ""
            // The folder path always ends with a separator, and a file with no parent yields just
            // the separator.
            return if (dataFile!!.parentFile == null) {
                File.separator
            } else try {
                dataFile!!.parentFile!!.canonicalPath + File.separator
            } catch (e: IOException) {
                dataFile!!.path + File.separator
            }

        }

    /**
     * プロパティデータを取得する。
     * @return プロパティデータ。
     */
    @Synchronized
    fun getPropertyData(): PropertyData {
        // The subclass hook runs on every request, and @Synchronized keeps two threads from
        // building the same property data at once.
        initializePropertyData()
        return mPropertyData
    }

    /**
     * プロパティデータを構築する。
     */
    protected abstract fun initializePropertyData()


    /**
     * ファイルを共有する。
     * @param isView 表示させる場合はtrue, 外部共有の場合はfalse。
     * @return 成功した場合はtrue。
     */
    fun share(isView: Boolean): Boolean {
        // Sharing stops with false when available() gives no usable URI.
        var sendUri: Uri = dataUri.available() ?: return false
        // The fallback type is stored in the field, so later calls reuse it instead of checking
        // the subclass type again.
        if (mimeType.isEmpty()) {
            mimeType = when (this) {
                is Media -> "audio/*"
                is AlbumArt -> "image/*"
                is Lyrics -> "text/*"
                else -> "*/*"
            }
        }

        // On API 24 and later a file-scheme URI is rebuilt from filePath through toFileUri, and
        // sharing fails if that gives null.
        if ("file" == sendUri.scheme && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0以降はファイルパスからURIを取得し直す
            sendUri = filePath.toFileUri() ?: return false
        }

        val intent: Intent
        if (isView) {
            // 表示
            intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(sendUri, mimeType)
        } else {
            // 共有
            intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_STREAM, sendUri)
            intent.type = mimeType
        }
        // NEW_TASK is needed because the context may not be an Activity, and the read grant lets
        // the receiving app open the URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
        return true
    }

    /**
     * 処分。
     */
    open fun dispose() {
        // After this the item reports disabled, and the next getPropertyData call starts from an
        // empty PropertyData.
        mPropertyData.clear()
        propertyDataInitialized = false
        isEnabled = false
    }


    /**
     * ファイル選択クラス。
     */
    internal class ElementFilePicker(
            /** ベースフォルダ。  */
            private val baseDir: File,
            recursive: Boolean,
            /** 名前フィルタリスト。  */
            private val nameFilterList: List<Pattern>,
            /** 有効な拡張子リスト。  */
            private val extensionList: List<String>) {

        /** ファイルフィルタ。  */
        private val fileFilter: FileFilter

        /** ファイルリスト。  */
        private val fileList = ArrayList<File>()

        /** ファイルコンパレータ。  */
        private val comparator: ElementFileComparator

        /**
         * ファイルのソートクラス。
         */
        private inner class ElementFileComparator : MedolyUtils.BaseFileNameSort(true) {
            /**
             * Ties are broken in this order: the base name sort, then the parent folder ignoring
             * case, then base name length, then position in extensionList, then File.compareTo.
             * With extensionList ["mp3","flac"], a.mp3 against a.flac gives 0 - 1 = -1, so mp3
             * sorts first, and an extension not in the list gets -1 and sorts ahead.
             */
            override fun compare(f1: File?, f2: File?): Int {
                // 基底クラス
                val fileNameCompare = super.compare(f1, f2)
                if (fileNameCompare != 0)
                    return fileNameCompare

                try {
                    // 親ディレクトリ
                    val dirCompare = f1!!.parentFile.canonicalPath.lowercase(Locale.getDefault())
                            .compareTo(f2!!.parentFile.canonicalPath.lowercase(Locale.getDefault()))
                    if (dirCompare != 0)
                        return dirCompare
                } catch (ex: Exception) {
                    // When the parent paths can't be read, the error is logged and the later keys
                    // still decide the order.
                    logE(ex)
                }

                val fileBaseName1 = MedolyUtils.getFileNameBase(f1)
                val fileBaseName2 = MedolyUtils.getFileNameBase(f2)

                // ファイル名
                val nameLengthCompare = fileBaseName1.length - fileBaseName2.length
                if (nameLengthCompare != 0) {
                    return nameLengthCompare
                }

                // 拡張子
                val ext1 = extensionList.indexOf(MedolyUtils.getFileExtension(f1))
                val ext2 = extensionList.indexOf(MedolyUtils.getFileExtension(f2))
                return if (ext1 != ext2) {
                    ext1 - ext2
                } else f1!!.compareTo(f2)
            }
        }

        /**
         * コンストラクタ。
         */
        init {
            // Directories pass only when recursive is true, and files pass when their lower-cased
            // extension is in extensionList.
            this.fileFilter = object : FileFilter {
                override fun accept(file: File?): Boolean {
                    return if (file!!.isDirectory) {
                        recursive
                    } else extensionList.contains(MedolyUtils.getFileExtension(file).lowercase(Locale.getDefault()))
                }
            }

            this.comparator = ElementFileComparator()
        }

        /**
         * ファイルリストを取得する。
         * @return ファイルリスト。
         */
        @Synchronized
        internal fun getFileList(): List<File> {
            // The scan runs only while the list is empty, so a folder with no matches is scanned
            // again on every call.
            if (fileList.isEmpty()) {
                setFileList(baseDir)
            }
            return fileList
        }

        /**
         * ファイルのリストを取得する。
         * @param dir ディレクトリ。
         */
        private fun setFileList(dir: File?) {
            // A null, missing or non-directory path adds nothing.
            if (dir == null || !dir.exists() || !dir.isDirectory) {
                return
            }

            // listFiles returns null on an I/O error, and then this folder is skipped.
            val files = dir.listFiles(fileFilter) ?: return
            Arrays.sort(files, comparator)

            // Each pattern in turn takes the sorted files whose base name contains a match, so
            // with patterns [cover, folder] cover.jpg comes before folder.jpg. Each taken slot is
            // nulled so no file is added twice, and files matching no pattern are dropped.
            for (p in nameFilterList) {
                for (i in files.indices) {
                    val f = files[i]
                    if (f != null && !f.isDirectory && p.matcher(MedolyUtils.getFileNameBase(f)).find()) {
                        fileList.add(f)
                        files[i] = null
                    }
                }
            }

            // Subfolders are visited in sorted order after this folder's files, so the list fills
            // depth-first.
            for (f in files) {
                if (f != null && f.isDirectory) {
                    setFileList(f)
                }
            }
        }


    }


}
