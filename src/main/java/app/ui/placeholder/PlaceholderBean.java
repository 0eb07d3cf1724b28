/*
 * Empty class with no fields or methods.
 */
package app.ui.placeholder;

public class PlaceholderBean {
}
