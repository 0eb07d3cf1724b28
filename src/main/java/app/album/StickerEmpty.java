/*
 * Declares an empty class in the album package with no fields or methods.
 */
package app.album;

public class StickerEmpty {
}
