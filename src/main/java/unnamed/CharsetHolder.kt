package unnamed

import java.nio.charset.Charset

/** The charset the app's requests and answers are written in. */
object CharsetHolder {
    /**
     * Same object as Charsets.UTF_8, exposed to Java as a static field.
     */
    @JvmField
    val UTF_8: Charset = Charsets.UTF_8
}
