package com.selmenia.android.medoly;

/**
 * 通知
 */
public class MedolyNotification {
}
