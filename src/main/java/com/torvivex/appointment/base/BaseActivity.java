/*
 * Abstract base activity that sets a shared layout, wires a toast onto its btn view, then calls
 * five subclass hooks in a fixed order from onCreate.
 */
package com.torvivex.appointment.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.torvivex.appointment.R;

/**
 * 基础Activity
 */

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState);
        // base_activity must contain a view with id btn, or the listener setup below fails.
        setContentView(R.layout.base_activity);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BaseActivity.this, "点击", Toast.LENGTH_SHORT).show();
            }
        });

        // The hooks run after setContentView, so each can look up views in the layout, and later
        // hooks can rely on state set by earlier ones; reordering these calls changes that
        // contract for every subclass.
        init();

        initHead();

        initContent();

        initLocation();

        initLogic();
    }

    protected abstract void init();

    protected abstract void initHead();

    protected abstract void initContent();

    protected abstract void initLocation();

    protected abstract void initLogic();


}
