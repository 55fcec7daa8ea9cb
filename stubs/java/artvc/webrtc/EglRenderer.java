// Stand-in for the RTC engine's renderer (artvc.webrtc.EglRenderer): only its frame listener, which
// ARTVCView calls with each frame it shows.
package artvc.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
