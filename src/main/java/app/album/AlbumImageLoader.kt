/*
 * Adapts the album picker's image loading to Glide, loading an album file's path or a URL into the
 * given ImageView.
 */
package app.album

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

class AlbumImageLoader : AlbumLoader {
    override fun load(imageView: ImageView, albumFile: AlbumFile?) {
        load(imageView, albumFile?.path)
    }

    override fun load(imageView: ImageView, url: String?) {
        Glide.with(imageView.context).load(url).into(imageView)
    }
}
