/*
 * Stand-in for the grid string cipher of the obfuscated build (com.text.cipher.GridCipher), which
 * the web checkout's pair decoder in CheckoutPage calls. It decodes nothing: it knows no grid, so
 * every character sits in the first row and column and every lookup lands on cell 0.
 */
package com.text.cipher;

public final class GridCipher {

    private GridCipher() {
    }

    /** Row of the character in a grid of the given width: always the first. */
    public static int rowOf(char c, char width) {
        return 0;
    }

    /** Column of the character in a grid of the given width: always the first. */
    public static int columnOf(char c, char width) {
        return 0;
    }

    /** The row or column after the given one: it stays where it is. */
    public static int next(int index, char width) {
        return index;
    }

    /** Index of the cell at the given row and column: always the first cell. */
    public static int indexOf(int row, int column, char width) {
        return 0;
    }
}
