/*
 * A list screen driven by the intent extras "TYPE", "TITLE", "KEYS" and "VALUES".
 * BizOperationViewModel builds the rows for the type and SettingRecyclerAdapter shows them. The
 * view model is then given the adapter's list, so its submit can read the rows. Row taps keep a
 * single selected row. For "CHOOSE_CARD" a tap sends the chosen card straight away, opens the
 * video-call UI and closes. The adapter's submit callback delegates to the view model.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.video.adapter.SettingRecyclerAdapter;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;
import com.valtetix.remotebank.sdk.util.StatusBarTextUtils;
import com.valtetix.remotebank.sdk.util.StatusBarUtils;

import java.util.ArrayList;

public final class BizOperationActivity extends BaseBusinessActivity {

    public BizOperationViewModel mViewModel;

    public SessionController controller;

    /**
     * The row last tapped, and the one whose value is sent for CHOOSE_CARD. It is null until the
     * first tap.
     */
    public SettingItem selectedItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_resetting);
        StatusBarUtils.setColor(this, 0);
        StatusBarTextUtils.setStatusBarDarkTextColor(getWindow(), true);

        controller = SessionController.getSharedInstance();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final NavigationBar nb_navigation = findViewById(R.id.nb_navigation);
        nb_navigation.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        final SettingRecyclerAdapter adapter = new SettingRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        // When no TYPE extra is present, buildItems returns null for the adapter.
        final String type = getIntent().getStringExtra("TYPE");
        nb_navigation.setTitle(getIntent().getStringExtra("TITLE"));
        final ArrayList<String> keys = getIntent().getStringArrayListExtra("KEYS");
        final ArrayList<String> values = getIntent().getStringArrayListExtra("VALUES");
        mViewModel = new BizOperationViewModel(type);
        adapter.setItems(mViewModel.buildItems(keys, values));
        // Passes the adapter's own list to the view model. submit reads rows from it, for example
        // the password rows for RESET_PASSWORD.
        mViewModel.setItems(adapter.getItems());


        adapter.setOnItemClickListener(new SettingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SettingItem item) {
                // Toggles the tapped row and clears the previous selection when it was a different
                // row. Tapping the same row twice deselects it, but selectedItem still points at
                // that row.
                boolean isSelected = item.isSelected();
                item.setSelected(!isSelected);
                if (selectedItem == null || selectedItem == item) {
                    selectedItem = item;
                } else {
                    selectedItem.setSelected(false);
                    selectedItem = item;
                }

                adapter.notifyDataSetChanged();
                // For CHOOSE_CARD a tap acts as the submit. It sends the selected row's value as
                // the bank card, opens the video-call UI and closes this screen.
                if (type.equals("CHOOSE_CARD")) {
                    EscapedMessage avKitMessage = new EscapedMessage();
                    avKitMessage.setTypeId("3004");
                    avKitMessage.setBankCard(selectedItem.getValue());
                    controller.sendCustomNotification(JSON.toJSONString(avKitMessage, false));
                    UiRouterNew.presentUiForVideoCall(BizOperationActivity.this);
                    finish();
                }
            }
        });


        adapter.setOnSubmitClickListener(new SettingRecyclerAdapter.OnSubmitClickListener() {
            @Override
            public void submitClickListener() {
                // TRANSFER keeps this screen open while the view model shows its payment dialog
                // with this activity as context. Every other type opens the video-call UI, runs
                // submit, and then finishes.
                if (type.equals("TRANSFER")) {
                    mViewModel.submit(BizOperationActivity.this, selectedItem);
                } else {
                    UiRouterNew.presentUiForVideoCall(BizOperationActivity.this);
                    mViewModel.submit(BizOperationActivity.this, selectedItem);
                    finish();
                }

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }




}
