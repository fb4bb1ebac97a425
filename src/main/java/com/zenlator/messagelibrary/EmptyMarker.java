/*
 * Declares an empty package-private class with no members.
 */
package com.zenlator.messagelibrary;

class EmptyMarker {}
