/*
 * Holds the theme's colour strings, filled from resources at start and read by activities through
 * the application.
 */
package com.wellaren.model;

public final class AppTheme {
    public final ColorScheme colorScheme = new ColorScheme();

    public static final class ColorScheme {
        /** "DARK" selects the dark layouts. */
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }
}
