/*
 * Loads a typeface by file name from the app's font storage directory, returning null when the
 * file is missing or loading throws.
 */
package app.common.util

import android.graphics.Typeface
import app.support.StorageUtils
import java.io.File

class FontHelper {
    companion object {
        @JvmStatic fun loadFont(fontName: String): Typeface? {
            return try {
                val file = File(StorageUtils.getSubDir("/font") + "/" + fontName)
                if (file.exists()) Typeface.createFromFile(file) else null
            } catch (e: Exception) {
                null
            }
        }
    }
}
