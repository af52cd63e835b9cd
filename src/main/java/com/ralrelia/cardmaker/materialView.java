/*
 * Builds one CateItem per id in MyApplication.materialIds and shows them with a CateAdapter in a
 * vertical list. The first tap sets the result and ends the activity.
 */
package com.ralrelia.cardmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lafonapps.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Material list for the editor's "add image". A tap returns RESULT_FIRST_USER with the
 * material's position in MyApplication.materialIds as the extra "index".
 */
public class materialView extends BaseActivity {
    private List<CateItem> materials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        // Order matters here. The returned index is a row position, and it equals the id's
        // position in materialIds only because rows are added in that same order.
        for (int id : MyApplication.materialIds) {
            materials.add(new CateItem(id));
        }
        RecyclerView recyclerView = findViewById(R.id.material_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CateAdapter adapter = new CateAdapter(materials, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // finish follows setResult directly, so the caller gets the index in
                // onActivityResult.
                setResult(RESULT_FIRST_USER, new Intent().putExtra("index", position));
                finish();
            }
        });
    }
}
