package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lansanix.smarthome.Home;
import com.lansanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, doing the host's part: powers on three stand-in bulbs, starts Home as Android
 * would (under Robolectric), lets the main looper run, prints the loading box's state and the
 * names in the light grid, and writes a screenshot to target/start-screenshot.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LightBulbs bulbs = new LightBulbs();
        bulbs.powerOn("Maxic_BLEMesh", "123", 1, -48);
        bulbs.powerOn("Maxic_BLEMesh", "123", 2, -61);
        bulbs.powerOn("Maxic_BLEMesh", "123", 3, -70);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View box = home.findViewById(R.id.loadingView);
        TextView text = home.findViewById(R.id.txtViewLoading);
        System.out.println("loading box: " + (box.getVisibility() == View.VISIBLE
                ? "shown, \"" + text.getText() + "\"" : "hidden"));
        GridView grid = home.findViewById(R.id.gridViewMain);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            System.out.println("grid " + i + ": " + ((TextView) cell.findViewById(R.id.textView_bulbItem)).getText());
        }

        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
