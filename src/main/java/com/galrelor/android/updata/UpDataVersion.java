/*
 * Declares an empty public class with no fields or methods.
 */
package com.galrelor.android.updata;

public class UpDataVersion {

}
