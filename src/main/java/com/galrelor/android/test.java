/*
 * Empty public class with no members, in the app's root package.
 */
package com.galrelor.android;

public class test {

}
