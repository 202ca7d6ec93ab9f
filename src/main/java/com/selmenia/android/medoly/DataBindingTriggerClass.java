/*
 * Empty public class with no fields, constructors or methods declared.
 */
package com.selmenia.android.medoly;

public class DataBindingTriggerClass
{
}
