/*
 * Declares an empty class whose companion object holds no members.
 */
package app.config3

class ConfigHolder {
    companion object {
    }
}
