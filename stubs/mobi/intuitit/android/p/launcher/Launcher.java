// A plain stand-in for the bundled home-screen program, which is not rebuilt here.
package mobi.intuitit.android.p.launcher;

import android.app.Activity;

public class Launcher extends Activity {
}
