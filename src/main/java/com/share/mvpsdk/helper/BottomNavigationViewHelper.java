/*
 * Empty class with no fields or methods.
 */
package com.share.mvpsdk.helper;

public class BottomNavigationViewHelper {
}
