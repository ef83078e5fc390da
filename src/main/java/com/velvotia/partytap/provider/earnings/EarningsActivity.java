/*
 * Shows an earnings screen: a toolbar whose back icon finishes the activity, and a list that fills
 * once the server returns the totals.
 */
package com.velvotia.partytap.provider.earnings;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;

import rx.functions.Action1;

public class EarningsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_earnings);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Earnings");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created only on success, so the list stays empty until then. On error the
        // list never gets an adapter, and the hidden error text is shown instead.
        Server.getInstance().getEarnings().subscribe(new Action1<EarningsTotals>() {
            @Override
            public void call(EarningsTotals earnings) {
                recyclerView.setAdapter(new EarningsAdapter(earnings));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                findViewById(R.id.error_text).setVisibility(View.VISIBLE);
            }
        });
    }
}
