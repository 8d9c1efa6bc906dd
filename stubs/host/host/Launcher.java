// Starts the app on the Robolectric phone and does the steps given with -Dsteps="step; step; ...", printing each screen.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        Phone.boot().run(System.getProperty("steps", ""));
    }
}
