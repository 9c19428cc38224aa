/*
 * Empty package-private class with no members.
 */
package com.jalvedex.view;

class PlaceholderG {
}
