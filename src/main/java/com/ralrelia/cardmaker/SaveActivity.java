/*
 * onCreate inflates activity_save and hands the launching intent's data Uri straight to the card
 * ImageView, so the intent must carry that Uri.
 */
package com.ralrelia.cardmaker;

import android.os.Bundle;
import android.widget.ImageView;

import com.lafonapps.common.base.BaseActivity;

/**
 * Shows the card that SectionEditView saved, from the intent's data Uri.
 */
public class SaveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ((ImageView) findViewById(R.id.iv_save_card)).setImageURI(getIntent().getData());
    }
}
