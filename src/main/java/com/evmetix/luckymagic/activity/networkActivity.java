/*
 * Displays the activity_network layout and nothing else; it holds no state and makes no calls.
 */
package com.evmetix.luckymagic.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evmetix.luckymagic.R;

public class networkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
    }
}
