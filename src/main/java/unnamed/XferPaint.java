/*
 * A Paint whose mode constructors install a PorterDuffXfermode for the given mode; setTextLocales
 * is overridden to do nothing, so locales passed to it are ignored.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class XferPaint extends Paint {
    public XferPaint() {
        super();
    }

    public XferPaint(int flags) {
        super(flags);
    }


    public XferPaint(PorterDuff.Mode mode) {
        super();
        this.setXfermode(new PorterDuffXfermode(mode));
    }

    public XferPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(mode));
    }


    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }
}
