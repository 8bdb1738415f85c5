/*
 * Declares an empty class with no fields or methods.
 */
package com.brivivex.academy.fragment;

public class MainNewFragment {
}
