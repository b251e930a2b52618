/*
 * Base for activities that host their own Toolbar in place of a window action bar and name their
 * page through getPageName.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

/**
 * An activity whose layout holds its own toolbar (id {@code toolbar}); the activity's title is shown there.
 */
public abstract class BaseToolbarActivity extends AppCompatActivity {
    protected Toolbar mToolBar;

    /**
     * Must run after the content view is set, because it looks the toolbar up in the layout;
     * setDisplayLeftFirstIcon needs the mToolBar set here.
     */
    protected void initToolbar() {
        mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
    }

    /**
     * Shows the back icon at the toolbar's left; a tap calls the listener.
     */
    public void setDisplayLeftFirstIcon(View.OnClickListener listener) {
        // Loads the AppCompat back-arrow drawable with the toolbar's own context.
        mToolBar.setNavigationIcon(AppCompatResources.getDrawable(mToolBar.getContext(), R.drawable.abc_ic_ab_back_material));
        mToolBar.setNavigationOnClickListener(listener);
    }

    public abstract String getPageName();
}
