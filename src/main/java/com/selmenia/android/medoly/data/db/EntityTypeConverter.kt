/*
 * Room calls these method pairs to turn Uri, Date, enum, IProperty and match-type fields into text
 * or long columns and back. Enums are written as uppercased names and read back through lookup
 * functions, which may return null for unknown text. Each reader must accept whatever its matching
 * writer stored, so changing one side of a pair without the other breaks existing rows.
 */
package com.selmenia.android.medoly.data.db

import android.net.Uri

import androidx.room.TypeConverter

import com.selmenia.android.medoly.common.value.PlaybackParamMatchType
import com.selmenia.android.medoly.common.value.SequenceCompleted
import com.selmenia.android.medoly.common.value.SequenceLoop
import com.selmenia.android.medoly.common.value.SequenceOrder
import com.selmenia.android.medoly.common.value.SequencePlayed
import com.selmenia.android.medoly.library.IProperty
import com.selmenia.android.medoly.library.MedolyLibraryUtils

import java.util.Date
import java.util.Locale

/**
 * Type converters of the entity.
 */
class EntityTypeConverter {
    
    /**
     * Convert Uri.
     */
    @TypeConverter
    fun toUriFromText(value: String): Uri {
        // Any parse exception gives Uri.EMPTY, so a bad stored string does not fail the row read.
        return try {
            Uri.parse(value)
        } catch (e: Exception) {
            Uri.EMPTY
        }
    }
    @TypeConverter
    fun toTextFromUri(value: Uri): String = value.toString()
    
    
    /**
     * Convert Date.
     */
    @TypeConverter
    fun toDateFromLong(millisecond: Long): Date = Date(millisecond)

    @TypeConverter
    fun toLongFromDate(date: Date): Long = date.time


    @TypeConverter
    fun toSequenceOrderEnum(value: String?): SequenceOrder? = SequenceOrder.findByName(value)
    @TypeConverter
    fun toSequenceOrderText(value: SequenceOrder?): String? = value?.name?.uppercase(Locale.getDefault())


    @TypeConverter
    fun toSequencePlayedEnum(value: String?): SequencePlayed? = SequencePlayed.findByName(value)
    @TypeConverter
    fun toSequencePlayedText(value: SequencePlayed?): String? = value?.name?.uppercase(Locale.getDefault())


    @TypeConverter
    fun toSequenceCompletedEnum(value: String?): SequenceCompleted? {
        // Matches the enum name ignoring case; null or unknown text gives null.
        return SequenceCompleted.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
    @TypeConverter
    fun toSequenceCompletedText(value: SequenceCompleted?): String? = value?.name?.uppercase(Locale.getDefault())


    @TypeConverter
    fun toSequenceLoopEnum(value: String?): SequenceLoop? = SequenceLoop.findByName(value)
    @TypeConverter
    fun toSequenceLoopText(value: SequenceLoop?): String? = value?.name?.uppercase(Locale.getDefault())

    /**
     * The lookup result is nullable, so a key name it does not recognise can load as null.
     */
    @TypeConverter
    fun toIPropertyEnum(value: String): IProperty? = MedolyLibraryUtils.getKeyProperty(value)
    @TypeConverter
    fun toIPropertyText(value: IProperty): String = value.keyName

    @TypeConverter
    fun toMatchTypeEnum(value: String): PlaybackParamMatchType? = PlaybackParamMatchType.findByValue(value)
    /**
     * Stores the enum's value field rather than its name, so reads must go through findByValue.
     */
    @TypeConverter
    fun toMatchTypeText(value: PlaybackParamMatchType): String = value.value

}
