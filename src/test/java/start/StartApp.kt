package start

import android.graphics.Bitmap
import android.graphics.Canvas
import de.raldarel.android.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.startApp
import testing.texts
import java.io.File

/**
 * The start command (README): starts the backend stand-in unless backend.url names a running one,
 * launches MainActivity under Robolectric, with the deep link of -Dstart.uri when given, then prints
 * the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = startApp(System.getProperty("start.uri"))
        val end = System.currentTimeMillis() + 6000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }

        val screen = activity.window.decorView
        println("Screen: " + texts(screen).filter { it.isNotBlank() }.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/screen.png")
    }
}
