/*
 * Resolves image sources for Html-rendered text by loading a PNG from assets named by the source's
 * third semicolon-separated part, returning it as a Drawable bounded to its own size.
 */
package belvarel.vitaly.promtests.classes

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.ImageView

class ImageHelpGetter(context: Context) : Html.ImageGetter {
    private val privateContext: Context = context
    override fun getDrawable(source: String): Drawable? {
        val ss = source.split(";")
        // A source such as "x;y;z" loads pics/z.png; fewer than three parts returns null.
        if (ss.size > 2) {
            val d: Drawable
            val img = ImageView(privateContext)
            val `is` = privateContext.assets.open("pics/" + ss[2] + ".png")
            val bmpImage = `is`.use { BitmapFactory.decodeStream(it) }
            img.setImageBitmap(bmpImage)
            d = img.drawable
            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            return d
        }
        return null
    }
}
