/*
 * Base activity that places each subclass layout under a shared toolbar. The toolbar layout is set
 * first, the subclass layout is inflated into its container, and the toolbar then becomes the
 * support action bar, whose up arrow finishes the activity. Titles set through the provider hook
 * or setTitle go to both the window and the toolbar.
 */
package com.zalveren.call.component.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.app.ui.toolbar.ToolbarConfig;
import com.belvitro.vtalk.R;
import com.zalveren.call.util.WindowUtils;

public abstract class ToolBarActivity extends MobileActivity {

    protected Toolbar toolbar;
    protected ActionBar actionBar;

    private boolean homeButtonEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is set before super.onCreate runs.
        WindowUtils.setWhiteStatusBar(getWindow());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.toolbar_activity);

        LinearLayout root = findViewById(R.id.container);
        // Inflating with attachToRoot false lets the subclass layout take layout params from the
        // container while being added only once, by addView.
        View v = getLayoutInflater().inflate(layoutResID, root, false);
        root.addView(v);

        toolbar = findViewById(R.id.toolbar);
        // The title is applied after the toolbar field is set, so setTitle already reaches the
        // toolbar before setSupportActionBar.
        applyTitleProvider(createTitleProvider());

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        if (actionBar != null && homeButtonEnabled) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Finishing on the home item still passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The default title is empty; subclasses override this to supply their own.
     */
    protected ToolbarConfig createTitleProvider() {
        return new ToolbarConfig("");
    }

    public void applyTitleProvider(ToolbarConfig provider) {
        if (provider == null) {
            return;
        }
        setTitle(provider.getTitle(this));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Guards calls made before setContentView has found the toolbar; in that case only the
        // window title is set.
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(titleId);
    }
}
