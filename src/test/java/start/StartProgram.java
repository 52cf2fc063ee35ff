/*
 * Starts the program as a launcher would and walks the screens it opens by itself. From the
 * package's launch intent it builds each activity under Robolectric and prints the class name and
 * the visible texts of its window. It then follows the next activity that screen started and stops
 * when a screen starts none. texts() gathers the texts by walking the view tree depth first.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start (README): launches the manifest's launcher activity under Robolectric,
 * follows each screen the program itself starts, and prints the texts each one shows.
 * Run: mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getNextStartedActivity returns null when a screen started nothing, and that ends the
        // walk.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("== " + screen.getName());
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The visible texts of a view tree; an expandable list shows every group with its children. */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so nothing below it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        // This case comes before the ViewGroup case because an ExpandableListView is also a
        // ViewGroup. The adapter supplies every group view and child view whether or not the group
        // is expanded.
        if (view instanceof ExpandableListView) {
            ExpandableListView list = (ExpandableListView) view;
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                // Each group or child becomes one line with its texts joined by spaces, and child
                // lines are indented with a dash.
                result.add(String.join(" ", texts(adapter.getGroupView(g, true, null, list))));
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    // The isLastChild flag is true only for the group's final child.
                    result.add("  - " + String.join(" ", texts(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list))));
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        return result;
    }
}
